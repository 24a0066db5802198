/*
 * Swing dialog that edits one MDFE bean and its child data. The Dados tab holds the header fields,
 * and separate tabs hold documents, route UFs, drivers, vehicles and trailers, authorized
 * CPF/CNPJs, contracting clients, toll vouchers and seals, each in its own list or table model.
 * The constructor sets the company if missing, builds the widgets, then fills them from the bean
 * and the DAOs (Alterar) or from company defaults (Novo). Salvar runs validar, copies the form
 * into the bean with preencherMDFe, and builds the XML from the same models. It then stores the
 * new key, calls gravar, writes the file and refreshes the parent list. The parent view supplies
 * the MDFe, vehicle, toll voucher and document DAOs, while the city and client DAOs belong to the
 * dialog.
 */
package br.com.valdevio.view.gui;

import br.com.valdevio.classes.beans.CIOT;
import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.MDFE;
import br.com.valdevio.classes.beans.ProdPred;
import br.com.valdevio.classes.beans.ValePedagio;
import br.com.valdevio.classes.beans.Veiculo;
import br.com.valdevio.classes.comboboxmodel.ProdPredComboBoxModel;
import br.com.valdevio.classes.dao.MDFeDAO;
import br.com.valdevio.classes.exceptions.MDFeException;
import br.com.valdevio.classes.listmodel.AutorizadoListModel;
import br.com.valdevio.classes.listmodel.CondutorListModel;
import br.com.valdevio.classes.listmodel.ContratantesListModel;
import br.com.valdevio.classes.listmodel.ReboqueListModel;
import br.com.valdevio.classes.listmodel.VeiculoListModel;
import br.com.valdevio.classes.message.MDFeMessage;
import br.com.valdevio.classes.tablemodel.DocTableModel;
import br.com.valdevio.classes.tablemodel.ValePedagioTableModel;
import br.com.valdevio.classes.utils.BuilderXMLMDFe;
import br.com.valdevio.classes.utils.Constant;
import br.com.valdevio.classes.utils.InfoFiscal;
import br.com.valdevio.classes.utils.ReadXML;
import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.biblioteca.BibliotecaComponents;
import br.com.systech.classes.biblioteca.BibliotecaTexto;
import br.com.systech.classes.dao.CidadeIbgeDAO;
import br.com.systech.classes.dao.ClienteDAO;
import br.com.systech.classes.error.ErrorController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Formulario do manifesto. Novo abre em branco, ou com as NF-e que a lista ja importou e gravou
 * para o codigo que inseriu; Alterar abre com tudo o que foi salvo. Salvar grava a linha MDFE e
 * substitui as tabelas filhas, com status "Salva", e deixa o XML em SALVO para a transmissao.
 */
public class MDFeGUI extends JDialog {

    /**
     * The 27 UF codes fill every UF combo here and in DocumentoIncluirMDFeGUI, which reads this
     * array through package access.
     */
    static final String[] UFS = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS", "MT", "PA",
        "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};

    private final DocumentoMDFeView view;
    private final MDFE mdfe;
    /**
     * Fixed for the dialog's life. When true, setResources loads saved values and atualizarNumero
     * leaves the number alone. When false, defaults are used and the number is recomputed whenever
     * the series loses focus.
     */
    private final boolean alterar;
    /** Documentos ja gravados para o manifesto; Salvar os apaga e grava os que a tabela tiver. */
    private final List<Documento> documentosGravados;
    private final CidadeIbgeDAO cidadeIbgeDAO = new CidadeIbgeDAO();
    private final ClienteDAO clienteDAO = new ClienteDAO();
    /**
     * Backed by its own copy of the incoming list, so adding or removing rows never changes
     * documentosGravados.
     */
    private final DocTableModel docTableModel;
    private final ValePedagioTableModel valePedagioTableModel = new ValePedagioTableModel();
    private final CondutorListModel condutorListModel = new CondutorListModel();
    private final VeiculoListModel veiculoListModel = new VeiculoListModel();
    private final ReboqueListModel reboqueListModel = new ReboqueListModel();
    private final AutorizadoListModel autorizadoListModel = new AutorizadoListModel();
    private final ContratantesListModel contratantesListModel = new ContratantesListModel();
    /**
     * Route UFs are kept as plain strings in insertion order, and the same UF may be added more
     * than once.
     */
    private final DefaultListModel<String> percursoListModel = new DefaultListModel<>();
    private final DefaultListModel<String> lacreListModel = new DefaultListModel<>();
    /**
     * Null until a search picks a client or a saved manifest has one. preencherMDFe turns null
     * into an empty Cliente.
     */
    private Cliente seguradoraCliente;

