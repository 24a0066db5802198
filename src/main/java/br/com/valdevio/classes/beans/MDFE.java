package br.com.valdevio.classes.beans;

import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;

import java.math.BigDecimal;

/**
 * Mutable bean with no constructor, equals or hashCode; two instances holding the same data
 * compare unequal, and every field may be read before it is set.
 */
public class MDFE {

    /**
     * Primitive int, so an instance that was never set reads 0 rather than null; callers cannot
     * tell "unset" apart from a real zero.
     */
    private int codigo;
    private Empresa codigo_empresa;
    private CIOT codigo_ciot;
    private Cliente codigo_proprietario_veiculo;
    private String rntrc_proprietario_veiculo;
    private Cliente codigo_empresa_seguro;
    private String empresa_seguro_apolice;
    /**
     * emitido, cancelado and encerrado are independent Strings; nothing here keeps them consistent
     * with one another or with mdfe_status.
     */
    private String emitido;
    private String cancelado;
    private String encerrado;
    /**
     * Date and time travel as plain text; this class does no parsing or format checking, so
     * whatever the setter receives is stored and printed as is.
     */
    private String data_hora_emissao;
    private String tipo_emitente;
    private CidadeIbge municipio_carregamento;
    private CidadeIbge municipio_descarregamento;
    private String info_adicional;
    private String info_complementar;
    private String mdfe_serie;
    private String mdfe_numero;
    private String mdfe_chave;
    private String mdfe_codigo_resp;
    /**
     * The cancel, send and close dates are Strings, like data_hora_emissao, and are stored without
     * conversion.
     */
    private String mdfe_data_canc;
    private String mdfe_data_envio;
    private String mdfe_data_enc;
    private String mdfe_motivo_resp;
    /**
     * The cancel, send and close protocols each have their own field, and one can be set while the
     * others stay null.
     */
    private String mdfe_prot_canc;
    private String mdfe_prot_envio;
    private String mdfe_prot_enc;
    private String mdfe_status;
    private String unidade_medida;
    /**
     * Value and gross weight are BigDecimal to avoid binary rounding; they start null, so
     * arithmetic on an unset instance throws NullPointerException.
     */
    private BigDecimal valor_total;
    private BigDecimal peso_bruto;
    private String prod_pred_tipo;
    private String prod_pred_descricao;
    /**
     * modal, tipo_embarcacao and tipo_navegacao are primitive ints that default to 0; any code
     * value is accepted without a range check.
     */
    private int modal;
    /**
     * irin and the fields down to tipo_navegacao are plain data with no linked check, so they may
     * be filled whatever modal holds.
     */
    private String irin;
    private int tipo_embarcacao;
    private String codigo_embarcacao;
    private String nome_embarcacao;
    private String numero_viagem;
    private String porto_embarque;
    private String porto_destino;
    private String porto_transbordo;
    private int tipo_navegacao;

    
    /**
     * @return the codigo
     */
    public int getCodigo() {
        return codigo;
    }

    /**
     * @param codigo the codigo to set
     */
    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    /**
     * @return the codigo_empresa
     */
    public Empresa getCodigo_empresa() {
        return codigo_empresa;
    }

    /**
     * @param codigo_empresa the codigo_empresa to set
     */
    public void setCodigo_empresa(Empresa codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }

    /**
     * @return the codigo_ciot
     */
    public CIOT getCodigo_ciot() {
        return codigo_ciot;
    }

    /**
     * @param codigo_ciot the codigo_ciot to set
     */
    public void setCodigo_ciot(CIOT codigo_ciot) {
        this.codigo_ciot = codigo_ciot;
    }

    /**
     * @return the codigo_proprietario_veiculo
     */
    public Cliente getCodigo_proprietario_veiculo() {
        return codigo_proprietario_veiculo;
    }

