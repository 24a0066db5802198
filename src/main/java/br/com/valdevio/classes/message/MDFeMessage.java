/*
 * Fixed Portuguese user messages kept as public string constants, covering missing document data,
 * save and transmit outcomes, invalid values and the access-key length.
 */
package br.com.valdevio.classes.message;

public class MDFeMessage {
    public static final String SELECIONE_DESTINATARIO = "Por favor, selecione o destinatário da nota no painel \"Dados do Destinatario\"";
    public static final String INFORME_ITENS = "Por favor, informe os itens da nota";
    public static final String SELECIONE_ITEM = "Por favor, selecione algum item";
    public static final String SALVAR_NOTA = "Nota salva com sucesso!";
    public static final String EXCLUIR_NOTA = "Deseja realmente EXCLUIR essa nota? (Essa ação não pode ser desfeita)";
    public static final String RASTREAR_DESPESAS = "Valor da despesa deve ser maior que zero!";
    /**
     * Joined with a line break, so a dialog shows it on two lines.
     */
    public static final String DESCONTO_INVALIDO = "Valor do desconto deve ser maior que zero\n" +
            "e menor que o valor da venda!";
    public static final String CFOP_NAO_ENCONTRADO = "CFOP não encontrado!";
    /**
     * The 44-digit length stated here is only text; nothing in this class checks a key.
     */
    public static final String CHAVE_INVALIDA = "Chave de acesso inválida. A chave de acesso deve ter 44 digitos.";
    /**
     * Starts with two line breaks so it can be appended after a rejection message and appear as a
     * separate paragraph.
     */
    public static final String SITE_CONSULTA_REJEICAO = "\n\nConsulte esse rejeição para mais detalhes no site: https://www.oobj.com.br";
    public static final String INFORME_DOCUMENTOS = "Por favor, informe os documentos (NFe/CTe) do manifesto";
    public static final String INFORME_CONDUTOR = "Por favor, informe o motorista do manifesto";
    public static final String INFORME_VEICULO = "Por favor, informe o veículo do manifesto";
    public static final String INFORME_CAMPOS = "Por favor, informe os campos obrigatórios do manifesto";
    public static final String ERROR_NOTA = "Erro ao transmitir nota";
    public static final String ERRO_SALVAR_NOTA = "Erro ao tentar salvar manifesto";
}
