/*
 * Drives the manifest form MDFeGUI the way the list opens it: one DocumentoMDFeView is built,
 * never shown, and passed as owner of each form, whose fields reachable from this package are
 * filled and clicked on the event thread through edt. Each test makes its own vehicles, clients
 * and manifests in the shared database, then checks the saved rows with consulta and the XML
 * written under mdfe/documentos/SALVO. salvar compares the messages Dialogos recorded with the one
 * expected, so a test passes a step only when that exact warning or confirmation appeared. salvo
 * records each XML path it returns, and fechar deletes them after the class.
 */
package br.com.valdevio.view.gui;

import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.MDFE;
import br.com.valdevio.classes.beans.ProdPred;
import br.com.valdevio.classes.beans.Veiculo;
import br.com.valdevio.classes.comboboxmodel.ProdPredComboBoxModel;
import br.com.valdevio.classes.listmodel.AutorizadoListModel;
import br.com.valdevio.classes.message.MDFeMessage;
import br.com.valdevio.classes.utils.ReadXML;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.view.gui.Main;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * O formulario do manifesto aberto como a lista o abre, preenchido pelos seus campos e botoes; cada
 * teste cria os proprios veiculos, clientes e manifestos no banco compartilhado.
 */
class MDFeGUITest {

    /**
     * Source of the random digits used for keys, plates and client names.
     */
    private static final Random ALEATORIO = new Random();
    /**
     * Ends with a slash so salvo can append the file name directly.
     */
    private static final String SALVO = System.getProperty("user.dir") + "/mdfe/documentos/SALVO/";
    /**
     * Filled by salvo, emptied on disk by fechar.
     */
    private static final List<File> arquivos = new ArrayList<>();
    private static Main main;
    private static DocumentoMDFeView view;

    /**
     * A new empty folder for each test; the import test writes its NF-e files here.
     */
    @TempDir
    Path pasta;

    @BeforeAll
    static void abrirLista() throws Exception {
        main = new Main();
        // Only built on the event thread, not shown; it serves as the forms' owner and as access
        // to its DAOs.
        SwingUtilities.invokeAndWait(() -> view = new DocumentoMDFeView(main));
    }

    @AfterAll
    static void fechar() throws Exception {
        // File.delete returns false for a file already gone, so paths checked as missing cause no
        // error.
        arquivos.forEach(File::delete);
        SwingUtilities.invokeAndWait(view::dispose);
    }

