/*
 * Checks the CPF/CNPJ check-digit rule and the conversion of stored date text into day/month/year
 * display, one input per assertion.
 */
package br.com.systech.classes.biblioteca;

import br.com.biblioteca.BibliotecaDatas;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Regras da biblioteca do ERP que o modulo usa: digitos de CPF/CNPJ e a data gravada em texto.
 */
class BibliotecaTest {

    @Test
    void validaCpfCnpj() {
        // Masked and bare inputs both pass, so punctuation does not stop the digits from being
        // counted and checked.
        assertTrue(BibliotecaTexto.validaCpfCnpj("529.982.247-25"));
        assertTrue(BibliotecaTexto.validaCpfCnpj("11444777000161"));
        assertTrue(BibliotecaTexto.validaCpfCnpj("11.222.333/0001-81"));
        // These are the digits of the valid CPF above with only the last check digit changed, so a
        // wrong check digit must be rejected.
        assertFalse(BibliotecaTexto.validaCpfCnpj("52998224724"));
        assertFalse(BibliotecaTexto.validaCpfCnpj("11444777000171"));
        // Repeated digits, a length fitting neither CPF nor CNPJ, and null are all rejected.
        assertFalse(BibliotecaTexto.validaCpfCnpj("11111111111"));
        assertFalse(BibliotecaTexto.validaCpfCnpj("1234567"));
        assertFalse(BibliotecaTexto.validaCpfCnpj(null));
    }

    @Test
    void formatDate() {
        // A value with a time part and one without give the same date, and null gives an empty
        // string instead of an exception.
        assertEquals("10/05/2024", BibliotecaDatas.formatDate("2024-05-10 10:00:00"));
        assertEquals("10/05/2024", BibliotecaDatas.formatDate("2024-05-10"));
        assertEquals("", BibliotecaDatas.formatDate(null));
    }
}
