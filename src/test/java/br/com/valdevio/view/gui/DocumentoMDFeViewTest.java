/*
 * Exercises the MDF-e list window end to end against the shared database: one DocumentoMDFeView is
 * opened from a Main for the whole class, and each test inserts its own manifests and child rows
 * with plain SQL. Tests then drive the view's private buttons, table and date choosers through
 * reflection, always on the event thread. Results are checked in two places: the rows read back by
 * valor, and the JOptionPane messages that Dialogos records while answering them. Dialogos is
 * cleared before every test, so a test must queue its answers with responder before the click that
 * opens the dialog. Tests of events on an authorized manifest first call transmitir, which leaves
 * the row selected and the message list empty.
 */
package br.com.valdevio.view.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.view.gui.Loading;
import br.com.systech.view.gui.Main;
import br.com.valdevio.classes.message.MDFeMessage;

import com.toedter.calendar.JDateChooser;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The list window as Main opens it, against the database. Rows are made here in series 7, so the
 * numbers of other tests' series do not move.
 */
class DocumentoMDFeViewTest {

    /**
     * Shared by every call to manifesto; a drawn number is never checked against the numbers
     * already in series 7.
     */
    private static final Random RANDOM = new Random();
    /**
     * The current time without fractions, with the ISO 'T' swapped for a space so it can go
     * straight into SQL as a timestamp literal; rows dated with it fall inside the month the list
     * opens on.
     */
    private static final String AGORA = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    /**
     * Code of Main's principal company, written into CODIGO_EMPRESA of every row these tests
     * insert so that the view lists them.
     */
    private static int empresa;
    /**
     * Set once on the event thread in abrir and read by the helpers from the test thread
     * afterwards.
     */
    private static DocumentoMDFeView view;

    @BeforeAll
    static void abrir() throws Exception {
        // The first use of Dialogos also loads it, which starts its answering thread before any
        // window is shown; clearing drops anything left by an earlier class.
        Dialogos.limpar();
        // Series 7 must exist before manifesto inserts rows in it; ON CONFLICT DO NOTHING lets a
        // rerun against the same database pass over the row already there.
        sql("INSERT INTO SERIE_DOCUMENTO_FISCAL VALUES (7, '58', 0) ON CONFLICT DO NOTHING");
        Main main = new Main();
        empresa = main.getEmpresaPrincipal().getCodigo();
        // Built and shown on the event thread, as Swing requires; invokeAndWait guarantees view is
        // set before the first test uses it.
        EventQueue.invokeAndWait(() -> {
            view = new DocumentoMDFeView(main);
            view.setVisible(true);
        });
    }

    @AfterAll
    static void fechar() throws Exception {
        // Disposing on the event thread closes the window only after every queued event of the
        // last test has run.
        EventQueue.invokeAndWait(view::dispose);
    }

    @BeforeEach
    void limpar() {
        // Without this, an answer queued by a test that failed early would be used on the next
        // test's first dialog.
        Dialogos.limpar();
    }

    @Test
    void listaAbreNoMesCorrente() throws Exception {
        int atual = manifesto("Salva", AGORA);
        // Dated January 2001, outside any current month, so it must be left out while the row
        // dated AGORA is listed.
        int antigo = manifesto("Salva", "2001-01-15 10:00:00");
        LocalDate hoje = LocalDate.now();
        // The period must span today's whole month, from day 1 to its last day, e.g. 1 to 30 in a
        // 30-day month.
        assertEquals(hoje.withDayOfMonth(1), dia(campo("datainicial", JDateChooser.class)));
        assertEquals(hoje.withDayOfMonth(hoje.lengthOfMonth()), dia(campo("datafinal", JDateChooser.class)));
        // codigosListados reloads the table first, so both rows inserted above have had the chance
        // to appear.
        List<Object> codigos = codigosListados();
        assertTrue(codigos.contains(atual));
        assertFalse(codigos.contains(antigo));
    }

