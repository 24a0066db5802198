/*
 * Dialog that adds one NF-e key to the manifest it receives, picking a loading and an unloading
 * city for it. The constructor builds the widgets, then preselects each UF and city pair from the
 * manifest, or from the main company's UF when the manifest has none. Changing a UF refills its
 * city combo through the dialog's own CidadeIbgeDAO. Incluir checks the key and both cities, then
 * sends the event through MDFeServiceUtil. The certificate, endpoint and company data come from
 * the parent view, and the first reply in the returned map decides whether a Documento row is
 * inserted and the dialog closes.
 */
package br.com.valdevio.view.gui;

import br.com.nfe.util.WebServiceDFe;
import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.biblioteca.BibliotecaComponents;
import br.com.systech.classes.dao.CidadeIbgeDAO;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.view.gui.Main;
import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.MDFE;
import br.com.valdevio.classes.message.MDFeMessage;
import br.com.valdevio.evcancmdfe.TRetEvento;
import br.com.valdevio.util.MDFeServiceUtil;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Inclui uma NF-e num manifesto ja autorizado: envia o evento de inclusao de DF-e e, com cStat
 * 135, grava o documento no manifesto. O motivo da SEFAZ e mostrado nos dois casos.
 */
public class DocumentoIncluirMDFeGUI extends JDialog {

    /**
     * Parent list view, which supplies the main window, the DF-e web service settings and the
     * DocumentoDAO used after a successful event.
     */
    private final DocumentoMDFeView view;
    /**
     * Manifest that receives the document: its send protocol and key go into the event, and the
     * new Documento is linked to it.
     */
    private final MDFE mdfe;
    private final CidadeIbgeDAO cidadeIbgeDAO = new CidadeIbgeDAO();

    public DocumentoIncluirMDFeGUI(DocumentoMDFeView view, boolean modal, MDFE mdfe) {
        super(view, modal);
        this.view = view;
        this.mdfe = mdfe;
        initComponents();
        // Comeca pelas cidades do manifesto.
        selecionar(ufCarregamento, cidadeCarregamento, mdfe.getMunicipio_carregamento());
        // The UF and city preselection runs after initComponents because it needs the combos and
        // their listeners to exist.
        selecionar(ufDescarregamento, cidadeDescarregamento, mdfe.getMunicipio_descarregamento());
        BibliotecaComponents.setEscComponent(this);
        setLocationRelativeTo(view);
    }

