package br.com.valdevio.view.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Test helper: a daemon answers every JOptionPane shown, records its message text and clicks a
 * queued answer. Call limpar() before the action, so the daemon runs before a dialog opens.
 */
final class Dialogos {

    /** Messages of the dialogs answered, in order. */
    static final List<String> mensagens = new CopyOnWriteArrayList<>();
    /**
     * Answers are consumed one per dialog, in the order the dialogs are answered.
     */
    private static final Queue<Object> respostas = new ConcurrentLinkedQueue<>();

    static {
        // Checks every 100 ms. invokeAndWait makes the inspection and the clicks run on the event
        // thread.
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                    EventQueue.invokeAndWait(Dialogos::responderAbertos);
                } catch (Exception ex) {
                    // The exception is only printed and the loop goes on, so one bad answer does
                    // not stop later dialogs from being answered.
                    ex.printStackTrace();
                }
            }
        }, "dialogos");
        // Daemon, so this endless loop does not keep the JVM running after the tests end.
        t.setDaemon(true);
        t.start();
    }

    private Dialogos() {
    }

    static void limpar() {
        mensagens.clear();
        respostas.clear();
    }

    /**
     * Answers for the next dialogs, in order: an Integer clicks that button (0 = Sim/OK/first
     * option); a String fills the dialog's text fields ("|" separates them) and clicks the first
     * button; an Object[] {String, Integer} fills the fields and clicks that button. With no answer
     * queued the first button is clicked.
     */
    static void responder(Object... r) {
        respostas.addAll(Arrays.asList(r));
    }

    /** Waits up to 30 s for a dialog whose message contains trecho, and returns that message. */
    static String esperar(String trecho) throws InterruptedException {
        // 300 checks of 100 ms each make the 30 s limit.
        for (int i = 0; i < 300; i++) {
            for (String m : mensagens) {
                if (m.contains(trecho)) {
                    return m;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Nenhum dialogo com \"" + trecho + "\"; vistos: " + mensagens);
    }

    /** The first component of the type inside c whose text (button or label) is texto, or null. */
    static <T extends Component> T achar(Container c, Class<T> tipo, String texto) {
        for (Component f : c.getComponents()) {
            // Only buttons and labels have a text here. Other components match only when texto is
            // null.
            String t = f instanceof AbstractButton b ? b.getText() : f instanceof JLabel l ? l.getText() : null;
            if (tipo.isInstance(f) && (texto == null || texto.equals(t))) {
                return tipo.cast(f);
            }
            T achado = f instanceof Container ct ? achar(ct, tipo, texto) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    private static void responderAbertos() {
        for (Window w : Window.getWindows()) {
            // Only dialogs that are showing and hold a JOptionPane are answered; other windows are
            // left alone.
            JOptionPane pane = w instanceof JDialog d && d.isShowing() ? achar(d, JOptionPane.class, null) : null;
            if (pane == null) {
                continue;
            }
            // The message is recorded before the click, so esperar can find it even after the
            // dialog has closed.
            mensagens.add(texto(pane.getMessage()));
            List<AbstractButton> botoes = new ArrayList<>();
            List<JTextComponent> campos = new ArrayList<>();
            coletar(pane, botoes, campos);
            Object r = respostas.poll();
            Object botao = r;
            if (r instanceof Object[] par) {
                r = par[0];
                botao = par[1];
            }
            if (r instanceof String s) {
                // The -1 limit keeps trailing empty parts, so "A|" clears the second field. Parts
                // beyond the number of fields are ignored.
                String[] partes = s.split("\\|", -1);
                for (int i = 0; i < partes.length && i < campos.size(); i++) {
                    campos.get(i).setText(partes[i]);
                }
            }
            // With nothing queued, botao is null and the first button is clicked. An index past
            // the last button throws on the event thread and is printed by the loop.
            botoes.get(botao instanceof Integer i ? i : 0).doClick();
        }
    }

    private static void coletar(Container c, List<AbstractButton> botoes, List<JTextComponent> campos) {
        for (Component f : c.getComponents()) {
            if (f instanceof AbstractButton b) {
                botoes.add(b);
            } else if (f instanceof JTextComponent t && t.isEditable()) {
                campos.add(t);
            } else if (f instanceof Container ct && !(f instanceof JComboBox)) {
                coletar(ct, botoes, campos);
            }
        }
    }

    private static String texto(Object m) {
        if (m instanceof Object[] a) {
            return Arrays.stream(a).map(Dialogos::texto).collect(Collectors.joining(" "));
        }
        if (m instanceof JLabel l) {
            return l.getText();
        }
        // Components other than JLabel add empty text. Object[] messages are joined with spaces.
        return m instanceof Component ? "" : String.valueOf(m);
    }
}
