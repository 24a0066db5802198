/*
 * Reads and writes vehicle rows in the VEICULO table, and finds the vehicles and trailers linked
 * to an MDF-e code through the MDFE_VEICULO and MDFE_REBOQUE tables. Each database method gets a
 * connection from ConexaoBanco and stores it and its prepared statement in the two instance
 * fields. It then runs one SQL statement and closes both in a finally block. Failures are not
 * thrown to the caller; they are shown through an ErrorController error view and turned into
 * false, null or a partly filled list. The two MDF-e lookups read only vehicle codes and call get
 * on a passed-in DAO for each code to build full Veiculo objects.
 */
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
 * Classe DAO com operacoes especificas da tabela Veiculo do banco de dados
 *
 */
public class VeiculoDAO implements DAO<Veiculo> {

    /**
     * Holds the connection of the latest call; every database method overwrites it at the start,
     * so nothing stays on the instance between calls except this last reference.
     */
    private Connection conexao;
    /**
     * Holds the prepared statement of the latest call and is replaced by each database method, the
     * same way as conexao.
     */
    private PreparedStatement statment;

    /**
     * @param t - Veiculo
     * @return boolean
     */
    @Override
    public boolean inserir(Veiculo t) {
        // Returns true once executeUpdate finishes without an exception. A ClassNotFoundException
        // while getting the connection, or any SQLException, shows an insert error view and
        // returns false. The finally block runs on both paths.
        try {
            conexao = ConexaoBanco.conexao();
            // CODIGO is not in the column list, so this method neither sets the new row's code nor
            // reads it back into t. The 13 placeholders are bound by position below, so a new
            // column needs both a placeholder and a matching index.
            String sql = "INSERT INTO VEICULO (PLACA, TARA, CAPACIDADE, TIPO_RODADO, TIPO_CARROCERIA, "
                    + "UF_LICENCA, PROPRIETARIO, PROPRIETARIO_TIPO, PROPRIETARIO_RNTRC, PROPRIETARIO_NOME, "
                    + "PROPRIETARIO_CNPJ_CPF, PROPRIETARIO_UF, PROPRIETARIO_IE) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

            statment = conexao.prepareStatement(sql);

            // Indexes follow the column order of the INSERT. For example, 1 is PLACA, 2 and 3 are
            // the int columns TARA and CAPACIDADE, and 13 is PROPRIETARIO_IE.
            statment.setString(1, t.getPlaca());
            statment.setInt(2, t.getTara());
            statment.setInt(3, t.getCapacidade());
            statment.setString(4, t.getTipo_rodado());
            statment.setString(5, t.getTipo_carroceria());
            statment.setString(6, t.getUf_licenca());
            statment.setString(7, t.getProprietario());
            statment.setString(8, t.getProprietario_tipo());
            statment.setString(9, t.getProprietario_rntrc());
            statment.setString(10, t.getProprietario_nome());
            statment.setString(11, t.getProprietario_cnpj_cpf());
            statment.setString(12, t.getProprietario_uf());
            statment.setString(13, t.getProprietario_ie());

            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            // Cleanup runs whether the insert worked or not. A failure while closing shows a
            // separate connection error view but does not change the value already being returned.
            try {
                if (conexao != null) {
                    if (conexao != null) conexao.close();
                }
                if (statment != null) {
                    if (statment != null) statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * @param t - Veiculo
     * @return boolean
     */
    @Override
    public boolean alterar(Veiculo t) {
        // All thirteen data columns are written from t, so a caller changing one field must pass a
        // fully loaded Veiculo, such as one returned by get, or the other columns get t's current
        // values.
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE VEICULO SET PLACA = ?, TARA = ?, CAPACIDADE = ?, "
                    + "TIPO_RODADO = ?, TIPO_CARROCERIA = ?, UF_LICENCA = ?, "
                    + "PROPRIETARIO = ?, PROPRIETARIO_TIPO = ?, PROPRIETARIO_RNTRC = ?, "
                    + "PROPRIETARIO_NOME = ?, PROPRIETARIO_CNPJ_CPF = ?, PROPRIETARIO_UF = ?, PROPRIETARIO_IE = ? "
                    + "WHERE (CODIGO = ?);";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, t.getPlaca());
            statment.setInt(2, t.getTara());
            statment.setInt(3, t.getCapacidade());
            statment.setString(4, t.getTipo_rodado());
            statment.setString(5, t.getTipo_carroceria());
            statment.setString(6, t.getUf_licenca());
            statment.setString(7, t.getProprietario());
            statment.setString(8, t.getProprietario_tipo());
            statment.setString(9, t.getProprietario_rntrc());
            statment.setString(10, t.getProprietario_nome());
            statment.setString(11, t.getProprietario_cnpj_cpf());
            statment.setString(12, t.getProprietario_uf());
            statment.setString(13, t.getProprietario_ie());
            // Index 14 binds the WHERE clause. CODIGO picks the row to update and is not itself
            // changed.
            statment.setInt(14, t.getCodigo());

            // The update count is not checked, so true is returned even when no row has t's code.
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) {
                    if (conexao != null) conexao.close();
                }
                if (statment != null) {
                    if (statment != null) statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * @param codigo
     * @return boolean
     */
    public boolean excluir(String codigo) {
        // Shows an error view saying vehicles cannot be deleted and returns false for any codigo,
        // including null. It opens no connection and does not touch the fields.
        ErrorController.getViewError(new Exception("Não é possível excluir o veículo! Tente alterar esse registro."),
                Mensagem.ERRO_EXCLUIR.toString(),
                "Por segurança veículos não podem ser excluídos do sistema.",
                null).setVisible(true);
        return false;
    }

    /**
     * @return List<Veiculo>
     */
    public List<Veiculo> listar() {
        // The list is created before the try so that a failure still returns it, either empty or
        // holding the rows read before the error, and never null.
        List<Veiculo> lista = new ArrayList<Veiculo>();
        try {
            conexao = ConexaoBanco.conexao();
            // Has no parameters and returns every vehicle in ascending CODIGO order.
            String sql = "SELECT * FROM VEICULO ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            // Each row becomes a new Veiculo. By JDBC rules getInt gives 0 for a NULL CODIGO, TARA
            // or CAPACIDADE, and getString gives null for a NULL text column.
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
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    if (conexao != null) conexao.close();
                }
                if (statment != null) {
                    if (statment != null) statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Returned after the finally block has closed the connection and statement; the Veiculo
        // objects were already copied out of the result set.
        return lista;
    }

    /**
     * @param codigo
     * @return Veiculo
     */
    @Override
    public Veiculo get(String codigo) {
        // At most one row is read: the first matching row is returned, and if none matches the
        // method returns null. On a connection or SQL error the error view is shown and control
        // falls through to the final return null, so callers cannot tell an error from a missing
        // vehicle.
        try {
            Veiculo veiculo = new Veiculo();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM VEICULO WHERE CODIGO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            // The code is bound with setString, unlike alterar and the MDF-e lookups, which bind
            // codes with setInt.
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
                // The finally block closes the connection and statement before this object reaches
                // the caller; every column has already been copied into it.
                return veiculo;
            } else {
                return null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    if (conexao != null) conexao.close();
                }
                if (statment != null) {
                    if (statment != null) statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return null;
    }

    /**
     * @param placa
     * @return List<Veiculo>
     */
    public List<Veiculo> listarFiltro(String placa) {
        List<Veiculo> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Both sides are uppercased and placa is passed to LIKE unchanged, so the caller
            // supplies any wildcards. For example, "abc%" matches a stored plate ABC1234, while
            // "abc" alone matches only a plate equal to ABC in any letter case.
            String sql = "SELECT * FROM VEICULO WHERE UPPER(PLACA) LIKE UPPER(?) ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, placa);
            // Executando
            ResultSet rs = statment.executeQuery();
            // Uses the same column-to-setter mapping as listar; on an error the list keeps the
            // rows read so far.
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
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    if (conexao != null) conexao.close();
                }
                if (statment != null) {
                    if (statment != null) statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * @param codigo
     * @param veiculoDAO
     * @return List<Veiculo>
     */
    public List<Veiculo> listarPorMDFe(int codigo, VeiculoDAO veiculoDAO) {
        // Only vehicle codes are read from MDFE_VEICULO. Each full record is then loaded by
        // veiculoDAO.get, one extra query per linked vehicle.
        List<Veiculo> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Every selected row has the same CODIGO_MDFE, so the order of the vehicles is
            // whatever order the database gives for equal keys.
            String sql = "SELECT CODIGO_VEICULO FROM MDFE_VEICULO WHERE (CODIGO_MDFE = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo);
            // Pegando o resultado da mdfe para adicionar apenas o veiculo relacionado ao mdfe
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // get returns null for a code with no VEICULO row or after an error, and that null
                // is added to the list as is, so callers may get null entries. get also sets its
                // own connection and statement on the fields of the veiculoDAO it runs on.
                lista.add(veiculoDAO.get(rs.getString("CODIGO_VEICULO")));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    if (conexao != null) conexao.close();
                }
                if (statment != null) {
                    if (statment != null) statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * @param codigo
     * @param veiculoDAO
     * @return List<Veiculo>
     */
    public List<Veiculo> listarPorReboqueMDFe(int codigo, VeiculoDAO veiculoDAO) {
        // Same flow as listarPorMDFe, but it reads trailer links from MDFE_REBOQUE; an MDF-e code
        // with no trailer rows gives an empty list.
        List<Veiculo> lista = new ArrayList<Veiculo>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT CODIGO_VEICULO FROM MDFE_REBOQUE WHERE (CODIGO_MDFE = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo);

            // Pegando o resultado da mdfe para adicionar apenas reboque relacionado ao mdfe
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // Each trailer code goes through veiculoDAO.get, so a code with no VEICULO row
                // adds a null entry here as well.
                lista.add(veiculoDAO.get(rs.getString("CODIGO_VEICULO")));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally {
            try {
                if (conexao != null) {
                    if (conexao != null) conexao.close();
                }
                if (statment != null) {
                    if (statment != null) statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Never null: the list is empty when nothing is linked or when the first query fails.
        return lista;
    }

}
