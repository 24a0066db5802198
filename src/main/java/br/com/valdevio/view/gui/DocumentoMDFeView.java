/*
 * Shows the manifests (MDFe) of a chosen date range in a table and runs every action on the
 * selected row: creating, editing, duplicating and deleting drafts, transmitting, printing,
 * querying status, cancelling, closing, adding a driver or a document, and listing manifests still
 * open at the tax service. Each action reads the row through getTableValue, using column 0 (code),
 * 2 (series), 3 (access key), 4 (date) and 6 (status). Transmission rebuilds the XML from the
 * database in recreateMDFe, sends it through MDFeServiceUtil, writes the authorized file into a
 * monthly AUTORIZADO folder and updates the stored status. Cancellation later moves that file into
 * a monthly CANCELADO folder. The DAOs, the table model and the web service handle taken from Main
 * are shared by all actions, and carregarTabela reloads the table after each change.
 */
package br.com.valdevio.view.gui;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaDatas;
import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.MDFE;
import br.com.valdevio.classes.beans.ProdPred;
import br.com.valdevio.classes.beans.ValePedagio;
import br.com.valdevio.classes.dao.DocumentoDAO;
import br.com.valdevio.classes.dao.MDFeDAO;
import br.com.valdevio.classes.dao.ValePedagioDAO;
import br.com.valdevio.classes.dao.VeiculoDAO;
import br.com.valdevio.classes.listmodel.CondutorListModel;
import br.com.valdevio.classes.listmodel.ContratantesListModel;
import br.com.valdevio.classes.listmodel.ReboqueListModel;
import br.com.valdevio.classes.listmodel.VeiculoListModel;
import br.com.valdevio.classes.tablemodel.MDFeTableModel;
import br.com.valdevio.classes.utils.BuilderXMLMDFe;
import br.com.valdevio.classes.utils.Constant;
import br.com.valdevio.classes.utils.InfoFiscal;
import br.com.valdevio.classes.utils.ReadXML;
import br.com.valdevio.consmdfenaoenc.TRetConsMDFeNaoEnc;
import br.com.valdevio.conssitmdfe.TRetConsSitMDFe;
import br.com.valdevio.evcancmdfe.TRetEvento;
import br.com.valdevio.mdfe.TRetMDFe;
import br.com.valdevio.util.MDFeServiceUtil;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.nfe.util.WebServiceDFe;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.biblioteca.BibliotecaComponents;
import br.com.systech.classes.biblioteca.BibliotecaImpressao;
import br.com.systech.classes.biblioteca.BibliotecaTexto;
import br.com.systech.classes.dao.ClienteDAO;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.view.gui.Loading;
import br.com.systech.view.gui.Main;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

import net.sf.jasperreports.engine.JRException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;

/**
 * Lists the manifests of the selected period. Every action on a manifest is gated by its status
 * text in column 6. Web service calls run on background threads behind a Loading window.
 */
public class DocumentoMDFeView extends JFrame {

    /**
     * Day-only format for the period bounds; carregarTabela and carregarTabelaFiltro append the
     * times of day themselves.
     */
    private SimpleDateFormat sdf;
    /**
     * Month-and-year format (MMyyyy) that names the monthly subfolders the authorized and
     * cancelled XML files are written into; other code reaches it through getSimple_date_format.
     */
    private SimpleDateFormat simple_date_format;
    /**
     * One model instance serves every reload: each load fills it with addList and installs it on
     * the table again.
     */
    private MDFeTableModel mtm;
    private MDFeDAO mdfeDAO;
    private DocumentoDAO documentoDAO;
    private VeiculoDAO veiculoDAO;
    private ValePedagioDAO valePedagioDAO;
    /**
     * Taken from Main once, in the constructor. Each web-service action checks it for null and,
     * when it is null, skips the call without any message.
     */
    private WebServiceDFe webServiceDFe;
    private Main main;

    /**
     * Log4j logger used by transmission; the background-thread wrappers log through
     * java.util.logging instead.
     */
    private final Logger logger = LogManager.getLogger(DocumentoMDFeView.class);

    /**
     * Starting folder of the XML import chooser. It is static, so a folder picked in one window is
     * reused by every later instance during the same run. novoActionPerformed replaces it with the
     * folder of the first chosen file. The default is joined with a backslash separator.
     */
    private static String PATH = System.getProperty("user.home") + "\\Downloads";

