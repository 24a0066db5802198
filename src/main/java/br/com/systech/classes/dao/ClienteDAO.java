/*
 * Reads clients through one private listar, which binds a single value of any type, maps CODIGO,
 * NOME, CPF and CNPJ onto a Cliente and closes the connection in finally. A failure opens an error
 * dialog and yields an empty list, so getClientePorID then returns null.
 */
package br.com.systech.classes.dao;

import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Leitura da tabela CLIENTE do ERP.
 */
public class ClienteDAO {

    /**
     * The fields hold the last call's connection and statement and are reused by every call on the
     * instance.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * @param codigo
     * @return Cliente, ou null quando nao ha linha (um codigo 0 vem de coluna nula) ou a consulta
     * falha
     */
    public Cliente getClientePorID(int codigo) {
        List<Cliente> lista = listar("SELECT * FROM CLIENTE WHERE CODIGO = ?;", codigo);
        return lista.isEmpty() ? null : lista.get(0);
    }

    /**
     * @param nome parte do nome, sem diferenca de maiusculas
     * @return List<Cliente>
     */
    public List<Cliente> listarFiltro(String nome) {
        // The name is wrapped in % on both sides, so "sil" matches "Silva"; a % or _ typed by the
        // user also acts as a wildcard.
        return listar("SELECT * FROM CLIENTE WHERE UPPER(NOME) LIKE UPPER(?) ORDER BY NOME;", "%" + nome + "%");
    }

    private List<Cliente> listar(String sql, Object parametro) {
        List<Cliente> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement(sql);
            // setObject picks the SQL type from the Java value: the boxed int for the code, a
            // String for the name pattern.
            statment.setObject(1, parametro);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Cliente cliente = new Cliente();
                cliente.setCodigo(rs.getInt("CODIGO"));
                cliente.setNome(rs.getString("NOME"));
                cliente.setCpf(rs.getString("CPF"));
                cliente.setCnpj(rs.getString("CNPJ"));
                lista.add(cliente);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // Rows read before a failure are still returned.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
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
        return lista;
    }
}
