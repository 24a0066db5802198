/*
 * Reads and writes MDFe records and their child tables (route states, seals, drivers, contracting
 * clients, authorised parties, vehicles, trailers) and CIOT records over JDBC. Every method takes
 * a fresh connection from ConexaoBanco, prepares one parameterised statement, binds values by
 * position, runs it and closes connection and statement in its finally block. SQL and
 * driver-loading failures are not thrown: the catch opens an error view from ErrorController and
 * the method returns false, null, 0 or whatever it had collected so far. Rows are turned into MDFE
 * objects by resolving company, client and city codes through EmpresaDAO, ClienteDAO and
 * CidadeIbgeDAO. Copying a record takes calls in order: duplicarMDFe, then reading the new CODIGO,
 * then one duplicarMDFe… call per child table with that code.
 */
package br.com.valdevio.classes.dao;

import br.com.valdevio.classes.beans.CIOT;
import br.com.valdevio.classes.beans.MDFE;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.dao.CidadeIbgeDAO;
import br.com.systech.classes.dao.ClienteDAO;
import br.com.systech.classes.dao.EmpresaDAO;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.classes.interfaces.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class MDFeDAO implements DAO<MDFE>
{

/**
 * Both fields are reassigned at the start of every method and closed in its finally block, so they
 * only hold state for the length of one call and one instance serves one call at a time.
 */
private Connection conexao;
private PreparedStatement statment;

/**
 * Writes one full MDFE row from the bean. The company, CIOT, owner, insurer and both municipality
 * references are dereferenced without null checks, so a null in any of them raises
 * NullPointerException, which neither catch clause takes, and it leaves the method after the
 * finally block has closed what was opened.
 */
@Override
public boolean inserir(MDFE mdfe)
{
    try
    {
        // ConexaoBanco.conexao() declares ClassNotFoundException, which is why this and every
        // other method catch it next to SQLException.
        conexao = ConexaoBanco.conexao();
        // The column list and the placeholders pair up by position, and the setter indexes below
        // follow the same order. CODIGO is not supplied, so its value comes from the database, and
        // getUltimoCodigo is the only way shown here to read it back.
        String sql = "INSERT INTO MDFE (CODIGO_EMPRESA, CODIGO_CIOT, CODIGO_PROPRIETARIO_VEICULO, RNTRC_PROPRIETARIO_VEICULO, CODIGO_EMPRESA_SEGURO, EMPRESA_SEGURO_APOLICE, EMITIDO, CANCELADO, ENCERRADO, DATA_HORA_EMISSAO, TIPO_EMITENTE, MUNICIPIO_CARREGAMENTO, MUNICIPIO_DESCARREGAMENTO, INFO_ADICIONAL, INFO_COMPLEMENTAR, MDFE_SERIE, MDFE_NUMERO, MDFE_CHAVE, MDFE_CODIGO_RESP, MDFE_DATA_CANC, MDFE_DATA_ENVIO, MDFE_DATA_ENC, MDFE_MOTIVO_RESP, MDFE_PROT_CANC, MDFE_PROT_ENVIO, MDFE_PROT_ENC, MDFE_STATUS, UNIDADE_MEDIDA, VALOR_TOTAL, PESO_BRUTO, PROD_PRED_TIPO, PROD_PRED_DESCRICAO, MODAL, IRIN, TIPO_EMBARCACAO, CODIGO_EMBARCACAO, NOME_EMBARCACAO, NUMERO_VIAGEM, PORTO_EMBARQUE, PORTO_DESTINO, PORTO_TRANSBORDO, TIPO_NAVEGACAO)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        statment = conexao.prepareStatement(sql);
        // The company code is bound as an int; the bean's company reference has to be set before
        // inserting.
        statment.setInt(1, mdfe.getCodigo_empresa().getCodigo());
        // The CIOT is stored by its code string, the same value that getCIOT and alterarCIOT use
        // as their key in MDFE_CIOT.
        statment.setString(2, mdfe.getCodigo_ciot().getCodigo_ciot());
        statment.setInt(3, mdfe.getCodigo_proprietario_veiculo().getCodigo());
        statment.setString(4, mdfe.getRntrc_proprietario_veiculo());
        statment.setInt(5, mdfe.getCodigo_empresa_seguro().getCodigo());
        statment.setString(6, mdfe.getEmpresa_seguro_apolice());
        statment.setString(7, mdfe.getEmitido());
        statment.setString(8, mdfe.getCancelado());
        statment.setString(9, mdfe.getEncerrado());
        // The emission date and time is bound as text exactly as the bean holds it, so its format
        // is whatever the caller put there.
        statment.setString(10, mdfe.getData_hora_emissao());
        statment.setString(11, mdfe.getTipo_emitente());
        statment.setInt(12, mdfe.getMunicipio_carregamento().getCodigo());
        statment.setInt(13, mdfe.getMunicipio_descarregamento().getCodigo());
        statment.setString(14, mdfe.getInfo_adicional());
        statment.setString(15, mdfe.getInfo_complementar());
        statment.setString(16, mdfe.getMdfe_serie());
        statment.setString(17, mdfe.getMdfe_numero());
        statment.setString(18, mdfe.getMdfe_chave());
        statment.setString(19, mdfe.getMdfe_codigo_resp());
        statment.setString(20, mdfe.getMdfe_data_canc());
        statment.setString(21, mdfe.getMdfe_data_envio());
        statment.setString(22, mdfe.getMdfe_data_enc());
        statment.setString(23, mdfe.getMdfe_motivo_resp());
        statment.setString(24, mdfe.getMdfe_prot_canc());
        statment.setString(25, mdfe.getMdfe_prot_envio());
        statment.setString(26, mdfe.getMdfe_prot_enc());
        statment.setString(27, mdfe.getMdfe_status());
        statment.setString(28, mdfe.getUnidade_medida());
        statment.setBigDecimal(29, mdfe.getValor_total());
        statment.setBigDecimal(30, mdfe.getPeso_bruto());
        statment.setString(31, mdfe.getProd_pred_tipo());
        statment.setString(32, mdfe.getProd_pred_descricao());
        // Modal, vessel type and navigation type go in as ints, so an absent value is stored as
        // the number the bean returns, not as SQL NULL.
        statment.setInt(33, mdfe.getModal());
        statment.setString(34, mdfe.getIrin());
        statment.setInt(35, mdfe.getTipo_embarcacao());
        statment.setString(36, mdfe.getCodigo_embarcacao());
        statment.setString(37, mdfe.getNome_embarcacao());
        statment.setString(38, mdfe.getNumero_viagem());
        statment.setString(39, mdfe.getPorto_embarque());
        statment.setString(40, mdfe.getPorto_destino());
        statment.setString(41, mdfe.getPorto_transbordo());
        statment.setInt(42, mdfe.getTipo_navegacao());
        
        // The affected-row count is not checked; reaching the next line is what counts as success.
        statment.executeUpdate();

        // Returning here still runs the finally block, so the connection is closed before the
        // caller sees true.
        return true;

    } catch (SQLException | ClassNotFoundException ex)
    {
        // The error view receives the exception, a message key and the driver's text; the method
        // then reports failure with false instead of rethrowing.
        ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
        return false;
    } finally
    {
        try
        {
            // The connection is closed before the statement; a close failure shows a separate
            // connection error view and does not change the value already being returned.
            if (conexao != null) conexao.close();
            if (statment != null) statment.close();
        } catch (SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
        }
    }
}

/**
 * Overwrites every data column of the row whose CODIGO matches the bean's code. Unlike the status
 * updates below, the WHERE clause does not also check CODIGO_EMPRESA, so the company column itself
 * can be changed through this method.
 */
@Override
public boolean alterar(MDFE mdfe)
{
    try
    {
        conexao = ConexaoBanco.conexao();
        // Same columns in the same order as inserir, so index n here means the same column as
        // index n there; CODIGO is bound last as parameter 43 for the WHERE clause.
        String sql = "UPDATE MDFE SET CODIGO_EMPRESA = ?, CODIGO_CIOT = ?, CODIGO_PROPRIETARIO_VEICULO = ?, RNTRC_PROPRIETARIO_VEICULO = ?, CODIGO_EMPRESA_SEGURO = ?, EMPRESA_SEGURO_APOLICE = ?, EMITIDO = ?, CANCELADO = ?, ENCERRADO = ?, DATA_HORA_EMISSAO = ?, TIPO_EMITENTE = ?, MUNICIPIO_CARREGAMENTO = ?, MUNICIPIO_DESCARREGAMENTO = ?, INFO_ADICIONAL = ?, INFO_COMPLEMENTAR = ?, MDFE_SERIE = ?, MDFE_NUMERO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_CANC = ?, MDFE_DATA_ENVIO = ?, MDFE_DATA_ENC = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_CANC = ?, MDFE_PROT_ENVIO = ?, MDFE_PROT_ENC = ?, MDFE_STATUS = ?, UNIDADE_MEDIDA = ?, VALOR_TOTAL = ?, PESO_BRUTO = ?, PROD_PRED_TIPO = ?, PROD_PRED_DESCRICAO = ?, MODAL = ?, IRIN = ?, TIPO_EMBARCACAO = ?, CODIGO_EMBARCACAO = ?, NOME_EMBARCACAO = ?, NUMERO_VIAGEM = ?, PORTO_EMBARQUE = ?, PORTO_DESTINO = ?, PORTO_TRANSBORDO = ?, TIPO_NAVEGACAO = ?"
                    + " WHERE (CODIGO = ?);";
        statment = conexao.prepareStatement(sql);
        // The company reference is still required here; only CIOT, owner and insurer are allowed
        // to be null.
        statment.setInt(1, mdfe.getCodigo_empresa().getCodigo());
        // A missing CIOT is written as SQL NULL instead of failing, which is where this differs
        // from inserir.
        statment.setString(2, mdfe.getCodigo_ciot() != null ? mdfe.getCodigo_ciot().getCodigo_ciot() : null);
        // The owner code goes through String.valueOf and setString because setInt takes a
        // primitive and cannot carry null; a client with code 15 is bound as "15", a null client
        // as NULL.
        statment.setString(3, mdfe.getCodigo_proprietario_veiculo() != null ? String.valueOf(mdfe.getCodigo_proprietario_veiculo().getCodigo()) : null);
        statment.setString(4, mdfe.getRntrc_proprietario_veiculo());
        // The insurer follows the same null-tolerant text binding as the owner above.
        statment.setString(5, mdfe.getCodigo_empresa_seguro() != null ? String.valueOf(mdfe.getCodigo_empresa_seguro().getCodigo()) : null);
        statment.setString(6, mdfe.getEmpresa_seguro_apolice());
        statment.setString(7, mdfe.getEmitido());
        statment.setString(8, mdfe.getCancelado());
        statment.setString(9, mdfe.getEncerrado());
        statment.setString(10, mdfe.getData_hora_emissao());
        statment.setString(11, mdfe.getTipo_emitente());
        // Both municipality references are dereferenced without a null check, so they must be set
        // on the bean before calling.
        statment.setInt(12, mdfe.getMunicipio_carregamento().getCodigo());
        statment.setInt(13, mdfe.getMunicipio_descarregamento().getCodigo());
        statment.setString(14, mdfe.getInfo_adicional());
        statment.setString(15, mdfe.getInfo_complementar());
        statment.setString(16, mdfe.getMdfe_serie());
        statment.setString(17, mdfe.getMdfe_numero());
        statment.setString(18, mdfe.getMdfe_chave());
        statment.setString(19, mdfe.getMdfe_codigo_resp());
        statment.setString(20, mdfe.getMdfe_data_canc());
        statment.setString(21, mdfe.getMdfe_data_envio());
        statment.setString(22, mdfe.getMdfe_data_enc());
        statment.setString(23, mdfe.getMdfe_motivo_resp());
        statment.setString(24, mdfe.getMdfe_prot_canc());
        statment.setString(25, mdfe.getMdfe_prot_envio());
        statment.setString(26, mdfe.getMdfe_prot_enc());
        statment.setString(27, mdfe.getMdfe_status());
        statment.setString(28, mdfe.getUnidade_medida());
        statment.setBigDecimal(29, mdfe.getValor_total());
        statment.setBigDecimal(30, mdfe.getPeso_bruto());
        statment.setString(31, mdfe.getProd_pred_tipo());
        statment.setString(32, mdfe.getProd_pred_descricao());
        statment.setInt(33, mdfe.getModal());
        statment.setString(34, mdfe.getIrin());
        statment.setInt(35, mdfe.getTipo_embarcacao());
        statment.setString(36, mdfe.getCodigo_embarcacao());
        statment.setString(37, mdfe.getNome_embarcacao());
        statment.setString(38, mdfe.getNumero_viagem());
        statment.setString(39, mdfe.getPorto_embarque());
        statment.setString(40, mdfe.getPorto_destino());
        statment.setString(41, mdfe.getPorto_transbordo());
        statment.setInt(42, mdfe.getTipo_navegacao());
        
        // The bean's own CODIGO selects the row; a bean that was never loaded from the table
        // carries whatever code it was given, and a code with no row simply updates nothing.
        statment.setInt(43, mdfe.getCodigo());
        // A WHERE clause that matches no row is not an error, so this still returns true when
        // nothing was changed.
        statment.executeUpdate();

        return true;

    } catch (SQLException | ClassNotFoundException ex)
    {
        ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
        return false;
    } finally
    {
        try
        {
            if (conexao != null) conexao.close();
            if (statment != null) statment.close();
        } catch (SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

        }
    }
}

    /**
     * Records the outcome of sending an MDFe: the emitted flag, the access key, the response code,
     * send date, reason, send protocol and status, for one row matched by both its code and its
     * company. Cancellation and closing columns are left untouched.
     */
    public boolean alterarMDFeStatusEnv(String emitido, String mdfe_chave, String mdfe_codigo_resp, String mdfe_data_envio, String motivo, String mdfe_prot_envio, String mdfe_status, int codigo_mdfe, int codigo_empresa)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // Matching on CODIGO_EMPRESA as well as CODIGO means a code belonging to another
            // company changes nothing and still returns true.
            String sql = "UPDATE MDFE SET EMITIDO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_ENVIO = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_ENVIO = ?, MDFE_STATUS = ?"
                    + " WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, emitido);
            statment.setString(2, mdfe_chave);
            statment.setString(3, mdfe_codigo_resp);
            statment.setString(4, mdfe_data_envio);
            statment.setString(5, motivo);
            statment.setString(6, mdfe_prot_envio);
            statment.setString(7, mdfe_status);

            // Parameters 8 and 9 are the row code and company code, in that order; swapping them
            // would target a different row or none.
            statment.setInt(8, codigo_mdfe);
            statment.setInt(9, codigo_empresa);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    /**
     * Same shape as alterarMDFeStatusEnv but writes the cancellation flag, cancellation date and
     * cancellation protocol, and again overwrites the key, response code, reason and status.
     */
    public boolean alterarMDFeStatusCanc(String cancelado, String mdfe_chave, String mdfe_codigo_resp, String mdfe_data_canc, String motivo, String mdfe_prot_canc, String mdfe_status, int codigo_mdfe, int codigo_empresa)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // The send and close columns are not in the SET list, so a cancelled row keeps its
            // earlier send protocol and send date.
            String sql = "UPDATE MDFE SET CANCELADO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_CANC = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_CANC = ?, MDFE_STATUS = ?"
                    + " WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, cancelado);
            statment.setString(2, mdfe_chave);
            statment.setString(3, mdfe_codigo_resp);
            statment.setString(4, mdfe_data_canc);
            statment.setString(5, motivo);
            statment.setString(6, mdfe_prot_canc);
            statment.setString(7, mdfe_status);

            statment.setInt(8, codigo_mdfe);
            statment.setInt(9, codigo_empresa);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    /**
     * Same shape again for closing: writes the closed flag, close date and close protocol along
     * with key, response code, reason and status, filtered by code and company.
     */
    public boolean alterarMDFeStatusEnc(String encerrado, String mdfe_chave, String mdfe_codigo_resp, String mdfe_data_enc, String motivo, String mdfe_prot_enc, String mdfe_status, int codigo_mdfe, int codigo_empresa)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE MDFE SET ENCERRADO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_ENC = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_ENC = ?, MDFE_STATUS = ?"
                    + " WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, encerrado);
            statment.setString(2, mdfe_chave);
            statment.setString(3, mdfe_codigo_resp);
            statment.setString(4, mdfe_data_enc);
            statment.setString(5, motivo);
            statment.setString(6, mdfe_prot_enc);
            statment.setString(7, mdfe_status);

            statment.setInt(8, codigo_mdfe);
            statment.setInt(9, codigo_empresa);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    /**
     * Stores only the response code, reason and status for one row. Key, dates, protocols and the
     * emitted, cancelled and closed flags are left as they were, so a rejection does not undo an
     * earlier state.
     */
    public boolean alterarMDFeStatusRej(String mdfe_codigo_resp, String mdfe_motivo_resp, String mdfe_status, int codigo_mdfe, int codigo_empresa)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // Three SET placeholders followed by the two WHERE placeholders, bound as parameters 1
            // to 5 in that order.
            String sql = "UPDATE MDFE SET MDFE_CODIGO_RESP = ?, MDFE_MOTIVO_RESP = ?, MDFE_STATUS = ?"
                    + " WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, mdfe_codigo_resp);
            statment.setString(2, mdfe_motivo_resp);
            statment.setString(3, mdfe_status);
            statment.setInt(4, codigo_mdfe);
            statment.setInt(5, codigo_empresa);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    /**
     * The argument is compared with MDFE_CHAVE, not CODIGO. Every row carrying that key is
     * deleted; rows copied by duplicarMDFe start with no key. No child rows are removed here.
     */
    public boolean excluir(String chave)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // SQL equality never matches NULL, so passing null as the key deletes no rows and
            // still returns true.
            String sql = "DELETE FROM MDFE WHERE MDFE_CHAVE = ?;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, chave);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Returns every MDFE row of every company ordered by CODIGO, each mapped to a full bean. An
     * empty table gives an empty list, and an error partway through returns the rows mapped before
     * it.
     */
    public List<MDFE> listar()
    {
        List<MDFE> lista = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            // There is no company filter here; rows from every company come back together.
            String sql = "SELECT * FROM MDFE ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);

            ResultSet rs = statment.executeQuery();
            // The three lookup DAOs are created once per call and reused for every row; each row
            // still costs one company lookup, two client lookups and two city lookups through
            // them.
            ClienteDAO cDAO = new ClienteDAO();
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();

            // The result set is read inside the try, before the finally block closes the statement
            // and connection.
            while (rs.next())
            {
                MDFE mdfe = new MDFE();
                mdfe.setCodigo(rs.getInt("CODIGO"));
                // The company code is read as text and handed to EmpresaDAO.get, which takes a
                // String key.
                mdfe.setCodigo_empresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                // The CIOT is set to a new empty object and the CODIGO_CIOT column is not read
                // here; getCIOTPorMDFe or getCIOT is the route to the stored CIOT.
                mdfe.setCodigo_ciot(new CIOT());
                // getInt returns 0 for a NULL column, so a row with no owner still calls
                // getClientePorID(0), and the same holds for the insurer below.
                mdfe.setCodigo_proprietario_veiculo(cDAO.getClientePorID(rs.getInt("CODIGO_PROPRIETARIO_VEICULO")));
                mdfe.setRntrc_proprietario_veiculo(rs.getString("RNTRC_PROPRIETARIO_VEICULO"));
                mdfe.setCodigo_empresa_seguro(cDAO.getClientePorID(rs.getInt("CODIGO_EMPRESA_SEGURO")));
                mdfe.setEmpresa_seguro_apolice(rs.getString("EMPRESA_SEGURO_APOLICE"));
                mdfe.setEmitido(rs.getString("EMITIDO"));
                mdfe.setCancelado(rs.getString("CANCELADO"));
                mdfe.setEncerrado(rs.getString("ENCERRADO"));
                mdfe.setData_hora_emissao(rs.getString("DATA_HORA_EMISSAO"));
                mdfe.setTipo_emitente(rs.getString("TIPO_EMITENTE"));
                // City codes are read as text and resolved through CidadeIbgeDAO for both the
                // loading and unloading municipality.
                mdfe.setMunicipio_carregamento(ciDAO.get(rs.getString("MUNICIPIO_CARREGAMENTO")));
                mdfe.setMunicipio_descarregamento(ciDAO.get(rs.getString("MUNICIPIO_DESCARREGAMENTO")));
                mdfe.setInfo_adicional(rs.getString("INFO_ADICIONAL"));
                mdfe.setInfo_complementar(rs.getString("INFO_COMPLEMENTAR"));
                mdfe.setMdfe_serie(rs.getString("MDFE_SERIE"));
                mdfe.setMdfe_numero(rs.getString("MDFE_NUMERO"));
                mdfe.setMdfe_chave(rs.getString("MDFE_CHAVE"));
                mdfe.setMdfe_codigo_resp(rs.getString("MDFE_CODIGO_RESP"));
                mdfe.setMdfe_data_canc(rs.getString("MDFE_DATA_CANC"));
                mdfe.setMdfe_data_envio(rs.getString("MDFE_DATA_ENVIO"));
                mdfe.setMdfe_data_enc(rs.getString("MDFE_DATA_ENC"));
                mdfe.setMdfe_motivo_resp(rs.getString("MDFE_MOTIVO_RESP"));
                mdfe.setMdfe_prot_canc(rs.getString("MDFE_PROT_CANC"));
                mdfe.setMdfe_prot_envio(rs.getString("MDFE_PROT_ENVIO"));
                mdfe.setMdfe_prot_enc(rs.getString("MDFE_PROT_ENC"));
                mdfe.setMdfe_status(rs.getString("MDFE_STATUS"));
                mdfe.setUnidade_medida(rs.getString("UNIDADE_MEDIDA"));
                // Money and weight are read as BigDecimal, so no precision is lost converting from
                // the column.
                mdfe.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
                mdfe.setPeso_bruto(rs.getBigDecimal("PESO_BRUTO"));
                mdfe.setProd_pred_tipo(rs.getString("PROD_PRED_TIPO"));
                mdfe.setProd_pred_descricao(rs.getString("PROD_PRED_DESCRICAO"));
                // As with the client codes, a NULL modal, vessel type or navigation type comes
                // back as 0.
                mdfe.setModal(rs.getInt("MODAL"));
                mdfe.setIrin(rs.getString("IRIN"));
                mdfe.setTipo_embarcacao(rs.getInt("TIPO_EMBARCACAO"));
                mdfe.setCodigo_embarcacao(rs.getString("CODIGO_EMBARCACAO"));
                mdfe.setNome_embarcacao(rs.getString("NOME_EMBARCACAO"));
                mdfe.setNumero_viagem(rs.getString("NUMERO_VIAGEM"));
                mdfe.setPorto_embarque(rs.getString("PORTO_EMBARQUE"));
                mdfe.setPorto_destino(rs.getString("PORTO_DESTINO"));
                mdfe.setPorto_transbordo(rs.getString("PORTO_TRANSBORDO"));
                mdfe.setTipo_navegacao(rs.getInt("TIPO_NAVEGACAO"));

                // The bean is only added once every field has been set, so a failure on a column
                // leaves this row out rather than half filled.
                lista.add(mdfe);
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            // Unlike the boolean methods there is no failure value; the caller gets the list as it
            // stood when the error occurred.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Always a non-null list, possibly empty.
        return lista;
    }

    /**
     * Loads one MDFE by CODIGO and maps it the same way listar does, or returns null when no row
     * matches or an error occurs.
     */
    @Override
    public MDFE get(String codigo)
    {
        MDFE mdfe;

        try
        {
            // The bean is created before the connection is opened, but it is only returned if a
            // row is found; every other path ends in null.
            mdfe = new MDFE();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE WHERE CODIGO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            // The code is bound as a string against CODIGO, matching the String signature of the
            // DAO contract.
            statment.setString(1, codigo);

            ResultSet rs = statment.executeQuery();
            // Only the first row is read; CODIGO is expected to identify one row, so the ORDER BY
            // has no effect on which one is returned.
            if (rs.next())
            {

                // The lookup DAOs are only created when a row exists, so a miss costs just the one
                // query.
                ClienteDAO cDAO = new ClienteDAO();
                EmpresaDAO eDAO = new EmpresaDAO();
                CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
                
                mdfe.setCodigo(rs.getInt("CODIGO"));
                mdfe.setCodigo_empresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                mdfe.setCodigo_ciot(new CIOT());
                mdfe.setCodigo_proprietario_veiculo(cDAO.getClientePorID(rs.getInt("CODIGO_PROPRIETARIO_VEICULO")));
                mdfe.setRntrc_proprietario_veiculo(rs.getString("RNTRC_PROPRIETARIO_VEICULO"));
                mdfe.setCodigo_empresa_seguro(cDAO.getClientePorID(rs.getInt("CODIGO_EMPRESA_SEGURO")));
                mdfe.setEmpresa_seguro_apolice(rs.getString("EMPRESA_SEGURO_APOLICE"));
                mdfe.setEmitido(rs.getString("EMITIDO"));
                mdfe.setCancelado(rs.getString("CANCELADO"));
                mdfe.setEncerrado(rs.getString("ENCERRADO"));
                mdfe.setData_hora_emissao(rs.getString("DATA_HORA_EMISSAO"));
                mdfe.setTipo_emitente(rs.getString("TIPO_EMITENTE"));
                mdfe.setMunicipio_carregamento(ciDAO.get(rs.getString("MUNICIPIO_CARREGAMENTO")));
                mdfe.setMunicipio_descarregamento(ciDAO.get(rs.getString("MUNICIPIO_DESCARREGAMENTO")));
                mdfe.setInfo_adicional(rs.getString("INFO_ADICIONAL"));
                mdfe.setInfo_complementar(rs.getString("INFO_COMPLEMENTAR"));
                mdfe.setMdfe_serie(rs.getString("MDFE_SERIE"));
                mdfe.setMdfe_numero(rs.getString("MDFE_NUMERO"));
                mdfe.setMdfe_chave(rs.getString("MDFE_CHAVE"));
                mdfe.setMdfe_codigo_resp(rs.getString("MDFE_CODIGO_RESP"));
                mdfe.setMdfe_data_canc(rs.getString("MDFE_DATA_CANC"));
                mdfe.setMdfe_data_envio(rs.getString("MDFE_DATA_ENVIO"));
                mdfe.setMdfe_data_enc(rs.getString("MDFE_DATA_ENC"));
                mdfe.setMdfe_motivo_resp(rs.getString("MDFE_MOTIVO_RESP"));
                mdfe.setMdfe_prot_canc(rs.getString("MDFE_PROT_CANC"));
                mdfe.setMdfe_prot_envio(rs.getString("MDFE_PROT_ENVIO"));
                mdfe.setMdfe_prot_enc(rs.getString("MDFE_PROT_ENC"));
                mdfe.setMdfe_status(rs.getString("MDFE_STATUS"));
                mdfe.setUnidade_medida(rs.getString("UNIDADE_MEDIDA"));
                mdfe.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
                mdfe.setPeso_bruto(rs.getBigDecimal("PESO_BRUTO"));
                mdfe.setProd_pred_tipo(rs.getString("PROD_PRED_TIPO"));
                mdfe.setProd_pred_descricao(rs.getString("PROD_PRED_DESCRICAO"));
                mdfe.setModal(rs.getInt("MODAL"));
                mdfe.setIrin(rs.getString("IRIN"));
                mdfe.setTipo_embarcacao(rs.getInt("TIPO_EMBARCACAO"));
                mdfe.setCodigo_embarcacao(rs.getString("CODIGO_EMBARCACAO"));
                mdfe.setNome_embarcacao(rs.getString("NOME_EMBARCACAO"));
                mdfe.setNumero_viagem(rs.getString("NUMERO_VIAGEM"));
                mdfe.setPorto_embarque(rs.getString("PORTO_EMBARQUE"));
                mdfe.setPorto_destino(rs.getString("PORTO_DESTINO"));
                mdfe.setPorto_transbordo(rs.getString("PORTO_TRANSBORDO"));
                mdfe.setTipo_navegacao(rs.getInt("TIPO_NAVEGACAO"));

                // Returning from inside the try still triggers the finally block, closing the
                // connection before the bean reaches the caller.
                return mdfe;
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Reached when no row matched or the query failed; callers must check for null either way.
        return null;
    }

    /**
     * Filters on an exact MDFE_NUMERO match and maps each row as listar does. Rows are ordered by
     * CODIGO.
     */
    public List<MDFE> listarFiltro(String numero)
    {
        List<MDFE> lista = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            // An exact match on the number: "12" does not match "012", and null matches nothing.
            String sql = "SELECT * FROM MDFE WHERE MDFE_NUMERO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, numero);

            ResultSet rs = statment.executeQuery();
            ClienteDAO cDAO = new ClienteDAO();
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();

            // Each matching row is mapped with the same column reads and lookups as listar,
            // including the empty CIOT object and 0 for NULL client codes.
            while (rs.next())
            {
                MDFE mdfe = new MDFE();
                mdfe.setCodigo(rs.getInt("CODIGO"));
                mdfe.setCodigo_empresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                mdfe.setCodigo_ciot(new CIOT());
                mdfe.setCodigo_proprietario_veiculo(cDAO.getClientePorID(rs.getInt("CODIGO_PROPRIETARIO_VEICULO")));
                mdfe.setRntrc_proprietario_veiculo(rs.getString("RNTRC_PROPRIETARIO_VEICULO"));
                mdfe.setCodigo_empresa_seguro(cDAO.getClientePorID(rs.getInt("CODIGO_EMPRESA_SEGURO")));
                mdfe.setEmpresa_seguro_apolice(rs.getString("EMPRESA_SEGURO_APOLICE"));
                mdfe.setEmitido(rs.getString("EMITIDO"));
                mdfe.setCancelado(rs.getString("CANCELADO"));
                mdfe.setEncerrado(rs.getString("ENCERRADO"));
                mdfe.setData_hora_emissao(rs.getString("DATA_HORA_EMISSAO"));
                mdfe.setTipo_emitente(rs.getString("TIPO_EMITENTE"));
                mdfe.setMunicipio_carregamento(ciDAO.get(rs.getString("MUNICIPIO_CARREGAMENTO")));
                mdfe.setMunicipio_descarregamento(ciDAO.get(rs.getString("MUNICIPIO_DESCARREGAMENTO")));
                mdfe.setInfo_adicional(rs.getString("INFO_ADICIONAL"));
                mdfe.setInfo_complementar(rs.getString("INFO_COMPLEMENTAR"));
                mdfe.setMdfe_serie(rs.getString("MDFE_SERIE"));
                mdfe.setMdfe_numero(rs.getString("MDFE_NUMERO"));
                mdfe.setMdfe_chave(rs.getString("MDFE_CHAVE"));
                mdfe.setMdfe_codigo_resp(rs.getString("MDFE_CODIGO_RESP"));
                mdfe.setMdfe_data_canc(rs.getString("MDFE_DATA_CANC"));
                mdfe.setMdfe_data_envio(rs.getString("MDFE_DATA_ENVIO"));
                mdfe.setMdfe_data_enc(rs.getString("MDFE_DATA_ENC"));
                mdfe.setMdfe_motivo_resp(rs.getString("MDFE_MOTIVO_RESP"));
                mdfe.setMdfe_prot_canc(rs.getString("MDFE_PROT_CANC"));
                mdfe.setMdfe_prot_envio(rs.getString("MDFE_PROT_ENVIO"));
                mdfe.setMdfe_prot_enc(rs.getString("MDFE_PROT_ENC"));
                mdfe.setMdfe_status(rs.getString("MDFE_STATUS"));
                mdfe.setUnidade_medida(rs.getString("UNIDADE_MEDIDA"));
                mdfe.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
                mdfe.setPeso_bruto(rs.getBigDecimal("PESO_BRUTO"));
                mdfe.setProd_pred_tipo(rs.getString("PROD_PRED_TIPO"));
                mdfe.setProd_pred_descricao(rs.getString("PROD_PRED_DESCRICAO"));
                mdfe.setModal(rs.getInt("MODAL"));
                mdfe.setIrin(rs.getString("IRIN"));
                mdfe.setTipo_embarcacao(rs.getInt("TIPO_EMBARCACAO"));
                mdfe.setCodigo_embarcacao(rs.getString("CODIGO_EMBARCACAO"));
                mdfe.setNome_embarcacao(rs.getString("NOME_EMBARCACAO"));
                mdfe.setNumero_viagem(rs.getString("NUMERO_VIAGEM"));
                mdfe.setPorto_embarque(rs.getString("PORTO_EMBARQUE"));
                mdfe.setPorto_destino(rs.getString("PORTO_DESTINO"));
                mdfe.setPorto_transbordo(rs.getString("PORTO_TRANSBORDO"));
                mdfe.setTipo_navegacao(rs.getInt("TIPO_NAVEGACAO"));

                lista.add(mdfe);
            }

        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // An empty list means either no match or an error, which the caller cannot tell apart from
        // the return value.
        return lista;
    }

    /**
     * Creates a new MDFE row holding only the company code; every other column is left for the
     * database to fill with its default or NULL, and the row is completed later through alterar.
     */
    public boolean inserirSimplificado(MDFE mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // CODIGO is not given, so the new row's code has to be fetched afterwards, for example
            // with getUltimoCodigo.
            String sql = "INSERT INTO MDFE (CODIGO_EMPRESA) VALUES (?);";
            statment = conexao.prepareStatement(sql);
            // The company reference must be set; a null here raises NullPointerException, not the
            // error view.
            statment.setInt(1, mdfe.getCodigo_empresa().getCodigo());
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Returns the largest CODIGO in the whole MDFE table, across all companies, or 0 when the
     * table is empty or the query fails.
     */
    public int getUltimoCodigo()
    {
        int codigo = 0;
        try
        {
            conexao = ConexaoBanco.conexao();
            // The value is only the row just inserted by a caller if no other insert happened
            // between that insert and this read.
            String sql = "SELECT MAX(CODIGO) FROM MDFE;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // MAX always yields exactly one row, so the loop body runs once.
            while (rs.next())
            {
                // The unnamed aggregate is read through the label MAX; on an empty table MAX is
                // NULL and getInt turns it into 0.
                codigo = rs.getInt("MAX");
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // 0 is also what an error leaves here, so 0 does not prove the table is empty.
        return codigo;
    }

    /**
     * Deletes one MDFE row by its code and company. Child rows in the MDFE_ tables are not
     * touched; their own excluir… methods remove them.
     */
    public boolean excluir(int codigo, int codigo_empresa)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // Both conditions must hold, so the right code with the wrong company deletes nothing
            // and still returns true.
            String sql = "DELETE FROM MDFE WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo);
            statment.setInt(2, codigo_empresa);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Returns the state codes stored as the route of one MDFe, as plain strings, for the given
     * code and company.
     */
    public List<String> listarPercurso(int codigo_mdfe, int codigo_empresa)
    {
        List<String> listaPercurso = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            // Sorting by CODIGO_MDFE, which is the same for every row selected, leaves the order
            // of the states to the database.
            String sql = "SELECT UF FROM MDFE_PERCURSO WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();

            while (rs.next())
            {
                // Only the UF column is read; an error partway through returns the states read so
                // far.
                listaPercurso.add(rs.getString("UF"));
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return listaPercurso;
    }
    /**
     * Returns the seal strings stored for one MDFe and company, with the same ordering and error
     * behaviour as listarPercurso.
     */
    public List<String> listarLacres(int codigo_mdfe, int codigo_empresa)
    {
        List<String> listaLacres = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT LACRE FROM MDFE_LACRES WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();

            while (rs.next())
            {
                listaLacres.add(rs.getString("LACRE"));
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return listaLacres;
    }
    /**
     * Returns the drivers of one MDFe as Cliente objects that carry only a name and a CPF; no
     * client lookup is made, because the driver table stores those two values directly.
     */
    public List<Cliente> listarCondutores(int codigo_mdfe, int codigo_empresa)
    {
        List<Cliente> listaCondutores = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT NOME, CPF FROM MDFE_CONDUTORES WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();

            while (rs.next())
            {
                // A new bare Cliente per row; any field other than name and CPF stays at whatever
                // Cliente's constructor leaves it.
                Cliente cliente = new Cliente();
                cliente.setNome(rs.getString("NOME"));
                cliente.setCpf(rs.getString("CPF"));
                listaCondutores.add(cliente);
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return listaCondutores;
    }
    /**
     * Returns the contracting clients of one MDFe, resolving each stored CODIGO_CONTRATANTE
     * through the ClienteDAO the caller passes in.
     */
    public List<Cliente> listarContratantes(int codigo_mdfe, int codigo_empresa, ClienteDAO clienteDAO)
    {
        List<Cliente> listaContratantes = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_CONTRATANTES WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();

            while (rs.next())
            {
                // One client lookup per row; the result of getClientePorID is added as returned.
                listaContratantes.add(clienteDAO.getClientePorID(rs.getInt("CODIGO_CONTRATANTE")));
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return listaContratantes;
    }
    /**
     * Returns one identifier per authorised party of an MDFe: the CPF when there is one, otherwise
     * the CNPJ.
     */
    public List<String> listarAutorizados(int codigo_mdfe, int codigo_empresa)
    {
        List<String> listaAutorizados = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            // IIF picks CPF only when it is neither NULL nor empty; a row with CPF '' and a CNPJ
            // set yields the CNPJ, and a row with both missing yields the CNPJ column's value,
            // which may be NULL.
            String sql = "SELECT IIF(CPF IS NOT NULL AND CPF <> '', CPF, CNPJ) AS AUTORIZADO FROM MDFE_AUTORIZADOS WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();

            while (rs.next())
            {
                listaAutorizados.add(rs.getString("AUTORIZADO"));
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return listaAutorizados;
    }

    /**
     * Adds one CIOT to MDFE_CIOT with its company, code, CPF and CNPJ. The company reference must
     * be non-null.
     */
    public boolean inserirCIOT(CIOT ciot)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // Both CPF and CNPJ are stored as given; which of them is filled is up to the caller.
            String sql = "INSERT INTO MDFE_CIOT (CODIGO_EMPRESA, CODIGO_CIOT, CPF, CNPJ) VALUES (?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, ciot.getCodigo_empresa().getCodigo());
            statment.setString(2, ciot.getCodigo_ciot());
            statment.setString(3, ciot.getCpf());
            statment.setString(4, ciot.getCnpj());
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Updates the company, CPF and CNPJ of the CIOT identified by its code. The code is the key
     * and cannot be changed through this method.
     */
    public boolean alterarCIOT(CIOT ciot)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // The WHERE clause has no company condition, so every row with this CIOT code is
            // updated and can be moved to another company.
            String sql = " UPDATE MDFE_CIOT SET CODIGO_EMPRESA = ?, CPF = ?, CNPJ = ? WHERE (CODIGO_CIOT = ?); ";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, ciot.getCodigo_empresa().getCodigo());
            statment.setString(2, ciot.getCpf());
            statment.setString(3, ciot.getCnpj());
            statment.setString(4, ciot.getCodigo_ciot());
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Loads one CIOT by its code from MDFE_CIOT, resolving the company through EmpresaDAO, or
     * returns null when none is found or an error occurs.
     */
    public CIOT getCIOT(String codigo)
    {
        CIOT ciot;

        try
        {
            ciot = new CIOT();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_CIOT WHERE CODIGO_CIOT = ? ORDER BY CODIGO_CIOT;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);

            ResultSet rs = statment.executeQuery();
            // Only the first matching row is mapped.
            if (rs.next())
            {
                EmpresaDAO eDAO = new EmpresaDAO();
                ciot.setCodigo_empresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                ciot.setCodigo_ciot(rs.getString("CODIGO_CIOT"));
                ciot.setCpf(rs.getString("CPF"));
                ciot.setCnpj(rs.getString("CNPJ"));

                return ciot;
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Both a missing CIOT and a failed query end here with null.
        return null;
    }

    /**
     * Builds a CIOT from the MDFE row with the given CODIGO rather than from MDFE_CIOT, taking the
     * company and CIOT code stored on that MDFe; returns null when there is no such row or on
     * error.
     */
    public CIOT getCIOTPorMDFe(String codigo_mdfe)
    {
        CIOT ciot;

        try
        {
            ciot = new CIOT();
            conexao = ConexaoBanco.conexao();
            // Same query as get, but only four columns of the row are read.
            String sql = "SELECT * FROM MDFE WHERE CODIGO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo_mdfe);

            ResultSet rs = statment.executeQuery();
            if (rs.next())
            {
                EmpresaDAO eDAO = new EmpresaDAO();
                ciot.setCodigo_empresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                ciot.setCnpj(rs.getString("CNPJ"));
                ciot.setCpf(rs.getString("CPF"));
                ciot.setCodigo_ciot(rs.getString("CODIGO_CIOT"));

                return ciot;
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return null;
    }

    /**
     * Lists the MDFe rows whose send date lies in the given range, optionally narrowed to one
     * number, as lightweight beans with only code, number, series, send date, total value, status
     * and key set.
     */
    public List<MDFE> mdfePorPeriodoENumero(String data_inicio, String data_fim, String numero)
    {
        List<MDFE> lista = new ArrayList<>();
        try
        {
            conexao = ConexaoBanco.conexao();
            // BETWEEN includes both ends, and the dates are compared as the strings the caller
            // passes, so their format must match what is stored in MDFE_DATA_ENVIO.
            String sql = "SELECT CODIGO, MDFE_NUMERO, MDFE_SERIE, MDFE_DATA_ENVIO, DATA_HORA_EMISSAO, VALOR_TOTAL, MDFE_STATUS, MDFE_CHAVE FROM MDFE WHERE MDFE_DATA_ENVIO BETWEEN (?) AND (?)";
            // An empty number means no number filter; only then is the third placeholder left out
            // of the SQL.
            if (!numero.equals(""))
            {
                sql += "AND MDFE_NUMERO = (?)";
            }
            // The ORDER BY is appended last whichever branch ran.
            sql += " ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_fim);
            // This condition repeats the one used to build the SQL, so the number of bound
            // parameters always equals the number of placeholders; changing one test without the
            // other makes execution fail.
            if (!numero.equals(""))
            {
                statment.setString(3, numero);
            }

            ResultSet rs = statment.executeQuery();

            while (rs.next())
            {
                // No lookup DAOs are used here, so company, clients and cities stay unset on these
                // beans.
                MDFE mdfe = new MDFE();
                mdfe.setCodigo(rs.getInt("CODIGO"));
                mdfe.setMdfe_numero(rs.getString("MDFE_NUMERO"));
                mdfe.setMdfe_serie(rs.getString("MDFE_SERIE"));
                mdfe.setMdfe_data_envio(rs.getString("MDFE_DATA_ENVIO"));
                mdfe.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
                mdfe.setMdfe_status(rs.getString("MDFE_STATUS"));
                mdfe.setMdfe_chave(rs.getString("MDFE_CHAVE"));
                
                lista.add(mdfe);
            }
        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * Adds one state to the route of an MDFe; calling it twice with the same state stores it
     * twice.
     */
    public boolean inserirPercurso(int codigo_empresa, int codigo_mdfe, String uf)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_PERCURSO (CODIGO_EMPRESA, CODIGO_MDFE, UF) VALUES (?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, uf);

            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Removes the whole route of one MDFe for one company, so updating a route means deleting it
     * here and inserting each state again.
     */
    public boolean excluirPercurso(int codigo_empresa, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // Parameter 1 is the company and parameter 2 the MDFe code, the opposite order from
            // excluir(int, int) above.
            String sql = "DELETE FROM MDFE_PERCURSO WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Links a trailer vehicle to an MDFe. MDFE_REBOQUE has no company column, so only the two
     * codes are stored.
     */
    public boolean inserirReboque(int codigo_mdfe, int codigo_veiculo)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_REBOQUE (CODIGO_MDFE, CODIGO_VEICULO) VALUES (?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_veiculo);
            
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Removes every trailer link of the MDFe code, whatever company it belongs to, because the
     * table has no company column to filter on.
     */
    public boolean excluirReboque(int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_REBOQUE WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Links a vehicle to an MDFe, with the same two-column shape as the trailer table.
     */
    public boolean inserirVeiculo(int codigo_mdfe, int codigo_veiculo)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_VEICULO (CODIGO_MDFE, CODIGO_VEICULO) VALUES (?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_veiculo);
            
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Removes every vehicle link of the MDFe code; as with trailers there is no company condition.
     */
    public boolean excluirVeiculo(int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_VEICULO WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }
    /**
     * Adds one seal to an MDFe of the given company; duplicates are stored as separate rows.
     */
    public boolean inserirLacre(int codigo_empresa, int codigo_mdfe, String lacre)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_LACRES (CODIGO_EMPRESA, CODIGO_MDFE, LACRE) VALUES (?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, lacre);
            
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Removes all seals of one MDFe for one company.
     */
    public boolean excluirLacre(int codigo_empresa, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_LACRES WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Adds one driver with CPF and name copied into the driver table, so later changes to a client
     * record do not reach this row.
     */
    public boolean inserirCondutor(int codigo_empresa, int codigo_mdfe, String cpf, String nome)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_CONDUTORES (CODIGO_EMPRESA, CODIGO_MDFE, CPF, NOME) VALUES (?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, cpf);
            statment.setString(4, nome);
            
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Removes all drivers of one MDFe for one company.
     */
    public boolean excluirCondutor(int codigo_empresa, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_CONDUTORES WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Adds one authorised party with a CPF and a CNPJ; listarAutorizados later returns the CPF
     * when it is non-empty and the CNPJ otherwise.
     */
    public boolean inserirAutorizados(int codigo_empresa, int codigo_mdfe, String cpf, String cnpj)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_AUTORIZADOS (CODIGO_EMPRESA, CODIGO_MDFE, CPF, CNPJ) VALUES (?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, cpf);
            statment.setString(4, cnpj);
            
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Removes all authorised parties of one MDFe for one company.
     */
    public boolean excluirAutorizados(int codigo_empresa, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_AUTORIZADOS WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

     /**
      * Reads the current sequence value of the fiscal document series with the given code,
      * restricted to model "58". Returns 0 when the series is not found or on error, so 0 is
      * ambiguous.
      */
     public int getUltimaNumeracao(String codigo)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // The series code and model are both bound as strings.
            String sql = "SELECT SEQUENCIA FROM SERIE_DOCUMENTO_FISCAL WHERE CODIGO_SERIE_DOCUMENTO_FISCAL = ? AND MODELO_DOCUMENTO_FISCAL = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            // The model is fixed in code as the string "58", so this method only ever reads that
            // model's series.
            statment.setString(2, "58");

            ResultSet rs = statment.executeQuery();
            if (rs.next())
            {
                // JDBC column labels are matched case-insensitively, so "sequencia" finds the
                // SEQUENCIA column; only the first row is used.
                return rs.getInt("sequencia");
            }

        } catch (ClassNotFoundException | SQLException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), ex.getMessage(), null).setVisible(true);
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
        // Reached when no row matched or the query failed.
        return 0;
    }
     /**
      * Copies one MDFe row into a new row and returns it to the draft state. The emitted,
      * cancelled and closed flags become 'N' and the response code becomes '0'. The cancel date,
      * close date, cancel protocol and close protocol become NULL. The send protocol becomes an
      * empty string, the response reason 'Em digitação' and the status 'Salva'. Company, CIOT,
      * owner, insurer, cargo, modal and waterway fields are carried over unchanged, and so are
      * MDFE_SERIE and DATA_HORA_EMISSAO. The copy starts with no key, so deleting it by key never
      * reaches the source, and is sent now, so it is listed in the current period. Only
      * MDFE_NUMERO is taken from the caller. The new CODIGO is not returned, so a caller that
      * needs it has to read it afterwards, for example with getUltimoCodigo.
      */
     public boolean duplicarMDFe(int numeracao, int codigo)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // The INSERT column list and the SELECT list pair up by position: the seventh column
            // EMITIDO receives the literal 'N', and MDFE_NUMERO, moved to the end of both lists,
            // receives the second placeholder.
            String sql = "INSERT INTO MDFE (CODIGO_EMPRESA, CODIGO_CIOT, CODIGO_PROPRIETARIO_VEICULO, RNTRC_PROPRIETARIO_VEICULO, CODIGO_EMPRESA_SEGURO, EMPRESA_SEGURO_APOLICE, EMITIDO, CANCELADO, ENCERRADO, DATA_HORA_EMISSAO, TIPO_EMITENTE, MUNICIPIO_CARREGAMENTO, MUNICIPIO_DESCARREGAMENTO, INFO_ADICIONAL, INFO_COMPLEMENTAR, MDFE_SERIE, MDFE_CHAVE, MDFE_CODIGO_RESP, MDFE_DATA_CANC, MDFE_DATA_ENVIO, MDFE_DATA_ENC, MDFE_MOTIVO_RESP, MDFE_PROT_CANC, MDFE_PROT_ENVIO, MDFE_PROT_ENC, MDFE_STATUS, UNIDADE_MEDIDA, VALOR_TOTAL, PESO_BRUTO, PROD_PRED_TIPO, PROD_PRED_DESCRICAO, MODAL, IRIN, TIPO_EMBARCACAO, CODIGO_EMBARCACAO, NOME_EMBARCACAO, NUMERO_VIAGEM, PORTO_EMBARQUE, PORTO_DESTINO, PORTO_TRANSBORDO, TIPO_NAVEGACAO, MDFE_NUMERO)"
                + " SELECT CODIGO_EMPRESA, CODIGO_CIOT, CODIGO_PROPRIETARIO_VEICULO, RNTRC_PROPRIETARIO_VEICULO, CODIGO_EMPRESA_SEGURO, EMPRESA_SEGURO_APOLICE, 'N', 'N', 'N', DATA_HORA_EMISSAO, TIPO_EMITENTE, MUNICIPIO_CARREGAMENTO, MUNICIPIO_DESCARREGAMENTO, INFO_ADICIONAL, INFO_COMPLEMENTAR, MDFE_SERIE, NULL, '0', NULL, ?, NULL, 'Em digitação', NULL, '', NULL, 'Salva', UNIDADE_MEDIDA, VALOR_TOTAL, PESO_BRUTO, PROD_PRED_TIPO, PROD_PRED_DESCRICAO, MODAL, IRIN, TIPO_EMBARCACAO, CODIGO_EMBARCACAO, NOME_EMBARCACAO, NUMERO_VIAGEM, PORTO_EMBARQUE, PORTO_DESTINO, PORTO_TRANSBORDO, TIPO_NAVEGACAO, ?"
                + " FROM MDFE WHERE CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            // The send date and number placeholders sit in the SELECT list, which comes before the
            // WHERE placeholder, so they are bound as parameters 1 and 2 and the source CODIGO as
            // parameter 3. Reordering the SQL means renumbering these.
            statment.setString(1, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));
            // The new number is bound as an int, while inserir writes MDFE_NUMERO as a string.
            statment.setInt(2, numeracao);
            statment.setInt(3, codigo);

            // If no row has the source CODIGO the SELECT yields nothing, no row is inserted, and
            // the method still returns true.
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_DUPLICAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Copies the authorised parties of one MDFe to another by INSERT … SELECT, keeping each row's
     * company, CPF and CNPJ and replacing only the MDFe code.
     */
    public boolean duplicarMDFeAutorizados(int codigo_mdfe_novo, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // The first placeholder is the new MDFe code in the SELECT list, the second the source
            // code in WHERE; there is no company condition, so rows of every company with that
            // source code are copied.
            String sql = "INSERT INTO MDFE_AUTORIZADOS (CODIGO_EMPRESA, CODIGO_MDFE, CPF, CNPJ)"
                + " SELECT CODIGO_EMPRESA, ?, CPF, CNPJ"
                + " FROM MDFE_AUTORIZADOS WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe_novo);
            statment.setInt(2, codigo_mdfe);

            // A source with no authorised parties copies nothing and still returns true; calling
            // this twice for the same pair doubles the copied rows.
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_DUPLICAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    
    /**
     * Copies the drivers of one MDFe to another, keeping company, CPF and name; binding order,
     * empty-source and repeat behaviour are the same as for authorised parties.
     */
    public boolean duplicarMDFeCondutores(int codigo_mdfe_novo, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_CONDUTORES (CODIGO_EMPRESA, CODIGO_MDFE, CPF, NOME)"
                + " SELECT CODIGO_EMPRESA, ?, CPF, NOME"
                + " FROM MDFE_CONDUTORES WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe_novo);
            statment.setInt(2, codigo_mdfe);

            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_DUPLICAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    
    /**
     * Copies the route states of one MDFe to another, keeping company and state and replacing the
     * MDFe code.
     */
    public boolean duplicarMDFePercurso(int codigo_mdfe_novo, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_PERCURSO (CODIGO_EMPRESA, CODIGO_MDFE, UF)"
                + " SELECT CODIGO_EMPRESA, ?, UF"
                + " FROM MDFE_PERCURSO WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe_novo);
            statment.setInt(2, codigo_mdfe);

            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_DUPLICAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    /**
     * Copies the trailer links of one MDFe to another; the table has no company column, so only
     * the vehicle codes are carried over.
     */
    public boolean duplicarMDFeReboque(int codigo_mdfe_novo, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_REBOQUE (CODIGO_MDFE, CODIGO_VEICULO)"
                + " SELECT ?, CODIGO_VEICULO"
                + " FROM MDFE_REBOQUE WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe_novo);
            statment.setInt(2, codigo_mdfe);

            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_DUPLICAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }
    
    /**
     * Copies the vehicle links of one MDFe to another, in the same two-column form as trailers.
     */
    public boolean duplicarMDFeVeiculos(int codigo_mdfe_novo, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_VEICULO (CODIGO_MDFE, CODIGO_VEICULO)"
                + " SELECT ?, CODIGO_VEICULO"
                + " FROM MDFE_VEICULO WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe_novo);
            statment.setInt(2, codigo_mdfe);

            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_DUPLICAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Sets the key, status, response reason and send protocol of one MDFe matched by code and
     * company, leaving the flags, dates and response code as they were.
     */
    public boolean alterarMDFeStatus(String chave, String status, String motivo, String protocolo, int codigo, int codigo_empresa)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            // The send protocol column is written here, so this shares MDFE_PROT_ENVIO with
            // alterarMDFeStatusEnv; whichever runs last wins.
            String sql = "UPDATE MDFE SET MDFE_CHAVE = ?, MDFE_STATUS = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_ENVIO = ?"
                    + " WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, chave);
            statment.setString(2, status);
            statment.setString(3, motivo);
            statment.setString(4, protocolo);
            statment.setInt(5, codigo);
            statment.setInt(6, codigo_empresa);

            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Links a client, by its code, as a contracting party of one MDFe; listarContratantes resolves
     * that code back through ClienteDAO.
     */
    public boolean inserirContratante(int codigo_empresa, int codigo_mdfe, int codigo_contratante)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_CONTRATANTES (CODIGO_EMPRESA, CODIGO_MDFE, CODIGO_CONTRATANTE) VALUES (?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setInt(3, codigo_contratante);
            
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

    /**
     * Removes all contracting parties of one MDFe for one company.
     */
    public boolean excluirContratante(int codigo_empresa, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_CONTRATANTES WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);
            }
        }
    }

    /**
     * Copies the contracting parties of one MDFe to another, keeping company and client code; as
     * with the other copies, the new MDFe code comes first in the binding and the source code
     * second.
     */
    public boolean duplicarMDFeContratantes(int codigo_mdfe_novo, int codigo_mdfe)
    {
        try
        {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_CONTRATANTES (CODIGO_EMPRESA, CODIGO_MDFE, CODIGO_CONTRATANTE)"
                + " SELECT CODIGO_EMPRESA, ?, CODIGO_CONTRATANTE"
                + " FROM MDFE_CONTRATANTES WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe_novo);
            statment.setInt(2, codigo_mdfe);

            statment.executeUpdate();

            return true;

        } catch (SQLException | ClassNotFoundException ex)
        {
            ErrorController.getViewError(ex, Mensagem.ERRO_DUPLICAR.toString(), ex.getMessage(), null).setVisible(true);
            return false;
        } finally
        {
            try
            {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex)
            {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), ex.getMessage(), null).setVisible(true);

            }
        }
    }

}