    @Test
    void pesquisaPorNumero() throws Exception {
        int codigo = manifesto("Salva", AGORA);
        // A second manifest that is also listed, so the search must narrow the table to exactly
        // one row.
        manifesto("Salva", AGORA);
        String numero = valor("SELECT MDFE_NUMERO FROM MDFE WHERE CODIGO = " + codigo);
        EventQueue.invokeAndWait(() -> {
            // Typing and clicking happen in one event-thread task, so the search runs with the
            // number just typed.
            campo("campoPesquisa", JTextField.class).setText(numero);
            campo("pesquisar1", JButton.class).doClick();
        });
        // Comparing with List.of(codigo) also requires column 0 to hold an Integer, not a String.
        assertEquals(List.of(codigo), codigos());
    }

    @Test
    void excluiRascunho() throws Exception {
        int codigo = manifesto("Salva", AGORA);
        selecionar(codigo);
        // Queued before the click, because clicar blocks until the handler ends and the
        // confirmation shown inside it gets button 0.
        Dialogos.responder(0);
        clicar("excluir");
        // Looks for the text among the recorded messages for up to 30 seconds before failing.
        Dialogos.esperar("Documento excluído com sucesso!");
        assertEquals("0", valor("SELECT COUNT(*) FROM MDFE WHERE CODIGO = " + codigo));
        assertFalse(codigos().contains(codigo));
    }

    @Test
    void duplicaComOsFilhosNoProximoNumero() throws Exception {
        int codigo = manifesto("Processada", AGORA);
        // Gives the source one row in each child table the copy must carry; with the vehicle and
        // driver from manifesto, there are six.
        sql("INSERT INTO MDFE_PERCURSO (CODIGO_EMPRESA, CODIGO_MDFE, UF) VALUES (" + empresa + ", " + codigo + ", 'MG')");
        sql("INSERT INTO MDFE_AUTORIZADOS VALUES (" + empresa + ", " + codigo + ", NULL, '11444777000161')");
        // The contractor is the client with the lowest code, so any client row will do.
        sql("INSERT INTO MDFE_CONTRATANTES SELECT " + empresa + ", " + codigo + ", MIN(CODIGO) FROM CLIENTE");
        // The trailer reuses the manifest's own vehicle, so no extra vehicle is needed.
        sql("INSERT INTO MDFE_REBOQUE SELECT " + codigo + ", CODIGO_VEICULO FROM MDFE_VEICULO WHERE CODIGO_MDFE = " + codigo);
        // The copy must take the next number of series 7: if SEQUENCIA reads 41, the copy is
        // looked for as number 42 with status Salva.
        int proximo = Integer.parseInt(valor("SELECT SEQUENCIA FROM SERIE_DOCUMENTO_FISCAL WHERE CODIGO_SERIE_DOCUMENTO_FISCAL = 7")) + 1;
        selecionar(codigo);
        clicar("duplicar");
        // When no such row exists, valor returns null and each count below reads 0, so the test
        // fails at the first child table.
        String novo = valor("SELECT CODIGO FROM MDFE WHERE MDFE_SERIE = 7 AND MDFE_NUMERO = " + proximo + " AND MDFE_STATUS = 'Salva'");
        // The table name is the assertion message, so a failure tells which child was not copied
        // exactly once.
        for (String filho : new String[]{"MDFE_PERCURSO", "MDFE_AUTORIZADOS", "MDFE_CONTRATANTES", "MDFE_REBOQUE", "MDFE_VEICULO", "MDFE_CONDUTORES"}) {
            assertEquals("1", valor("SELECT COUNT(*) FROM " + filho + " WHERE CODIGO_MDFE = " + novo), filho);
        }
        assertTrue(codigos().contains(Integer.valueOf(novo)));
        String chaveCopia = valor("SELECT MDFE_CHAVE FROM MDFE WHERE CODIGO = " + novo);
        // The copy must get a 44-character key of its own, different from the source's.
        assertEquals(44, chaveCopia.length());
        assertFalse(chaveCopia.equals(valor("SELECT MDFE_CHAVE FROM MDFE WHERE CODIGO = " + codigo)));
    }

