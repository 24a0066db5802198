/*
 * Reads and writes rows of the MDFE_VALES_PEDAGIO table as ValePedagio beans through plain JDBC.
 * Each public method opens its own connection from ConexaoBanco, keeps it and its prepared
 * statement in the two instance fields, runs one SQL statement, and closes both in a finally
 * block, so no call depends on an earlier one. Failures are not thrown: they are caught, shown
 * through ErrorController's error view with a Mensagem text, and turned into false, null or a list
 * holding whatever was read. Rows are identified by company code, MDF-e code and NUMERO.
 */
package br.com.valdevio.classes.dao;

import br.com.valdevio.classes.beans.ValePedagio;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.classes.interfaces.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ValePedagioDAO implements DAO<ValePedagio> {

    /**
     * Both fields are overwritten by every call and only matter until that call's finally block;
     * two calls running at once on one instance would write the same two fields.
     */
    private Connection conexao;
    private PreparedStatement statment;

    @Override
    public boolean inserir(ValePedagio valepedagio) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_VALES_PEDAGIO (CODIGO_EMPRESA, CODIGO_MDFE, NUMERO, CNPJ_FORN, CNPJ_RESP) VALUES (?, ?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            // getCodigo_empresa() and getCodigo_mdfe() must not be null: a NullPointerException is
            // not one of the caught types and leaves the method, though the finally block still
            // runs.
            statment.setInt(1, valepedagio.getCodigo_empresa().getCodigo());
            statment.setInt(2, valepedagio.getCodigo_mdfe().getCodigo());
            statment.setString(3, valepedagio.getNumero());
            statment.setString(4, valepedagio.getCnpj_forn());
            statment.setString(5, valepedagio.getCnpj_resp());
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                // The connection is closed before the statement; if getting the connection threw,
                // conexao is still null, or the one closed by an earlier call, and is skipped or
                // closed again.
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    @Override
    public boolean alterar(ValePedagio valepedagio) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE MDFE_VALES_PEDAGIO SET CNPJ_FORN = ?, CNPJ_RESP = ? WHERE (CODIGO_EMPRESA = ?) AND (CODIGO_MDFE = ?) AND (NUMERO = ?);";
            statment = conexao.prepareStatement(sql);
            // Parameter order follows the SQL text: the SET values take positions 1 and 2, the
            // three WHERE keys positions 3 to 5.
            statment.setString(1, valepedagio.getCnpj_forn());
            statment.setString(2, valepedagio.getCnpj_resp());
            statment.setInt(3, valepedagio.getCodigo_empresa().getCodigo());
            statment.setInt(4, valepedagio.getCodigo_mdfe().getCodigo());
            statment.setString(5, valepedagio.getNumero());            
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    public boolean excluir(String codigo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Deletes every voucher of one MDF-e of one company at once, e.g. (1, 42) removes all rows
     * with CODIGO_EMPRESA 1 and CODIGO_MDFE 42; returns true even when no row matched.
     */
    public boolean excluirVales(int codigo_empresa, int codigo_mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_VALES_PEDAGIO WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Returns all rows ordered by CODIGO_MDFE, each mapped to a new bean with only CNPJ_FORN,
     * CNPJ_RESP and NUMERO filled; the company and MDF-e references stay as the ValePedagio
     * constructor leaves them. On error the rows read so far are still returned after the message
     * is shown, so an empty list can mean either no rows or a failure.
     */
    public List<ValePedagio> listar() {
        List<ValePedagio> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_VALES_PEDAGIO ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                ValePedagio valepedagio = new ValePedagio();
                valepedagio.setCnpj_forn(rs.getString("CNPJ_FORN"));
                valepedagio.setCnpj_resp(rs.getString("CNPJ_RESP"));
                valepedagio.setNumero(rs.getString("NUMERO"));
                lista.add(valepedagio);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    @Override
    public ValePedagio get(String codigo) {
        try {
            ValePedagio valepedagio = new ValePedagio();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_VALES_PEDAGIO WHERE NUMERO = (?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                valepedagio.setCnpj_forn(rs.getString("CNPJ_FORN"));
                valepedagio.setCnpj_resp(rs.getString("CNPJ_RESP"));
                valepedagio.setNumero(rs.getString("NUMERO"));
                // Returning here still runs the finally block, so the connection is closed before
                // the caller receives the bean.
                return valepedagio;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return null;
    }

    /**
     * The argument is used as a LIKE pattern exactly as given, so the caller supplies any
     * wildcards: "12%" matches NUMERO values 123 and 12a, while "12" matches only 12. Upper-casing
     * both sides makes the match ignore case, so "ab%" also matches AB9.
     */
    public List<ValePedagio> listarFiltro(String numero) {
        List<ValePedagio> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_VALES_PEDAGIO WHERE UPPER(NUMERO) LIKE UPPER(?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, numero);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                ValePedagio valepedagio = new ValePedagio();
                valepedagio.setCnpj_forn(rs.getString("CNPJ_FORN"));
                valepedagio.setCnpj_resp(rs.getString("CNPJ_RESP"));
                valepedagio.setNumero(rs.getString("NUMERO"));
                lista.add(valepedagio);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * Takes the MDF-e code first and the company code second, the reverse of excluirVales;
     * swapping them queries a different pair. Since the WHERE fixes CODIGO_MDFE, the ORDER BY
     * leaves the order among the returned rows to the database.
     */
    public List<ValePedagio> listarPorMDFe(int codigo, int codigo_empresa) {
        List<ValePedagio> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_VALES_PEDAGIO WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                ValePedagio valepedagio = new ValePedagio();
                valepedagio.setCnpj_forn(rs.getString("CNPJ_FORN"));
                valepedagio.setCnpj_resp(rs.getString("CNPJ_RESP"));
                valepedagio.setNumero(rs.getString("NUMERO"));
                lista.add(valepedagio);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

}
