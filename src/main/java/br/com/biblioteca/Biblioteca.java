package br.com.biblioteca;

import java.util.Optional;

/**
 * Utilitarios gerais do ERP.
 */
public class Biblioteca {

    /**
     * @return vazio para null ou para texto em branco; o proprio valor nos outros casos
     */
    public static <T> Optional<T> verifica(T valor) {
        // Only a String gets the blank check; any other type is empty only when null.
        if (valor instanceof String && ((String) valor).trim().isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(valor);
    }
}
