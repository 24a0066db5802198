/*
 * Builds, without showing it, an error dialog: a label holds the title and message, and a
 * scrolling text area holds the exception's stack trace.
 */
package br.com.systech.classes.error;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Monta a janela de erro do ERP: a mensagem no topo e a pilha da excecao abaixo. Quem chama decide
 * quando mostra-la.
 */
public class ErrorController {

    public static JDialog getViewError(Exception ex, String titulo) {
        // Short form: the message comes from the exception and there is no parent window.
        return getViewError(ex, titulo, ex.getMessage(), null);
    }

    public static JDialog getViewError(Exception ex, String titulo, String mensagem, Component pai) {
        StringWriter pilha = new StringWriter();
        ex.printStackTrace(new PrintWriter(pilha));
        // The trace also goes to standard error, so it is kept even if the dialog is never shown.
        System.err.println(titulo + ": " + pilha);
        JDialog dialog = new JDialog();
        dialog.setTitle(titulo);
        dialog.setLayout(new BorderLayout());
        // A null message leaves only the title in the label.
        dialog.add(new JLabel(titulo + (mensagem != null ? " " + mensagem : "")), BorderLayout.NORTH);
        JTextArea texto = new JTextArea(pilha.toString(), 15, 60);
        texto.setEditable(false);
        dialog.add(new JScrollPane(texto), BorderLayout.CENTER);
        dialog.pack();
        // A null parent centers the dialog on the screen.
        dialog.setLocationRelativeTo(pai);
        return dialog;
    }
}
