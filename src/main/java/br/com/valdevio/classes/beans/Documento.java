package br.com.valdevio.classes.beans;

import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Empresa;

import java.math.BigDecimal;

/**
 * Plain mutable bean with no constructor and no validation; every field starts null until a setter
 * runs, and setters store whatever reference they receive.
 */
public class Documento {
    
    private Empresa empresa;
    /**
     * Loading and unloading cities are held separately here, apart from the copies on the linked
     * MDFE, and no code keeps the two in agreement.
     */
    private CidadeIbge municipio_carregamento;    
    private CidadeIbge municipio_descarregamento;     
    /**
     * Back-reference to the owning MDFE; toString prints it, so a large MDFE makes every Documento
     * string long as well.
     */
    private MDFE mdfe; 
    private String chave; 
    private String tipo; 
    private String codigo_barras_adc; 
    /**
     * BigDecimal keeps decimal weights and totals exact; compare values with compareTo, since
     * equals also compares scale.
     */
    private BigDecimal peso; 
    private BigDecimal total;

    /**
     * @return the empresa
     */
    public Empresa getEmpresa() {
        return empresa;
    }

    /**
     * @param empresa the empresa to set
     */
    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    /**
     * @return the municipio_carregamento
     */
    public CidadeIbge getMunicipio_carregamento() {
        return municipio_carregamento;
    }

    /**
     * @param municipio_carregamento the municipio_carregamento to set
     */
    public void setMunicipio_carregamento(CidadeIbge municipio_carregamento) {
        this.municipio_carregamento = municipio_carregamento;
    }

    /**
     * @return the municipio_descarregamento
     */
    public CidadeIbge getMunicipio_descarregamento() {
        return municipio_descarregamento;
    }

    /**
     * @param municipio_descarregamento the municipio_descarregamento to set
     */
    public void setMunicipio_descarregamento(CidadeIbge municipio_descarregamento) {
        this.municipio_descarregamento = municipio_descarregamento;
    }

    /**
     * @return the mdfe
     */
    public MDFE getMdfe() {
        return mdfe;
    }

    /**
     * @param mdfe the mdfe to set
     */
    public void setMdfe(MDFE mdfe) {
        this.mdfe = mdfe;
    }

    /**
     * @return the chave
     */
    public String getChave() {
        return chave;
    }

    /**
     * @param chave the chave to set
     */
    public void setChave(String chave) {
        this.chave = chave;
    }

    /**
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * @param tipo the tipo to set
     */
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * @return the codigo_barras_adc
     */
    public String getCodigo_barras_adc() {
        return codigo_barras_adc;
    }

    /**
     * @param codigo_barras_adc the codigo_barras_adc to set
     */
    public void setCodigo_barras_adc(String codigo_barras_adc) {
        this.codigo_barras_adc = codigo_barras_adc;
    }

    /**
     * @return the peso
     */
    public BigDecimal getPeso() {
        return peso;
    }

    /**
     * @param peso the peso to set
     */
    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    /**
     * @return the total
     */
    public BigDecimal getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // The label "municipio" prints only municipio_carregamento; municipio_descarregamento is
        // left out of this string.
        return "Documento{" + "empresa=" + empresa + ", municipio=" + municipio_carregamento + ", mdfe=" + mdfe + ", chave=" + chave + ", tipo=" + tipo + ", codigo_barras_adc=" + codigo_barras_adc + ", peso=" + peso + ", total=" + total + '}';
    }

}