    @Test
    void imprimeOPdf() throws Exception {
        int codigo = manifesto("Processada", AGORA);
        String chave = valor("SELECT MDFE_CHAVE FROM MDFE WHERE CODIGO = " + codigo);
        // The authorized XML goes into this month's AUTORIZADO folder under the name MDFe plus
        // key, the same layout transmitir leaves behind.
        File xml = new File(pasta("AUTORIZADO"), "MDFe" + chave + ".xml");
        xml.getParentFile().mkdirs();
        // A minimal mdfeProc carrying only the key in the Id, series 7 and a protocol number.
        Files.writeString(xml.toPath(), "<mdfeProc versao=\"3.00\" xmlns=\"http://www.portalfiscal.inf.br/mdfe\"><MDFe><infMDFe Id=\"MDFe" + chave + "\" versao=\"3.00\"><ide><serie>7</serie></ide></infMDFe></MDFe><protMDFe versao=\"3.00\"><infProt><nProt>135250000000001</nProt></infProt></protMDFe></mdfeProc>");
        File pdf = new File(System.getProperty("user.dir") + "/mdfe/documentos/PDF/MDFe" + chave + ".pdf");
        selecionar(codigo);
        // clicar returns after the handler ends, so the PDF must already be written when it is
        // checked.
        clicar("imprimir");
        try {
            // A missing file also has length 0, so this catches both absence and an empty file;
            // the path is the failure message.
            assertTrue(pdf.length() > 0, pdf.toString());
            // Printing must run without showing any JOptionPane.
            assertEquals(List.of(), Dialogos.mensagens);
        } finally {
            // The viewer is closed and both files deleted even when an assertion fails, so a later
            // run does not find them.
            fecharVisualizador();
            xml.delete();
            pdf.delete();
        }
    }

    @Test
    void avisaSemSelecaoESituacaoQueImpede() throws Exception {
        // Every button that acts on a selected row.
        String[] botoes = {"alterar", "transmitir", "cancelar", "encerrar", "incluirCondutor", "excluir", "duplicar", "incluirDoc", "situacao", "imprimir"};
        // With nothing selected, each click must show the same warning.
        EventQueue.invokeAndWait(() -> campo("tabela", JTable.class).clearSelection());
        for (String botao : botoes) {
            clicar(botao);
        }
        // Counting the exact text proves that each of the ten buttons warned once.
        assertEquals(botoes.length, Dialogos.mensagens.stream().filter("Por favor selecione um documento!"::equals).count());
        // Cleared so the next list holds only the messages caused by the cancelled manifest.
        Dialogos.limpar();
        selecionar(manifesto("Cancelada", AGORA));
        // duplicar and situacao are left out of this round, and each of the other eight gives one
        // message.
        for (String botao : new String[]{"alterar", "transmitir", "cancelar", "encerrar", "incluirCondutor", "excluir", "incluirDoc", "imprimir"}) {
            clicar(botao);
        }
        // Compared in click order, so each message is tied to its button, from alterar first to
        // imprimir last.
        assertEquals(List.of("Documento não pode ser alterado!", "Documento inválido!",
                "Documento já foi cancelado, encerrado ou é inválido!", "Documento já foi cancelado, encerrado ou é inválido!",
                "Documento já foi cancelado ou é inválido!", "Documento não pode ser excluído!",
                "Documento já foi cancelado ou é inválido!", "Documento cancelado ou inválido!"), Dialogos.mensagens);
    }

