package br.com.valdevio.classes.beans;

import br.com.systech.classes.beans.Empresa;

/**
 * Mutable bean linking an Empresa and an MDFE to a set of identifiers; it has no toString, equals
 * or hashCode, so printing it shows only the default identity text.
 */
public class ValePedagio {
    private Empresa codigo_empresa;
    /**
     * Holds the whole MDFE object, not just its code, despite the field name; setting it shares
     * the caller's instance.
     */
    private MDFE codigo_mdfe;
    /**
     * Both identifiers are kept as Strings, so leading zeros survive; no format or length check is
     * done here.
     */
    private String cnpj_forn;
    private String cnpj_resp;
    private String numero;

    /**
     * @return the codigo_empresa
     */
    public Empresa getCodigo_empresa() {
        return codigo_empresa;
    }

    /**
     * @param codigo_empresa the codigo_empresa to set
     */
    public void setCodigo_empresa(Empresa codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }

    /**
     * @return the codigo_mdfe
     */
    public MDFE getCodigo_mdfe() {
        return codigo_mdfe;
    }

    /**
     * @param codigo_mdfe the codigo_mdfe to set
     */
    public void setCodigo_mdfe(MDFE codigo_mdfe) {
        this.codigo_mdfe = codigo_mdfe;
    }

    /**
     * @return the cnpj_forn
     */
    public String getCnpj_forn() {
        return cnpj_forn;
    }

    /**
     * @param cnpj_forn the cnpj_forn to set
     */
    public void setCnpj_forn(String cnpj_forn) {
        this.cnpj_forn = cnpj_forn;
    }

    /**
     * @return the cnpj_resp
     */
    public String getCnpj_resp() {
        return cnpj_resp;
    }

    /**
     * @param cnpj_resp the cnpj_resp to set
     */
    public void setCnpj_resp(String cnpj_resp) {
        this.cnpj_resp = cnpj_resp;
    }

    /**
     * @return the numero
     */
    public String getNumero() {
        return numero;
    }

    /**
     * @param numero the numero to set
     */
    public void setNumero(String numero) {
        this.numero = numero;
    }
    
    
}
