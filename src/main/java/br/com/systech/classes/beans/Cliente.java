package br.com.systech.classes.beans;

import lombok.Data;

/**
 * Cliente do ERP (tabela CLIENTE); tambem carrega os condutores do manifesto, que tem so nome e
 * CPF.
 */
@Data
public class Cliente {

    private int codigo;
    private String nome;
    private String cpf;
    private String cnpj;

    @Override
    public String toString() {
        // The display text is the name alone; cpf and cnpj come from nullable columns.
        return nome;
    }
}