    /**
     * Fields and formats are set before initComponents, and setResources runs after it, because
     * setResources calls carregarTabela. That call needs the DAOs, the formats, the table model
     * and the date pickers built by initComponents. main must not be null, since its web service
     * handle is read here.
     */
    public DocumentoMDFeView(Main main) {
        this.mtm = new MDFeTableModel();
        this.mdfeDAO = new MDFeDAO();
        this.documentoDAO = new DocumentoDAO();
        this.veiculoDAO = new VeiculoDAO();
        this.valePedagioDAO = new ValePedagioDAO();
        this.main = main;
        this.sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.simple_date_format = new SimpleDateFormat("MMyyyy");
        this.webServiceDFe = main.getWsDFeMDFe();
        initComponents();
        setResources();
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);
    }

    /**
     * Builds the search panel, the period panel, the table and thirteen action buttons plus the
     * search button. Each button forwards to a private handler that holds the logic.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new JPanel();
        campoPesquisa = new JTextField();
        pesquisar1 = new JButton();
        jPanel3 = new JPanel();
        datainicial = new JDateChooser();
        datafinal = new JDateChooser();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tabela = new JTable();
        novo = new JButton();
        alterar = new JButton();
        transmitir = new JButton();
        cancelar = new JButton();
        encerrar = new JButton();
        incluirCondutor = new JButton();
        fechar = new JButton();
        excluir = new JButton();
        duplicar = new JButton();
        incluirDoc = new JButton();
        situacao = new JButton();
        imprimir = new JButton();
        consulta = new JButton();

        // Closing disposes only this window and leaves the rest of the application running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Documentos MDFe");

        jPanel2.setBorder(BorderFactory.createTitledBorder("pesquisa"));

        // Only Enter starts a search from the text field (see campoPesquisaKeyPressed); typing
        // alone does not reload.
        campoPesquisa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                campoPesquisaKeyPressed(evt);
            }
        });

        pesquisar1.setIcon(new ImageIcon(getClass().getResource("/icons/loupe.png")));
        pesquisar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pesquisar1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(campoPesquisa, GroupLayout.PREFERRED_SIZE, 660, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pesquisar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pesquisar1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(campoPesquisa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 8, Short.MAX_VALUE))
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder("Periodo"));

        jLabel1.setText("De");

        jLabel2.setText("Ate");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(datainicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(datafinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(63, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(datafinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1)
                    .addComponent(datainicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Empty placeholder model. carregarTabela replaces it with mtm during construction, so the
        // columns seen at run time come from MDFeTableModel.
        tabela.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // With auto-resize off, the preferred widths set in carregarTabela are kept and the table
        // scrolls sideways instead of squeezing columns.
        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double-click anywhere in the table runs alterar, with the same selection and status
        // checks as the Alterar button.
        tabela.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tabelaMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tabela);

        novo.setText("Novo");
        novo.setMaximumSize(new Dimension(110, 23));
        novo.setMinimumSize(new Dimension(110, 23));
        novo.setPreferredSize(new Dimension(110, 23));
        novo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                novoActionPerformed(evt);
            }
        });

        alterar.setText("Alterar");
        alterar.setMaximumSize(new Dimension(110, 23));
        alterar.setMinimumSize(new Dimension(110, 23));
        alterar.setPreferredSize(new Dimension(110, 23));
        alterar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alterarActionPerformed(evt);
            }
        });

        transmitir.setText("Transmitir");
        transmitir.setMaximumSize(new Dimension(110, 23));
        transmitir.setMinimumSize(new Dimension(110, 23));
        transmitir.setPreferredSize(new Dimension(110, 23));
        transmitir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                transmitirActionPerformed(evt);
            }
        });

        cancelar.setText("Cancelar");
        cancelar.setMaximumSize(new Dimension(110, 23));
        cancelar.setMinimumSize(new Dimension(110, 23));
        cancelar.setPreferredSize(new Dimension(110, 23));
        cancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelarActionPerformed(evt);
            }
        });

        encerrar.setText("Encerrar");
        encerrar.setMaximumSize(new Dimension(110, 23));
        encerrar.setMinimumSize(new Dimension(110, 23));
        encerrar.setPreferredSize(new Dimension(110, 23));
        encerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                encerrarActionPerformed(evt);
            }
        });

        incluirCondutor.setText("Incluir Condutor");
        incluirCondutor.setMaximumSize(new Dimension(110, 23));
        incluirCondutor.setMinimumSize(new Dimension(110, 23));
        incluirCondutor.setPreferredSize(new Dimension(110, 23));
        incluirCondutor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                incluirCondutorActionPerformed(evt);
            }
        });

        fechar.setText("Fechar (Esc)");
        fechar.setMaximumSize(new Dimension(110, 23));
        fechar.setMinimumSize(new Dimension(110, 23));
        fechar.setPreferredSize(new Dimension(110, 23));
        fechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fecharActionPerformed(evt);
            }
        });

        excluir.setText("Excluir");
        excluir.setMaximumSize(new Dimension(110, 23));
        excluir.setMinimumSize(new Dimension(110, 23));
        excluir.setPreferredSize(new Dimension(110, 23));
        excluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                excluirActionPerformed(evt);
            }
        });

        duplicar.setText("Duplicar");
        duplicar.setMaximumSize(new Dimension(110, 23));
        duplicar.setMinimumSize(new Dimension(110, 23));
        duplicar.setPreferredSize(new Dimension(110, 23));
        duplicar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                duplicarActionPerformed(evt);
            }
        });

        incluirDoc.setText("Incluir Documento");
        incluirDoc.setMaximumSize(new Dimension(110, 23));
        incluirDoc.setMinimumSize(new Dimension(110, 23));
        incluirDoc.setPreferredSize(new Dimension(110, 23));
        incluirDoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                incluirDocActionPerformed(evt);
            }
        });

        situacao.setText("Situação");
        situacao.setMaximumSize(new Dimension(110, 23));
        situacao.setMinimumSize(new Dimension(110, 23));
        situacao.setPreferredSize(new Dimension(110, 23));
        situacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                situacaoActionPerformed(evt);
            }
        });

        imprimir.setText("Imprimir");
        imprimir.setMaximumSize(new Dimension(110, 23));
        imprimir.setMinimumSize(new Dimension(110, 23));
        imprimir.setPreferredSize(new Dimension(110, 23));
        imprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimirActionPerformed(evt);
            }
        });

        consulta.setText("Consultar MDFe");
        consulta.setMaximumSize(new Dimension(110, 23));
        consulta.setMinimumSize(new Dimension(110, 23));
        consulta.setPreferredSize(new Dimension(110, 23));
        consulta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consultaActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(incluirDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(incluirCondutor, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(excluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(imprimir, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(novo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(alterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(cancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(transmitir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 2, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(encerrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(situacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(duplicar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(consulta, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                        .addGap(70, 70, 70)
                        .addComponent(fechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives the ten listed buttons one common width. imprimir, situacao and consulta are left
        // out, so they keep the sizes given in the groups above; situacao may stretch.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {alterar, cancelar, duplicar, encerrar, excluir, fechar, incluirCondutor, incluirDoc, novo, transmitir});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(novo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(alterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(transmitir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(incluirCondutor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(excluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(imprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(incluirDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(situacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(duplicar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(encerrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(consulta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Same linking for height, over the same ten buttons.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {alterar, cancelar, duplicar, encerrar, excluir, fechar, incluirCondutor, incluirDoc, novo, transmitir});

        pack();
        // Passing null centers the window on the screen.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Any key other than Enter is ignored. The field's text is passed unchanged as the number
     * filter.
     */
    private void campoPesquisaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_campoPesquisaKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            carregarTabelaFiltro(campoPesquisa.getText());
        }

    }//GEN-LAST:event_campoPesquisaKeyPressed

    /**
     * Same search as pressing Enter in the field.
     */
    private void pesquisar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pesquisar1ActionPerformed
        carregarTabelaFiltro(campoPesquisa.getText());
    }//GEN-LAST:event_pesquisar1ActionPerformed

    /**
     * Only a click count of exactly 2 opens the editor; single clicks just select.
     */
    private void tabelaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tabelaMouseClicked
        if (evt.getClickCount() == 2) {
            alterar();
        }

    }//GEN-LAST:event_tabelaMouseClicked

    /**
     * The dialog returns the index of the chosen option. Index 0, the import text, equals
     * YES_OPTION, and index 1, "Não desejo", equals NO_OPTION. Closing the dialog returns
     * CLOSED_OPTION (-1), which reaches the default branch and opens nothing.
     */
    private void novoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_novoActionPerformed
        Object[] options = {"Dejesa importar o xml dos documentos? (NFe/CTe)", "Não desejo"};
        int resposta = JOptionPane.showOptionDialog(null, "Como deseja emitir o Manifesto do Destinatario Fiscal Eletrônica?", "Informação", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        switch (resposta) {
            case JOptionPane.YES_OPTION:
                JFileChooser chooser = new JFileChooser(); // cria um JFileChooser
                chooser.getActionMap().get("viewTypeDetails").actionPerformed(null); //ativa a visualizção em detalhes
                chooser.setCurrentDirectory(new File(PATH));//define o caminho de visualização
                chooser.setMultiSelectionEnabled(true); // habilita a seleção de mais de 1 arquivo
                FileNameExtensionFilter filtro = new FileNameExtensionFilter("Arquivo XML", "xml"); //cria um filtro
                chooser.addChoosableFileFilter(filtro);  //adiciona o filtro no JFileChooser
                chooser.setAcceptAllFileFilterUsed(false); //desativar o filtro (....*)
                // The dialog's return value is not checked; the branch is chosen only by how many
                // files getSelectedFiles returns.
                chooser.showOpenDialog(null); //exibe a janela para abertir o arquivo
                File[] files = chooser.getSelectedFiles(); //joga o arquivo(s) para o array
                // With at least one file, a manifest row is created first so each imported
                // document can be stored against its code. With none, a blank form opens without
                // inserting anything.
                if (files.length > 0) {
                    // Every selected file shares one folder, since a single chooser directory is
                    // used, so the first file's parent is remembered for the next import.
                    PATH = files[0].getParent();
                    MDFE mdfe = new MDFE();
                    mdfe.setCodigo_empresa(main.getEmpresaPrincipal());
                    mdfeDAO.inserirSimplificado(mdfe);
                    // The new manifest's code is read back as the highest stored code right after
                    // the simplified insert.
                    mdfe.setCodigo(mdfeDAO.getUltimoCodigo());
                    ArrayList<Documento> listaDoc = new ArrayList<Documento>();
                    // Files are handled one by one. A file that fails to parse or to insert is
                    // reported and skipped, and the remaining files are still imported.
                    for (File file : files) {
                        try {
                            ReadXML readXml = new ReadXML(main.getEmpresaPrincipal(), mdfe, file.getParent(), file.getName());
                            if (documentoDAO.inserir(readXml.getDocumento())) {
                                listaDoc.add(readXml.getDocumento());
                            } else {
                                JOptionPane.showMessageDialog(null, "Não pode importar!");
                            }
                        } catch (IOException | JSONException | ParseException | JAXBException ex) {
                            ErrorController.getViewError(ex, "Erro ao inserir documento").setVisible(true);
                        }
                    }
                    // The editor receives only the documents that were inserted, plus the manifest
                    // created above. Its fourth argument is false here and true only in alterar.
                    new MDFeGUI(this, listaDoc, mdfe, false, false).setVisible(true);
                } else {
                    new MDFeGUI(this, new ArrayList<Documento>(), new MDFE(), false, false).setVisible(true);
                }
                break;
            // "Não desejo" opens an empty form with an unsaved manifest.
            case JOptionPane.NO_OPTION:
                new MDFeGUI(this, new ArrayList<Documento>(), new MDFE(), false, false).setVisible(true);
                break;
            default:
                break;
        }
    }//GEN-LAST:event_novoActionPerformed

    private void excluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_excluirActionPerformed
        excluir();
    }//GEN-LAST:event_excluirActionPerformed

    private void duplicarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_duplicarActionPerformed
        // Nothing is copied unless a row is selected.
        if (tabela.getSelectedRow() != -1) {
            // The copy is a draft at its series' next number; the highest code is then the copy's.
            int codigo = Integer.parseInt(getTableValue(tabela.getSelectedRow(), 0));
            // The copy's number is the series' last number plus one, with the series read from
            // column 2. For example, if the last number in series 1 is 41, the copy gets 42. If
            // the header copy fails, nothing further runs and no message is shown.
            if (mdfeDAO.duplicarMDFe(mdfeDAO.getUltimaNumeracao(getTableValue(tabela.getSelectedRow(), 2)) + 1, codigo)) {
                // The child tables below are copied only after the header, because each copy is
                // keyed by the new code read here.
                int novo = mdfeDAO.getUltimoCodigo();
                mdfeDAO.duplicarMDFeAutorizados(novo, codigo);
                mdfeDAO.duplicarMDFeCondutores(novo, codigo);
                mdfeDAO.duplicarMDFePercurso(novo, codigo);
                mdfeDAO.duplicarMDFeReboque(novo, codigo);
                mdfeDAO.duplicarMDFeVeiculos(novo, codigo);
                mdfeDAO.duplicarMDFeContratantes(novo, codigo);
                try {
                    // The copy gets a key of its own, so deleting it by key leaves the source alone.
                    String chave = recreateMDFe(mdfeDAO.get(String.valueOf(novo))).keySet().iterator().next().replace("MDFe", "");
                    // The copy is marked "Salva", which makes it editable, transmittable and
                    // deletable from this window. If rebuilding the XML throws, the error is shown
                    // but the copied rows stay as they are.
                    mdfeDAO.alterarMDFeStatus(chave, "Salva", "Em digitação", "", novo, main.getEmpresaPrincipal().getCodigo());
                } catch (Exception ex) {
                    ErrorController.getViewError(ex, "Erro ao duplicar.").setVisible(true);
                }
                // The reload runs even when the status update failed, so the copy shows up either
                // way.
                carregarTabela();
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }//GEN-LAST:event_duplicarActionPerformed

    private void transmitirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transmitirActionPerformed
        transmitir();
    }//GEN-LAST:event_transmitirActionPerformed

    private void cancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_cancelarActionPerformed

    private void alterarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_alterarActionPerformed
        alterar();
    }//GEN-LAST:event_alterarActionPerformed

    private void incluirDocActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incluirDocActionPerformed
        incluirDFe();
    }//GEN-LAST:event_incluirDocActionPerformed

    private void situacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_situacaoActionPerformed
        situacao();
    }//GEN-LAST:event_situacaoActionPerformed

    private void encerrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_encerrarActionPerformed
        encerrar();
    }//GEN-LAST:event_encerrarActionPerformed

    private void imprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_imprimirActionPerformed
        imprimir();
    }//GEN-LAST:event_imprimirActionPerformed

    private void incluirCondutorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incluirCondutorActionPerformed
        incluirCondutor();
    }//GEN-LAST:event_incluirCondutorActionPerformed

    private void consultaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_consultaActionPerformed
        consultarMDFeNaoEncerrado();
    }//GEN-LAST:event_consultaActionPerformed

    private void fecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fecharActionPerformed
        this.dispose();
    }//GEN-LAST:event_fecharActionPerformed

    /**
     * Handler for "Incluir Documento": it checks the selection and status, asks for confirmation
     * and opens the inclusion dialog.
     */
    private void incluirDFe() {
        if (tabela.getSelectedRow() != -1) {
            // Column 6 holds the status text. Including a document, closing, adding a driver and
            // cancelling all require exactly "Processada".
            if (getTableValue(tabela.getSelectedRow(), 6).equals("Processada")) {
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente incluir um novo documento?", "Alerta", JOptionPane.YES_NO_OPTION);
                if (resposta == JOptionPane.YES_OPTION) {
                    // The manifest is reloaded from the database by the code in column 0 rather
                    // than built from the row's columns.
                    String id = getTableValue(tabela.getSelectedRow(), 0);
                    MDFE mdfe = mdfeDAO.get(id);
                    // Without a web service handle, the confirmation is accepted but no dialog
                    // opens.
                    if (this.webServiceDFe != null) {
                        new DocumentoIncluirMDFeGUI(this, true, mdfe).setVisible(true);
                    }
                }
            } else {
                // Any status other than exactly "Processada" ends here, including "Encerrado".
                JOptionPane.showMessageDialog(null, "Documento já foi cancelado ou é inválido!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Unlike the other actions, this one needs no selected row: the query is made for the company,
     * not for a manifest.
     */
    private void consultarMDFeNaoEncerrado() {
        Loading loading = new Loading();
        loading.setVisible(true);
        // The query runs on a separate thread while the Loading window is shown. Failures are logged
        // and shown in the error window, and the Loading window is closed either way.
        new Thread() {
            public void run() {
                // The label text is the same as in transmission, though this path only queries.
                loading.count.setText("Validando licença... Assinando XML");
                if (webServiceDFe != null) {
                    try {
                        consultarMDFe();
                    } catch (Exception ex) {
                        java.util.logging.Logger.getLogger(DocumentoMDFeView.class.getName()).log(Level.SEVERE, null, ex);
                        ErrorController.getViewError(ex, "Erro ao consultar.").setVisible(true);
                    }
                }
                loading.dispose();
            }
        }.start();
    }

    /**
     * Asks the service which manifests of the main company, identified by its CNPJ and state IBGE
     * code, are still open. The endpoint comes from the ini entry "MDFeConsNaoEnc" for the
     * company's state.
     */
    private void consultarMDFe() {
        try {
            Empresa empresaPrincipal = main.getEmpresaPrincipal();
            // tpAmb is "1" only when the company's environment is "P"; any other value, including
            // unexpected ones, gives "2".
            String tpAmb = empresaPrincipal.getAmbiente().equals("P") ? "1" : "2";
            TRetConsMDFeNaoEnc consMDFeNaoEncerrado = MDFeServiceUtil.consMDFeNaoEncerrado(webServiceDFe.getCertificado(), tpAmb, empresaPrincipal.getCidadeIbge().getUf().getId_ibge(), empresaPrincipal.getCnpj(), webServiceDFe.getCacerts(), webServiceDFe.getIni().get(empresaPrincipal.getUf(), "MDFeConsNaoEnc"));
            // Status 111 means open manifests were found. Each one becomes a line "Chave MDFe:
            // <key> Protocolo: <protocol>", and the service's reason text is the dialog title.
            if (consMDFeNaoEncerrado.getCStat().equals("111")) {
                StringBuilder retorno = new StringBuilder();
                consMDFeNaoEncerrado.getInfMDFe().forEach(infMDFe -> retorno.append("Chave MDFe: ").append(infMDFe.getChMDFe()).append(" Protocolo: ").append(infMDFe.getNProt()).append("\n"));
                JOptionPane.showMessageDialog(null, retorno.toString(), consMDFeNaoEncerrado.getXMotivo(), JOptionPane.INFORMATION_MESSAGE);
            } else {
                // Any other status shows only the reason text, as a warning.
                String retorno = consMDFeNaoEncerrado.getXMotivo();
                JOptionPane.showMessageDialog(null, retorno, "Motivo", JOptionPane.WARNING_MESSAGE);
            }
        } catch (XMLStreamException | RemoteException | FileNotFoundException | JAXBException ex) {
            // Only the four listed exception types are shown here; others propagate to
            // consultarMDFeNaoEncerrado, which logs them and opens the error window.
            JOptionPane.showMessageDialog(null, "Erro: " + ex, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Prints the authorized file of the selected row. The file name is "MDFe" followed by the key
     * from column 3 with spaces removed, which matches the name written by transmitirXMLWS.
     */
    private void imprimir() {
        if (tabela.getSelectedRow() != -1) {
            String chaveAcesso = getTableValue(tabela.getSelectedRow(), 3).replaceAll(" ", "");
            String status = getTableValue(tabela.getSelectedRow(), 6);
            // Takes column 4 as dd/MM/yyyy. Removing the slashes gives ddMMyyyy, and dropping the
            // first two characters leaves MMyyyy, which is the monthly folder name used when the
            // file was written.
            String diamesano = getTableValue(tabela.getSelectedRow(), 4).replace("/", "").substring(2);
            // Only "Processada" and "Encerrado" can print. A cancelled manifest is refused, since
            // cancelarXMLWS moves its authorized file out of AUTORIZADO.
            if (status.equals("Processada") || status.equals("Encerrado")) {
                try {
                    BibliotecaImpressao.imprimirMDFe("AUTORIZADO/" + diamesano, "MDFe" + chaveAcesso);
                } catch (JRException | IOException ex) {
                    JOptionPane.showMessageDialog(null, "Erro: " + ex, "Alerta", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(null, "Documento cancelado ou inválido!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Handler for "Transmitir": it checks the selection and status before sending.
     */
    private void transmitir() {
        if (tabela.getSelectedRow() != -1) {
            String status = getTableValue(tabela.getSelectedRow(), 6);
            // This uses contains, not equals, so any status text that includes "Salva" or
            // "Rejeitada" can be sent. Rejected manifests can therefore be resent after editing.
            if (status.contains("Salva") || status.contains("Rejeitada")) {
                retransmitir();
            } else {
                JOptionPane.showMessageDialog(null, "Documento inválido!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Runs the send on a worker thread behind the Loading window. transmitirXMLWS reads the
     * selected row itself when it starts on that thread.
     */
    private void retransmitir() {
        Loading loading = new Loading();
        loading.setVisible(true);
        new Thread() {
            public void run() {
                loading.count.setText("Validando licença... Assinando XML");
                if (webServiceDFe != null) {
                    try {
                        transmitirXMLWS();
                    } catch (Exception ex) {
                        // Exceptions are only logged here, because transmitirXMLWS shows its own
                        // errors. The Loading window is disposed after the send returns.
                        java.util.logging.Logger.getLogger(DocumentoMDFeView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                loading.dispose();
            }
        }.start();
    }

    /**
     * Sends the selected manifest and records the outcome. On status 100 it builds the mdfeProc
     * XML, saves it, removes the draft file, stores status "Processada" and prints. On any other
     * status it stores "Rejeitada" with the reason. carregarTabela runs at the end in every case.
     */
    private void transmitirXMLWS() {
        try {
            String id = getTableValue(tabela.getSelectedRow(), 0);
            // The XML is rebuilt from the database in recreateMDFe, so edits saved after the draft
            // file was written are included.
            MDFE mdfe = mdfeDAO.get(id);
            Map<String, String> map = recreateMDFe(mdfe);
            // recreateMDFe returns a map with exactly one entry, so index 0 is its only key and
            // value.
            String chave = map.keySet().toArray()[0].toString();
            String xml = map.values().toArray()[0].toString();
            // The send is synchronous (the "MDFeRecepcaoSinc" endpoint). The returned map holds
            // the signed XML as its key and the service's reply as its value.
            Map<String, TRetMDFe> mapMDFe = MDFeServiceUtil.envMDFe(webServiceDFe.getCertificado(), webServiceDFe.getCacerts(), xml, true, webServiceDFe.getIni().get(main.getEmpresaPrincipal().getUf(), "MDFeRecepcaoSinc"));
            String xmlAssinado = mapMDFe.keySet().toArray()[0].toString();
            TRetMDFe enviMDFe = (TRetMDFe) mapMDFe.values().toArray()[0];
            logger.warn("XML assinado: " + xmlAssinado);
            // Status 100 means the manifest was authorized. Only this status writes files and
            // marks it "Processada".
            if (enviMDFe.getCStat().equals("100")) {
                String xmlProcMDFe = TransformXmlUtil.marshal(enviMDFe);
                System.out.println(xmlProcMDFe);
                // The signed MDFe element is cut from its opening tag up to its closing tag, and
                // the closing tag is added back, because indexOf stops just before "</MDFe>".
                String mdfeXml = xmlAssinado.substring(xmlAssinado.indexOf("<MDFe"), xmlAssinado.indexOf("</MDFe>")) + "</MDFe>";
                // The protocol element is found by the exact text <protMDFe versao="3.00">. If the
                // marshalled reply writes it any other way, indexOf gives -1 and substring throws,
                // which lands in the general catch below.
                String procMdfeXml = xmlProcMDFe.substring(xmlProcMDFe.indexOf("<protMDFe versao=\"3.00\">"), xmlProcMDFe.indexOf("</protMDFe>")) + "</protMDFe>";
                // The document and the protocol are wrapped in one mdfeProc root with a single XML
                // declaration.
                String mdfeProc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mdfeProc versao=\"3.00\" xmlns=\"http://www.portalfiscal.inf.br/mdfe\">" + mdfeXml + procMdfeXml + "</mdfeProc>";
                System.out.println("MDFe Proc: " + mdfeProc);
                // The AUTORIZADO subfolder is named after the month of transmission, not the
                // document date. imprimir later rebuilds this folder from the date in column 4, so
                // the two must name the same month.
                String path = System.getProperty("user.dir") + Constant.PATH_DOCUMENT_AUTORIZADO + getSimple_date_format().format(Calendar.getInstance().getTime());
                File file = new File(path);
                if (!file.exists()) {
                    // mkdirs creates the whole month folder path on the first authorization of a
                    // month.
                    file.mkdirs();
                }
                // The key from recreateMDFe includes the "MDFe" prefix (duplicarActionPerformed
                // strips it from the same key), so the file is MDFe<key>.xml, the name imprimir
                // and cancelarXMLWS look for.
                File fileXml = new File(path + "/" + chave + ".xml");
                fileXml.createNewFile();
                // Written as UTF-8 to match the declaration in the wrapper.
                try (FileWriter writeFile = new FileWriter(fileXml.toString(), StandardCharsets.UTF_8)) {
                    writeFile.write(mdfeProc);
                }
                // The draft copy in SALVO, named after the key stored when it was saved, is removed
                // only after the authorized mdfeProc file has been written.
                File removeFile = new File(System.getProperty("user.dir") + Constant.PATH_DOCUMENT_SALVO + "MDFe" + mdfe.getMdfe_chave() + ".xml");
                removeFile.delete();
                // The key is stored without the prefix, together with the status code, the current
                // local time as yyyy-MM-dd HH:mm:ss, the reason, the protocol number and the text
                // "Processada" that gates cancelling, closing and adding a driver.
                mdfeDAO.alterarMDFeStatusEnv("S", chave.replace("MDFe", ""), enviMDFe.getCStat(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()), enviMDFe.getXMotivo(), enviMDFe.getProtMDFe().getInfProt().getNProt(), "Processada", mdfe.getCodigo(), main.getEmpresaPrincipal().getCodigo());
                // Printing reuses the folder and file name just written, using the current month
                // again.
                BibliotecaImpressao.imprimirMDFe("AUTORIZADO/" + getSimple_date_format().format(Calendar.getInstance().getTime()), chave);
            } else {
                // Reasons longer than 300 characters are cut by the %.300s precision. A
                // 450-character reason keeps its first 300, and one of 120 is used whole. The
                // stored reason is the same shortened text.
                String motivo = enviMDFe.getXMotivo().length() <= 300 ? enviMDFe.getXMotivo() : String.format("%.300s", enviMDFe.getXMotivo());
                JOptionPane.showMessageDialog(null, motivo, "Atenção", JOptionPane.WARNING_MESSAGE);
                // Marking it "Rejeitada" keeps the manifest editable and transmittable.
                mdfeDAO.alterarMDFeStatusRej(enviMDFe.getCStat(), motivo, "Rejeitada", mdfe.getCodigo(), main.getEmpresaPrincipal().getCodigo());
            }
        } catch (IOException | JSONException ex) {
            ErrorController.getViewError(ex, "Erro ao transmitir.").setVisible(true);
            logger.error(ex);
        } catch (Exception ex) {
            ErrorController.getViewError(ex, "Erro ao transmitir.").setVisible(true);
            logger.error(ex);
        } finally {
            // The table reloads after success, rejection or error alike.
            carregarTabela();
        }
    }

    /**
     * Rebuilds the full MDFe XML from stored data rather than from a saved file. Route, documents,
     * drivers, contractors, vehicles, trailers, authorized parties and toll vouchers are all
     * reloaded for this manifest and company. Returns a one-entry map from access key to XML.
     */
    private Map<String, String> recreateMDFe(MDFE mdfe) throws Exception {
        // These come straight from the stored manifest, so the rebuilt XML reflects whatever was
        // last saved.
        String tpEmit = mdfe.getTipo_emitente();
        String modal = String.valueOf(mdfe.getModal());
        String observacaoFiscoLocal = mdfe.getInfo_adicional();
        String observacaoContribuinteLocal = mdfe.getInfo_complementar();
        // tpAmb follows the same "P" gives "1", otherwise "2" rule as the queries. The series must
        // parse as an integer, or a NumberFormatException reaches the caller. The predominant
        // product block is built only when Biblioteca.verifica finds a product type, and is null
        // otherwise.
        InfoFiscal inf = new InfoFiscal(mdfe.getMdfe_numero(), Integer.parseInt(mdfe.getMdfe_serie()), tpEmit, main.getEmpresaPrincipal().getAmbiente().equals("P") ? "1" : "2", modal, observacaoFiscoLocal, observacaoContribuinteLocal, mdfe.getRntrc_proprietario_veiculo(), Biblioteca.verifica(mdfe.getProd_pred_tipo()).isPresent() ? new ProdPred(Integer.parseInt(mdfe.getProd_pred_tipo()), mdfe.getProd_pred_descricao()) : null);
        DefaultListModel listaPercurso = new DefaultListModel();
        // The route is loaded with the logged-in company's code, while the documents and the other
        // lists below use the manifest's own company code.
        List<String> listarPercurso = mdfeDAO.listarPercurso(mdfe.getCodigo(), main.getEmpresaPrincipal().getCodigo());
        listarPercurso.forEach((string) -> {
            listaPercurso.addElement(string);
        });
        List<Documento> listarDoc = documentoDAO.listarDocumentos(mdfe.getCodigo_empresa().getCodigo(), mdfe.getCodigo());
        CondutorListModel condutorListModel = new CondutorListModel();
        // The raw ArrayList casts let the DAO results be added to the typed list models in one
        // call each.
        condutorListModel.addAll((ArrayList) mdfeDAO.listarCondutores(mdfe.getCodigo(), mdfe.getCodigo_empresa().getCodigo()));
        VeiculoListModel veiculoListModel = new VeiculoListModel();
        veiculoListModel.addAll((ArrayList) veiculoDAO.listarPorMDFe(mdfe.getCodigo(), veiculoDAO));
        ReboqueListModel reboqueListModel = new ReboqueListModel();
        reboqueListModel.addAll((ArrayList) veiculoDAO.listarPorReboqueMDFe(mdfe.getCodigo(), veiculoDAO));
        DefaultListModel listaAutorizados = new DefaultListModel();
        List<String> listarAutorizados = mdfeDAO.listarAutorizados(mdfe.getCodigo(), mdfe.getCodigo_empresa().getCodigo());
        listarAutorizados.forEach((string) -> {
            listaAutorizados.addElement(string);
        });
        ContratantesListModel contratantesListModel = new ContratantesListModel();
        // A new ClienteDAO is passed in so the contractor list can be resolved to client records.
        contratantesListModel.addAll((ArrayList) mdfeDAO.listarContratantes(mdfe.getCodigo(), mdfe.getCodigo_empresa().getCodigo(), new ClienteDAO()));
        List<ValePedagio> listaVales = valePedagioDAO.listarPorMDFe(mdfe.getCodigo(), mdfe.getCodigo_empresa().getCodigo());
        // Loading and unloading states are taken from the two municipalities' own UF records.
        BuilderXMLMDFe builderXMLMDFe = new BuilderXMLMDFe(main.getEmpresaPrincipal(), inf, listaPercurso, mdfe.getMunicipio_carregamento().getUf().getUf(), mdfe.getMunicipio_carregamento(), mdfe.getMunicipio_descarregamento().getUf().getUf(), mdfe.getMunicipio_descarregamento(), listarDoc, condutorListModel.getModel(), contratantesListModel.getModel(), veiculoListModel.getModel(), reboqueListModel.getModel(), listaAutorizados, listaVales, mdfe.getCodigo_empresa_seguro());
        Map<String, String> map = new HashMap<String, String>();
        // The key is read from the builder before build() runs, since Java evaluates the arguments
        // of put from left to right.
        map.put(builderXMLMDFe.getChaveUtil().getChaveNF(), builderXMLMDFe.build());
        return map;
    }

    /**
     * Handler for "Encerrar": closes a manifest with the tax service after confirmation.
     */
    private void encerrar() {
        if (tabela.getSelectedRow() != -1) {
            // Only exactly "Processada" can be closed; an already closed manifest shows
            // "Encerrado" and is refused.
            if (getTableValue(tabela.getSelectedRow(), 6).equals("Processada")) {
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente encerrar o documento?", "Alerta", JOptionPane.YES_NO_OPTION);
                if (resposta == JOptionPane.YES_OPTION) {
                    Loading loading = new Loading();
                    loading.setVisible(true);
                    new Thread() {
                        public void run() {
                            try {
                                // The selected row is read on the worker thread, after the
                                // confirmation has closed.
                                String id = getTableValue(tabela.getSelectedRow(), 0);
                                MDFE mdfe = mdfeDAO.get(id);
                                if (webServiceDFe != null) {
                                    encerrarXMLWS(mdfe);
                                }
                            } catch (Exception ex) {
                                ErrorController.getViewError(ex, "Erro ao encerrar.").setVisible(true);
                            } finally {
                                loading.dispose();
                            }
                        }
                    }.start();
                }
            } else {
                JOptionPane.showMessageDialog(null, "Documento já foi cancelado, encerrado ou é inválido!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Sends the closing event, which uses the authorization protocol, the unloading municipality's
     * IBGE code and the stored key. No file is written for this event; only the stored status
     * changes.
     */
    private void encerrarXMLWS(MDFE mdfe) {
        try {
            Empresa empresaPrincipal = main.getEmpresaPrincipal();
            // Schema validation is enabled only when the property op.validar.schema is exactly
            // "S". A missing property throws, and the catch below shows the error.
            boolean validar = main.getProperties().getProperty("op.validar.schema").equals("S");
            String amb = empresaPrincipal.getAmbiente().equals("P") ? "1" : "2";
            Map<String, TRetEvento> map = MDFeServiceUtil.encMDFe(webServiceDFe.getCertificado(), mdfe.getMdfe_prot_envio(), empresaPrincipal.getCidadeIbge().getUf().getId_ibge(), mdfe.getMunicipio_descarregamento().getCodigo_ibge(), mdfe.getMdfe_chave(), amb, empresaPrincipal.getCnpj(), validar, webServiceDFe.getCacerts(), webServiceDFe.getIni().get(empresaPrincipal.getUf(), "MDFeRecepcaoEvento"));
            TRetEvento retEvento = (TRetEvento) map.values().toArray()[0];
            // Success is judged by the exact reason text, not by the status code. Any other
            // wording, even for an accepted event, goes to the else branch and leaves the status
            // unchanged.
            if (retEvento.getInfEvento().getXMotivo().equals("Evento registrado e vinculado ao MDF-e")) {
                String retEnvEvento = TransformXmlUtil.marshal(retEvento);
                System.out.println(retEnvEvento);
                // The stored status becomes "Encerrado", which imprimir still accepts but the
                // other event actions refuse.
                mdfeDAO.alterarMDFeStatusEnc("S", mdfe.getMdfe_chave(), retEvento.getInfEvento().getCStat(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()), retEvento.getInfEvento().getXMotivo(), retEvento.getInfEvento().getNProt(), "Encerrado", mdfe.getCodigo(), empresaPrincipal.getCodigo());
                JOptionPane.showMessageDialog(null, retEvento.getInfEvento().getXMotivo(), "Motivo", JOptionPane.WARNING_MESSAGE);
                carregarTabela();
            } else {
                String retorno = retEvento.getInfEvento().getXMotivo();
                JOptionPane.showMessageDialog(null, retorno, "Motivo", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception ex) {
            ErrorController.getViewError(ex, "Erro ao encerrar.").setVisible(true);
        }
    }

    /**
     * Handler for "Incluir Condutor": asks for a driver's name and CPF and sends them as an event
     * on the selected manifest.
     */
    private void incluirCondutor() {
        if (tabela.getSelectedRow() != -1) {
            String status = getTableValue(tabela.getSelectedRow(), 6);
            if (status.equals("Processada")) {
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente incluir um novo condutor?", "Alerta", JOptionPane.YES_NO_OPTION);
                if (resposta == JOptionPane.YES_OPTION) {
                    Loading loading = new Loading();
                    loading.setVisible(true);
                    new Thread() {
                        public void run() {
                            try {
                                JLabel labelNome = new JLabel("Digite o nome do condutor:");
                                JTextField jNome = new JTextField();
                                JLabel labelCpf = new JLabel("Digite o cpf do condutor:");
                                JTextField jCpf = new JTextField();
                                // Cancelling or closing the prompt sends nothing.
                                if (JOptionPane.showConfirmDialog(null, new Object[]{labelNome, jNome, labelCpf, jCpf}, "Incluir condutor", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                                    return;
                                }
                                String nome = jNome.getText();
                                String cpf = jCpf.getText();
                                // Both checks must pass: the CPF field must satisfy
                                // BibliotecaTexto.validaCpfCnpj, and the name must be non-empty. A
                                // name of only spaces is not empty and passes.
                                if (BibliotecaTexto.validaCpfCnpj(cpf) && !nome.isEmpty()) {
                                    String id = getTableValue(tabela.getSelectedRow(), 0);
                                    MDFE mdfe = mdfeDAO.get(id);
                                    if (webServiceDFe != null) {
                                        incluirCondutorXMLWS(mdfe, nome, cpf);
                                    }
                                } else {
                                    JOptionPane.showMessageDialog(null, "Dados divergentes!", "Erro", JOptionPane.ERROR_MESSAGE);
                                }
                            } catch (Exception ex) {
                                ErrorController.getViewError(ex, "Erro ao incluir condutor.").setVisible(true);
                            } finally {
                                loading.dispose();
                            }
                        }
                    }.start();
                }
            } else {
                JOptionPane.showMessageDialog(null, "Documento já foi cancelado ou é inválido!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Sends the driver-inclusion event and, once it is accepted, stores the driver against the
     * manifest.
     */
    private void incluirCondutorXMLWS(MDFE mdfe, String nome, String cpf) {
        try {
            Empresa empresaPrincipal = main.getEmpresaPrincipal();
            boolean validar = main.getProperties().getProperty("op.validar.schema").equals("S");
            String amb = empresaPrincipal.getAmbiente().equals("P") ? "1" : "2";
            Map<String, TRetEvento> map = MDFeServiceUtil.eventoIncCondutorMDFe(webServiceDFe.getCertificado(), nome, cpf, mdfe.getMdfe_chave(), empresaPrincipal.getCidadeIbge().getUf().getId_ibge(), amb, empresaPrincipal.getCnpj(), validar, webServiceDFe.getIni().get(empresaPrincipal.getUf(), "MDFeRecepcaoEvento"), webServiceDFe.getCacerts());
            TRetEvento retEvento = (TRetEvento) map.values().toArray()[0];
            // As with closing, acceptance is judged by the exact reason text.
            if (retEvento.getInfEvento().getXMotivo().equals("Evento registrado e vinculado ao MDF-e")) {
                String retEnvEvento = TransformXmlUtil.marshal(retEvento);
                System.out.println(retEnvEvento);
                // The driver is stored locally only after the service has accepted it, so a
                // refused event leaves the manifest's driver list unchanged.
                mdfeDAO.inserirCondutor(mdfe.getCodigo_empresa().getCodigo(), mdfe.getCodigo(), cpf, nome);
                JOptionPane.showMessageDialog(null, retEvento.getInfEvento().getXMotivo(), "Motivo", JOptionPane.WARNING_MESSAGE);
                carregarTabela();
            } else {
                String retorno = retEvento.getInfEvento().getXMotivo();
                JOptionPane.showMessageDialog(null, retorno, "Motivo", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception ex) {
            ErrorController.getViewError(ex, "Erro ao incluir condutor.").setVisible(true);
        }
    }

    /**
     * Has no status check: any selected row can be queried, including drafts that were never sent.
     */
    private void situacao() {
        if (tabela.getSelectedRow() != -1) {
            Loading loading = new Loading();
            loading.setVisible(true);
            new Thread() {
                public void run() {
                    try {
                        if (webServiceDFe != null) {
                            // The key is sent as shown in column 3, without spaces.
                            String chave = getTableValue(tabela.getSelectedRow(), 3).replaceAll(" ", "");
                            situacaoXMLWS(chave);
                        }
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, ex, "Erro", JOptionPane.ERROR_MESSAGE);
                    } finally {
                        loading.dispose();
                    }
                }
            }.start();
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Shows only the reason text returned for the key; neither the table nor the stored status is
     * changed.
     */
    private void situacaoXMLWS(String chave) {
        try {
            Empresa empresaPrincipal = main.getEmpresaPrincipal();
            String amb = empresaPrincipal.getAmbiente().equals("P") ? "1" : "2";
            TRetConsSitMDFe consSitMDFe = MDFeServiceUtil.consSitMDFe(webServiceDFe.getCertificado(), amb, empresaPrincipal.getCidadeIbge().getUf().getId_ibge(), chave, webServiceDFe.getCacerts(), webServiceDFe.getIni().get(empresaPrincipal.getUf(), "MDFeConsulta"));
            JOptionPane.showMessageDialog(null, consSitMDFe.getXMotivo());
        } catch (Exception ex) {
            ErrorController.getViewError(ex, "Erro ao obter situação.").setVisible(true);
        }
    }

    /**
     * Handler for "Cancelar": cancels a manifest with the tax service after confirmation.
     */
    private void cancelar() {
        if (tabela.getSelectedRow() != -1) {
            String status = getTableValue(tabela.getSelectedRow(), 6);
            if (status.equals("Processada")) {
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente cancelar o documento?", "Alerta", JOptionPane.YES_NO_OPTION);
                if (resposta == JOptionPane.YES_OPTION) {
                    Loading loading = new Loading();
                    loading.setVisible(true);
                    new Thread() {
                        public void run() {
                            try {
                                // The reason prompt defaults to "DADOS DIVERGENTES". If the user
                                // closes or cancels it, nothing is sent.
                                String id = getTableValue(tabela.getSelectedRow(), 0);
                                MDFE mdfe = mdfeDAO.get(id);
                                // The reason is null when the prompt is closed or cancelled, and
                                // then nothing is sent.
                                String motivo = JOptionPane.showInputDialog("Digite o motivo de cancelamento: ", "DADOS DIVERGENTES");
                                if (webServiceDFe != null && motivo != null) {
                                    cancelarXMLWS(mdfe, motivo);
                                }
                            } catch (Exception ex) {
                                ErrorController.getViewError(ex, "Erro ao cancelar.").setVisible(true);
                            } finally {
                                loading.dispose();
                            }
                        }
                    }.start();
                }
            } else {
                JOptionPane.showMessageDialog(null, "Documento já foi cancelado, encerrado ou é inválido!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Sends the cancel event. On status 135 it saves the event XML to this month's CANCELADO
     * folder, moves the authorized file there, and stores status "Cancelada".
     */
    private void cancelarXMLWS(MDFE mdfe, String motivo) {
        try {
            Empresa empresaPrincipal = main.getEmpresaPrincipal();
            boolean validar = main.getProperties().getProperty("op.validar.schema").equals("S");
            String amb = empresaPrincipal.getAmbiente().equals("P") ? "1" : "2";
            // The authorization protocol and the stored key identify the manifest being cancelled.
            Map<String, TRetEvento> map = MDFeServiceUtil.eventoCanc(webServiceDFe.getCertificado(), amb, empresaPrincipal.getCidadeIbge().getUf().getId_ibge(), empresaPrincipal.getCnpj(), mdfe.getMdfe_prot_envio(), motivo, mdfe.getMdfe_chave(), validar, webServiceDFe.getIni().get(empresaPrincipal.getUf(), "MDFeRecepcaoEvento"), webServiceDFe.getCacerts());
            String xmlAssinado = map.keySet().toArray()[0].toString();
            TRetEvento retEvento = (TRetEvento) map.values().toArray()[0];
            // Status 135 means the event was accepted. Any other status only shows the reason
            // text.
            if (retEvento.getInfEvento().getCStat().equals("135")) {
                // The signed event is located by its exact opening tag, with the namespace before
                // the version attribute, and the closing tag is added back after the cut.
                String mdfeCancXml = xmlAssinado.substring(xmlAssinado.indexOf("<eventoMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"3.00\">"), xmlAssinado.indexOf("</eventoMDFe>")) + "</eventoMDFe>";
                // The marshalled reply's own XML declaration is removed, so the wrapper built next
                // has only one declaration, at its top.
                String retEnvEvento = TransformXmlUtil.marshal(retEvento).replace("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
                String procEventoMDFe = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><procEventoMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"3.00\">" + mdfeCancXml + retEnvEvento + "</procEventoMDFe>";
                // The authorized file is in the folder of the month it was sent in, which imprimir
                // also takes from the send date (dd/MM/yyyy less the slashes and the day).
                String pathAutorizadas = System.getProperty("user.dir") + Constant.PATH_DOCUMENT_AUTORIZADO + BibliotecaDatas.formatDate(mdfe.getMdfe_data_envio()).replace("/", "").substring(2);
                // The cancel folder is named after the current month, not the month of
                // authorization.
                String path = System.getProperty("user.dir") + Constant.PATH_DOCUMENT_CANCELADO + simple_date_format.format(Calendar.getInstance().getTime());
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The event file is Canc<key>.xml. The stored key has no "MDFe" prefix, as
                // transmitirXMLWS stores it.
                File fileXml = new File(path + "/Canc" + mdfe.getMdfe_chave() + ".xml");
                fileXml.createNewFile();
                try (FileWriter writeFile = new FileWriter(fileXml.toString(), StandardCharsets.UTF_8)) {
                    writeFile.write(procEventoMDFe);
                }
                // The authorized file moves to this month's CANCELADO folder. Files.move throws if
                // it is not there or the target already exists. The status update below then does
                // not run, though the cancel event was already accepted and the cancel file
                // written.
                Path from = Paths.get(pathAutorizadas + "/MDFe" + mdfe.getMdfe_chave() + ".xml");
                Path to = Paths.get(path + "/MDFe" + mdfe.getMdfe_chave() + ".xml");
                Files.move(from, to);
                mdfeDAO.alterarMDFeStatusCanc("S", mdfe.getMdfe_chave(), retEvento.getInfEvento().getCStat(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()), retEvento.getInfEvento().getXMotivo(), retEvento.getInfEvento().getNProt(), "Cancelada", mdfe.getCodigo(), empresaPrincipal.getCodigo());
                JOptionPane.showMessageDialog(null, retEvento.getInfEvento().getXMotivo(), "Motivo", JOptionPane.WARNING_MESSAGE);
                carregarTabela();
            } else {
                String retorno = retEvento.getInfEvento().getXMotivo();
                JOptionPane.showMessageDialog(null, retorno, "Motivo", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception ex) {
            ErrorController.getViewError(ex, "Erro ao cancelar.").setVisible(true);
        }
    }

    /**
     * Handler for "Excluir": deletes a draft manifest after confirmation.
     */
    private void excluir() {
        if (tabela.getSelectedRow() != -1) {
            // Only drafts can be deleted, and deletion is keyed by the access key in column 3.
            if (getTableValue(tabela.getSelectedRow(), 6).contains("Salva")) {
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente excluir o documento?", "Alerta", JOptionPane.YES_NO_OPTION);
                if (resposta == JOptionPane.YES_OPTION) {
                    // Spaces are stripped because the key is shown with spaces in column 3.
                    String chave = getTableValue(tabela.getSelectedRow(), 3).replaceAll(" ", "");
                    // When the DAO returns false, no message is shown and the table is not
                    // reloaded.
                    if (mdfeDAO.excluir(chave)) {
                        JOptionPane.showMessageDialog(null, "Documento excluído com sucesso!");
                        carregarTabela();
                    }
                }
            } else {
                JOptionPane.showMessageDialog(null, "Documento não pode ser excluído!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The view row is converted to a model row before reading, so the right manifest is used even
     * if the view order differs from the model. The cell is converted with toString, so every
     * column is handled as text.
     */
    private String getTableValue(int row, int column) {
        return tabela.getModel().getValueAt(tabela.convertRowIndexToModel(row), column).toString();
    }

    /**
     * Sets the period to the current month and loads it. For example, in February of a leap year
     * the range is the 1st to the 29th. The time of day on the Calendar does not matter, because
     * sdf keeps only the date.
     */
    private void setResources() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        datainicial.setDate(c.getTime());
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        datafinal.setDate(c.getTime());
        carregarTabela();
    }

    private void alterar() {
        if (tabela.getSelectedRow() != -1) {
            String status = getTableValue(tabela.getSelectedRow(), 6);
            // As in transmitir, contains lets drafts and rejected manifests be edited.
            if (status.contains("Salva") || status.contains("Rejeitada")) {
                String id = getTableValue(tabela.getSelectedRow(), 0);
                MDFE mdfe = mdfeDAO.get(id);
                // The editor gets the manifest's stored documents, listed by its own company code.
                List<Documento> listarFiltro = documentoDAO.listarDocumentos(mdfe.getCodigo_empresa().getCodigo(), mdfe.getCodigo());
                // The fourth argument is true only here, where an existing manifest is opened.
                new MDFeGUI(this, listarFiltro, mdfe, true, false).setVisible(true);
            } else {
                JOptionPane.showMessageDialog(null, "Documento não pode ser alterado!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * May return null when Main had no MDFe web service handle.
     */
    public WebServiceDFe getWsDFe() {
        return webServiceDFe;
    }

    /**
     * Loads the manifests of the chosen period, filtered by the typed number.
     */
    private void carregarTabelaFiltro(String numero) {
        // Both bounds are yyyy-MM-dd strings with a time appended. The start is taken at 00:00:00
        // and the end at 23:59:59 of the chosen days.
        List<MDFE> listaMDFe = mdfeDAO.mdfePorPeriodoENumero(sdf.format(datainicial.getDate()) + " 00:00:00", sdf.format(datafinal.getDate()) + " 23:59:59", numero);
        // The same model instance is refilled rather than replaced.
        mtm.addList(listaMDFe);
        // The widths are set after setModel because replacing the empty designer model rebuilds
        // the columns. Indexes 0 to 6 are the seven columns of MDFeTableModel.
        tabela.setModel(mtm);
        tabela.getColumnModel().getColumn(0).setPreferredWidth(60);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(80);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(40);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(300);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(88);
        tabela.getColumnModel().getColumn(5).setPreferredWidth(80);
        tabela.getColumnModel().getColumn(6).setPreferredWidth(80);
    }

    /**
     * Unfiltered reload used after every change made from this window. It runs the same query as
     * carregarTabelaFiltro with an empty number and sets the same column widths.
     */
    public void carregarTabela() {
        // The search field's text is ignored here, so a reload after an action drops any filter
        // that was typed.
        List<MDFE> listaMDFe = mdfeDAO.mdfePorPeriodoENumero(sdf.format(datainicial.getDate()) + " 00:00:00", sdf.format(datafinal.getDate()) + " 23:59:59", "");
        mtm.addList(listaMDFe);
        tabela.setModel(mtm);
        tabela.getColumnModel().getColumn(0).setPreferredWidth(60);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(80);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(40);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(300);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(88);
        tabela.getColumnModel().getColumn(5).setPreferredWidth(80);
        tabela.getColumnModel().getColumn(6).setPreferredWidth(80);
    }

    /**
     * Exposes the MMyyyy format that names the monthly folders.
     */
    public SimpleDateFormat getSimple_date_format() {
        return simple_date_format;
    }

    /**
     * Returns the main window passed to the constructor, which holds the company and properties
     * used by the web-service calls.
     */
    public Main getMain() {
        return main;
    }

    public VeiculoDAO getVeiculoDAO() {
        return veiculoDAO;
    }

    public DocumentoDAO getDocumentoDAO() {
        return documentoDAO;
    }

    /**
     * Returns the same DAO instance that every action in this window uses.
     */
    public MDFeDAO getMdfeDAO() {
        return mdfeDAO;
    }

    public ValePedagioDAO getValePedagioDAO() {
        return valePedagioDAO;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton alterar;
    private JTextField campoPesquisa;
    private JButton cancelar;
    private JButton consulta;
    /**
     * End of the period; carregarTabela queries up to 23:59:59 of this day.
     */
    private JDateChooser datafinal;
    /**
     * Start of the period; carregarTabela queries from 00:00:00 of this day.
     */
    private JDateChooser datainicial;
    private JButton duplicar;
    private JButton encerrar;
    private JButton excluir;
    private JButton fechar;
    private JButton imprimir;
    private JButton incluirCondutor;
    private JButton incluirDoc;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JButton novo;
    private JButton pesquisar1;
    private JButton situacao;
    /**
     * Manifest table. getTableValue reads its columns 0, 2, 3, 4 and 6 through the model.
     */
    private JTable tabela;
    private JButton transmitir;
    // End of variables declaration//GEN-END:variables
}