    @Test
    void transmiteRascunho() throws Exception {
        int codigo = manifesto("Salva", AGORA);
        String chave = transmitir(codigo);
        // O mdfeProc declara UTF-8 e e gravado assim, com os acentos dos municipios.
        String xml = Files.readString(new File(pasta("AUTORIZADO"), "MDFe" + chave + ".xml").toPath(), StandardCharsets.UTF_8);
        // The declaration must come first, directly followed by the mdfeProc element.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><mdfeProc"), xml);
        assertTrue(xml.contains("<xMunCarrega>São Paulo</xMunCarrega>"), xml);
    }

    @Test
    void consultaSituacao() throws Exception {
        transmitir(manifesto("Salva", AGORA));
        // Acts on the row transmitir left selected.
        clicar("situacao");
        Dialogos.esperar("Autorizado o uso do MDF-e");
        // Waits for the web service thread to end, so its window is gone before the next test.
        esperarLoading();
    }

    @Test
    void cancelaNoMesSeguinteAoDaAutorizacao() throws Exception {
        int codigo = manifesto("Salva", AGORA);
        String chave = transmitir(codigo);
        // Autorizado no fim do mes passado: o arquivo esta na pasta daquele mes, e a lista abre desde ele.
        LocalDateTime envio = LocalDate.now().withDayOfMonth(1).minusDays(1).atTime(23, 50);
        // A sibling of this month's AUTORIZADO folder, named by envio's month and year in the same
        // MMyyyy form pasta uses.
        File autorizado = new File(pasta("AUTORIZADO").getParentFile(), envio.format(DateTimeFormatter.ofPattern("MMyyyy")) + "/MDFe" + chave + ".xml");
        autorizado.getParentFile().mkdirs();
        // Moves the authorized file there, as if it had been authorized in that month.
        Files.move(new File(pasta("AUTORIZADO"), autorizado.getName()).toPath(), autorizado.toPath());
        // The database send date must match the folder the file now sits in.
        sql("UPDATE MDFE SET MDFE_DATA_ENVIO = '" + envio.toString().replace('T', ' ') + "' WHERE CODIGO = " + codigo);
        JDateChooser inicio = campo("datainicial", JDateChooser.class);
        Date primeiroDia = inicio.getDate();
        // Moving the period start back to envio lets the list load the row; set on the event
        // thread like any Swing change.
        EventQueue.invokeAndWait(() -> inicio.setDate(Date.from(envio.atZone(ZoneId.systemDefault()).toInstant())));
        try {
            selecionar(codigo);
            // The first dialog gets button 0; the second gets the justification typed into its
            // text field and then its first button.
            Dialogos.responder(0, "DADOS DIVERGENTES NA CARGA");
            clicar("cancelar");
            Dialogos.esperar("Evento registrado e vinculado ao MDF-e");
            esperarLoading();
        } finally {
            // Restores the original first day, so later tests list the month they expect.
            EventQueue.invokeAndWait(() -> inicio.setDate(primeiroDia));
        }
        assertEquals("Cancelada", valor("SELECT MDFE_STATUS FROM MDFE WHERE CODIGO = " + codigo));
        // Both the manifest and its cancel event file must land in this month's CANCELADO folder.
        assertTrue(new File(pasta("CANCELADO"), "MDFe" + chave + ".xml").isFile());
        assertTrue(new File(pasta("CANCELADO"), "Canc" + chave + ".xml").isFile());
    }

    @Test
    void encerra() throws Exception {
        int codigo = manifesto("Salva", AGORA);
        transmitir(codigo);
        // The confirmation gets button 0.
        Dialogos.responder(0);
        clicar("encerrar");
        Dialogos.esperar("Evento registrado e vinculado ao MDF-e");
        esperarLoading();
        assertEquals("Encerrado", valor("SELECT MDFE_STATUS FROM MDFE WHERE CODIGO = " + codigo));
    }

