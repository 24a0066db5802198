package br.com.valdevio.classes.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Chave de acesso do MDF-e (44 digitos): cUF, AAMM, CNPJ, modelo, serie, numero, tpEmis, cMDF e o
 * digito verificador modulo 11.
 */
public class ChaveUtilMDFe {

    private static final String URL_QRCODE = "https://dfe-portal.svrs.rs.gov.br/mdfe/qrCode";

    private final String chave;
    private final String digitoVerificador;
    private final String tpAmb;

    /**
     * @param cpf true quando o documento do emitente e um CPF, que entra na chave com zeros a esquerda
     */
    public ChaveUtilMDFe(String cUF, String cnpj, String modelo, int serie, int numero, String tpEmis, String tpAmb,
            String cMDF, LocalDateTime dataEmissao, boolean cpf) {
        // The concatenation order is the key layout, so each part must already have its fixed
        // width; only serie and numero are padded here. With cpf, "000" widens the 11-digit CPF to
        // the 14 places of a CNPJ. Example: serie 1 and numero 42 give "001000000042".
        String base = cUF + dataEmissao.format(DateTimeFormatter.ofPattern("yyMM")) + (cpf ? "000" + cnpj : cnpj) + modelo
                + String.format("%03d%09d", serie, numero) + tpEmis + cMDF;
        this.digitoVerificador = String.valueOf(modulo11(base));
        this.chave = base + digitoVerificador;
        this.tpAmb = tpAmb;
    }

    /**
     * Pesos de 2 a 9 da direita para a esquerda; resto 0 ou 1 da digito 0.
     */
    private static int modulo11(String base) {
        int soma = 0;
        int peso = 2;
        // Example: base "12" sums 2*2 + 1*3 = 7, and 7 % 11 = 7, so the digit is 11 - 7 = 4.
        for (int i = base.length() - 1; i >= 0; i--) {
            soma += Character.getNumericValue(base.charAt(i)) * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    /**
     * @return "MDFe" + chave, o Id do infMDFe
     */
    public String getChaveNF() {
        return "MDFe" + chave;
    }

    public String getDigitoVerificador() {
        return digitoVerificador;
    }

    public String getQRCode() {
        return URL_QRCODE + "?chMDFe=" + chave + "&tpAmb=" + tpAmb;
    }
}
