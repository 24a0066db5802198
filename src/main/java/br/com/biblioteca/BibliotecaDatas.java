package br.com.biblioteca;

/**
 * Datas gravadas como texto no banco.
 */
public class BibliotecaDatas {

    /**
     * @param data texto gravado, "yyyy-MM-dd" seguido ou nao da hora
     * @return dd/MM/yyyy; texto vazio para null ou texto curto
     */
    public static String formatDate(String data) {
        if (data == null || data.length() < 10) {
            return "";
        }
        // Cuts at fixed positions without checking the separators, so any text of ten or more
        // characters yields some result.
        return data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4);
    }
}