    @Test
    void incluiCondutor() throws Exception {
        int codigo = manifesto("Salva", AGORA);
        transmitir(codigo);
        // Cancelar o pedido com os campos preenchidos nao envia nada.
        Dialogos.responder(0, new Object[]{"JOSE SANTOS|39053344705", 1});
        // The first dialog gets button 0; the second gets name and CPF typed into its two fields,
        // split at "|", and then button 1 clicked.
        clicar("incluirCondutor");
        esperarLoading();
        // No driver row may have been written after that.
        assertEquals("0", valor("SELECT COUNT(*) FROM MDFE_CONDUTORES WHERE CODIGO_MDFE = " + codigo + " AND CPF = '39053344705'"));
        // The same two dialogs, now answered with the first button.
        Dialogos.responder(0, "MARIA SOUZA|11144477735");
        clicar("incluirCondutor");
        Dialogos.esperar("Evento registrado e vinculado ao MDF-e");
        esperarLoading();
        assertEquals("MARIA SOUZA", valor("SELECT NOME FROM MDFE_CONDUTORES WHERE CPF = '11144477735' AND CODIGO_MDFE = " + codigo));
    }

    @Test
    void incluiDocumentoComChaveDe44Digitos() throws Exception {
        int codigo = manifesto("Salva", AGORA);
        transmitir(codigo);
        Dialogos.responder(0);
        // invokeLater rather than clicar: the click opens DocumentoIncluirMDFeGUI, which Dialogos
        // does not answer since it holds no JOptionPane, so invokeAndWait would block until that
        // window closed.
        EventQueue.invokeLater(() -> campo("incluirDoc", JButton.class).doClick());
        DocumentoIncluirMDFeGUI dialogo = null;
        // Polls the open windows every 100 ms, up to 100 times; if none is found dialogo stays
        // null and the lookups below throw.
        for (int i = 0; i < 100 && dialogo == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialogo = w instanceof DocumentoIncluirMDFeGUI d && d.isShowing() ? d : dialogo;
            }
        }
        // Walks the dialog's components for its first text field and the button whose text is
        // Incluir.
        JTextField chave = Dialogos.achar(dialogo, JTextField.class, null);
        JButton incluir = Dialogos.achar(dialogo, JButton.class, "Incluir");
        // Only 34 digits, so the dialog must reject it with CHAVE_INVALIDA.
        EventQueue.invokeAndWait(() -> chave.setText("3525011144477700016155001000000002"));
        EventQueue.invokeAndWait(incluir::doClick);
        Dialogos.esperar(MDFeMessage.CHAVE_INVALIDA);
        // A 44-digit key, which must be accepted and sent as an event.
        String nfe = "35250111444777000161550010000000021000000020";
        EventQueue.invokeAndWait(() -> chave.setText(nfe));
        EventQueue.invokeAndWait(incluir::doClick);
        Dialogos.esperar("Evento registrado e vinculado ao MDF-e");
        // The dialog must close after the event is registered.
        assertFalse(dialogo.isShowing());
        assertEquals("1", valor("SELECT COUNT(*) FROM MDFE_DOCUMENTOS WHERE CHAVE = '" + nfe + "' AND CODIGO_MDFE = " + codigo));
    }

    @Test
    void consultaNaoEncerrados() throws Exception {
        String chave = transmitir(manifesto("Salva", AGORA));
        clicar("consulta");
        // The message must list the key of the manifest just authorized.
        Dialogos.esperar("Chave MDFe: " + chave);
        esperarLoading();
    }

    /**
     * Sends the draft through Transmitir against the stand-in and closes the DAMDFE shown; returns
     * the key. The row stays selected.
     */
    static String transmitir(int codigo) throws Exception {
        // Fails at once, naming the missing setting, when the view has no web service client.
        assertNotNull(view.getWsDFe(), "mdfe.properties sem certificado.arquivo");
        selecionar(codigo);
        clicar("transmitir");
        esperarLoading();
        // Closes the DAMDFE window that the transmission opens.
        fecharVisualizador();
        // On failure, the recorded messages are shown, so a rejection text explains why the status
        // is not Processada.
        assertEquals("Processada", valor("SELECT MDFE_STATUS FROM MDFE WHERE CODIGO = " + codigo), Dialogos.mensagens.toString());
        // Reloads and selects again, so the row carries its new status for the caller's next
        // button.
        selecionar(codigo);
        // The caller then sees only the dialogs of its own later clicks.
        Dialogos.limpar();
        return valor("SELECT MDFE_CHAVE FROM MDFE WHERE CODIGO = " + codigo);
    }

    /** Waits for the web service thread behind the Loading window. */
    static void esperarLoading() throws Exception {
        // Up to 600 rounds of 100 ms, about 60 seconds, while any Loading window is showing;
        // returns at once when none shows, and without failing when time runs out.
        for (int i = 0; i < 600 && List.of(Window.getWindows()).stream().anyMatch(w -> w instanceof Loading && w.isShowing()); i++) {
            Thread.sleep(100);
        }
    }

    /** This month's folder under mdfe/documentos. */
    static File pasta(String situacao) {
        // The folder is named by the current month and year in MMyyyy form, under the given
        // situation folder.
        return new File(System.getProperty("user.dir") + "/mdfe/documentos/" + situacao + "/" + new SimpleDateFormat("MMyyyy").format(new Date()));
    }

    /**
     * A manifest of series 7 with a random number and key: SP to RJ, one NF-e, a driver and a
     * vehicle.
     */
    static int manifesto(String status, String dataEnvio) throws Exception {
        // From 1 to 800,000,000, so it always fits the nine digits padded into the key.
        int numero = 1 + RANDOM.nextInt(800_000_000);
        // 23 fixed characters, the series "07", the number padded to nine digits (42 becomes
        // 000000042) and 10 fixed characters: 44 in all.
        String chave = "35250111222333000181580" + "07" + String.format("%09d", numero) + "1000000010";
        // INSERT ... SELECT takes the loading and unloading cities from CIDADE_IBGE by IBGE code,
        // and RETURNING CODIGO lets valor read the new code through executeQuery; EMITIDO is N
        // only for status Salva.
        int codigo = Integer.parseInt(valor("INSERT INTO MDFE (CODIGO_EMPRESA, TIPO_EMITENTE, MODAL, MDFE_SERIE, MDFE_NUMERO, MDFE_CHAVE, "
                + "MDFE_DATA_ENVIO, DATA_HORA_EMISSAO, MDFE_STATUS, EMITIDO, MDFE_PROT_ENVIO, VALOR_TOTAL, PESO_BRUTO, UNIDADE_MEDIDA, "
                + "MUNICIPIO_CARREGAMENTO, MUNICIPIO_DESCARREGAMENTO) SELECT " + empresa + ", '2', 1, 7, "
                + numero + ", '" + chave + "', '" + dataEnvio + "', '" + dataEnvio + "', '" + status + "', '" + (status.equals("Salva") ? "N" : "S")
                + "', '135250000000001', 150.00, 10.0000, '01', C.CODIGO, D.CODIGO FROM CIDADE_IBGE C, CIDADE_IBGE D "
                + "WHERE C.CODIGO_IBGE = '3550308' AND D.CODIGO_IBGE = '3304557' RETURNING CODIGO"));
        // One NF-e row, using the manifest's company and loading city.
        sql("INSERT INTO MDFE_DOCUMENTOS SELECT M.CODIGO_EMPRESA, M.MUNICIPIO_CARREGAMENTO, M.CODIGO, '35250111444777000161550010000000011000000015', "
                + "'1', '', 10.0000, 150.00 FROM MDFE M WHERE M.CODIGO = " + codigo);
        sql("INSERT INTO MDFE_CONDUTORES VALUES (" + empresa + ", " + codigo + ", '52998224725', 'JOAO DA SILVA')");
        // Links the shared test vehicle if its plate is already registered.
        sql("INSERT INTO MDFE_VEICULO SELECT " + codigo + ", CODIGO FROM VEICULO WHERE PLACA = 'TST7A07'");
        // When no link was made, the vehicle is created once and then linked; MIN(CODIGO) keeps
        // the link to one row even if the plate exists twice.
        if (valor("SELECT COUNT(*) FROM MDFE_VEICULO WHERE CODIGO_MDFE = " + codigo).equals("0")) {
            sql("INSERT INTO VEICULO (PLACA, TARA, CAPACIDADE, TIPO_RODADO, TIPO_CARROCERIA, UF_LICENCA, PROPRIETARIO) "
                    + "VALUES ('TST7A07', 10000, 20000, '03', '02', 'SP', 'N')");
            sql("INSERT INTO MDFE_VEICULO SELECT " + codigo + ", MIN(CODIGO) FROM VEICULO WHERE PLACA = 'TST7A07'");
        }
        return codigo;
    }

    static void sql(String sql) throws Exception {
        // Each statement gets its own connection, closed with it right after.
        try (Connection c = ConexaoBanco.conexao(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    /** First column of the first row, or null. */
    static String valor(String sql) throws Exception {
        // Only the first row is read; numbers and counts come back as text, e.g. "0".
        try (Connection c = ConexaoBanco.conexao(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A private field of the view (its buttons, table and fields). */
    static <T> T campo(String nome, Class<T> tipo) {
        try {
            // getDeclaredField looks only in DocumentoMDFeView itself, so the name must match a
            // field declared there.
            Field f = DocumentoMDFeView.class.getDeclaredField(nome);
            f.setAccessible(true);
            return tipo.cast(f.get(view));
        } catch (ReflectiveOperationException ex) {
            // Reflection errors become unchecked, so the helper can be used inside Runnable
            // lambdas.
            throw new IllegalStateException(ex);
        }
    }

    /** Clicks on the event thread and returns when the handler has ended (its dialogs answered). */
    static void clicar(String botao) throws Exception {
        // invokeAndWait returns only after doClick's handler ends; while that handler shows a
        // modal dialog, the Dialogos thread still gets the event thread to answer it.
        EventQueue.invokeAndWait(() -> campo(botao, JButton.class).doClick());
    }

    /** Reloads the period and selects the manifest's row. */
    static void selecionar(int codigo) throws Exception {
        EventQueue.invokeAndWait(() -> {
            // carregarTabela reads the period again from the database, so rows inserted since the
            // last load appear.
            view.carregarTabela();
            JTable tabela = campo("tabela", JTable.class);
            for (int i = 0; i < tabela.getRowCount(); i++) {
                // Column 0 holds the code; the int is boxed to Integer for equals.
                if (tabela.getValueAt(i, 0).equals(codigo)) {
                    tabela.setRowSelectionInterval(i, i);
                }
            }
        });
        // Fails if no row with that code could be selected.
        assertEquals(codigo, campo("tabela", JTable.class).getValueAt(campo("tabela", JTable.class).getSelectedRow(), 0));
    }

    static List<Object> codigosListados() throws Exception {
        // Reloads first, unlike codigos, which reads the table as it stands.
        EventQueue.invokeAndWait(view::carregarTabela);
        return codigos();
    }

    /** Codes of the rows the table shows now. */
    static List<Object> codigos() throws Exception {
        List<Object> codigos = new ArrayList<>();
        // Rows are read on the event thread and the list is returned only after that task has
        // ended.
        EventQueue.invokeAndWait(() -> {
            JTable tabela = campo("tabela", JTable.class);
            for (int i = 0; i < tabela.getRowCount(); i++) {
                codigos.add(tabela.getValueAt(i, 0));
            }
        });
        return codigos;
    }

    static void fecharVisualizador() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                // Every JasperViewer is disposed, shown or not, so no print window piles up
                // between tests.
                if (w instanceof JasperViewer) {
                    w.dispose();
                }
            }
        });
    }

    private static LocalDate dia(JDateChooser data) {
        // The chooser holds a Date; it is turned into a day in the default zone so it compares
        // with LocalDate.
        return data.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
