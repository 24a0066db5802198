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

/**
 * DAO for MDFE_DOCUMENTOS rows. A row is identified by company, loading municipality, MDF-e code
 * and key together; every write and lookup filters on all four except the list queries.
 */
public class DocumentoDAO implements DAO<Documento>{
    
    /**
     * Connection and statement are instance fields shared by all methods, so one instance must not
     * run two operations at once: a second call overwrites the fields and the first call's finally
     * block closes the wrong objects.
     */
    private Connection conexao;
    private PreparedStatement statment;

    @Override
    public boolean inserir(Documento documento) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_DOCUMENTOS (CODIGO_EMPRESA, CODIGO_MUNICIPIO, CODIGO_MDFE, CHAVE, TIPO, CODIGO_BARRAS_ADC, PESO, TOTAL) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, documento.getEmpresa().getCodigo());
            statment.setInt(2, documento.getMunicipio_carregamento().getCodigo());
            statment.setInt(3, documento.getMdfe().getCodigo());
            statment.setString(4, documento.getChave());
            statment.setString(5, documento.getTipo());
            statment.setString(6, documento.getCodigo_barras_adc());
            statment.setBigDecimal(7, documento.getPeso());
            statment.setBigDecimal(8, documento.getTotal());
            // Returns true whenever no exception occurs; the affected-row count is not checked.
            statment.executeUpdate();
            
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            // Errors are shown to the user in a dialog and reported through the return value;
            // nothing is rethrown, so callers only see false.
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            // If ConexaoBanco.conexao() or prepareStatement throws, conexao or statment is still
            // null (or left from an earlier call) here, and the close calls below will throw
            // outside this catch.
            try {
                // The connection is closed before its statement; closing the connection already
                // releases the statement, so the second close only needs to be tolerated by the
                // driver.
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    @Override
    public boolean alterar(Documento documento) {
        try {
            conexao = ConexaoBanco.conexao();
            // Only TIPO, CODIGO_BARRAS_ADC, PESO and TOTAL can change; changing any of the four
            // key columns needs a delete and a new insert.
            String sql = "UPDATE MDFE_DOCUMENTOS SET TIPO = ?, CODIGO_BARRAS_ADC = ?, PESO = ?, TOTAL = ? WHERE (CODIGO_EMPRESA = ?) AND (CODIGO_MUNICIPIO = ?) AND (CODIGO_MDFE = ?) AND (CHAVE = ?);";
            statment = conexao.prepareStatement(sql);
            
            statment.setString(1, documento.getTipo());
            statment.setString(2, documento.getCodigo_barras_adc());
            statment.setBigDecimal(3, documento.getPeso());
            statment.setBigDecimal(4, documento.getTotal());
            
            //WHERE
            statment.setInt(5, documento.getEmpresa().getCodigo());
            statment.setInt(6, documento.getMunicipio_carregamento().getCodigo());
            statment.setInt(7, documento.getMdfe().getCodigo());
            statment.setString(8, documento.getChave());
            
            // An update that matches no row still returns true, since the row count is ignored.
            statment.executeUpdate();
            
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    public boolean excluir(String codigo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Documento> listar() {
        List<Documento> listaDocumentos = new ArrayList<>();
        
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_DOCUMENTOS ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            
            // The related-entity DAOs are created once and reused for every row. Each row triggers
            // three further lookups, so a list of n documents costs 3n extra queries.
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            MDFeDAO mdfeDAO = new MDFeDAO();
            while(rs.next()) {
                Documento documento = new Documento();
                // Numeric codes are read as strings because the related DAOs' get takes a String
                // key.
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
            // On failure the rows read so far are still returned, so an error and a partial or
            // empty list look the same to the caller.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        }finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Never null; an empty list means either no rows or a failed query.
        return listaDocumentos;
    }

    @Override
    public Documento get(String codigo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Keys are bound as strings even though inserir binds the first three as ints; the comparison
     * relies on the database converting them.
     */
    public Documento get(String codigo_empresa, String codigo_municipio, String codigo_mdfe, String chave) {
        
        try {
            Documento documento = new Documento();
            
            conexao = ConexaoBanco.conexao();
            // The ORDER BY has no effect since all four key columns are fixed; at most the first
            // matching row is used.
            String sql = "SELECT * FROM MDFE_DOCUMENTOS WHERE CODIGO_EMPRESA = ? AND CODIGO_MUNICIPIO = ? AND CODIGO_MDFE = ? AND CHAVE = ? ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo_empresa);
            statment.setString(2, codigo_municipio);
            statment.setString(3, codigo_mdfe);
            statment.setString(4, chave);
            ResultSet rs = statment.executeQuery();
            
            // Related DAOs are created only when a row exists, avoiding the cost on a miss.
            if(rs.next()) {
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
                
                // Returning inside try still runs finally, so the connection is closed before the
                // caller gets the document.
                return documento;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        }finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Null means either no matching row or an error already shown to the user.
        return null;
    }
    
    public boolean excluir(int codigo_empresa, int codigo_municipio, int codigo_mdfe, String chave){
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_DOCUMENTOS WHERE (CODIGO_EMPRESA = ?) AND (CODIGO_MUNICIPIO = ?) AND (CODIGO_MDFE = ?) AND (CHAVE = ?);";
            statment = conexao.prepareStatement(sql);
            
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_municipio);
            statment.setInt(3, codigo_mdfe);
            statment.setString(4, chave);
            
            // Deleting a row that does not exist still returns true.
            statment.executeUpdate();
            
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }
    
    public List<Documento> listarFiltro(String nome) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * All three filters are required; a null argument binds SQL NULL and "= NULL" matches nothing,
     * giving an empty list.
     */
    public List<Documento> listarFiltro(String codigo_empresa, String codigo_municipio, String codigo_mdfe) {
        List<Documento> listaDocumentos = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_DOCUMENTOS WHERE CODIGO_EMPRESA = ? AND CODIGO_MUNICIPIO = ? AND CODIGO_MDFE = ? ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo_empresa);
            statment.setString(2, codigo_municipio);
            statment.setString(3, codigo_mdfe);
            ResultSet rs = statment.executeQuery();
            
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            MDFeDAO mdfeDAO = new MDFeDAO();
            
            while(rs.next()) {
                Documento documento = new Documento();
                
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
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        }finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return listaDocumentos;
    }
    
    public List<Documento> listarDocumentos(int codigo_empresa, int codigo_mdfe) {
        List<Documento> listaDocumentos = new ArrayList<>();
        
        try {
            conexao = ConexaoBanco.conexao();
            // Ordering by CODIGO_MDFE adds nothing here because it is fixed by the filter, so row
            // order is whatever the database returns.
            String sql = "SELECT * FROM MDFE_DOCUMENTOS WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ? ORDER BY CODIGO_MDFE";
            statment = conexao.prepareStatement(sql);
            
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            ResultSet rs = statment.executeQuery();
            
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            MDFeDAO mdfeDAO = new MDFeDAO();
            while(rs.next()) {
                Documento documento = new Documento();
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
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        }finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        
        return listaDocumentos;
    }

}