    /**
     * @param codigo_proprietario_veiculo the codigo_proprietario_veiculo to
     * set
     */
    public void setCodigo_proprietario_veiculo(Cliente codigo_proprietario_veiculo) {
        this.codigo_proprietario_veiculo = codigo_proprietario_veiculo;
    }

    /**
     * @return the rntrc_proprietario_veiculo
     */
    public String getRntrc_proprietario_veiculo() {
        return rntrc_proprietario_veiculo;
    }

    /**
     * @param rntrc_proprietario_veiculo the rntrc_proprietario_veiculo to set
     */
    public void setRntrc_proprietario_veiculo(String rntrc_proprietario_veiculo) {
        this.rntrc_proprietario_veiculo = rntrc_proprietario_veiculo;
    }

    /**
     * @return the codigo_empresa_seguro
     */
    public Cliente getCodigo_empresa_seguro() {
        return codigo_empresa_seguro;
    }

    /**
     * @param codigo_empresa_seguro the codigo_empresa_seguro to set
     */
    public void setCodigo_empresa_seguro(Cliente codigo_empresa_seguro) {
        this.codigo_empresa_seguro = codigo_empresa_seguro;
    }

    /**
     * @return the empresa_seguro_apolice
     */
    public String getEmpresa_seguro_apolice() {
        return empresa_seguro_apolice;
    }

    /**
     * @param empresa_seguro_apolice the empresa_seguro_apolice to set
     */
    public void setEmpresa_seguro_apolice(String empresa_seguro_apolice) {
        this.empresa_seguro_apolice = empresa_seguro_apolice;
    }

    /**
     * @return the emitido
     */
    public String getEmitido() {
        return emitido;
    }

    /**
     * @param emitido the emitido to set
     */
    public void setEmitido(String emitido) {
        this.emitido = emitido;
    }

    /**
     * @return the cancelado
     */
    public String getCancelado() {
        return cancelado;
    }

    /**
     * @param cancelado the cancelado to set
     */
    public void setCancelado(String cancelado) {
        this.cancelado = cancelado;
    }

    /**
     * @return the encerrado
     */
    public String getEncerrado() {
        return encerrado;
    }

    /**
     * @param encerrado the encerrado to set
     */
    public void setEncerrado(String encerrado) {
        this.encerrado = encerrado;
    }

    /**
     * @return the data_hora_emissao
     */
    public String getData_hora_emissao() {
        return data_hora_emissao;
    }

    /**
     * @param data_hora_emissao the data_hora_emissao to set
     */
    public void setData_hora_emissao(String data_hora_emissao) {
        this.data_hora_emissao = data_hora_emissao;
    }

    /**
     * @return the tipo_emitente
     */
    public String getTipo_emitente() {
        return tipo_emitente;
    }

    /**
     * @param tipo_emitente the tipo_emitente to set
     */
    public void setTipo_emitente(String tipo_emitente) {
        this.tipo_emitente = tipo_emitente;
    }

    /**
     * @return the municipio_carregamento
     */
    public CidadeIbge getMunicipio_carregamento() {
        return municipio_carregamento;
    }

    /**
     * @param municipio_carregamento the municipio_carregamento to set
     */
    public void setMunicipio_carregamento(CidadeIbge municipio_carregamento) {
        this.municipio_carregamento = municipio_carregamento;
    }

    /**
     * @return the municipio_descarregamento
     */
    public CidadeIbge getMunicipio_descarregamento() {
        return municipio_descarregamento;
    }

    /**
     * @param municipio_descarregamento the municipio_descarregamento to set
     */
    public void setMunicipio_descarregamento(CidadeIbge municipio_descarregamento) {
        this.municipio_descarregamento = municipio_descarregamento;
    }

    /**
     * @return the info_adicional
     */
    public String getInfo_adicional() {
        return info_adicional;
    }

    /**
     * @param info_adicional the info_adicional to set
     */
    public void setInfo_adicional(String info_adicional) {
        this.info_adicional = info_adicional;
    }

