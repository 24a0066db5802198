/*
 * Holds one vehicle's data as plain mutable fields, each read and written through its own getter
 * and setter with no checks or conversion. There is no shared state between instances and no
 * required call order. Unset int fields read as 0 and unset strings as null.
 */
package br.com.valdevio.classes.beans;

public class Veiculo {

    /**
     * codigo is a primitive int, so a new instance reports 0, which looks the same as an explicit
     * 0.
     */
    private int codigo;
    private String placa;
    /**
     * tara and capacidade hold whole numbers only, and each defaults to 0.
     */
    private int tara;
    private int capacidade;
    private String tipo_rodado;
    private String tipo_carroceria;
    private String uf_licenca;
    /**
     * proprietario is kept apart from the proprietario_* fields, and no setter keeps them
     * consistent.
     */
    private String proprietario;
    private String proprietario_tipo;
    private String proprietario_rntrc;
    private String proprietario_nome;
    private String proprietario_cnpj_cpf;
    private String proprietario_uf;
    private String proprietario_ie;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public int getTara() {
        return tara;
    }

    public void setTara(int tara) {
        this.tara = tara;
    }

    public int getCapacidade() {
        return capacidade;
    }

    public void setCapacidade(int capacidade) {
        this.capacidade = capacidade;
    }

    public String getTipo_rodado() {
        return tipo_rodado;
    }

    public void setTipo_rodado(String tipo_rodado) {
        this.tipo_rodado = tipo_rodado;
    }

    public String getTipo_carroceria() {
        return tipo_carroceria;
    }

    public void setTipo_carroceria(String tipo_carroceria) {
        this.tipo_carroceria = tipo_carroceria;
    }

    public String getUf_licenca() {
        return uf_licenca;
    }

    public void setUf_licenca(String uf_licenca) {
        this.uf_licenca = uf_licenca;
    }

    public String getProprietario() {
        return proprietario;
    }

    public void setProprietario(String proprietario) {
        this.proprietario = proprietario;
    }

    public String getProprietario_tipo() {
        return proprietario_tipo;
    }

    public void setProprietario_tipo(String proprietario_tipo) {
        this.proprietario_tipo = proprietario_tipo;
    }

    public String getProprietario_rntrc() {
        return proprietario_rntrc;
    }

    public void setProprietario_rntrc(String proprietario_rntrc) {
        this.proprietario_rntrc = proprietario_rntrc;
    }

    public String getProprietario_nome() {
        return proprietario_nome;
    }

    public void setProprietario_nome(String proprietario_nome) {
        this.proprietario_nome = proprietario_nome;
    }

    public String getProprietario_cnpj_cpf() {
        return proprietario_cnpj_cpf;
    }

    public void setProprietario_cnpj_cpf(String proprietario_cnpj_cpf) {
        this.proprietario_cnpj_cpf = proprietario_cnpj_cpf;
    }

    public String getProprietario_uf() {
        return proprietario_uf;
    }

    public void setProprietario_uf(String proprietario_uf) {
        this.proprietario_uf = proprietario_uf;
    }

    public String getProprietario_ie() {
        return proprietario_ie;
    }

    public void setProprietario_ie(String proprietario_ie) {
        this.proprietario_ie = proprietario_ie;
    }

    /**
     * Returns only placa, so two vehicles with the same plate print identically. An unset plate
     * returns null here, which string concatenation renders as "null".
     */
    @Override
    public String toString() {
        return placa;
    }

}
