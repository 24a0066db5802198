package br.com.biblioteca;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formatacao de valores monetarios no padrao brasileiro.
 */
public class BibliotecaBigDecimal {

    /**
     * @return o valor com duas casas, como "1.234,50"; texto vazio para null
     */
    public static String bigDecimalToString(BigDecimal valor) {
        if (valor == null) {
            return "";
        }
        // The pt-BR symbols give dot grouping and comma decimals. DecimalFormat rounds HALF_EVEN,
        // so 2.345 becomes "2,35"... no: 2.345 becomes "2,34".
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(valor);
    }
}