    /**
     * @return the info_complementar
     */
    public String getInfo_complementar() {
        return info_complementar;
    }

    /**
     * @param info_complementar the info_complementar to set
     */
    public void setInfo_complementar(String info_complementar) {
        this.info_complementar = info_complementar;
    }

    /**
     * @return the mdfe_serie
     */
    public String getMdfe_serie() {
        return mdfe_serie;
    }

    /**
     * @param mdfe_serie the mdfe_serie to set
     */
    public void setMdfe_serie(String mdfe_serie) {
        this.mdfe_serie = mdfe_serie;
    }

    /**
     * @return the mdfe_numero
     */
    public String getMdfe_numero() {
        return mdfe_numero;
    }

    /**
     * @param mdfe_numero the mdfe_numero to set
     */
    public void setMdfe_numero(String mdfe_numero) {
        this.mdfe_numero = mdfe_numero;
    }

    /**
     * @return the mdfe_chave
     */
    public String getMdfe_chave() {
        return mdfe_chave;
    }

    /**
     * @param mdfe_chave the mdfe_chave to set
     */
    public void setMdfe_chave(String mdfe_chave) {
        this.mdfe_chave = mdfe_chave;
    }

    /**
     * @return the mdfe_codigo_resp
     */
    public String getMdfe_codigo_resp() {
        return mdfe_codigo_resp;
    }

    /**
     * @param mdfe_codigo_resp the mdfe_codigo_resp to set
     */
    public void setMdfe_codigo_resp(String mdfe_codigo_resp) {
        this.mdfe_codigo_resp = mdfe_codigo_resp;
    }

    /**
     * @return the mdfe_data_canc
     */
    public String getMdfe_data_canc() {
        return mdfe_data_canc;
    }

    /**
     * @param mdfe_data_canc the mdfe_data_canc to set
     */
    public void setMdfe_data_canc(String mdfe_data_canc) {
        this.mdfe_data_canc = mdfe_data_canc;
    }

    /**
     * @return the mdfe_data_envio
     */
    public String getMdfe_data_envio() {
        return mdfe_data_envio;
    }

    /**
     * @param mdfe_data_envio the mdfe_data_envio to set
     */
    public void setMdfe_data_envio(String mdfe_data_envio) {
        this.mdfe_data_envio = mdfe_data_envio;
    }

    /**
     * @return the mdfe_data_enc
     */
    public String getMdfe_data_enc() {
        return mdfe_data_enc;
    }

    /**
     * @param mdfe_data_enc the mdfe_data_enc to set
     */
    public void setMdfe_data_enc(String mdfe_data_enc) {
        this.mdfe_data_enc = mdfe_data_enc;
    }

    /**
     * @return the mdfe_motivo_resp
     */
    public String getMdfe_motivo_resp() {
        return mdfe_motivo_resp;
    }

    /**
     * @param mdfe_motivo_resp the mdfe_motivo_resp to set
     */
    public void setMdfe_motivo_resp(String mdfe_motivo_resp) {
        this.mdfe_motivo_resp = mdfe_motivo_resp;
    }

    /**
     * @return the mdfe_prot_canc
     */
    public String getMdfe_prot_canc() {
        return mdfe_prot_canc;
    }

    /**
     * @param mdfe_prot_canc the mdfe_prot_canc to set
     */
    public void setMdfe_prot_canc(String mdfe_prot_canc) {
        this.mdfe_prot_canc = mdfe_prot_canc;
    }

    /**
     * @return the mdfe_prot_envio
     */
    public String getMdfe_prot_envio() {
        return mdfe_prot_envio;
    }

    /**
     * @param mdfe_prot_envio the mdfe_prot_envio to set
     */
    public void setMdfe_prot_envio(String mdfe_prot_envio) {
        this.mdfe_prot_envio = mdfe_prot_envio;
    }

