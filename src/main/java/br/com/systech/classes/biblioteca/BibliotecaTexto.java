package br.com.systech.classes.biblioteca;

/**
 * Validacoes de texto do ERP.
 */
public class BibliotecaTexto {

    /**
     * Confere os digitos verificadores de um CPF (11 digitos) ou CNPJ (14 digitos); pontuacao e
     * ignorada. Sequencias de um so digito sao recusadas.
     */
    public static boolean validaCpfCnpj(String documento) {
        if (documento == null) {
            return false;
        }
        String numeros = documento.replaceAll("\\D", "");
        // Repeated-digit CPFs such as 11111111111 pass the check digits, so these strings are
        // rejected up front.
        if ((numeros.length() != 11 && numeros.length() != 14) || numeros.chars().distinct().count() == 1) {
            return false;
        }
        // tamanho is 9 for a CPF and 12 for a CNPJ: the index of the first check digit.
        int tamanho = numeros.length() - 2;
        return digito(numeros, tamanho) == numeros.charAt(tamanho) - '0'
                && digito(numeros, tamanho + 1) == numeros.charAt(tamanho + 1) - '0';
    }

    /**
     * Digito modulo 11 dos primeiros n digitos: pesos decrescentes a partir de n + 1 no CPF, e de
     * 2 a 9 repetidos da direita para a esquerda no CNPJ.
     */
    private static int digito(String numeros, int n) {
        int soma = 0;
        for (int i = 0; i < n; i++) {
            // For a CPF with n = 9 the weights run 10 down to 2; for a CNPJ with n = 12 they are
            // 5,4,3,2,9,...,2.
            int peso = numeros.length() == 11 ? n + 1 - i : (n - 1 - i) % 8 + 2;
            soma += (numeros.charAt(i) - '0') * peso;
        }
        int resto = soma % 11;
        // Remainders 0 and 1 give digit 0; remainder 3 gives 8.
        return resto < 2 ? 0 : 11 - resto;
    }
}
