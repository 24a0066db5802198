package br.com.valdevio.classes.dao;

import br.com.valdevio.classes.beans.Veiculo;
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

/**
 * Classe que implementa a interface de
 * persistencia DAO com o objeto Veiculo.
 *
 */
public class VeiculoDAO implements DAO<Veiculo> {

    /**
     * Connection and statement are instance fields shared by every method, not locals. Each call
     * overwrites them and closes them in its finally, so one VeiculoDAO must not run two of these
     * methods at once.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Inseri um objeto Veiculo no banco de
     * dados.
     *
     * @param veiculo
     * @return
     */
    @Override
    public boolean inserir(Veiculo veiculo) {
        try {
            conexao = ConexaoBanco.conexao();
            // The placeholder order must match the setters below, 1 to 13. CODIGO is not set here.
            String sql = "INSERT INTO VEICULO (PLACA, TARA, CAPACIDADE, TIPO_RODADO, TIPO_CARROCERIA, UF_LICENCA, PROPRIETARIO, PROPRIETARIO_TIPO, PROPRIETARIO_RNTRC, PROPRIETARIO_NOME, PROPRIETARIO_CNPJ_CPF, PROPRIETARIO_UF, PROPRIETARIO_IE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, veiculo.getPlaca());
            statment.setInt(2, veiculo.getTara());
            statment.setInt(3, veiculo.getCapacidade());
            statment.setString(4, veiculo.getTipo_rodado());
            statment.setString(5, veiculo.getTipo_carroceria());
            statment.setString(6, veiculo.getUf_licenca());
            statment.setString(7, veiculo.getProprietario());
            statment.setString(8, veiculo.getProprietario_tipo());
            statment.setString(9, veiculo.getProprietario_rntrc());
            statment.setString(10, veiculo.getProprietario_nome());
            statment.setString(11, veiculo.getProprietario_cnpj_cpf());
            statment.setString(12, veiculo.getProprietario_uf());
            statment.setString(13, veiculo.getProprietario_ie());
            // The affected row count is not checked. True is returned whenever no exception was
            // thrown.
            statment.executeUpdate();
        } catch (ClassNotFoundException | SQLException ex) {
            // The error is shown to the user in a window and false is returned; the exception does
            // not reach the caller.
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            // The connection is closed before the statement. A SQLException from either is shown
            // as a connection error and does not change the value returned.
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return true;
    }

    /**
     * Altera um objeto Veiculo no banco de dados.
     *
     * @param veiculo
     * @return
     */
    @Override
    public boolean alterar(Veiculo veiculo) {
        try {
            conexao = ConexaoBanco.conexao();
            // Parameters 1 to 13 follow the same order as in inserir. Parameter 14 is the CODIGO
            // that picks the row. A code with no row updates nothing, and the method still returns
            // true.
            String sql = "UPDATE VEICULO SET PLACA = ?, TARA = ?, CAPACIDADE = ?, TIPO_RODADO = ?, TIPO_CARROCERIA = ?, UF_LICENCA = ?, PROPRIETARIO = ?, PROPRIETARIO_TIPO = ?, PROPRIETARIO_RNTRC = ?, PROPRIETARIO_NOME = ?, PROPRIETARIO_CNPJ_CPF = ?, PROPRIETARIO_UF = ?, PROPRIETARIO_IE = ? WHERE (CODIGO = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, veiculo.getPlaca());
            statment.setInt(2, veiculo.getTara());
            statment.setInt(3, veiculo.getCapacidade());
            statment.setString(4, veiculo.getTipo_rodado());
            statment.setString(5, veiculo.getTipo_carroceria());
            statment.setString(6, veiculo.getUf_licenca());
            statment.setString(7, veiculo.getProprietario());
            statment.setString(8, veiculo.getProprietario_tipo());
            statment.setString(9, veiculo.getProprietario_rntrc());
            statment.setString(10, veiculo.getProprietario_nome());
            statment.setString(11, veiculo.getProprietario_cnpj_cpf());
            statment.setString(12, veiculo.getProprietario_uf());
            statment.setString(13, veiculo.getProprietario_ie());
            // The row is chosen by getCodigo, so the Veiculo must come from listar or get for the
            // update to reach an existing record.
            statment.setInt(14, veiculo.getCodigo());
            statment.executeUpdate();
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
        return true;
    }

    /**
     * Exclui um objeto Veiculo no banco de dados.
     *
     * @param codigo
     */
    public boolean excluir(String codigo) {
        // Deleting is never done. The user always sees this message and the method always returns
        // false, whatever the code.
        ErrorController.getViewError(new Exception("Não é possível excluir o veículo! Tente alterar esse registro."), Mensagem.ERRO_EXCLUIR.toString()).setVisible(true);
        return false;
    }

    /**
     * Lista todos os objetos Veiculo.
     *
     * @return
     */
    public List<Veiculo> listar() {
        List<Veiculo> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Rows come out ordered by CODIGO, which is the order the list keeps.
            String sql = "SELECT * FROM VEICULO ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            // Every column is copied into a new Veiculo, so a column renamed in VEICULO must be
            // renamed in each reader here and in get and listarFiltro.
            while (rs.next()) {
                Veiculo veiculo = new Veiculo();
                veiculo.setCodigo(rs.getInt("CODIGO"));
                veiculo.setPlaca(rs.getString("PLACA"));
                veiculo.setTara(rs.getInt("TARA"));
                veiculo.setCapacidade(rs.getInt("CAPACIDADE"));
                veiculo.setTipo_rodado(rs.getString("TIPO_RODADO"));
                veiculo.setTipo_carroceria(rs.getString("TIPO_CARROCERIA"));
                veiculo.setUf_licenca(rs.getString("UF_LICENCA"));
                veiculo.setProprietario(rs.getString("PROPRIETARIO"));
                veiculo.setProprietario_tipo(rs.getString("PROPRIETARIO_TIPO"));
                veiculo.setProprietario_rntrc(rs.getString("PROPRIETARIO_RNTRC"));
                veiculo.setProprietario_nome(rs.getString("PROPRIETARIO_NOME"));
                veiculo.setProprietario_cnpj_cpf(rs.getString("PROPRIETARIO_CNPJ_CPF"));
                veiculo.setProprietario_uf(rs.getString("PROPRIETARIO_UF"));
                veiculo.setProprietario_ie(rs.getString("PROPRIETARIO_IE"));
                lista.add(veiculo);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // On failure the rows read so far are still returned, so an error can give a partial
            // or empty list instead of an exception.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * Obter um objeto Veiculo.
     *
     * @param codigo
     * @return
     */
    @Override
    public Veiculo get(String codigo) {
        try {
            Veiculo veiculo = new Veiculo();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM VEICULO WHERE CODIGO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            // The code is bound as a string, although CODIGO is bound with setInt in alterar, so
            // the database decides how the text is compared with the column.
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                veiculo.setCodigo(rs.getInt("CODIGO"));
                veiculo.setPlaca(rs.getString("PLACA"));
                veiculo.setTara(rs.getInt("TARA"));
                veiculo.setCapacidade(rs.getInt("CAPACIDADE"));
                veiculo.setTipo_rodado(rs.getString("TIPO_RODADO"));
                veiculo.setTipo_carroceria(rs.getString("TIPO_CARROCERIA"));
                veiculo.setUf_licenca(rs.getString("UF_LICENCA"));
                veiculo.setProprietario(rs.getString("PROPRIETARIO"));
                veiculo.setProprietario_tipo(rs.getString("PROPRIETARIO_TIPO"));
                veiculo.setProprietario_rntrc(rs.getString("PROPRIETARIO_RNTRC"));
                veiculo.setProprietario_nome(rs.getString("PROPRIETARIO_NOME"));
                veiculo.setProprietario_cnpj_cpf(rs.getString("PROPRIETARIO_CNPJ_CPF"));
                veiculo.setProprietario_uf(rs.getString("PROPRIETARIO_UF"));
                veiculo.setProprietario_ie(rs.getString("PROPRIETARIO_IE"));
            } else {
                // No matching row gives null, the same value a database error gives below, so
                // callers cannot tell the two apart from the return value.
                return null;
            }
            return veiculo;
        } catch (ClassNotFoundException | SQLException ex) {
            // After the error window is shown, null is returned, the same as for a code with no
            // row.
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return null;
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Lista todos os objetos Veiculo, filtrado pela
     * placa.
     *
     * @param nome
     * @return
     */
    public List<Veiculo> listarFiltro(String nome) {
        List<Veiculo> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Both sides are upper-cased, so the match ignores case. The value is used as given: a
            // caller that wants partial matches must add the LIKE wildcards itself, e.g. "%ABC%".
            // Without them only the whole placa matches.
            String sql = "SELECT * FROM VEICULO WHERE UPPER(PLACA) LIKE UPPER(?) ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, nome);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Veiculo veiculo = new Veiculo();
                veiculo.setCodigo(rs.getInt("CODIGO"));
                veiculo.setPlaca(rs.getString("PLACA"));
                veiculo.setTara(rs.getInt("TARA"));
                veiculo.setCapacidade(rs.getInt("CAPACIDADE"));
                veiculo.setTipo_rodado(rs.getString("TIPO_RODADO"));
                veiculo.setTipo_carroceria(rs.getString("TIPO_CARROCERIA"));
                veiculo.setUf_licenca(rs.getString("UF_LICENCA"));
                veiculo.setProprietario(rs.getString("PROPRIETARIO"));
                veiculo.setProprietario_tipo(rs.getString("PROPRIETARIO_TIPO"));
                veiculo.setProprietario_rntrc(rs.getString("PROPRIETARIO_RNTRC"));
                veiculo.setProprietario_nome(rs.getString("PROPRIETARIO_NOME"));
                veiculo.setProprietario_cnpj_cpf(rs.getString("PROPRIETARIO_CNPJ_CPF"));
                veiculo.setProprietario_uf(rs.getString("PROPRIETARIO_UF"));
                veiculo.setProprietario_ie(rs.getString("PROPRIETARIO_IE"));
                lista.add(veiculo);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * Lista todos os objetos Veiculo, filtrado pelo
     * código MDFe.
     *
     * @param codigo
     * @param veiculoDAO
     *
     * @return
     */
    public List<Veiculo> listarPorMDFe(int codigo, VeiculoDAO veiculoDAO) {
        List<Veiculo> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Only the vehicle codes linked to this MDFe are read here. The full rows are loaded
            // one by one through get.
            String sql = "SELECT CODIGO_VEICULO FROM MDFE_VEICULO WHERE (CODIGO_MDFE = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // Each code read here is looked up through get on the given instance, which
                // returns null when no VEICULO row has that code, so the list can hold null
                // entries. If that instance is this same object, get replaces conexao and
                // statment, and the finally below then closes the ones get left in the fields.
                lista.add(veiculoDAO.get(rs.getString("CODIGO_VEICULO")));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * Lista todos os objetos Veiculo de reboque, filtrado pelo
     * código MDFe.
     *
     * @param codigo
     * @param veiculoDAO
     *
     * @return
     */
    public List<Veiculo> listarPorReboqueMDFe(int codigo, VeiculoDAO veiculoDAO) {
        List<Veiculo> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Same as listarPorMDFe, but reads the trailer links in MDFE_REBOQUE instead of
            // MDFE_VEICULO.
            String sql = "SELECT CODIGO_VEICULO FROM MDFE_REBOQUE WHERE (CODIGO_MDFE = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // Same lookup as in listarPorMDFe: a missing VEICULO row adds null to the list.
                // Passing this object lets get replace the shared conexao and statment fields
                // before this method's finally runs.
                lista.add(veiculoDAO.get(rs.getString("CODIGO_VEICULO")));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

}