    /**
     * @return the mdfe_prot_enc
     */
    public String getMdfe_prot_enc() {
        return mdfe_prot_enc;
    }

    /**
     * @param mdfe_prot_enc the mdfe_prot_enc to set
     */
    public void setMdfe_prot_enc(String mdfe_prot_enc) {
        this.mdfe_prot_enc = mdfe_prot_enc;
    }

    /**
     * @return the mdfe_status
     */
    public String getMdfe_status() {
        return mdfe_status;
    }

    /**
     * @param mdfe_status the mdfe_status to set
     */
    public void setMdfe_status(String mdfe_status) {
        this.mdfe_status = mdfe_status;
    }

    /**
     * @return the unidade_medida
     */
    public String getUnidade_medida() {
        return unidade_medida;
    }

    /**
     * @param unidade_medida the unidade_medida to set
     */
    public void setUnidade_medida(String unidade_medida) {
        this.unidade_medida = unidade_medida;
    }

    /**
     * @return the valor_total
     */
    public BigDecimal getValor_total() {
        return valor_total;
    }

    /**
     * @param valor_total the valor_total to set
     */
    public void setValor_total(BigDecimal valor_total) {
        this.valor_total = valor_total;
    }

    /**
     * @return the peso_bruto
     */
    public BigDecimal getPeso_bruto() {
        return peso_bruto;
    }

    /**
     * @param peso_bruto the peso_bruto to set
     */
    public void setPeso_bruto(BigDecimal peso_bruto) {
        this.peso_bruto = peso_bruto;
    }

    /**
     * @return the prod_pred_tipo
     */
    public String getProd_pred_tipo() {
        return prod_pred_tipo;
    }

    /**
     * @param prod_pred_tipo the prod_pred_tipo to set
     */
    public void setProd_pred_tipo(String prod_pred_tipo) {
        this.prod_pred_tipo = prod_pred_tipo;
    }

    /**
     * @return the prod_pred_descricao
     */
    public String getProd_pred_descricao() {
        return prod_pred_descricao;
    }

    /**
     * @param prod_pred_descricao the prod_pred_descricao to set
     */
    public void setProd_pred_descricao(String prod_pred_descricao) {
        this.prod_pred_descricao = prod_pred_descricao;
    }

    /**
     * @return the modal
     */
    public int getModal() {
        return modal;
    }

    /**
     * @param modal the modal to set
     */
    public void setModal(int modal) {
        this.modal = modal;
    }

    /**
     * @return the irin
     */
    public String getIrin() {
        return irin;
    }

    /**
     * @param irin the irin to set
     */
    public void setIrin(String irin) {
        this.irin = irin;
    }

    /**
     * @return the tipo_embarcacao
     */
    public int getTipo_embarcacao() {
        return tipo_embarcacao;
    }

    /**
     * @param tipo_embarcacao the tipo_embarcacao to set
     */
    public void setTipo_embarcacao(int tipo_embarcacao) {
        this.tipo_embarcacao = tipo_embarcacao;
    }

    /**
     * @return the codigo_embarcacao
     */
    public String getCodigo_embarcacao() {
        return codigo_embarcacao;
    }

    /**
     * @param codigo_embarcacao the codigo_embarcacao to set
     */
    public void setCodigo_embarcacao(String codigo_embarcacao) {
        this.codigo_embarcacao = codigo_embarcacao;
    }

    /**
     * @return the nome_embarcacao
     */
    public String getNome_embarcacao() {
        return nome_embarcacao;
    }

    /**
     * @param nome_embarcacao the nome_embarcacao to set
     */
    public void setNome_embarcacao(String nome_embarcacao) {
        this.nome_embarcacao = nome_embarcacao;
    }

    /**
     * @return the numero_viagem
     */
    public String getNumero_viagem() {
        return numero_viagem;
    }

    /**
     * @param numero_viagem the numero_viagem to set
     */
    public void setNumero_viagem(String numero_viagem) {
        this.numero_viagem = numero_viagem;
    }

