package br.com.systech.classes.beans;

import lombok.Data;

/**
 * Estado: sigla e codigo IBGE de dois digitos (tabela UF).
 */
@Data
public class Uf {

    /**
     * Rows are joined by this sigla, not by id_ibge.
     */
    private String uf;
    private String id_ibge;
    private String nome;

    @Override
    public String toString() {
        return uf;
    }
}