    @Test
    void novoSemImportacaoSalvar() throws Exception {
        MDFE mdfe = new MDFE();
        MDFeGUI gui = abrir(new ArrayList<>(), mdfe, false);
        // The new form must offer one past the last number used in series "1", e.g. 57 after 56.
        assertEquals(String.valueOf(view.getMdfeDAO().getUltimaNumeracao("1") + 1), gui.numero.getText());
        String chaveNFe = digitos(44);
        String placa = novoVeiculo();
        // A random plate not registered, so adding it asks for the trailer's details.
        String reboque = "R" + digitos(6);
        String contratante = novoCliente("CONTRATANTE");
        String seguradora = novoCliente("SEGURADORA");
        // O reboque nao esta cadastrado: o Dialogos responde Sim e preenche tara e capacidade.
        Dialogos.responder(0, "9000|20000");
        // Everything runs in one event-thread task; the dialogs raised by the add buttons are
        // answered by the Dialogos thread while the task waits inside them.
        edt(() -> {
            gui.ufDescarregamento.setSelectedItem("RJ");
            gui.rntrc.setText("12345678");
            gui.seguradora.setText(seguradora);
            gui.buscarSeguradora.doClick();
            gui.apolice.setText("AP-1");
            gui.infoFisco.setText("Ao fisco");
            gui.infoComplementar.setText("Complementar");
            gui.prodPred.setSelectedIndex(4);
            gui.chaveDocumento.setText(chaveNFe);
            // The weight uses a decimal comma and the value a decimal point; the sum checked below
            // reads both as decimals.
            gui.pesoDocumento.setText("150,5");
            gui.valorDocumento.setText("1000.25");
            gui.adicionarDocumento.doClick();
            gui.ufPercurso.setSelectedItem("MG");
            gui.adicionarPercurso.doClick();
            gui.nomeCondutor.setText("JOAO DA SILVA");
            // Typed with punctuation; the saved CPF must be digits only.
            gui.cpfCondutor.setText("529.982.247-25");
            gui.adicionarCondutor.doClick();
            gui.placaVeiculo.setText(placa);
            gui.adicionarVeiculo.doClick();
            gui.placaReboque.setText(reboque);
            gui.adicionarReboque.doClick();
            gui.cpfCnpjAutorizado.setText("11444777000161");
            gui.adicionarAutorizado.doClick();
            gui.nomeContratante.setText(contratante);
            gui.adicionarContratante.doClick();
            gui.cnpjFornecedor.setText("11444777000161");
            gui.cnpjResponsavel.setText("11222333000181");
            gui.numeroVale.setText("V1");
            gui.adicionarVale.doClick();
            gui.lacre.setText("L1");
            gui.adicionarLacre.doClick();
        });
        // Saving must show only SALVAR_NOTA.
        salvar(gui, MDFeMessage.SALVAR_NOTA);

        // A saved manifest has a code above 0 and its form is closed.
        assertTrue(mdfe.getCodigo() > 0);
        assertFalse(gui.isDisplayable());
        // Status, number, series 1, unloading UF and VALOR_TOTAL + PESO_BRUTO in one string:
        // 1000.25 + 150.5 = 1150.7500 with the column's four places.
        assertEquals(List.of("Salva|" + mdfe.getMdfe_numero() + "|1|RJ|1150.7500"),
                consulta("SELECT M.MDFE_STATUS || '|' || M.MDFE_NUMERO || '|' || M.MDFE_SERIE || '|' || C.UF || '|' || (M.VALOR_TOTAL + M.PESO_BRUTO)"
                        + " FROM MDFE M JOIN CIDADE_IBGE C ON C.CODIGO = M.MUNICIPIO_DESCARREGAMENTO WHERE M.CODIGO = ?", mdfe.getCodigo()));
        // The key in the row must equal the one set on the MDFE, with a send date within the last
        // hour.
        assertEquals(List.of(mdfe.getMdfe_chave()), consulta("SELECT MDFE_CHAVE FROM MDFE WHERE CODIGO = ? AND MDFE_DATA_ENVIO > NOW() - INTERVAL '1 hour'", mdfe.getCodigo()));
        assertEquals(List.of(chaveNFe), consulta("SELECT CHAVE FROM MDFE_DOCUMENTOS WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        assertEquals(List.of("MG"), consulta("SELECT UF FROM MDFE_PERCURSO WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        assertEquals(List.of("52998224725"), consulta("SELECT CPF FROM MDFE_CONDUTORES WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        assertEquals(List.of(placa), consulta("SELECT V.PLACA FROM MDFE_VEICULO M JOIN VEICULO V ON V.CODIGO = M.CODIGO_VEICULO WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        // Tare 9000 comes from the first field of the trailer dialog, license UF SP.
        assertEquals(List.of(reboque + "|9000|SP"), consulta("SELECT V.PLACA || '|' || V.TARA || '|' || V.UF_LICENCA FROM MDFE_REBOQUE M JOIN VEICULO V ON V.CODIGO = M.CODIGO_VEICULO WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        assertEquals(List.of("11444777000161"), consulta("SELECT CNPJ FROM MDFE_AUTORIZADOS WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        assertEquals(List.of(contratante), consulta("SELECT C.NOME FROM MDFE_CONTRATANTES M JOIN CLIENTE C ON C.CODIGO = M.CODIGO_CONTRATANTE WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        assertEquals(List.of("V1"), consulta("SELECT NUMERO FROM MDFE_VALES_PEDAGIO WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        assertEquals(List.of("L1"), consulta("SELECT LACRE FROM MDFE_LACRES WHERE CODIGO_MDFE = ?", mdfe.getCodigo()));
        // The saved XML must carry the manifest's key in its Id and the typed NF-e key and plate.
        String xml = Files.readString(salvo(mdfe).toPath());
        assertTrue(xml.contains("Id=\"MDFe" + mdfe.getMdfe_chave() + "\""));
        assertTrue(xml.contains("<chNFe>" + chaveNFe + "</chNFe>") && xml.contains("<placa>" + placa + "</placa>"));
    }

    @Test
    void novoImportandoDuasNFe() throws Exception {
        // Como o Novo da lista: insere o manifesto simplificado, le os arquivos e grava os documentos.
        MDFE mdfe = new MDFE();
        // Like the list's Novo: the company is set, a simplified row is inserted, and the latest
        // code is taken as its code.
        mdfe.setCodigo_empresa(main.getEmpresaPrincipal());
        view.getMdfeDAO().inserirSimplificado(mdfe);
        mdfe.setCodigo(view.getMdfeDAO().getUltimoCodigo());
        int codigo = mdfe.getCodigo();
        List<Documento> documentos = new ArrayList<>();
        for (String valor : new String[]{"100.10", "200.20"}) {
            Files.writeString(pasta.resolve(valor + ".xml"), nfeProc(digitos(44), valor));
            // ReadXML turns each file into a Documento of this manifest, which the document DAO
            // must insert.
            Documento documento = new ReadXML(main.getEmpresaPrincipal(), mdfe, pasta.toString(), valor + ".xml").getDocumento();
            assertTrue(view.getDocumentoDAO().inserir(documento));
            documentos.add(documento);
        }
        MDFeGUI gui = abrir(documentos, mdfe, false);
        // Both imported documents must show in the form's table.
        assertEquals(2, gui.tabelaDocumentos.getRowCount());
        // The typed document is skipped here, since the table already has rows.
        preencherObrigatorios(gui);
        salvar(gui, MDFeMessage.SALVAR_NOTA);

        assertEquals(codigo, mdfe.getCodigo());
        // 100.10 + 200.20 = 300.30, with the two imported documents counted.
        assertEquals(List.of("Salva|300.30|2"), consulta("SELECT M.MDFE_STATUS || '|' || M.VALOR_TOTAL || '|' || (SELECT COUNT(*) FROM MDFE_DOCUMENTOS D WHERE D.CODIGO_MDFE = M.CODIGO)"
                + " FROM MDFE M WHERE M.CODIGO = ?", codigo));
        assertTrue(salvo(mdfe).exists());
    }

    @Test
    void alterarMostraOSalvoEGravaNoMesmoCodigo() throws Exception {
        MDFE novo = new MDFE();
        MDFeGUI gui = abrir(new ArrayList<>(), novo, false);
        String contratante = novoCliente("CONTRATANTE");
        // A document, driver and vehicle, so saving gets past its checks.
        preencherObrigatorios(gui);
        edt(() -> {
            gui.tipoEmitente.setSelectedIndex(1);
            gui.ufCarregamento.setSelectedItem("PR");
            gui.prodPred.setSelectedIndex(2);
            gui.rntrc.setText("87654321");
            gui.infoComplementar.setText("Carga fragil");
            gui.nomeContratante.setText(contratante);
            gui.adicionarContratante.doClick();
            gui.lacre.setText("L9");
            gui.adicionarLacre.doClick();
        });
        salvar(gui, MDFeMessage.SALVAR_NOTA);
        // Path of the XML written by the first save, by the key it had then.
        File primeiro = salvo(novo);

        // Como o Alterar da lista.
        MDFE mdfe = view.getMdfeDAO().get(String.valueOf(novo.getCodigo()));
        // The form gets the saved manifest and its documents read back, as the list's Alterar
        // does.
        List<Documento> documentos = view.getDocumentoDAO().listarDocumentos(mdfe.getCodigo_empresa().getCodigo(), mdfe.getCodigo());
        MDFeGUI alterar = abrir(documentos, mdfe, true);
        assertEquals(novo.getMdfe_numero(), alterar.numero.getText());
        assertEquals(1, alterar.tipoEmitente.getSelectedIndex());
        // Choosing UF PR set Curitiba as loading city, and it must be shown again.
        assertEquals("Curitiba", alterar.municipioCarregamento.getSelectedItem().toString());
        assertEquals("Frigorificada", alterar.prodPred.getSelectedItem().toString());
        assertEquals("87654321", alterar.rntrc.getText());
        assertEquals("Carga fragil", alterar.infoComplementar.getText());
        assertEquals(1, alterar.tabelaDocumentos.getRowCount());
        assertEquals("JOAO DA SILVA", alterar.listaCondutores.getModel().getElementAt(0).getNome());
        assertEquals(1, alterar.listaVeiculos.getModel().getSize());
        assertEquals(contratante, alterar.listaContratantes.getModel().getElementAt(0).getNome());
        assertEquals("L9", alterar.listaLacres.getModel().getElementAt(0));

        edt(() -> {
            alterar.listaLacres.setSelectedIndex(0);
            alterar.removerLacre.doClick();
        });
        // Saves the edit, with the lacre removed.
        salvar(alterar, MDFeMessage.SALVAR_NOTA);
        assertEquals(novo.getCodigo(), mdfe.getCodigo());
        // Counts of lacres, documents and drivers: 0 after the removal, and 1 each, so saving
        // again did not duplicate children.
        assertEquals(List.of("0|1|1"), consulta("SELECT (SELECT COUNT(*) FROM MDFE_LACRES WHERE CODIGO_MDFE = ?) || '|' || (SELECT COUNT(*) FROM MDFE_DOCUMENTOS WHERE CODIGO_MDFE = ?)"
                + " || '|' || (SELECT COUNT(*) FROM MDFE_CONDUTORES WHERE CODIGO_MDFE = ?)", mdfe.getCodigo(), mdfe.getCodigo(), mdfe.getCodigo()));
        // Both checks can hold only if the alteration gave the manifest a new key, so the old XML
        // was removed and a new one written.
        assertFalse(primeiro.exists());
        assertTrue(salvo(mdfe).exists());
    }

    @Test
    void salvarCobraAsPartesObrigatorias() throws Exception {
        MDFE mdfe = new MDFE();
        MDFeGUI gui = abrir(new ArrayList<>(), mdfe, false);
        // An empty form must first ask for documents.
        salvar(gui, MDFeMessage.INFORME_DOCUMENTOS);
        edt(() -> {
            // A 3-digit key must be refused on add.
            gui.chaveDocumento.setText("123");
            gui.adicionarDocumento.doClick();
        });
        // salvar left the list empty, so this holds only the add's message.
        assertEquals(List.of(MDFeMessage.CHAVE_INVALIDA), Dialogos.mensagens);
        edt(() -> {
            gui.chaveDocumento.setText(digitos(44));
            gui.adicionarDocumento.doClick();
        });
        // After a document, saving asks for a driver, then below for a vehicle.
        salvar(gui, MDFeMessage.INFORME_CONDUTOR);
        edt(() -> {
            gui.nomeCondutor.setText("JOAO DA SILVA");
            gui.cpfCondutor.setText("52998224725");
            gui.adicionarCondutor.doClick();
        });
        salvar(gui, MDFeMessage.INFORME_VEICULO);
        // Nothing was saved, the code stays 0 and the form stays open, so it is closed here.
        assertEquals(0, mdfe.getCodigo());
        assertTrue(gui.isDisplayable());
        edt(gui::dispose);
    }

    @Test
    void removerDasListasLevaASelecao() throws Exception {
        MDFeGUI gui = abrir(new ArrayList<>(), new MDFE(), false);
        // Values read inside the event-thread task are handed out through this array.
        Object[] selecionados = new Object[3];
        edt(() -> {
            for (String documento : new String[]{"11444777000161", "52998224725"}) {
                gui.cpfCnpjAutorizado.setText(documento);
                gui.adicionarAutorizado.doClick();
            }
            // Remover a ultima linha selecionada, e limpar a lista, nao deixam selecao para tras.
            gui.listaAutorizados.setSelectedIndex(1);
            // Removes the last row while it is selected.
            gui.removerAutorizado.doClick();
            selecionados[0] = gui.listaAutorizados.getSelectedValue();
            gui.listaAutorizados.setSelectedIndex(0);
            ((AutorizadoListModel) gui.listaAutorizados.getModel()).clear();
            selecionados[1] = gui.listaAutorizados.getSelectedValue();
            // Remover o ultimo produto predominante que resta deixa o combo vazio.
            ProdPredComboBoxModel produtos = (ProdPredComboBoxModel) gui.prodPred.getModel();
            // One product is added and then removed, leaving the combo empty.
            produtos.clear();
            produtos.add(new ProdPred(5, "Carga Geral"));
            produtos.remove();
            selecionados[2] = gui.prodPred.getSelectedItem();
        });
        // All three reads must be null, no selection left behind.
        assertArrayEquals(new Object[3], selecionados);
        // Both lists must be empty after the removals.
        assertEquals(0, gui.listaAutorizados.getModel().getSize() + gui.prodPred.getItemCount());
        edt(gui::dispose);
    }

    /** Um documento digitado, um condutor e um veiculo novo. */
    private static void preencherObrigatorios(MDFeGUI gui) throws Exception {
        // The vehicle is inserted before the event-thread task, as it is a database write with its
        // own assertion.
        String placa = novoVeiculo();
        edt(() -> {
            // Adds a typed document only when the form has none, e.g. none imported.
            if (gui.tabelaDocumentos.getRowCount() == 0) {
                gui.chaveDocumento.setText(digitos(44));
                gui.pesoDocumento.setText("10");
                gui.valorDocumento.setText("20");
                gui.adicionarDocumento.doClick();
            }
            gui.nomeCondutor.setText("JOAO DA SILVA");
            gui.cpfCondutor.setText("52998224725");
            gui.adicionarCondutor.doClick();
            gui.placaVeiculo.setText(placa);
            gui.adicionarVeiculo.doClick();
        });
    }

    private static MDFeGUI abrir(List<Documento> documentos, MDFE mdfe, boolean alterar) throws Exception {
        // A one-element array lets the lambda hand the form back.
        MDFeGUI[] gui = new MDFeGUI[1];
        edt(() -> {
            // alterar opens the form in edit mode for an existing manifest.
            gui[0] = new MDFeGUI(view, documentos, mdfe, alterar, false);
            gui[0].setVisible(true);
        });
        return gui[0];
    }

    /** Clica em Salvar e confere que o unico aviso mostrado foi a mensagem esperada. */
    private static void salvar(MDFeGUI gui, String mensagem) throws Exception {
        // Cleared first, so only messages from this click are compared.
        Dialogos.limpar();
        edt(gui.salvar::doClick);
        // Exact list equality: one message, the expected one.
        assertEquals(List.of(mensagem), Dialogos.mensagens);
        // Cleared again so the next step starts empty.
        Dialogos.limpar();
    }

    private static File salvo(MDFE mdfe) {
        File arquivo = new File(SALVO + "MDFe" + mdfe.getMdfe_chave() + ".xml");
        // Recorded here so fechar deletes the file after the class.
        arquivos.add(arquivo);
        return arquivo;
    }

    private static void edt(Runnable acao) throws Exception {
        // If acao throws, invokeAndWait rethrows it wrapped in InvocationTargetException, failing
        // the test.
        SwingUtilities.invokeAndWait(acao);
    }

    /**
     * n random decimal digits, leading zeros possible, e.g. digitos(3) may give "042".
     */
    private static String digitos(int n) {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < n; i++) {
            texto.append(ALEATORIO.nextInt(10));
        }
        return texto.toString();
    }

    private static String novoVeiculo() {
        Veiculo veiculo = new Veiculo();
        // T plus six random digits, a plate unlikely to exist yet.
        veiculo.setPlaca("T" + digitos(6));
        veiculo.setTara(9000);
        veiculo.setTipo_rodado("03");
        veiculo.setTipo_carroceria("02");
        veiculo.setUf_licenca("SP");
        // The insert must succeed before the plate is used.
        assertTrue(view.getVeiculoDAO().inserir(veiculo));
        return veiculo.getPlaca();
    }

    private static String novoCliente(String prefixo) throws Exception {
        String nome = prefixo + " TESTE " + digitos(9);
        // RETURNING makes the INSERT a query so consulta can run it; the returned name is ignored.
        consulta("INSERT INTO CLIENTE (NOME, CNPJ) VALUES (?, '11444777000161') RETURNING NOME", nome);
        return nome;
    }

    /** A primeira coluna de cada linha, como texto. */
    private static List<String> consulta(String sql, Object... parametros) throws Exception {
        List<String> linhas = new ArrayList<>();
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement ps = conexao.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                // Parameters bind from index 1, in the order given.
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getString(1));
            }
        }
        return linhas;
    }

    /**
     * A minimal nfeProc with the given key, the value in vProd and vNF, and a fixed weight of
     * 50.000.
     */
    private static String nfeProc(String chave, String valor) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\">"
                + "<NFe><infNFe versao=\"4.00\" Id=\"NFe" + chave + "\"><ide><cUF>35</cUF><nNF>1</nNF></ide>"
                + "<emit><CNPJ>11222333000181</CNPJ><xNome>EMITENTE</xNome><enderEmit><xLgr>RUA A</xLgr><cMun>3550308</cMun>"
                + "<xMun>Sao Paulo</xMun><UF>SP</UF></enderEmit></emit>"
                + "<dest><CNPJ>11444777000161</CNPJ><enderDest><cMun>3304557</cMun><UF>RJ</UF></enderDest></dest>"
                + "<det nItem=\"1\"><prod><cProd>1</cProd></prod></det>"
                + "<total><ICMSTot><vProd>" + valor + "</vProd><vNF>" + valor + "</vNF></ICMSTot></total>"
                + "<transp><modFrete>0</modFrete><vol><pesoB>50.000</pesoB></vol></transp>"
                + "</infNFe></NFe><protNFe versao=\"4.00\"><infProt><nProt>135240000000001</nProt></infProt></protNFe></nfeProc>";
    }
}