    /**
     * @return the porto_embarque
     */
    public String getPorto_embarque() {
        return porto_embarque;
    }

    /**
     * @param porto_embarque the porto_embarque to set
     */
    public void setPorto_embarque(String porto_embarque) {
        this.porto_embarque = porto_embarque;
    }

    /**
     * @return the porto_destino
     */
    public String getPorto_destino() {
        return porto_destino;
    }

    /**
     * @param porto_destino the porto_destino to set
     */
    public void setPorto_destino(String porto_destino) {
        this.porto_destino = porto_destino;
    }

    /**
     * @return the porto_transbordo
     */
    public String getPorto_transbordo() {
        return porto_transbordo;
    }

    /**
     * @param porto_transbordo the porto_transbordo to set
     */
    public void setPorto_transbordo(String porto_transbordo) {
        this.porto_transbordo = porto_transbordo;
    }

    /**
     * @return the tipo_navegacao
     */
    public int getTipo_navegacao() {
        return tipo_navegacao;
    }

    /**
     * @param tipo_navegacao the tipo_navegacao to set
     */
    public void setTipo_navegacao(int tipo_navegacao) {
        this.tipo_navegacao = tipo_navegacao;
    }

    /**
     * Intended for logs and debugging; the output is long and is not a stable format to parse.
     */
    @Override
    public String toString() {
        // Concatenates every field, including the nested Empresa, CIOT, Cliente and CidadeIbge
        // objects through their own toString; null fields print as "null". Any field added later
        // must be added here by hand.
        return "MDFE{" + "codigo=" + codigo + ", codigo_empresa=" + codigo_empresa + ", codigo_ciot=" + codigo_ciot + ", codigo_proprietario_veiculo=" + codigo_proprietario_veiculo + ", rntrc_proprietario_veiculo=" + rntrc_proprietario_veiculo + ", codigo_empresa_seguro=" + codigo_empresa_seguro + ", empresa_seguro_apolice=" + empresa_seguro_apolice + ", emitido=" + emitido + ", cancelado=" + cancelado + ", encerrado=" + encerrado + ", data_hora_emissao=" + data_hora_emissao + ", tipo_emitente=" + tipo_emitente + ", municipio_carregamento=" + municipio_carregamento + ", municipio_descarregamento=" + municipio_descarregamento + ", info_adicional=" + info_adicional + ", info_complementar=" + info_complementar + ", mdfe_serie=" + mdfe_serie + ", mdfe_numero=" + mdfe_numero + ", mdfe_chave=" + mdfe_chave + ", mdfe_codigo_resp=" + mdfe_codigo_resp + ", mdfe_data_canc=" + mdfe_data_canc + ", mdfe_data_envio=" + mdfe_data_envio + ", mdfe_data_enc=" + mdfe_data_enc + ", mdfe_motivo_resp=" + mdfe_motivo_resp + ", mdfe_prot_canc=" + mdfe_prot_canc + ", mdfe_prot_envio=" + mdfe_prot_envio + ", mdfe_prot_enc=" + mdfe_prot_enc + ", mdfe_status=" + mdfe_status + ", unidade_medida=" + unidade_medida + ", valor_total=" + valor_total + ", peso_bruto=" + peso_bruto + ", prod_pred_tipo=" + prod_pred_tipo + ", prod_pred_descricao=" + prod_pred_descricao + ", modal=" + modal + ", irin=" + irin + ", tipo_embarcacao=" + tipo_embarcacao + ", codigo_embarcacao=" + codigo_embarcacao + ", nome_embarcacao=" + nome_embarcacao + ", numero_viagem=" + numero_viagem + ", porto_embarque=" + porto_embarque + ", porto_destino=" + porto_destino + ", porto_transbordo=" + porto_transbordo + ", tipo_navegacao=" + tipo_navegacao + '}';
    }


}
