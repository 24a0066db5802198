package br.com.systech.classes.beans;

import lombok.Data;

/**
 * Empresa emitente cadastrada no ERP (tabela EMPRESA). A uf e a sigla do estado e o ambiente "P"
 * marca producao; qualquer outro valor, homologacao.
 */
@Data
public class Empresa {

    private int codigo;
    private String razao_social;
    private String nome_fantasia;
    private String cnpj;
    private String ie;
    private String rua;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private String ddd1;
    private String fone1;
    private String email;
    private String uf;
    /**
     * Any value other than "P", null included, means homologation, so a blank column never sends
     * to production.
     */
    private String ambiente;
    private CidadeIbge cidadeIbge;
}
