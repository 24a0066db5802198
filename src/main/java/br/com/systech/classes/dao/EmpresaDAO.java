/*
 * Loads one company row by code into an Empresa and asks CidadeIbgeDAO for its city. Any database
 * error opens an error dialog and the method returns null, the same result as an unknown code.
 */
package br.com.systech.classes.dao;

import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Leitura da tabela EMPRESA do ERP.
 */
public class EmpresaDAO {

    private Connection conexao;
    private PreparedStatement statment;

    /**
     * @param codigo
     * @return Empresa, ou null quando nao ha linha ou a consulta falha
     */
    public Empresa get(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM EMPRESA WHERE CODIGO = ?;";
            statment = conexao.prepareStatement(sql);
            // The code is bound as text; stringtype=unspecified on the connection lets the server
            // convert it for a numeric column.
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
                Empresa empresa = new Empresa();
                empresa.setCodigo(rs.getInt("CODIGO"));
                empresa.setRazao_social(rs.getString("RAZAO_SOCIAL"));
                empresa.setNome_fantasia(rs.getString("NOME_FANTASIA"));
                empresa.setCnpj(rs.getString("CNPJ"));
                empresa.setIe(rs.getString("IE"));
                empresa.setRua(rs.getString("RUA"));
                empresa.setNumero(rs.getString("NUMERO"));
                empresa.setComplemento(rs.getString("COMPLEMENTO"));
                empresa.setBairro(rs.getString("BAIRRO"));
                empresa.setCep(rs.getString("CEP"));
                empresa.setDdd1(rs.getString("DDD1"));
                empresa.setFone1(rs.getString("FONE1"));
                empresa.setEmail(rs.getString("EMAIL"));
                empresa.setUf(rs.getString("UF"));
                empresa.setAmbiente(rs.getString("AMBIENTE"));
                // The city lookup opens its own connection while this one is still open; an
                // unknown CODIGO_CIDADE leaves cidadeIbge null.
                empresa.setCidadeIbge(new CidadeIbgeDAO().get(rs.getString("CODIGO_CIDADE")));
                // Returning inside try still runs the finally block, so the connection and
                // statement are closed before the caller gets the company.
                return empresa;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // After the dialog, control falls through to return null.
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return null;
    }
}
