package br.com.systech.classes.biblioteca;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Ajustes comuns das janelas do ERP.
 */
public class BibliotecaComponents {

    /**
     * Esc fecha (dispose) a janela, de qualquer componente com foco dentro dela.
     */
    public static <T extends Window & RootPaneContainer> void setEscComponent(T janela) {
        // WHEN_IN_FOCUSED_WINDOW fires from any focused child, unless that child binds Escape
        // itself.
        janela.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "fechar");
        janela.getRootPane().getActionMap().put("fechar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // dispose releases the window's native resources; showing it again rebuilds them.
                janela.dispose();
            }
        });
    }

    /**
     * Icone da janela (/icons/loupe.png).
     */
    public static void setIcon(Window janela) {
        // The path is resolved from the classpath root, so the icon must be packaged under /icons.
        janela.setIconImage(Toolkit.getDefaultToolkit().getImage(BibliotecaComponents.class.getResource("/icons/loupe.png")));
    }
}
