/*
 * Loads cities together with their state from the database. The three public queries share one
 * SELECT and one private listar, which binds a single text parameter and copies each row into a
 * CidadeIbge holding a new Uf. Errors open an error dialog instead of throwing, so callers get an
 * empty or partial list, or null from the single lookups.
 */
package br.com.systech.classes.dao;

import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Uf;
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
 * Leitura dos municipios (CIDADE_IBGE) com o estado de cada um (UF).
 */
public class CidadeIbgeDAO {

    /**
     * The inner join drops any city whose UF has no row in UF; the NOME_UF alias keeps the state
     * name apart from the city's NOME column.
     */
    private static final String SELECT = "SELECT C.CODIGO, C.CODIGO_IBGE, C.NOME, U.UF, U.ID_IBGE, U.NOME AS NOME_UF "
            + "FROM CIDADE_IBGE C JOIN UF U ON U.UF = C.UF ";

    private Connection conexao;
    /**
     * Both fields are overwritten on each call, so all calls on one instance share them.
     */
    private PreparedStatement statment;

    /**
     * @param codigo codigo interno do municipio
     * @return CidadeIbge, ou null
     */
    public CidadeIbge get(String codigo) {
        List<CidadeIbge> lista = listar(SELECT + "WHERE C.CODIGO = ?;", codigo);
        // Only the first row counts if the code repeats.
        return lista.isEmpty() ? null : lista.get(0);
    }

    /**
     * @param codigoIbge codigo IBGE de sete digitos
     * @return CidadeIbge, ou null
     */
    public CidadeIbge getPorIBGE(String codigoIbge) {
        List<CidadeIbge> lista = listar(SELECT + "WHERE C.CODIGO_IBGE = ?;", codigoIbge);
        return lista.isEmpty() ? null : lista.get(0);
    }

    /**
     * @param uf sigla do estado
     * @return os municipios do estado em ordem de nome
     */
    public List<CidadeIbge> listarPorUf(String uf) {
        return listar(SELECT + "WHERE C.UF = ? ORDER BY C.NOME;", uf);
    }

    private List<CidadeIbge> listar(String sql, String parametro) {
        List<CidadeIbge> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement(sql);
            // The codes are bound as text; the connection's stringtype=unspecified lets the server
            // convert them when the columns are numeric.
            statment.setString(1, parametro);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Uf uf = new Uf();
                uf.setUf(rs.getString("UF"));
                uf.setId_ibge(rs.getString("ID_IBGE"));
                uf.setNome(rs.getString("NOME_UF"));
                CidadeIbge cidade = new CidadeIbge();
                cidade.setCodigo(rs.getInt("CODIGO"));
                cidade.setCodigo_ibge(rs.getString("CODIGO_IBGE"));
                cidade.setNome(rs.getString("NOME"));
                cidade.setUf(uf);
                lista.add(cidade);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // On failure, the rows read so far are still returned after the dialog opens.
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
