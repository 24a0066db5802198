package br.com.systech.view.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Janela de espera, sem bloquear quem a abre, enquanto um servico roda em outra thread; count
 * mostra a etapa.
 */
public class Loading extends JDialog {

    /**
     * Public so the running task can set the stage text; update it on the event dispatch thread.
     */
    public JLabel count = new JLabel("Aguarde...", SwingConstants.CENTER);

    public Loading() {
        setTitle("Aguarde");
        count.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        add(count, BorderLayout.CENTER);
        setSize(360, 100);
        setLocationRelativeTo(null);
    }
}
