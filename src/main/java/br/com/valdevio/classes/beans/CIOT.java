package br.com.valdevio.classes.beans;

import br.com.systech.classes.beans.Empresa;

import lombok.Data;

/**
 * Codigo Identificador da Operacao de Transporte (MDFE_CIOT) com o CPF ou CNPJ do responsavel.
 */
@Data
public class CIOT {

    /**
     * The whole company object is held here, and inserirCIOT and alterarCIOT read its code without
     * a null check, so it must be set before either call.
     */
    private Empresa codigo_empresa;
    private String codigo_ciot;
    /**
     * cpf and cnpj are stored side by side exactly as given. Nothing in this class requires one or
     * the other.
     */
    private String cpf;
    private String cnpj;
}
