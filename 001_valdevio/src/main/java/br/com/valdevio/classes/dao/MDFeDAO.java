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
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the MDFE table and its child tables (percurso, lacres, condutores, autorizados, reboque,
 * veiculo, CIOT). Every method opens its own connection through ConexaoBanco, keeps it and the
 * statement in the two shared fields below, and closes both in its finally block. Errors are shown
 * in an error view and reported through the return value, never thrown. Because the fields are
 * shared, one instance must not run two calls at the same time, or one call would overwrite the
 * other's connection and statement.
 */
public class MDFeDAO implements DAO<MDFE> {

    private Connection conexao;
    private PreparedStatement statment;

    @Override
    public boolean inserir(MDFE mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE (CODIGO_EMPRESA, CODIGO_CIOT, CODIGO_PROPRIETARIO_VEICULO, RNTRC_PROPRIETARIO_VEICULO, CODIGO_EMPRESA_SEGURO, EMPRESA_SEGURO_APOLICE, EMITIDO, CANCELADO, ENCERRADO, DATA_HORA_EMISSAO, TIPO_EMITENTE, MUNICIPIO_CARREGAMENTO, MUNICIPIO_DESCARREGAMENTO, INFO_ADICIONAL, INFO_COMPLEMENTAR, MDFE_SERIE, MDFE_NUMERO, MDFE_CHAVE, MDFE_CODIGO_RESP, MDFE_DATA_CANC, MDFE_DATA_ENVIO, MDFE_DATA_ENC, MDFE_MOTIVO_RESP, MDFE_PROT_CANC, MDFE_PROT_ENVIO, MDFE_PROT_ENC, MDFE_STATUS, UNIDADE_MEDIDA, VALOR_TOTAL, PESO_BRUTO, PROD_PRED_TIPO, PROD_PRED_DESCRICAO, MODAL, IRIN, TIPO_EMBARCACAO, CODIGO_EMBARCACAO, NOME_EMBARCACAO, NUMERO_VIAGEM, PORTO_EMBARQUE, PORTO_DESTINO, PORTO_TRANSBORDO, TIPO_NAVEGACAO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            // Precondition for inserir: empresa, CIOT, vehicle owner, insurer and both
            // municipalities must be non-null, because each getter is dereferenced with no check.
            // Unlike alterar, a missing CIOT, owner or insurer aborts here before anything is
            // written.
            statment.setInt(1, mdfe.getCodigo_empresa().getCodigo());
            statment.setString(2, mdfe.getCodigo_ciot().getCodigo_ciot());
            statment.setInt(3, mdfe.getCodigo_proprietario_veiculo().getCodigo());
            statment.setString(4, mdfe.getRntrc_proprietario_veiculo());
            statment.setInt(5, mdfe.getCodigo_empresa_seguro().getCodigo());
            statment.setString(6, mdfe.getEmpresa_seguro_apolice());
            statment.setString(7, mdfe.getEmitido());
            statment.setString(8, mdfe.getCancelado());
            statment.setString(9, mdfe.getEncerrado());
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
            statment.executeUpdate();
            // The result of executeUpdate is not checked, so true means only that no exception
            // occurred. The same holds for every update and delete here: a WHERE that matches 0
            // rows still returns true.
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    @Override
    public boolean alterar(MDFE mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE MDFE SET CODIGO_EMPRESA = ?, CODIGO_CIOT = ?, CODIGO_PROPRIETARIO_VEICULO = ?, RNTRC_PROPRIETARIO_VEICULO = ?, CODIGO_EMPRESA_SEGURO = ?, EMPRESA_SEGURO_APOLICE = ?, EMITIDO = ?, CANCELADO = ?, ENCERRADO = ?, DATA_HORA_EMISSAO = ?, TIPO_EMITENTE = ?, MUNICIPIO_CARREGAMENTO = ?, MUNICIPIO_DESCARREGAMENTO = ?, INFO_ADICIONAL = ?, INFO_COMPLEMENTAR = ?, MDFE_SERIE = ?, MDFE_NUMERO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_CANC = ?, MDFE_DATA_ENVIO = ?, MDFE_DATA_ENC = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_CANC = ?, MDFE_PROT_ENVIO = ?, MDFE_PROT_ENC = ?, MDFE_STATUS = ?, UNIDADE_MEDIDA = ?, VALOR_TOTAL = ?, PESO_BRUTO = ?, PROD_PRED_TIPO = ?, PROD_PRED_DESCRICAO = ?, MODAL = ?, IRIN = ?, TIPO_EMBARCACAO = ?, CODIGO_EMBARCACAO = ?, NOME_EMBARCACAO = ?, NUMERO_VIAGEM = ?, PORTO_EMBARQUE = ?, PORTO_DESTINO = ?, PORTO_TRANSBORDO = ?, TIPO_NAVEGACAO = ? WHERE (CODIGO = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, mdfe.getCodigo_empresa().getCodigo());
            // In alterar the CIOT, vehicle owner and insurer may be null. Each is checked here and
            // bound as SQL NULL when missing. Owner and insurer codes are bound as the String form
            // of their int code, so for example code 15 is sent as "15".
            statment.setString(2, (mdfe.getCodigo_ciot() != null) ? mdfe.getCodigo_ciot().getCodigo_ciot() : null);
            statment.setString(3, (mdfe.getCodigo_proprietario_veiculo() != null) ? String.valueOf(mdfe.getCodigo_proprietario_veiculo().getCodigo()) : null);
            statment.setString(4, mdfe.getRntrc_proprietario_veiculo());
            statment.setString(5, (mdfe.getCodigo_empresa_seguro() != null) ? String.valueOf(mdfe.getCodigo_empresa_seguro().getCodigo()) : null);
            statment.setString(6, mdfe.getEmpresa_seguro_apolice());
            statment.setString(7, mdfe.getEmitido());
            statment.setString(8, mdfe.getCancelado());
            statment.setString(9, mdfe.getEncerrado());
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
            // Parameter 43 is the CODIGO key in the WHERE clause. Parameters 1 to 42 must follow
            // the column order in the SET list exactly. Adding a column means shifting this index
            // as well.
            statment.setInt(43, mdfe.getCodigo());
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
    
    /**
     * Records the result of sending the document: only the send flag, key, response code and
     * reason, send date, send protocol and status change. The WHERE also requires the company, so
     * a code belonging to another company updates 0 rows and still returns true.
     */
    public boolean alterarMDFeStatusEnv(String emitido, String mdfe_chave, String mdfe_codigo_resp, String mdfe_data_envio, String motivo, String mdfe_prot_envio, String mdfe_status, int codigo_mdfe, int codigo_empresa) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE MDFE SET EMITIDO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_ENVIO = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_ENVIO = ?, MDFE_STATUS = ? WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, emitido);
            statment.setString(2, mdfe_chave);
            statment.setString(3, mdfe_codigo_resp);
            statment.setString(4, mdfe_data_envio);
            statment.setString(5, motivo);
            statment.setString(6, mdfe_prot_envio);
            statment.setString(7, mdfe_status);
            statment.setInt(8, codigo_mdfe);
            statment.setInt(9, codigo_empresa);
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
    
    /**
     * Cancellation counterpart of alterarMDFeStatusEnv. It writes the cancel flag, cancel date and
     * cancel protocol, and leaves the send columns unchanged. The MDFE_MOTIVO_RESP and
     * MDFE_CODIGO_RESP columns are shared, so this overwrites the last response stored by any
     * earlier step.
     */
    public boolean alterarMDFeStatusCanc(String cancelado, String mdfe_chave, String mdfe_codigo_resp, String mdfe_data_canc, String motivo, String mdfe_prot_canc, String mdfe_status, int codigo_mdfe, int codigo_empresa) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE MDFE SET CANCELADO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_CANC = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_CANC = ?, MDFE_STATUS = ? WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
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
    
    /**
     * Closure counterpart of the send and cancel updates. It writes ENCERRADO, MDFE_DATA_ENC and
     * MDFE_PROT_ENC, and overwrites the shared response code, reason and status.
     */
    public boolean alterarMDFeStatusEnc(String encerrado, String mdfe_chave, String mdfe_codigo_resp, String mdfe_data_enc, String motivo, String mdfe_prot_enc, String mdfe_status, int codigo_mdfe, int codigo_empresa) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE MDFE SET ENCERRADO = ?, MDFE_CHAVE = ?, MDFE_CODIGO_RESP = ?, MDFE_DATA_ENC = ?, MDFE_MOTIVO_RESP = ?, MDFE_PROT_ENC = ?, MDFE_STATUS = ? WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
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
    
    /**
     * Records a rejection: only the response code, reason and status change. The emitted,
     * cancelled and closed flags, the key and the protocols keep their previous values.
     */
    public boolean alterarMDFeStatusRej(String mdfe_codigo_resp, String mdfe_motivo_resp, String mdfe_status, int codigo_mdfe, int codigo_empresa) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE MDFE SET MDFE_CODIGO_RESP = ?, MDFE_MOTIVO_RESP = ?, MDFE_STATUS = ? WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, mdfe_codigo_resp);
            statment.setString(2, mdfe_motivo_resp);
            statment.setString(3, mdfe_status);
            statment.setInt(4, codigo_mdfe);
            statment.setInt(5, codigo_empresa);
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

    /**
     * Deletes by MDFE_CHAVE, not by CODIGO, despite the parameter name. Every row with that key
     * goes, whatever its company. Child rows are not touched here.
     */
    public boolean excluir(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE WHERE MDFE_CHAVE = ?;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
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

    /**
     * Returns every MDFE ordered by CODIGO. For each row, the company, both clients and both
     * municipalities are fetched through their own DAOs, each with its own queries. On error, the
     * rows read so far are returned, possibly an empty list, rather than null.
     */
    public List<MDFE> listar() {
        List<MDFE> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            ClienteDAO cDAO = new ClienteDAO();
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            while (rs.next()) {
                MDFE mdfe = new MDFE();
                mdfe.setCodigo(rs.getInt("CODIGO"));
                mdfe.setCodigo_empresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                // CODIGO_CIOT is not read back: each loaded MDFE gets a new, empty CIOT object
                // instead. The same holds in get and listarFiltro.
                mdfe.setCodigo_ciot(new CIOT());
                // getInt returns 0 for a SQL NULL, so a row with no owner or insurer asks
                // ClienteDAO for client 0.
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
            return lista;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return lista;
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    @Override
    public MDFE get(String codigo) {
        try {
            MDFE mdfe = new MDFE();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE WHERE CODIGO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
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
                return mdfe;
            }
            return null;
        } catch (ClassNotFoundException | SQLException ex) {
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
     * Despite the parameter name, the filter is an exact match on MDFE_NUMERO, not a partial match
     * on a name. No match gives an empty list.
     */
    public List<MDFE> listarFiltro(String nome) {
        List<MDFE> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE WHERE MDFE_NUMERO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, nome);
            ResultSet rs = statment.executeQuery();
            ClienteDAO cDAO = new ClienteDAO();
            EmpresaDAO eDAO = new EmpresaDAO();
            CidadeIbgeDAO ciDAO = new CidadeIbgeDAO();
            while (rs.next()) {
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
            return lista;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return lista;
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
     * Inserts a row holding only CODIGO_EMPRESA. Every other column takes its database default or
     * NULL. The generated CODIGO is not returned here.
     */
    public boolean inserirSimplificado(MDFE t) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE (CODIGO_EMPRESA) VALUES (?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, t.getCodigo_empresa().getCodigo());
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Returns MAX(CODIGO). An empty table yields SQL NULL, which getInt turns into 0, and an error
     * also leaves 0. Because the catch does not return, the final return is reached on error.
     */
    public int getUltimoCodigo() {
        int codigo = 0;
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT MAX(CODIGO) FROM MDFE;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                codigo = rs.getInt("MAX");
            }
            return codigo;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return codigo;
    }

    /**
     * Deletes only the main MDFE row for this code and company. Percurso, lacres, condutores,
     * autorizados, reboque and veiculo rows have their own exclusion methods and are left in place
     * here.
     */
    public boolean excluir(int codigo, int codigo_empresa) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE WHERE (CODIGO = ?) AND (CODIGO_EMPRESA = ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo);
            statment.setInt(2, codigo_empresa);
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

    /**
     * Lists the UFs of the route for one MDFE and company. The ORDER BY uses CODIGO_MDFE, which is
     * the same for every row returned, so it does not fix the order of the UFs.
     */
    public List<String> listarPercurso(int codigo_mdfe, int codigo_empresa) {
        List<String> listaPercurso = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT UF FROM MDFE_PERCURSO WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                listaPercurso.add(rs.getString("UF"));
            }
            return listaPercurso;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return listaPercurso;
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
     * Lists the seal strings for one MDFE and company. Ordering works as in listarPercurso, so the
     * sort key is constant across the result.
     */
    public List<String> listarLacres(int codigo_mdfe, int codigo_empresa) {
        List<String> listaLacres = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT LACRE FROM MDFE_LACRES WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                listaLacres.add(rs.getString("LACRE"));
            }
            return listaLacres;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return listaLacres;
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
     * Each driver comes back as a Cliente with only nome and cpf filled in. Other Cliente fields
     * keep their defaults.
     */
    public List<Cliente> listarCondutores(int codigo_mdfe, int codigo_empresa) {
        List<Cliente> listaCondutores = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT NOME, CPF FROM MDFE_CONDUTORES WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Cliente cliente = new Cliente();
                cliente.setNome(rs.getString("NOME"));
                cliente.setCpf(rs.getString("CPF"));
                listaCondutores.add(cliente);
            }
            return listaCondutores;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return listaCondutores;
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    public List<String> listarAutorizados(int codigo_mdfe, int codigo_empresa) {
        List<String> listaAutorizados = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT CPF, CNPJ FROM MDFE_AUTORIZADOS WHERE (CODIGO_MDFE = ?) AND (CODIGO_EMPRESA = ?) ORDER BY CODIGO_MDFE;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_empresa);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // Each row yields a single identifier. CPF is used when it is non-null and
                // non-empty, otherwise CNPJ. Example: CPF "" with CNPJ "123" gives "123". With
                // both null, a null entry is added to the list.
                listaAutorizados.add((rs.getString("CPF") != null && !rs.getString("CPF").isEmpty()) ? rs.getString("CPF") : rs.getString("CNPJ"));
            }
            return listaAutorizados;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return listaAutorizados;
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
     * Inserts a CIOT row. The company must be non-null because its code is read without a check.
     */
    public boolean inserirCIOT(CIOT ciot) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_CIOT (CODIGO_EMPRESA, CODIGO_CIOT, CPF, CNPJ) VALUES (?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, ciot.getCodigo_empresa().getCodigo());
            statment.setString(2, ciot.getCodigo_ciot());
            statment.setString(3, ciot.getCpf());
            statment.setString(4, ciot.getCnpj());
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Updates a CIOT using CODIGO_CIOT as the key. The company is rewritten as well, so a CIOT can
     * be moved to another company by this call.
     */
    public boolean alterarCIOT(CIOT ciot) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = " UPDATE MDFE_CIOT SET CODIGO_EMPRESA = ?, CPF = ?, CNPJ = ? WHERE (CODIGO_CIOT = ?); ";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, ciot.getCodigo_empresa().getCodigo());
            statment.setString(2, ciot.getCpf());
            statment.setString(3, ciot.getCnpj());
            statment.setString(4, ciot.getCodigo_ciot());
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

    /**
     * Loads a CIOT by its code, with its company fetched through EmpresaDAO. Returns null when no
     * row matches or on error.
     */
    public CIOT getCIOT(String codigo) {
        try {
            CIOT ciot = new CIOT();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE_CIOT WHERE CODIGO_CIOT = ? ORDER BY CODIGO_CIOT;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                EmpresaDAO eDAO = new EmpresaDAO();
                ciot.setCodigo_empresa(eDAO.get(rs.getString("CODIGO_EMPRESA")));
                ciot.setCodigo_ciot(rs.getString("CODIGO_CIOT"));
                ciot.setCpf(rs.getString("CPF"));
                ciot.setCnpj(rs.getString("CNPJ"));
                return ciot;
            }
            return null;
        } catch (ClassNotFoundException | SQLException ex) {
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
     * Builds a CIOT from the MDFE row with this CODIGO, reading columns named CNPJ, CPF and
     * CODIGO_CIOT from the MDFE query. Returns null when no row matches or on error.
     */
    public CIOT getMDFE(String codigo_mdfe) {
        try {
            CIOT ciot = new CIOT();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM MDFE WHERE CODIGO = ? ORDER BY CODIGO;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo_mdfe);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                ciot.setCodigo_empresa(new EmpresaDAO().get(rs.getString("CODIGO_EMPRESA")));
                ciot.setCnpj(rs.getString("CNPJ"));
                ciot.setCpf(rs.getString("CPF"));
                ciot.setCodigo_ciot(rs.getString("CODIGO_CIOT"));
                return ciot;
            }
            return null;
        } catch (ClassNotFoundException | SQLException ex) {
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
     * Precondition: numero must not be null, because equals is called on it. An empty numero drops
     * the number filter and leaves only two parameters. When numero is not empty, the extra
     * condition is appended and bound as parameter 3, so placeholders and bindings stay in step.
     */
    public List<MDFE> mdfePorPeriodoENumero(String data_inicio, String data_fim, String numero) {
        List<MDFE> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Dates are bound with setString and compared by the database. BETWEEN includes both
            // ends. Only the listed columns are loaded into each MDFE; every other field keeps the
            // default of a new MDFE.
            String sql = "SELECT CODIGO, MDFE_NUMERO, MDFE_DATA_ENVIO, DATA_HORA_EMISSAO, VALOR_TOTAL, MDFE_STATUS, MDFE_CHAVE FROM MDFE WHERE MDFE_DATA_ENVIO BETWEEN (?) AND (?)";
            // This test and the one before the binding of parameter 3 must stay identical. If they
            // differ, the statement has a placeholder with no value, or a value with no
            // placeholder.
            if (!numero.equals("")) {
                sql += "AND MDFE_NUMERO = (?)";
            }

            sql += " ORDER BY CODIGO;";

            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_fim);
            if (!numero.equals("")) {
                statment.setString(3, numero);
            }

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                MDFE mdfe = new MDFE();
                mdfe.setCodigo(rs.getInt("CODIGO"));
                mdfe.setMdfe_numero(rs.getString("MDFE_NUMERO"));
                mdfe.setMdfe_data_envio(rs.getString("MDFE_DATA_ENVIO"));
                mdfe.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
                mdfe.setMdfe_status(rs.getString("MDFE_STATUS"));
                mdfe.setMdfe_chave(rs.getString("MDFE_CHAVE"));
                lista.add(mdfe);
            }
            return lista;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return lista;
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
     * Adds a single UF to the route. Repeated calls with the same UF add duplicate rows, because
     * nothing here checks whether the UF is already present.
     */
    public boolean inserirPercurso(int codigo_empresa, int codigo_mdfe, String uf) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_PERCURSO (CODIGO_EMPRESA, CODIGO_MDFE, UF) VALUES (?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, uf);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Removes every route UF for this company and MDFE. Together with inserirPercurso, this lets a
     * route list be replaced by deleting it and inserting each UF again.
     */
    public boolean excluirPercurso(int codigo_empresa, int codigo_mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_PERCURSO WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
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
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Links a trailer vehicle to an MDFE. Unlike the percurso, lacre, condutor and autorizado
     * tables, this table has no company column.
     */
    public boolean inserirReboque(int codigo_mdfe, int codigo_veiculo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_REBOQUE (CODIGO_MDFE, CODIGO_VEICULO) VALUES (?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_veiculo);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Removes every trailer link for this MDFE code, with no company condition.
     */
    public boolean excluirReboque(int codigo_mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_REBOQUE WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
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

    /**
     * Links the vehicle to an MDFE. This table is keyed by the MDFE code only, with no company
     * column.
     */
    public boolean inserirVeiculo(int codigo_mdfe, int codigo_veiculo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_VEICULO (CODIGO_MDFE, CODIGO_VEICULO) VALUES (?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
            statment.setInt(2, codigo_veiculo);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Removes every vehicle link for this MDFE code, with no company condition.
     */
    public boolean excluirVeiculo(int codigo_mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_VEICULO WHERE CODIGO_MDFE = ?";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_mdfe);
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

    /**
     * Adds a single seal. The same value can be stored twice, because nothing here checks for an
     * existing row.
     */
    public boolean inserirLacre(int codigo_empresa, int codigo_mdfe, String lacre) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_LACRES (CODIGO_EMPRESA, CODIGO_MDFE, LACRE) VALUES (?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, lacre);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Removes every seal for this company and MDFE pair.
     */
    public boolean excluirLacre(int codigo_empresa, int codigo_mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_LACRES WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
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
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Adds a driver with its CPF and name for this company and MDFE.
     */
    public boolean inserirCondutor(int codigo_empresa, int codigo_mdfe, String cpf, String nome) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_CONDUTORES (CODIGO_EMPRESA, CODIGO_MDFE, CPF, NOME) VALUES (?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, cpf);
            statment.setString(4, nome);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Removes every driver for this company and MDFE pair.
     */
    public boolean excluirCondutor(int codigo_empresa, int codigo_mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_CONDUTORES WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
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
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Adds an authorized person. Either CPF or CNPJ may be empty; listarAutorizados later reads
     * the CPF first and falls back to the CNPJ.
     */
    public boolean inserirAutorizados(int codigo_empresa, int codigo_mdfe, String cpf, String cnpj) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO MDFE_AUTORIZADOS (CODIGO_EMPRESA, CODIGO_MDFE, CPF, CNPJ) VALUES (?, ?, ?, ?);";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_mdfe);
            statment.setString(3, cpf);
            statment.setString(4, cnpj);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Removes every authorized entry for this company and MDFE pair.
     */
    public boolean excluirAutorizados(int codigo_empresa, int codigo_mdfe) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM MDFE_AUTORIZADOS WHERE CODIGO_EMPRESA = ? AND CODIGO_MDFE = ?";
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
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

}
