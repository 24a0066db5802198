/*
 * Stores and reads rows of MDFE_DOCUMENTOS, each row linking a document key (CHAVE), type, extra
 * barcode, weight and total to a company, a loading municipality and an MDF-e by their codes.
 * Every method opens a new connection from ConexaoBanco, prepares one statement into the shared
 * conexao and statment fields, and closes both in its finally block. Read methods turn each row
 * into a Documento and resolve the three codes into full objects through EmpresaDAO, CidadeIbgeDAO
 * and MDFeDAO. Failures are not thrown: they open an error view through ErrorController and come
 * back as false, null or the list collected so far.
 */
package br.com.valdevio.classes.dao;

import br.com.valdevio.classes.beans.Documento;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.dao.CidadeIbgeDAO;
import br.com.systech.classes.dao.EmpresaDAO;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.classes.interfaces.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DocumentoDAO implements DAO<Documento> {

    /**
     * Shared by every method: each call overwrites both fields with its own connection and
     * statement and closes them in its finally block, so nothing opened by one call stays usable
     * for the next.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Inserts one row built from the document; empresa, municipio_carregamento and mdfe must be
     * non-null, because their getCodigo() is read unguarded and a NullPointerException is not
     * among the caught exceptions.
     */
    @Override
    public boolean inserir(Documento documento) {
        try {
            conexao = ConexaoBanco.conexao();

            // The eight placeholders follow the column list, so the setter indexes below must keep
            // this order; for example, index 4 feeds CHAVE and index 7 feeds PESO.
            String sql = "INSERT INTO MDFE_DOCUMENTOS "
                    + "(CODIGO_EMPRESA, CODIGO_MUNICIPIO, CODIGO_MDFE, CHAVE, TIPO, CODIGO_BARRAS_ADC, PESO, TOTAL) "
                    + "VALUES "
                    + "(?, ?, ?, ?, ?, ?, ?, ?);";

            statment = conexao.prepareStatement(sql);

            statment.setInt(1, documento.getEmpresa().getCodigo());
            statment.setInt(2, documento.getMunicipio_carregamento().getCodigo());
            statment.setInt(3, documento.getMdfe().getCodigo());
            statment.setString(4, documento.getChave());
            statment.setString(5, documento.getTipo());
            statment.setString(6, documento.getCodigo_barras_adc());
            statment.setBigDecimal(7, documento.getPeso());
            statment.setBigDecimal(8, documento.getTotal());

            // The affected-row count is ignored: the method yields true whenever the statement
            // runs without an SQLException.
            statment.executeUpdate();

            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            // On failure an error view is built from the insert-error message and the driver's
            // text and shown, and false reports the failure to the caller.
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            // Runs on every path, including the returns inside try and catch; a close failure is
            // shown as a connection error and does not change the value already being returned.
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Updates the four non-key columns of the row matched by the key empresa, municipio, mdfe and
     * CHAVE; the key values themselves can't be changed through this method.
     */
    @Override
    public boolean alterar(Documento documento) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "UPDATE MDFE_DOCUMENTOS "
                    + "SET TIPO = ?, CODIGO_BARRAS_ADC = ?, PESO = ?, TOTAL = ? "
                    + "WHERE (CODIGO_EMPRESA = ?) AND (CODIGO_MUNICIPIO = ?) AND (CODIGO_MDFE = ?) AND (CHAVE = ?);";

            statment = conexao.prepareStatement(sql);

            // Indexes 1 to 4 fill the SET clause and 5 to 8 fill the WHERE clause, mirroring the
            // placeholder order in the SQL text.
            statment.setString(1, documento.getTipo());
            statment.setString(2, documento.getCodigo_barras_adc());
            statment.setBigDecimal(3, documento.getPeso());
            statment.setBigDecimal(4, documento.getTotal());

            statment.setInt(5, documento.getEmpresa().getCodigo());
            statment.setInt(6, documento.getMunicipio_carregamento().getCodigo());
            statment.setInt(7, documento.getMdfe().getCodigo());
            statment.setString(8, documento.getChave());

            statment.executeUpdate();

            // True even when no row matches the key, since the update count is not checked.
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    public boolean excluir(String codigo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reads every row of the table, ordered by MDF-e code, into new Documento objects.
     */
    public List<Documento> listar() {
        List<Documento> listaDocumentos = new ArrayList<Documento>();
        try {
            Documento documento;

            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_DOCUMENTOS ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // The three helper DAOs are created once per call and reused for every row, while each
            // row still costs three get lookups by its stored codes, read as strings.
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            MDFeDAO mdfeDAO = new MDFeDAO();
            while (rs.next()) {
                documento = new Documento();
                documento.setEmpresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                documento.setMunicipio_carregamento(ciDAO.get(rs.getString("CODIGO_MUNICIPIO")));
                documento.setMdfe(mdfeDAO.get(rs.getString("CODIGO_MDFE")));
                documento.setChave(rs.getString("CHAVE"));
                documento.setTipo(rs.getString("TIPO"));
                documento.setCodigo_barras_adc(rs.getString("CODIGO_BARRAS_ADC"));
                documento.setPeso(rs.getBigDecimal("PESO"));
                documento.setTotal(rs.getBigDecimal("TOTAL"));
                listaDocumentos.add(documento);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // A failure at connect time or in the middle of the loop shows the list-error view and
            // falls through, so the method returns whatever documents were added before it.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Never null: empty when the table has no rows or the query failed before the first row.
        return listaDocumentos;
    }

    public List<Documento> listarFiltro(String nome) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Documento get(String codigo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Looks up one document by the full four-part key, all passed as strings; returns the filled
     * Documento when a row exists, or null when none matches or an error was shown.
     */
    public Documento get(String codigo_empresa, String codigo_municipio, String codigo_mdfe, String chave) {
        try {
            // Allocated before the query but returned only after rs.next() finds a row, so a miss
            // never yields an empty Documento.
            Documento documento = new Documento();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_DOCUMENTOS WHERE CODIGO_EMPRESA = ? AND CODIGO_MUNICIPIO = ? "
                    + "AND CODIGO_MDFE = ? AND CHAVE = ? ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo_empresa);
            statment.setString(2, codigo_municipio);
            statment.setString(3, codigo_mdfe);
            statment.setString(4, chave);

            ResultSet rs = statment.executeQuery();
            // Only the first row is used, and the helper DAOs are created only once a match is
            // found.
            if (rs.next()) {
                EmpresaDAO eDAO = new EmpresaDAO();
                CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
                MDFeDAO mdfeDAO = new MDFeDAO();
                documento.setEmpresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                documento.setMunicipio_carregamento(ciDAO.get(rs.getString("CODIGO_MUNICIPIO")));
                documento.setMdfe(mdfeDAO.get(rs.getString("CODIGO_MDFE")));
                documento.setChave(rs.getString("CHAVE"));
                documento.setTipo(rs.getString("TIPO"));
                documento.setCodigo_barras_adc(rs.getString("CODIGO_BARRAS_ADC"));
                documento.setPeso(rs.getBigDecimal("PESO"));
                documento.setTotal(rs.getBigDecimal("TOTAL"));
                return documento;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Reached both when the result set is empty and after the catch block has shown the
        // lookup-error view.
        return null;
    }

    /**
     * Deletes the row with the given key, binding the three codes as ints and CHAVE as a string;
     * like alterar, it returns true whenever the statement runs, even if no row matched.
     */
    public boolean excluir(int codigo_empresa, int codigo_municipio, int codigo_mdfe, String chave) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_DOCUMENTOS WHERE (CODIGO_EMPRESA = ?) AND (CODIGO_MUNICIPIO = ?) "
                    + "AND (CODIGO_MDFE = ?) AND (CHAVE = ?);";
            statment = conexao.prepareStatement(sql);
            
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_municipio);
            statment.setInt(3, codigo_mdfe);
            statment.setString(4, chave);
            
            statment.executeUpdate();

            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Lists the documents of one company, municipality and MDF-e, that is, every CHAVE under those
     * three codes; the codes are bound as strings, and the result is empty on no match or after an
     * error view.
     */
    public List<Documento> listarFiltro(String codigo_empresa, String codigo_municipio, String codigo_mdfe) {
        List<Documento> listaDocumentos = new ArrayList<Documento>();
        try {
            Documento documento;
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_DOCUMENTOS WHERE CODIGO_EMPRESA = ? AND CODIGO_MUNICIPIO = ? "
                    + "AND CODIGO_MDFE = ? ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            
            statment.setString(1, codigo_empresa);
            statment.setString(2, codigo_municipio);
            statment.setString(3, codigo_mdfe);
            
            ResultSet rs = statment.executeQuery();
            
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            MDFeDAO mdfeDAO = new MDFeDAO();
            
            while (rs.next()) {
                documento = new Documento();
                documento.setEmpresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                documento.setMunicipio_carregamento(ciDAO.get(rs.getString("CODIGO_MUNICIPIO")));
                documento.setMdfe(mdfeDAO.get(rs.getString("CODIGO_MDFE")));
                documento.setChave(rs.getString("CHAVE"));
                documento.setTipo(rs.getString("TIPO"));
                documento.setCodigo_barras_adc(rs.getString("CODIGO_BARRAS_ADC"));
                documento.setPeso(rs.getBigDecimal("PESO"));
                documento.setTotal(rs.getBigDecimal("TOTAL"));
                listaDocumentos.add(documento);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return listaDocumentos;
        
    }

    /**
     * Lists all documents of one MDF-e for a company whatever the municipality, so rows from
     * several loading municipalities come back in one list.
     */
    public List<Documento> listarDocumentos(int codigo_empresa, int codigo_mdfe) {
        List<Documento> listaDocumentos = new ArrayList<Documento>();
        try {
            Documento documento;
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_DOCUMENTOS WHERE CODIGO_EMPRESA = ? "
                    + "AND CODIGO_MDFE = ? ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            
            // Both codes are bound as ints, the same way inserir stores them.
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            
            ResultSet rs = statment.executeQuery();
            
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            MDFeDAO mdfeDAO = new MDFeDAO();
            
            while (rs.next()) {
                documento = new Documento();
                documento.setEmpresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                documento.setMunicipio_carregamento(ciDAO.get(rs.getString("CODIGO_MUNICIPIO")));
                documento.setMdfe(mdfeDAO.get(rs.getString("CODIGO_MDFE")));
                documento.setChave(rs.getString("CHAVE"));
                documento.setTipo(rs.getString("TIPO"));
                documento.setCodigo_barras_adc(rs.getString("CODIGO_BARRAS_ADC"));
                documento.setPeso(rs.getBigDecimal("PESO"));
                documento.setTotal(rs.getBigDecimal("TOTAL"));
                listaDocumentos.add(documento);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // As in the other list methods, a failure mid-read returns the rows gathered so far
        // instead of throwing.
        return listaDocumentos;
        
    }
}
