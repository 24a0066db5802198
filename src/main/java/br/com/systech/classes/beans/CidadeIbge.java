package br.com.systech.classes.beans;

import lombok.Data;

/**
 * Municipio com o codigo IBGE de sete digitos (tabela CIDADE_IBGE).
 */
@Data
public class CidadeIbge {

    private int codigo;
    private String codigo_ibge;
    private String nome;
    private Uf uf;

    @Override
    public String toString() {
        // The display text is the name alone; codigo_ibge must be read separately.
        return nome;
    }
}
