/*
 * Enumerates rejection cases, each holding the fixed code string returned by getCodigo.
 */
package br.com.valdevio.classes.beans.enums;

public enum Rejeicao {

    DUPLICIDADE_DE_NFE("539");
    
    private final String codigo;

    private Rejeicao(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }

}