    private void initComponents() {
        jLabel1 = new JLabel("Chave de acesso da NF-e:");
        chave = new JTextField(44);
        jLabel2 = new JLabel("Município de carregamento:");
        ufCarregamento = new JComboBox<>(MDFeGUI.UFS);
        cidadeCarregamento = new JComboBox<>();
        jLabel3 = new JLabel("Município de descarregamento:");
        ufDescarregamento = new JComboBox<>(MDFeGUI.UFS);
        cidadeDescarregamento = new JComboBox<>();
        incluir = new JButton("Incluir");
        fechar = new JButton("Fechar (Esc)");

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Incluir documento no MDFe");

        // Each UF change replaces the matching city list, so the city choice always belongs to the
        // UF shown beside it.
        ufCarregamento.addActionListener((ActionEvent evt) -> listarCidades(ufCarregamento, cidadeCarregamento));
        ufDescarregamento.addActionListener((ActionEvent evt) -> listarCidades(ufDescarregamento, cidadeDescarregamento));
        incluir.addActionListener((ActionEvent evt) -> incluir());
        fechar.addActionListener((ActionEvent evt) -> dispose());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Each UF combo is held at a fixed width of 60 so the city combo takes the remaining row
        // width.
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addComponent(jLabel1).addComponent(chave)
            .addComponent(jLabel2)
            .addGroup(layout.createSequentialGroup()
                .addComponent(ufCarregamento, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addComponent(cidadeCarregamento))
            .addComponent(jLabel3)
            .addGroup(layout.createSequentialGroup()
                .addComponent(ufDescarregamento, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addComponent(cidadeDescarregamento))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(incluir).addComponent(fechar)));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addComponent(chave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel2)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ufCarregamento).addComponent(cidadeCarregamento))
            .addComponent(jLabel3)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ufDescarregamento).addComponent(cidadeDescarregamento))
            .addGap(12)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(incluir).addComponent(fechar)));
        pack();
    }

    /**
     * Selects a UF, rebuilds the city list for it, and then selects the city whose code matches
     * atual. With a null atual the loop does not run, and the city stays at the first entry of the
     * list.
     */
    private void selecionar(JComboBox<String> uf, JComboBox<CidadeIbge> cidade, CidadeIbge atual) {
        // A UF outside UFS is ignored by the non-editable combo, which keeps its previous
        // selection, so the cities listed are those of that earlier UF.
        uf.setSelectedItem(atual != null ? atual.getUf().getUf() : view.getMain().getEmpresaPrincipal().getUf());
        listarCidades(uf, cidade);
        for (int i = 0; atual != null && i < cidade.getItemCount(); i++) {
            if (cidade.getItemAt(i).getCodigo() == atual.getCodigo()) {
                cidade.setSelectedIndex(i);
            }
        }
    }

    /**
     * A fresh DefaultComboBoxModel built from an array selects its first element. Switching UF
     * therefore resets the city to the first one listed, or to none when the UF has no cities.
     */
    private void listarCidades(JComboBox<String> uf, JComboBox<CidadeIbge> cidade) {
        cidade.setModel(new DefaultComboBoxModel<>(cidadeIbgeDAO.listarPorUf((String) uf.getSelectedItem()).toArray(new CidadeIbge[0])));
    }

    private void incluir() {
        String chNFe = chave.getText().trim();
        // The trimmed text must be exactly 44 digits. Separators typed inside the key are not
        // stripped here, so a key such as "3519 0..." is rejected.
        if (!chNFe.matches("\\d{44}")) {
            JOptionPane.showMessageDialog(this, MDFeMessage.CHAVE_INVALIDA, "Alerta", JOptionPane.WARNING_MESSAGE);
            return;
        }
        CidadeIbge carrega = (CidadeIbge) cidadeCarregamento.getSelectedItem();
        CidadeIbge descarga = (CidadeIbge) cidadeDescarregamento.getSelectedItem();
        // A city is null only when its UF returned no cities, because the model otherwise always
        // has a selection.
        if (carrega == null || descarga == null) {
            JOptionPane.showMessageDialog(this, MDFeMessage.INFORME_CAMPOS, "Alerta", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            Main main = view.getMain();
            Empresa empresa = main.getEmpresaPrincipal();
            WebServiceDFe ws = view.getWsDFe();
            // Schema validation is on only when the property is exactly "S". A missing property or
            // any other value turns it off.
            boolean validar = "S".equals(main.getProperties().getProperty("op.validar.schema"));
            // The environment is sent as "1" for company ambiente "P" and "2" otherwise. The
            // endpoint is read from the ini under the company's UF and the "MDFeRecepcaoEvento"
            // key.
            Map<String, TRetEvento> map = MDFeServiceUtil.eventoIncDFeMDFe(ws.getCertificado(), mdfe.getMdfe_prot_envio(), mdfe.getMdfe_chave(), empresa.getCidadeIbge().getUf().getId_ibge(), empresa.getAmbiente().equals("P") ? "1" : "2", empresa.getCnpj(), carrega.getCodigo_ibge(), carrega.getNome(), descarga.getCodigo_ibge(), descarga.getNome(), chNFe, validar, ws.getIni().get(empresa.getUf(), "MDFeRecepcaoEvento"), ws.getCacerts());
            // Only the first reply is read. An empty map makes next() throw
            // NoSuchElementException, which the catch below shows as an error.
            TRetEvento retEvento = map.values().iterator().next();
            // Any status other than "135" stores nothing and leaves the dialog open, so the user
            // can fix the data and press Incluir again.
            boolean incluido = retEvento.getInfEvento().getCStat().equals("135");
            if (incluido) {
                // O evento nao leva peso nem valor: o documento fica com zero.
                Documento documento = new Documento();
                documento.setEmpresa(mdfe.getCodigo_empresa());
                documento.setMdfe(mdfe);
                documento.setMunicipio_carregamento(carrega);
                documento.setMunicipio_descarregamento(descarga);
                documento.setChave(chNFe);
                // The type "1" and the empty extra barcode match what MDFeGUI sets for a document
                // typed in by hand.
                documento.setTipo("1");
                documento.setCodigo_barras_adc("");
                documento.setPeso(BigDecimal.ZERO);
                documento.setTotal(BigDecimal.ZERO);
                view.getDocumentoDAO().inserir(documento);
            }
            // The motive is shown before the dispose below, so the user sees it on success as well
            // as on rejection.
            JOptionPane.showMessageDialog(this, retEvento.getInfEvento().getXMotivo(), "Motivo", JOptionPane.WARNING_MESSAGE);
            if (incluido) {
                dispose();
            }
        } catch (Exception ex) {
            // Any failure shows the error window and keeps the dialog open with the fields the
            // user entered.
            ErrorController.getViewError(ex, "Erro ao incluir documento.").setVisible(true);
        }
    }

    private JComboBox<CidadeIbge> cidadeCarregamento;
    private JComboBox<CidadeIbge> cidadeDescarregamento;
    private JTextField chave;
    private JButton fechar;
    private JButton incluir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JComboBox<String> ufCarregamento;
    private JComboBox<String> ufDescarregamento;
}
