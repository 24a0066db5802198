/*
 * Fixed Portuguese texts used as titles of the error dialog after a failed database operation.
 */
package br.com.systech.classes.beans.enuns;

/**
 * Textos de erro das operacoes de banco mostrados pelo ErrorController.
 */
public enum Mensagem {

    ERRO_INSERIR("Erro ao inserir registro!"),
    ERRO_ALTERAR("Erro ao alterar registro!"),
    ERRO_EXCLUIR("Erro ao excluir registro!"),
    ERRO_LISTAR("Erro ao listar registros!"),
    ERRO_OBTER("Erro ao obter registro!"),
    ERRO_CONEXAO("Erro ao fechar a conexão com o banco de dados!"),
    ERRO_DUPLICAR("Erro ao duplicar registro!");

    private final String texto;

    private Mensagem(String texto) {
        this.texto = texto;
    }

    /**
     * Returns the text, not the constant name, so callers pass Mensagem.ERRO_LISTAR.toString()
     * straight to ErrorController.
     */
    @Override
    public String toString() {
        return texto;
    }
}