    /**
     * @param documentos documentos ja gravados para o manifesto (Alterar, ou Novo com importacao)
     * @param mdfe o manifesto salvo (Alterar), o inserido pela importacao ou um novo, sem codigo
     * @param alterar true carrega os campos e as listas que foram salvos
     * @param modal como no JDialog: a lista passa false e segue usavel
     */
    public MDFeGUI(DocumentoMDFeView view, List<Documento> documentos, MDFE mdfe, boolean alterar, boolean modal) {
        super(view, modal);
        this.view = view;
        this.mdfe = mdfe;
        this.alterar = alterar;
        // Snapshot of the rows stored before editing, which gravar deletes by key. It must not
        // follow later table edits, or removed rows would stay in the database.
        this.documentosGravados = new ArrayList<>(documentos);
        this.docTableModel = new DocTableModel(new ArrayList<>(documentos));
        // The company must be set before setResources, cadastrarVeiculo and importing all read it
        // from the bean.
        if (mdfe.getCodigo_empresa() == null) {
            mdfe.setCodigo_empresa(view.getMain().getEmpresaPrincipal());
        }
        // Widgets must exist before setResources fills them, and their listeners must already be
        // attached so that selecting a UF loads its cities.
        initComponents();
        setResources();
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        abas = new JTabbedPane();
        serie = new JTextField(4);
        numero = new JTextField(9);
        tipoEmitente = new JComboBox<>(new String[]{"1 - Prestador de serviço de transporte", "2 - Transportador de carga própria", "3 - Prestador que emitirá CT-e globalizado"});
        tipoModal = new JComboBox<>(new String[]{"1 - Rodoviário", "2 - Aéreo", "3 - Aquaviário", "4 - Ferroviário"});
        ufCarregamento = new JComboBox<>(UFS);
        municipioCarregamento = new JComboBox<>();
        ufDescarregamento = new JComboBox<>(UFS);
        municipioDescarregamento = new JComboBox<>();
        prodPred = new JComboBox<>(new ProdPredComboBoxModel());
        rntrc = new JTextField(8);
        seguradora = new JTextField(20);
        buscarSeguradora = new JButton("Buscar");
        apolice = new JTextField(20);
        infoFisco = new JTextArea(4, 30);
        infoComplementar = new JTextArea(4, 30);
        chaveDocumento = new JTextField(32);
        pesoDocumento = new JTextField(7);
        valorDocumento = new JTextField(7);
        adicionarDocumento = new JButton("Adicionar");
        importarDocumento = new JButton("Importar XML");
        removerDocumento = new JButton("Remover");
        tabelaDocumentos = new JTable(docTableModel);
        ufPercurso = new JComboBox<>(UFS);
        adicionarPercurso = new JButton("Adicionar");
        removerPercurso = new JButton("Remover");
        listaPercurso = new JList<>(percursoListModel);
        nomeCondutor = new JTextField(20);
        cpfCondutor = new JTextField(11);
        adicionarCondutor = new JButton("Adicionar");
        removerCondutor = new JButton("Remover");
        listaCondutores = new JList<>(condutorListModel);
        placaVeiculo = new JTextField(7);
        adicionarVeiculo = new JButton("Adicionar");
        removerVeiculo = new JButton("Remover");
        listaVeiculos = new JList<>(veiculoListModel);
        placaReboque = new JTextField(7);
        adicionarReboque = new JButton("Adicionar");
        removerReboque = new JButton("Remover");
        listaReboques = new JList<>(reboqueListModel);
        cpfCnpjAutorizado = new JTextField(14);
        adicionarAutorizado = new JButton("Adicionar");
        removerAutorizado = new JButton("Remover");
        listaAutorizados = new JList<>(autorizadoListModel);
        nomeContratante = new JTextField(20);
        adicionarContratante = new JButton("Buscar e adicionar");
        removerContratante = new JButton("Remover");
        listaContratantes = new JList<>(contratantesListModel);
        cnpjFornecedor = new JTextField(14);
        cnpjResponsavel = new JTextField(14);
        numeroVale = new JTextField(10);
        adicionarVale = new JButton("Adicionar");
        removerVale = new JButton("Remover");
        tabelaVales = new JTable(valePedagioTableModel);
        lacre = new JTextField(15);
        adicionarLacre = new JButton("Adicionar");
        removerLacre = new JButton("Remover");
        listaLacres = new JList<>(lacreListModel);
        salvar = new JButton("Salvar");
        fechar = new JButton("Fechar (Esc)");

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Manifesto Eletrônico de Documentos Fiscais");

        // These listeners are the only place the municipality combos get their contents, so any
        // code that selects a city must first select its UF.
        ufCarregamento.addActionListener(evt -> carregarMunicipios(ufCarregamento, municipioCarregamento));
        ufDescarregamento.addActionListener(evt -> carregarMunicipios(ufDescarregamento, municipioDescarregamento));
        // Renumbering happens on focus loss of the series field, because the next number depends
        // on the series typed.
        serie.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                atualizarNumero();
            }
        });
        buscarSeguradora.addActionListener(this::buscarSeguradoraActionPerformed);
        adicionarDocumento.addActionListener(this::adicionarDocumentoActionPerformed);
        importarDocumento.addActionListener(this::importarDocumentoActionPerformed);
        // Each remove button passes the selected index, which is -1 when nothing is selected, and
        // remover skips that case.
        removerDocumento.addActionListener(evt -> remover(tabelaDocumentos.getSelectedRow(), docTableModel::removeRow));
        adicionarPercurso.addActionListener(evt -> percursoListModel.addElement((String) ufPercurso.getSelectedItem()));
        removerPercurso.addActionListener(evt -> remover(listaPercurso.getSelectedIndex(), percursoListModel::remove));
        adicionarCondutor.addActionListener(this::adicionarCondutorActionPerformed);
        removerCondutor.addActionListener(evt -> remover(listaCondutores.getSelectedIndex(), condutorListModel::removeElement));
        // Vehicles and trailers share one lookup-or-register routine and differ only in the text
        // field read and the list that receives the result.
        adicionarVeiculo.addActionListener(evt -> adicionarVeiculo(placaVeiculo, veiculoListModel::add));
        removerVeiculo.addActionListener(evt -> remover(listaVeiculos.getSelectedIndex(), veiculoListModel::removeElement));
        adicionarReboque.addActionListener(evt -> adicionarVeiculo(placaReboque, reboqueListModel::add));
        removerReboque.addActionListener(evt -> remover(listaReboques.getSelectedIndex(), reboqueListModel::removeElement));
        adicionarAutorizado.addActionListener(this::adicionarAutorizadoActionPerformed);
        removerAutorizado.addActionListener(evt -> remover(listaAutorizados.getSelectedIndex(), autorizadoListModel::removeElement));
        adicionarContratante.addActionListener(this::adicionarContratanteActionPerformed);
        removerContratante.addActionListener(evt -> remover(listaContratantes.getSelectedIndex(), contratantesListModel::removeElement));
        adicionarVale.addActionListener(this::adicionarValeActionPerformed);
        removerVale.addActionListener(evt -> remover(tabelaVales.getSelectedRow(), valePedagioTableModel::removeRow));
        adicionarLacre.addActionListener(this::adicionarLacreActionPerformed);
        removerLacre.addActionListener(evt -> remover(listaLacres.getSelectedIndex(), lacreListModel::remove));
        salvar.addActionListener(this::salvarActionPerformed);
        fechar.addActionListener(evt -> dispose());

        // A grid with 4 columns holds two label/field pairs per row. The 12 pairs below fill 6
        // rows.
        JPanel campos = new JPanel(new GridLayout(0, 4, 6, 6));
        JPanel seguradoraPanel = new JPanel(new BorderLayout());
        seguradoraPanel.add(seguradora, BorderLayout.CENTER);
        seguradoraPanel.add(buscarSeguradora, BorderLayout.EAST);
        // Entries alternate between a label text and its component. The loop below turns each
        // String into a JLabel and adds the others as they are.
        Object[] rotulosCampos = {"Série", serie, "Número", numero, "Tipo do emitente", tipoEmitente, "Modal", tipoModal,
            "UF de carregamento", ufCarregamento, "Município de carregamento", municipioCarregamento,
            "UF de descarregamento", ufDescarregamento, "Município de descarregamento", municipioDescarregamento,
            "Produto predominante", prodPred, "RNTRC", rntrc, "Seguradora", seguradoraPanel, "Apólice", apolice};
        for (Object c : rotulosCampos) {
            campos.add(c instanceof String ? new JLabel((String) c) : (JComponent) c);
        }
        JPanel informacoes = new JPanel(new GridLayout(1, 2, 6, 6));
        JScrollPane fisco = new JScrollPane(infoFisco);
        fisco.setBorder(BorderFactory.createTitledBorder("Informações ao fisco"));
        JScrollPane complementar = new JScrollPane(infoComplementar);
        complementar.setBorder(BorderFactory.createTitledBorder("Informações complementares"));
        informacoes.add(fisco);
        informacoes.add(complementar);
        JPanel dados = new JPanel(new BorderLayout(6, 6));
        dados.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        dados.add(campos, BorderLayout.NORTH);
        dados.add(informacoes, BorderLayout.CENTER);
        abas.addTab("Dados", dados);

        abas.addTab("Documentos", aba(tabelaDocumentos, new JLabel("Chave"), chaveDocumento, new JLabel("Peso"), pesoDocumento,
                new JLabel("Valor"), valorDocumento, adicionarDocumento, importarDocumento, removerDocumento));
        abas.addTab("Percurso", aba(listaPercurso, new JLabel("UF"), ufPercurso, adicionarPercurso, removerPercurso));
        abas.addTab("Condutores", aba(listaCondutores, new JLabel("Nome"), nomeCondutor, new JLabel("CPF"), cpfCondutor,
                adicionarCondutor, removerCondutor));
        // Vehicles and trailers share one tab, split into two equal halves side by side.
        JPanel veiculos = new JPanel(new GridLayout(1, 2, 6, 6));
        veiculos.add(aba(listaVeiculos, new JLabel("Veículo: placa"), placaVeiculo, adicionarVeiculo, removerVeiculo));
        veiculos.add(aba(listaReboques, new JLabel("Reboque: placa"), placaReboque, adicionarReboque, removerReboque));
        abas.addTab("Veículos", veiculos);
        abas.addTab("Autorizados", aba(listaAutorizados, new JLabel("CPF/CNPJ"), cpfCnpjAutorizado, adicionarAutorizado, removerAutorizado));
        abas.addTab("Contratantes", aba(listaContratantes, new JLabel("Nome do cliente"), nomeContratante, adicionarContratante,
                removerContratante));
        abas.addTab("Vales-pedágio", aba(tabelaVales, new JLabel("CNPJ fornecedor"), cnpjFornecedor, new JLabel("CNPJ responsável"),
                cnpjResponsavel, new JLabel("Número"), numeroVale, adicionarVale, removerVale));
        abas.addTab("Lacres", aba(listaLacres, new JLabel("Lacre"), lacre, adicionarLacre, removerLacre));

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(salvar);
        botoes.add(fechar);
        getContentPane().add(abas, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);

        setSize(1080, 520);
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /** Uma aba de lista: os campos de entrada e botoes em cima, a lista ou tabela embaixo. */
    private static JPanel aba(JComponent lista, JComponent... entrada) {
        JPanel topo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JComponent c : entrada) {
            topo.add(c);
        }
        JPanel aba = new JPanel(new BorderLayout());
        aba.add(topo, BorderLayout.NORTH);
        // The list or table is wrapped in a scroll pane so long lists scroll inside the tab.
        aba.add(new JScrollPane(lista), BorderLayout.CENTER);
        return aba;
    }

    /**
     * Fills the form once, after initComponents. A new manifest gets company defaults and the next
     * number, and a saved one gets every field and child list back from the DAOs.
     */
    private void setResources() {
        Empresa empresa = mdfe.getCodigo_empresa();
        if (!alterar) {
            ufCarregamento.setSelectedItem(empresa.getUf());
            // Setting the UF just refilled the city list through its listener. The company city is
            // selected only if that list holds an element equal to it.
            municipioCarregamento.setSelectedItem(empresa.getCidadeIbge());
            // Unloading defaults to the company UF. Its city is the first one listed, because the
            // refilled model selects its first element.
            ufDescarregamento.setSelectedItem(empresa.getUf());
            serie.setText("1");
            atualizarNumero();
            return;
        }
        serie.setText(mdfe.getMdfe_serie());
        numero.setText(mdfe.getMdfe_numero());
        // Saved codes are 1-based and combo indexes 0-based: type "1" selects index 0 and modal 4
        // selects index 3.
        tipoEmitente.setSelectedIndex(Integer.parseInt(mdfe.getTipo_emitente()) - 1);
        tipoModal.setSelectedIndex(mdfe.getModal() - 1);
        // Each UF is selected before its city, since selecting the UF replaces the city list that
        // the city selection searches.
        ufCarregamento.setSelectedItem(mdfe.getMunicipio_carregamento().getUf().getUf());
        municipioCarregamento.setSelectedItem(mdfe.getMunicipio_carregamento());
        ufDescarregamento.setSelectedItem(mdfe.getMunicipio_descarregamento().getUf().getUf());
        municipioDescarregamento.setSelectedItem(mdfe.getMunicipio_descarregamento());
        // The combo is given a new ProdPred rebuilt from the saved numeric type and description,
        // not the instance held by the model.
        prodPred.setSelectedItem(new ProdPred(Integer.parseInt(mdfe.getProd_pred_tipo()), mdfe.getProd_pred_descricao()));
        rntrc.setText(mdfe.getRntrc_proprietario_veiculo());
        // Keeping the saved insurer here means Salvar writes it back even when the user never
        // searches again.
        seguradoraCliente = mdfe.getCodigo_empresa_seguro();
        seguradora.setText(seguradoraCliente != null ? seguradoraCliente.getNome() : "");
        apolice.setText(mdfe.getEmpresa_seguro_apolice());
        infoFisco.setText(mdfe.getInfo_adicional());
        infoComplementar.setText(mdfe.getInfo_complementar());

        MDFeDAO mdfeDAO = view.getMdfeDAO();
        int codigo = mdfe.getCodigo();
        int codigoEmpresa = empresa.getCodigo();
        // Child rows are read by manifest code and company code, the same pair gravar uses to
        // replace them.
        mdfeDAO.listarPercurso(codigo, codigoEmpresa).forEach(percursoListModel::addElement);
        mdfeDAO.listarLacres(codigo, codigoEmpresa).forEach(lacreListModel::addElement);
        condutorListModel.addAll(new ArrayList<>(mdfeDAO.listarCondutores(codigo, codigoEmpresa)));
        contratantesListModel.addAll(new ArrayList<>(mdfeDAO.listarContratantes(codigo, codigoEmpresa, clienteDAO)));
        // Authorized entries come back as plain digit strings and are wrapped as Cliente objects,
        // just like the ones typed into the form.
        mdfeDAO.listarAutorizados(codigo, codigoEmpresa).forEach(documento -> autorizadoListModel.add(autorizado(documento)));
        // Vehicles and trailers are read by manifest code only, matching excluirVeiculo and
        // excluirReboque, which also take only the code.
        veiculoListModel.addAll(new ArrayList<>(view.getVeiculoDAO().listarPorMDFe(codigo, view.getVeiculoDAO())));
        reboqueListModel.addAll(new ArrayList<>(view.getVeiculoDAO().listarPorReboqueMDFe(codigo, view.getVeiculoDAO())));
        valePedagioTableModel.addList(view.getValePedagioDAO().listarPorMDFe(codigo, codigoEmpresa));
    }

    /**
     * Replaces the municipality model with the cities of the selected UF, and the new model
     * selects the first city.
     */
    private void carregarMunicipios(JComboBox<String> uf, JComboBox<CidadeIbge> municipio) {
        municipio.setModel(new DefaultComboBoxModel<>(cidadeIbgeDAO.listarPorUf((String) uf.getSelectedItem()).toArray(new CidadeIbge[0])));
    }

    /** Um manifesto novo leva o numero seguinte ao ultimo da serie. */
    private void atualizarNumero() {
        // For example, if the DAO reports 41 as the last number of series "1", the field becomes
        // 42. Saved manifests keep their number even if the series is edited.
        if (!alterar) {
            numero.setText(String.valueOf(view.getMdfeDAO().getUltimaNumeracao(serie.getText().trim()) + 1));
        }
    }

    /** Autorizado guardado como Cliente: o nome mostra o documento, de 11 digitos (CPF) ou 14 (CNPJ). */
    private static Cliente autorizado(String documento) {
        Cliente cliente = new Cliente();
        cliente.setNome(documento);
        // Exactly 11 digits makes a CPF, and any other length is stored as a CNPJ, so validation
        // must happen before this call.
        if (documento.length() == 11) {
            cliente.setCpf(documento);
        } else {
            cliente.setCnpj(documento);
        }
        return cliente;
    }

    private void remover(int indice, IntConsumer remocao) {
        // -1 is what JList and JTable return with no selection. Passing it on would ask the model
        // to remove a position that does not exist.
        if (indice != -1) {
            remocao.accept(indice);
        }
    }

    private void aviso(String mensagem) {
        JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Drops every non-digit, for example "123.456.789-09" becomes "12345678909", so masked input
     * is accepted.
     */
    private static String digitos(JTextField campo) {
        return campo.getText().replaceAll("\\D", "");
    }

    /**
     * An empty field reads as zero. A comma decimal such as "12,5" becomes 12.5, but "1.234,5"
     * becomes "1.234.5" and throws NumberFormatException, which callers must catch.
     */
    private static BigDecimal decimal(JTextField campo) {
        String texto = campo.getText().trim().replace(",", ".");
        return texto.isEmpty() ? BigDecimal.ZERO : new BigDecimal(texto);
    }

    /** Clientes cujo nome contem o texto; com mais de um, o usuario escolhe. */
    private Cliente buscarCliente(String nome) {
        // The search text is trimmed before it reaches the DAO filter.
        List<Cliente> clientes = clienteDAO.listarFiltro(nome.trim());
        if (clientes.isEmpty()) {
            aviso("Nenhum cliente encontrado!");
            return null;
        }
        // A single match is used without asking.
        if (clientes.size() == 1) {
            return clientes.get(0);
        }
        // The first client is preselected in the choice dialog. Cancelling returns null, which
        // callers treat the same as no match.
        return (Cliente) JOptionPane.showInputDialog(this, "Selecione o cliente:", "Clientes", JOptionPane.QUESTION_MESSAGE, null,
                clientes.toArray(), clientes.get(0));
    }

    /**
     * The insurer changes only when a client is actually chosen. An empty search or a cancel
     * leaves the previous choice and its name.
     */
    private void buscarSeguradoraActionPerformed(ActionEvent evt) {
        Cliente cliente = buscarCliente(seguradora.getText());
        if (cliente != null) {
            seguradoraCliente = cliente;
            seguradora.setText(cliente.getNome());
        }
    }

    private void adicionarDocumentoActionPerformed(ActionEvent evt) {
        // The key must have 44 digits after stripping separators.
        String chave = digitos(chaveDocumento);
        if (chave.length() != 44) {
            aviso(MDFeMessage.CHAVE_INVALIDA);
            return;
        }
        Documento documento = new Documento();
        // Weight and value are parsed before anything else is set, so bad numbers abort the add
        // without leaving a half-built row in the table.
        try {
            documento.setPeso(decimal(pesoDocumento));
            documento.setTotal(decimal(valorDocumento));
        } catch (NumberFormatException ex) {
            aviso(MDFeMessage.INFORME_CAMPOS);
            return;
        }
        documento.setChave(chave);
        documento.setTipo("1");
        documento.setCodigo_barras_adc("");
        // The row takes the loading city selected when it is added. gravar later deletes stored
        // rows by that city code.
        documento.setMunicipio_carregamento((CidadeIbge) municipioCarregamento.getSelectedItem());
        // The company and manifest are not set here. gravar sets them on every row just before
        // inserting.
        docTableModel.addRow(documento);
        chaveDocumento.setText("");
        pesoDocumento.setText("");
        valorDocumento.setText("");
    }

    private void importarDocumentoActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        // Several XML files can be chosen at once, and each one becomes one document row.
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new FileNameExtensionFilter("Arquivo XML", "xml"));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        for (File file : chooser.getSelectedFiles()) {
            // Each file has its own try, so one unreadable file shows its error and the remaining
            // files are still imported.
            try {
                Documento documento = new ReadXML(mdfe.getCodigo_empresa(), mdfe, file.getParent(), file.getName()).getDocumento();
                // Emitente de um municipio fora do cadastro: vale o municipio de carregamento.
                if (documento.getMunicipio_carregamento() == null) {
                    documento.setMunicipio_carregamento((CidadeIbge) municipioCarregamento.getSelectedItem());
                }
                docTableModel.addRow(documento);
            } catch (Exception ex) {
                ErrorController.getViewError(ex, "Erro ao importar documento").setVisible(true);
            }
        }
    }

    private void adicionarCondutorActionPerformed(ActionEvent evt) {
        String cpf = digitos(cpfCondutor);
        // A driver needs a non-empty name and a CPF of exactly 11 digits that also passes
        // validaCpfCnpj.
        if (nomeCondutor.getText().trim().isEmpty() || cpf.length() != 11 || !BibliotecaTexto.validaCpfCnpj(cpf)) {
            aviso("Informe o nome e um CPF válido do condutor!");
            return;
        }
        Cliente condutor = new Cliente();
        condutor.setNome(nomeCondutor.getText().trim());
        condutor.setCpf(cpf);
        condutorListModel.add(condutor);
        nomeCondutor.setText("");
        cpfCondutor.setText("");
    }

    /** Acha o veiculo pela placa; sem cadastro, oferece cadastra-lo. */
    private void adicionarVeiculo(JTextField placa, Consumer<Veiculo> lista) {
        // The plate is trimmed and upper-cased before the lookup, so "abc1d23" and "ABC1D23"
        // search the same text.
        String texto = placa.getText().trim().toUpperCase();
        if (texto.isEmpty()) {
            return;
        }
        List<Veiculo> veiculos = view.getVeiculoDAO().listarFiltro(texto);
        // The registration offer appears only when the lookup finds nothing. The search is
        // repeated only after the user agrees and cadastrarVeiculo reports success.
        if (veiculos.isEmpty() && JOptionPane.showConfirmDialog(this, "Veículo " + texto + " não cadastrado. Deseja cadastrar?", "Veículo",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION && cadastrarVeiculo(texto)) {
            veiculos = view.getVeiculoDAO().listarFiltro(texto);
        }
        if (!veiculos.isEmpty()) {
            // Only the first vehicle returned by the filter is added, and the plate field is
            // cleared only when one was found.
            lista.accept(veiculos.get(0));
            placa.setText("");
        }
    }

    /**
     * Asks for the vehicle data in a confirm dialog and returns the DAO insert result. It returns
     * false on cancel or when tara or capacity are not whole numbers.
     */
    private boolean cadastrarVeiculo(String placa) {
        JTextField tara = new JTextField();
        JTextField capacidade = new JTextField();
        JComboBox<String> rodado = new JComboBox<>(new String[]{"01 - Truck", "02 - Toco", "03 - Cavalo mecânico", "04 - VAN", "05 - Utilitário", "06 - Outros"});
        JComboBox<String> carroceria = new JComboBox<>(new String[]{"00 - Não aplicável", "01 - Aberta", "02 - Fechada/Baú", "03 - Granelera", "04 - Porta container", "05 - Sider"});
        JComboBox<String> uf = new JComboBox<>(UFS);
        uf.setSelectedItem(mdfe.getCodigo_empresa().getUf());
        Object[] campos = {"Tara (kg):", tara, "Capacidade (kg):", capacidade, "Tipo de rodado:", rodado, "Tipo de carroceria:", carroceria, "UF de licenciamento:", uf};
        if (JOptionPane.showConfirmDialog(this, campos, "Cadastrar veículo " + placa, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        Veiculo veiculo = new Veiculo();
        try {
            veiculo.setTara(Integer.parseInt(tara.getText().trim()));
            // Tara is required, while an empty capacity is stored as 0.
            veiculo.setCapacidade(capacidade.getText().trim().isEmpty() ? 0 : Integer.parseInt(capacidade.getText().trim()));
        } catch (NumberFormatException ex) {
            aviso("Informe a tara e a capacidade em quilos!");
            return false;
        }
        veiculo.setPlaca(placa);
        // The stored codes are the first two characters of the chosen label, for example "03 -
        // Cavalo mecânico" gives "03".
        veiculo.setTipo_rodado(((String) rodado.getSelectedItem()).substring(0, 2));
        veiculo.setTipo_carroceria(((String) carroceria.getSelectedItem()).substring(0, 2));
        veiculo.setUf_licenca((String) uf.getSelectedItem());
        return view.getVeiculoDAO().inserir(veiculo);
    }

    private void adicionarAutorizadoActionPerformed(ActionEvent evt) {
        String documento = digitos(cpfCnpjAutorizado);
        // Only validaCpfCnpj decides here. The 11-or-not length rule in autorizado then chooses
        // between CPF and CNPJ.
        if (!BibliotecaTexto.validaCpfCnpj(documento)) {
            aviso("CPF/CNPJ inválido!");
            return;
        }
        autorizadoListModel.add(autorizado(documento));
        cpfCnpjAutorizado.setText("");
    }

    private void adicionarContratanteActionPerformed(ActionEvent evt) {
        Cliente cliente = buscarCliente(nomeContratante.getText());
        if (cliente != null) {
            contratantesListModel.add(cliente);
            nomeContratante.setText("");
        }
    }

    private void adicionarValeActionPerformed(ActionEvent evt) {
        // The voucher needs a number and a valid supplier CNPJ. The responsible CNPJ is not
        // validated and may be stored as an empty string.
        if (numeroVale.getText().trim().isEmpty() || !BibliotecaTexto.validaCpfCnpj(digitos(cnpjFornecedor))) {
            aviso("Informe o número do vale e um CNPJ de fornecedor válido!");
            return;
        }
        ValePedagio vale = new ValePedagio();
        vale.setCnpj_forn(digitos(cnpjFornecedor));
        vale.setCnpj_resp(digitos(cnpjResponsavel));
        vale.setNumero(numeroVale.getText().trim());
        valePedagioTableModel.addRow(vale);
        cnpjFornecedor.setText("");
        cnpjResponsavel.setText("");
        numeroVale.setText("");
    }

    private void adicionarLacreActionPerformed(ActionEvent evt) {
        // Blank seals are ignored, and the text is trimmed before it is stored.
        if (!lacre.getText().trim().isEmpty()) {
            lacreListModel.addElement(lacre.getText().trim());
            lacre.setText("");
        }
    }

    private void salvarActionPerformed(ActionEvent evt) {
        // Validation runs first, so nothing in the bean is changed when a required part is
        // missing.
        String pendencia = validar();
        if (pendencia != null) {
            aviso(pendencia);
            return;
        }
        try {
            preencherMDFe();
            Empresa empresa = mdfe.getCodigo_empresa();
            CidadeIbge carregamento = mdfe.getMunicipio_carregamento();
            CidadeIbge descarregamento = mdfe.getMunicipio_descarregamento();
            // The series was already checked to be 1 to 3 digits, so parseInt here cannot fail.
            // The environment is "1" only for ambiente "P".
            InfoFiscal info = new InfoFiscal(mdfe.getMdfe_numero(), Integer.parseInt(mdfe.getMdfe_serie()), mdfe.getTipo_emitente(),
                    "P".equals(empresa.getAmbiente()) ? "1" : "2", String.valueOf(mdfe.getModal()), mdfe.getInfo_adicional(),
                    mdfe.getInfo_complementar(), mdfe.getRntrc_proprietario_veiculo(), (ProdPred) prodPred.getSelectedItem());
            // The XML is built from the same models that gravar stores, so the file and the
            // database hold the same documents, drivers, vehicles and vouchers.
            BuilderXMLMDFe builder = new BuilderXMLMDFe(empresa, info, percursoListModel, carregamento.getUf().getUf(), carregamento,
                    descarregamento.getUf().getUf(), descarregamento, docTableModel.getList(), condutorListModel.getModel(),
                    contratantesListModel.getModel(), veiculoListModel.getModel(), reboqueListModel.getModel(),
                    autorizadoListModel.getModel(), valePedagioTableModel.getList(), seguradoraCliente);
            String xml = builder.build();
            // getChaveNF traz o prefixo "MDFe": o banco guarda a chave sem ele, o arquivo o mantem.
            String chaveNF = builder.getChaveUtil().getChaveNF();
            // The old key is kept so its file can be deleted after the new key is in place.
            String chaveAnterior = mdfe.getMdfe_chave();
            mdfe.setMdfe_chave(chaveNF.replace("MDFe", ""));
            // The key is set on the bean before gravar, so the stored row carries the key of the
            // XML just built. If gravar throws, no file is written or deleted.
            gravar();
            // The folder sits under the working directory, and mkdirs creates any missing levels.
            File pasta = new File(System.getProperty("user.dir") + Constant.PATH_DOCUMENT_SALVO);
            pasta.mkdirs();
            // New manifests have no previous key. For a saved one, the file under the old key is
            // deleted, and if the key did not change the write below recreates it.
            if (chaveAnterior != null) {
                new File(pasta, "MDFe" + chaveAnterior + ".xml").delete();
            }
            Files.writeString(new File(pasta, chaveNF + ".xml").toPath(), xml);
            JOptionPane.showMessageDialog(this, MDFeMessage.SALVAR_NOTA);
            // The parent list is reloaded before closing so it shows the saved status and number.
            view.carregarTabela();
            dispose();
        } catch (Exception ex) {
            ErrorController.getViewError(ex, MDFeMessage.ERRO_SALVAR_NOTA).setVisible(true);
        }
    }

    /** @return a mensagem da primeira parte obrigatoria que falta, ou null */
    private String validar() {
        // Checks run in a fixed order and only the first failure is reported: documents, then
        // driver, then vehicle, then the header fields.
        if (docTableModel.getRowCount() == 0) {
            return MDFeMessage.INFORME_DOCUMENTOS;
        }
        if (condutorListModel.getSize() == 0) {
            return MDFeMessage.INFORME_CONDUTOR;
        }
        if (veiculoListModel.getSize() == 0) {
            return MDFeMessage.INFORME_VEICULO;
        }
        // Series must be 1 to 3 digits and number 1 to 9 digits, for example "1" and "42". A
        // "0001" series is refused.
        if (!serie.getText().trim().matches("\\d{1,3}") || !numero.getText().trim().matches("\\d{1,9}")
                || municipioCarregamento.getSelectedItem() == null || municipioDescarregamento.getSelectedItem() == null) {
            return MDFeMessage.INFORME_CAMPOS;
        }
        return null;
    }

    private void preencherMDFe() {
        // The same timestamp, in "yyyy-MM-dd HH:mm:ss" form, is used for both emission and send
        // time, so every save replaces both.
        String agora = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now());
        ProdPred produto = (ProdPred) prodPred.getSelectedItem();
        if (mdfe.getCodigo_ciot() == null) {
            mdfe.setCodigo_ciot(new CIOT());
        }
        // MDFeDAO.inserir le o codigo do proprietario e da seguradora; 0 e "nenhum".
        if (mdfe.getCodigo_proprietario_veiculo() == null) {
            mdfe.setCodigo_proprietario_veiculo(new Cliente());
        }
        // An empty Cliente stands for no insurer, and MDFeDAO.inserir reads its code as "none".
        mdfe.setCodigo_empresa_seguro(seguradoraCliente != null ? seguradoraCliente : new Cliente());
        mdfe.setEmpresa_seguro_apolice(apolice.getText().trim());
        mdfe.setRntrc_proprietario_veiculo(rntrc.getText().trim());
        // Every save, including Alterar, resets the emitted, cancelled and closed flags to "N" and
        // the status to "Salva".
        mdfe.setEmitido("N");
        mdfe.setCancelado("N");
        mdfe.setEncerrado("N");
        mdfe.setData_hora_emissao(agora);
        mdfe.setMdfe_data_envio(agora);
        mdfe.setMdfe_status("Salva");
        // Combo indexes go back to 1-based codes: index 0 is stored as type "1" and modal 1.
        mdfe.setTipo_emitente(String.valueOf(tipoEmitente.getSelectedIndex() + 1));
        mdfe.setModal(tipoModal.getSelectedIndex() + 1);
        mdfe.setMunicipio_carregamento((CidadeIbge) municipioCarregamento.getSelectedItem());
        mdfe.setMunicipio_descarregamento((CidadeIbge) municipioDescarregamento.getSelectedItem());
        mdfe.setInfo_adicional(infoFisco.getText().trim());
        mdfe.setInfo_complementar(infoComplementar.getText().trim());
        mdfe.setMdfe_serie(serie.getText().trim());
        mdfe.setMdfe_numero(numero.getText().trim());
        mdfe.setUnidade_medida("01");
        // Value and weight are sums over all document rows. For example, totals 100.50 and 20 give
        // 120.50, and validar guarantees at least one row.
        mdfe.setValor_total(docTableModel.getList().stream().map(Documento::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
        mdfe.setPeso_bruto(docTableModel.getList().stream().map(Documento::getPeso).reduce(BigDecimal.ZERO, BigDecimal::add));
        mdfe.setProd_pred_tipo(String.valueOf(produto.getCodigo()));
        mdfe.setProd_pred_descricao(produto.getDescricao());
    }

    /**
     * Grava a linha MDFE (nova, ou a do codigo com que o formulario abriu) e troca as linhas filhas
     * pelas do formulario. Os DAOs mostram o proprio erro; aqui so se junta o resultado.
     */
    private void gravar() throws MDFeException {
        MDFeDAO mdfeDAO = view.getMdfeDAO();
        boolean ok;
        // A code of 0 means the manifest has never been stored, so it is inserted, and otherwise
        // the existing row is updated.
        if (mdfe.getCodigo() == 0) {
            ok = mdfeDAO.inserir(mdfe);
            // The new code is read back right after the insert and stored in the bean, because
            // every child row below is keyed by it.
            mdfe.setCodigo(mdfeDAO.getUltimoCodigo());
        } else {
            ok = mdfeDAO.alterar(mdfe);
        }
        int codigo = mdfe.getCodigo();
        int codigoEmpresa = mdfe.getCodigo_empresa().getCodigo();
        // The single & evaluates every delete even after one fails, so all old child rows are
        // attempted and any failure still clears ok.
        ok &= mdfeDAO.excluirPercurso(codigoEmpresa, codigo) & mdfeDAO.excluirLacre(codigoEmpresa, codigo)
                & mdfeDAO.excluirCondutor(codigoEmpresa, codigo) & mdfeDAO.excluirAutorizados(codigoEmpresa, codigo)
                & mdfeDAO.excluirContratante(codigoEmpresa, codigo) & mdfeDAO.excluirVeiculo(codigo) & mdfeDAO.excluirReboque(codigo)
                & view.getValePedagioDAO().excluirVales(codigoEmpresa, codigo);
        // Old documents are deleted from the snapshot taken when the dialog opened, by company,
        // loading city code, manifest code and key. Rows removed from the table are therefore
        // removed from the database too.
        for (Documento documento : documentosGravados) {
            ok &= view.getDocumentoDAO().excluir(codigoEmpresa, documento.getMunicipio_carregamento().getCodigo(), codigo, documento.getChave());
        }
        // Rows typed in or imported lack the company and manifest, so both are set on every row
        // before it is inserted.
        for (Documento documento : docTableModel.getList()) {
            documento.setEmpresa(mdfe.getCodigo_empresa());
            documento.setMdfe(mdfe);
            ok &= view.getDocumentoDAO().inserir(documento);
        }
        for (int i = 0; i < percursoListModel.size(); i++) {
            ok &= mdfeDAO.inserirPercurso(codigoEmpresa, codigo, percursoListModel.get(i));
        }
        for (int i = 0; i < lacreListModel.size(); i++) {
            ok &= mdfeDAO.inserirLacre(codigoEmpresa, codigo, lacreListModel.get(i));
        }
        for (int i = 0; i < condutorListModel.getSize(); i++) {
            ok &= mdfeDAO.inserirCondutor(codigoEmpresa, codigo, condutorListModel.getElementAt(i).getCpf(), condutorListModel.getElementAt(i).getNome());
        }
        for (int i = 0; i < autorizadoListModel.getSize(); i++) {
            // Each authorized entry passes both CPF and CNPJ, of which autorizado set only one
            // according to the digit count.
            ok &= mdfeDAO.inserirAutorizados(codigoEmpresa, codigo, autorizadoListModel.getElementAt(i).getCpf(), autorizadoListModel.getElementAt(i).getCnpj());
        }
        for (int i = 0; i < contratantesListModel.getSize(); i++) {
            // Contracting clients are stored only by their client code, not by name.
            ok &= mdfeDAO.inserirContratante(codigoEmpresa, codigo, contratantesListModel.getElementAt(i).getCodigo());
        }
        for (int i = 0; i < veiculoListModel.getSize(); i++) {
            ok &= mdfeDAO.inserirVeiculo(codigo, veiculoListModel.getElementAt(i).getCodigo());
        }
        for (int i = 0; i < reboqueListModel.getSize(); i++) {
            ok &= mdfeDAO.inserirReboque(codigo, reboqueListModel.getElementAt(i).getCodigo());
        }
        for (ValePedagio vale : valePedagioTableModel.getList()) {
            vale.setCodigo_empresa(mdfe.getCodigo_empresa());
            vale.setCodigo_mdfe(mdfe);
            ok &= view.getValePedagioDAO().inserir(vale);
        }
        // All steps run before the check, and a single false from any DAO call turns the save into
        // an MDFeException for the caller.
        if (!ok) {
            throw new MDFeException(MDFeMessage.ERRO_SALVAR_NOTA);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    // Sem "private": os testes do pacote preenchem os campos e clicam nos botoes.
    JTabbedPane abas;
    JButton adicionarAutorizado;
    JButton adicionarCondutor;
    JButton adicionarContratante;
    JButton adicionarDocumento;
    JButton adicionarLacre;
    JButton adicionarPercurso;
    JButton adicionarReboque;
    JButton adicionarVale;
    JButton adicionarVeiculo;
    JTextField apolice;
    JButton buscarSeguradora;
    JTextField chaveDocumento;
    JTextField cnpjFornecedor;
    JTextField cnpjResponsavel;
    JTextField cpfCnpjAutorizado;
    JTextField cpfCondutor;
    JButton fechar;
    JButton importarDocumento;
    JTextArea infoComplementar;
    JTextArea infoFisco;
    JTextField lacre;
    JList<Cliente> listaAutorizados;
    JList<Cliente> listaCondutores;
    JList<Cliente> listaContratantes;
    JList<String> listaLacres;
    JList<String> listaPercurso;
    JList<Veiculo> listaReboques;
    JList<Veiculo> listaVeiculos;
    JComboBox<CidadeIbge> municipioCarregamento;
    JComboBox<CidadeIbge> municipioDescarregamento;
    JTextField nomeCondutor;
    JTextField nomeContratante;
    JTextField numero;
    JTextField numeroVale;
    JTextField pesoDocumento;
    JTextField placaReboque;
    JTextField placaVeiculo;
    /**
     * Its items are cast to ProdPred in salvarActionPerformed and preencherMDFe.
     */
    JComboBox<Object> prodPred;
    JButton removerAutorizado;
    JButton removerCondutor;
    JButton removerContratante;
    JButton removerDocumento;
    JButton removerLacre;
    JButton removerPercurso;
    JButton removerReboque;
    JButton removerVale;
    JButton removerVeiculo;
    JTextField rntrc;
    JButton salvar;
    JTextField seguradora;
    JTextField serie;
    JTable tabelaDocumentos;
    JTable tabelaVales;
    JComboBox<String> tipoEmitente;
    JComboBox<String> tipoModal;
    JComboBox<String> ufCarregamento;
    JComboBox<String> ufDescarregamento;
    JComboBox<String> ufPercurso;
    JTextField valorDocumento;
    // End of variables declaration//GEN-END:variables
}
