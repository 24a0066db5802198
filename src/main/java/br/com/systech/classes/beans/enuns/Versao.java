package br.com.systech.classes.beans.enuns;

/**
 * Versao do aplicativo emissor, enviada em verProc.
 */
public enum Versao {

    /**
     * The only constant; verProc carries its text as is.
     */
    VERSAO("1.0.0");

    private final String codigo;

    private Versao(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
