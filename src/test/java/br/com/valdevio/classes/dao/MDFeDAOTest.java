/*
 * Exercises the manifesto DAOs by writing real rows and reading them back through the same queries
 * the screens use. gravar inserts a manifesto and recovers its generated CODIGO by searching its
 * send day and number. gravarFilhos attaches every kind of child row and returns the text that
 * filhos should later read. The tests compare those sorted text lists, so a field lost on write or
 * read shows up as a list mismatch. The static random source and DIA are shared by every test in a
 * run, and after each test any open dialog counts as a database error.
 */
package br.com.valdevio.classes.dao;

import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.dao.CidadeIbgeDAO;
import br.com.systech.classes.dao.ClienteDAO;
import br.com.systech.classes.dao.EmpresaDAO;
import br.com.valdevio.classes.beans.CIOT;
import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.MDFE;
import br.com.valdevio.classes.beans.ValePedagio;
import br.com.valdevio.classes.beans.Veiculo;

import java.awt.Window;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.stream.Collectors;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * DAOs do manifesto contra o PostgreSQL do modulo. Outros testes usam o mesmo banco ao mesmo tempo:
 * cada teste grava as proprias linhas, com numero, chave e dia de envio sorteados (serie 9, fora da
 * numeracao da serie 1), e le os CODIGO de volta pelos DAOs. Um erro de banco abre a janela do
 * ErrorController, e o teste falha.
 */
class MDFeDAOTest {

    /**
     * One random source serves the manifesto numbers, the vehicle plates and DIA.
     */
    private static final Random SORTEIO = new Random();
    /**
     * DIA is picked once, when the class loads, from the 9000 days after 1990-01-01, so every test
     * in a run sends on the same day and DIA.plusDays(1) is always a different day.
     */
    private static final LocalDate DIA = LocalDate.of(1990, 1, 1).plusDays(SORTEIO.nextInt(9000));

    private final MDFeDAO dao = new MDFeDAO();
    private final ClienteDAO clienteDAO = new ClienteDAO();
    private final VeiculoDAO veiculoDAO = new VeiculoDAO();
    /**
     * Each test instance reads company "1" again, and emp is its CODIGO, which the child DAOs
     * filter on.
     */
    private final Empresa empresa = new EmpresaDAO().get("1");
    private final int emp = empresa.getCodigo();

    @AfterEach
    void semJanelaDeErro() {
        // fail throws, so the dialog is disposed first to keep it from counting against the next
        // test.
        for (Window janela : Window.getWindows()) {
            if (janela.isShowing() && janela instanceof JDialog dialogo) {
                dialogo.dispose();
                fail("Erro do banco: " + dialogo.getTitle());
            }
        }
    }

    private static int numero() {
        // nextInt gives 0 to 899,999,999, so the result is always nine digits, from 100,000,000 to
        // 999,999,999.
        return 100_000_000 + SORTEIO.nextInt(900_000_000);
    }

    private Cliente cliente(String nome) {
        // Takes the first client the filter returns, so a name with no match throws
        // IndexOutOfBoundsException here.
        return clienteDAO.listarFiltro(nome).get(0);
    }

    /** Le os CODIGO pela consulta da janela (periodo de envio e numero). */
    private List<Integer> codigos(LocalDate de, LocalDate ate, String numero) {
        // Turns the dates into whole-day bounds, for example 1995-03-02 00:00:00 to 1995-03-02
        // 23:59:59.
        return dao.mdfePorPeriodoENumero(de + " 00:00:00", ate + " 23:59:59", numero).stream()
                .map(MDFE::getCodigo).collect(Collectors.toList());
    }

    private int codigo(LocalDate dia, int numero) {
        List<Integer> lista = codigos(dia, dia, String.valueOf(numero));
        // The random number plus the day should match exactly one row, and anything else means the
        // insert or the filter went wrong.
        assertEquals(1, lista.size());
        return lista.get(0);
    }

    /** Grava um manifesto em digitacao enviado no dia dado, com o CODIGO lido de volta. */
    private MDFE gravar(String serie, int numero, LocalDate dia) {
        CidadeIbgeDAO cidades = new CidadeIbgeDAO();
        MDFE m = new MDFE();
        m.setCodigo_empresa(empresa);
        m.setCodigo_ciot(new CIOT());
        m.setCodigo_proprietario_veiculo(cliente("JOAO DA SILVA"));
        m.setRntrc_proprietario_veiculo("12345678");
        m.setCodigo_empresa_seguro(cliente("SEGURADORA EXEMPLO"));
        m.setEmpresa_seguro_apolice("AP-1");
        m.setEmitido("N");
        m.setCancelado("N");
        m.setEncerrado("N");
        m.setData_hora_emissao(dia + " 08:00:00");
        m.setTipo_emitente("2");
        m.setMunicipio_carregamento(cidades.getPorIBGE("3550308"));
        m.setMunicipio_descarregamento(cidades.getPorIBGE("3304557"));
        m.setMdfe_serie(serie);
        m.setMdfe_numero(String.valueOf(numero));
        // Builds a 44-character key from "35", the serie padded to 3 digits and the number padded
        // to 39 digits. Serie "9" with number 123456789 gives "35009", 30 zeros, then 123456789. A
        // serie that is not numeric makes parseInt throw.
        m.setMdfe_chave(String.format("35%03d%039d", Integer.parseInt(serie), numero));
        // The send time, not the 08:00 emission time, is what codigos searches on, so this line
        // decides which day finds the row.
        m.setMdfe_data_envio(dia + " 10:00:00");
        m.setMdfe_status("Salva");
        m.setUnidade_medida("01");
        m.setValor_total(new BigDecimal("1500.00"));
        m.setPeso_bruto(new BigDecimal("1200.5000"));
        m.setProd_pred_tipo("05");
        m.setProd_pred_descricao("CARGA GERAL");
        m.setModal(1);
        // inserir only reports success and does not fill in the CODIGO, so the next line reads it
        // back.
        assertTrue(dao.inserir(m));
        m.setCodigo(codigo(dia, numero));
        return m;
    }

    private String veiculo() {
        Veiculo v = new Veiculo();
        // A plate is "T" plus six digits, for example 42 becomes "T000042". The vehicle is later
        // found again by this plate.
        v.setPlaca(String.format("T%06d", SORTEIO.nextInt(1_000_000)));
        v.setTara(8000);
        v.setCapacidade(20000);
        v.setTipo_rodado("03");
        v.setTipo_carroceria("02");
        v.setUf_licenca("SP");
        assertTrue(veiculoDAO.inserir(v));
        return v.getPlaca();
    }

    /** Grava os filhos do manifesto e devolve, em texto ordenado, o que filhos(cod) deve ler. */
    private List<String> gravarFilhos(MDFE m) {
        int cod = m.getCodigo();
        // The NF-e key is "35" plus a nine-digit random number padded to 42 digits, giving 44
        // characters.
        String placa = veiculo(), reboque = veiculo(), chaveNFe = String.format("35%042d", numero());
        assertTrue(dao.inserirPercurso(emp, cod, "MG"));
        assertTrue(dao.inserirCondutor(emp, cod, "11144477735", "MARIA SOUZA"));
        // The vehicle CODIGO comes from searching the plate that was just inserted, because
        // inserir returns only a boolean.
        assertTrue(dao.inserirVeiculo(cod, veiculoDAO.listarFiltro(placa).get(0).getCodigo()));
        assertTrue(dao.inserirReboque(cod, veiculoDAO.listarFiltro(reboque).get(0).getCodigo()));
        assertTrue(dao.inserirLacre(emp, cod, "L-77"));
        // One authorised party is given only a CPF and the next only a CNPJ, and the expected list
        // holds one "autorizado" entry for each, whichever document was filled in.
        assertTrue(dao.inserirAutorizados(emp, cod, "52998224725", null));
        assertTrue(dao.inserirAutorizados(emp, cod, "", "11444777000161"));
        assertTrue(dao.inserirContratante(emp, cod, cliente("COMERCIO EXEMPLO").getCodigo()));
        Documento d = new Documento();
        d.setEmpresa(empresa);
        d.setMunicipio_carregamento(m.getMunicipio_carregamento());
        d.setMdfe(m);
        d.setChave(chaveNFe);
        d.setTipo("1");
        d.setPeso(new BigDecimal("350.2500"));
        d.setTotal(new BigDecimal("900.00"));
        assertTrue(new DocumentoDAO().inserir(d));
        ValePedagio v = new ValePedagio();
        v.setCodigo_empresa(empresa);
        v.setCodigo_mdfe(m);
        v.setNumero("VP" + cod);
        v.setCnpj_forn("11444777000161");
        v.setCnpj_resp("11222333000181");
        assertTrue(new ValePedagioDAO().inserir(v));
        // The contratante is expected under its full stored name, not the filter text used to find
        // it. BigDecimal text keeps its scale, so the weight must come back with four decimals and
        // the total with two.
        List<String> t = new ArrayList<>(Arrays.asList("uf MG", "condutor 11144477735 MARIA SOUZA",
                "veiculo " + placa, "reboque " + reboque, "lacre L-77", "autorizado 52998224725",
                "autorizado 11444777000161", "contratante COMERCIO EXEMPLO LTDA",
                "documento " + chaveNFe + " 3550308 " + cod + " 350.2500 900.00",
                "vale VP" + cod + " 11444777000161 11222333000181"));
        // Sorting removes any dependence on the order of inserts or query results.
        Collections.sort(t);
        return t;
    }

    /** Le os filhos como DocumentoMDFeView.recreateMDFe os le, em texto ordenado. */
    private List<String> filhos(int cod) {
        List<String> t = new ArrayList<>();
        // Each child kind is read with emp where the DAO takes it, so rows of another company
        // would not appear.
        dao.listarPercurso(cod, emp).forEach(uf -> t.add("uf " + uf));
        dao.listarCondutores(cod, emp).forEach(c -> t.add("condutor " + c.getCpf() + " " + c.getNome()));
        veiculoDAO.listarPorMDFe(cod, veiculoDAO).forEach(v -> t.add("veiculo " + v.getPlaca()));
        veiculoDAO.listarPorReboqueMDFe(cod, veiculoDAO).forEach(v -> t.add("reboque " + v.getPlaca()));
        dao.listarLacres(cod, emp).forEach(l -> t.add("lacre " + l));
        dao.listarAutorizados(cod, emp).forEach(a -> t.add("autorizado " + a));
        dao.listarContratantes(cod, emp, clienteDAO).forEach(c -> t.add("contratante " + c.getNome()));
        // The document is checked through its loading city's IBGE code and its manifesto CODIGO,
        // so both references must be filled when it is read back.
        new DocumentoDAO().listarDocumentos(emp, cod).forEach(d -> t.add("documento " + d.getChave() + " "
                + d.getMunicipio_carregamento().getCodigo_ibge() + " " + d.getMdfe().getCodigo() + " " + d.getPeso() + " " + d.getTotal()));
        new ValePedagioDAO().listarPorMDFe(cod, emp).forEach(v -> t.add("vale " + v.getNumero() + " " + v.getCnpj_forn() + " " + v.getCnpj_resp()));
        Collections.sort(t);
        return t;
    }

    @Test
    void gravaManifestoComFilhosELeDeVolta() {
        MDFE m = gravar("9", numero(), DIA);
        List<String> esperado = gravarFilhos(m);
        // get takes the CODIGO as text and returns the manifesto with its client and city
        // references filled.
        MDFE lido = dao.get(String.valueOf(m.getCodigo()));
        assertEquals(Arrays.asList("JOAO DA SILVA", "SEGURADORA EXEMPLO SA", "RJ", DIA + " 08:00:00", "9", "CARGA GERAL"),
                Arrays.asList(lido.getCodigo_proprietario_veiculo().getNome(), lido.getCodigo_empresa_seguro().getNome(),
                        lido.getMunicipio_descarregamento().getUf().getUf(), lido.getData_hora_emissao(), lido.getMdfe_serie(),
                        lido.getProd_pred_descricao()));
        // compareTo ignores scale, so 1500 matches a stored value of 1500.00, while equals would
        // not.
        assertEquals(0, new BigDecimal("1500").compareTo(lido.getValor_total()));
        assertEquals(esperado, filhos(m.getCodigo()));
    }

    @Test
    void consultaPorPeriodoENumero() {
        MDFE a = gravar("9", numero(), DIA);
        MDFE b = gravar("9", numero(), DIA.plusDays(1));
        // An empty number lists the whole day: a, sent on DIA, appears and b, sent the next day,
        // does not.
        List<Integer> doDia = codigos(DIA, DIA, "");
        assertTrue(doDia.contains(a.getCodigo()));
        assertFalse(doDia.contains(b.getCodigo()));
        // A range covering both days filtered by b's number must return b alone, which shows the
        // number filter narrows the period query.
        List<MDFE> porNumero = dao.mdfePorPeriodoENumero(DIA + " 00:00:00", DIA.plusDays(1) + " 23:59:00", b.getMdfe_numero());
        assertEquals(1, porNumero.size());
        MDFE l = porNumero.get(0);
        assertEquals(Arrays.asList(b.getCodigo(), "9", b.getMdfe_chave(), DIA.plusDays(1) + " 10:00:00", "Salva"),
                Arrays.asList(l.getCodigo(), l.getMdfe_serie(), l.getMdfe_chave(), l.getMdfe_data_envio(), l.getMdfe_status()));
    }

    @Test
    void gravaOsQuatroRetornos() {
        MDFE m = gravar("9", numero(), DIA);
        int cod = m.getCodigo();
        String chave = m.getMdfe_chave();
        // A rejection keeps emitido "N" and the existing key while storing the response code,
        // reason and status.
        assertTrue(dao.alterarMDFeStatusRej("539", "Rejeicao: duplicidade", "Rejeitada", cod, emp));
        MDFE l = dao.get(String.valueOf(cod));
        assertEquals(Arrays.asList("N", chave, "539", "Rejeicao: duplicidade", "Rejeitada"),
                Arrays.asList(l.getEmitido(), l.getMdfe_chave(), l.getMdfe_codigo_resp(), l.getMdfe_motivo_resp(), l.getMdfe_status()));
        // The authorisation return sets emitido to "S" and replaces the send date and the send
        // protocol.
        assertTrue(dao.alterarMDFeStatusEnv("S", chave, "100", "2024-05-10 10:00:00", "Autorizado o uso do MDF-e", "935240000000001", "Processada", cod, emp));
        l = dao.get(String.valueOf(cod));
        assertEquals(Arrays.asList("S", "100", "2024-05-10 10:00:00", "Autorizado o uso do MDF-e", "935240000000001", "Processada"),
                Arrays.asList(l.getEmitido(), l.getMdfe_codigo_resp(), l.getMdfe_data_envio(), l.getMdfe_motivo_resp(), l.getMdfe_prot_envio(), l.getMdfe_status()));
        // The closing return keeps the send protocol written by the authorisation step.
        assertTrue(dao.alterarMDFeStatusEnc("S", chave, "135", "2024-05-11 09:00:00", "Evento registrado", "935240000000002", "Encerrado", cod, emp));
        l = dao.get(String.valueOf(cod));
        assertEquals(Arrays.asList("S", "2024-05-11 09:00:00", "935240000000002", "Encerrado", "935240000000001"),
                Arrays.asList(l.getEncerrado(), l.getMdfe_data_enc(), l.getMdfe_prot_enc(), l.getMdfe_status(), l.getMdfe_prot_envio()));
        // The cancellation return leaves emitido at "S".
        assertTrue(dao.alterarMDFeStatusCanc("S", chave, "135", "2024-05-12 09:00:00", "Evento registrado", "935240000000003", "Cancelada", cod, emp));
        l = dao.get(String.valueOf(cod));
        assertEquals(Arrays.asList("S", "2024-05-12 09:00:00", "935240000000003", "Cancelada", "S"),
                Arrays.asList(l.getCancelado(), l.getMdfe_data_canc(), l.getMdfe_prot_canc(), l.getMdfe_status(), l.getEmitido()));
        // Outra empresa nao altera o manifesto.
        assertTrue(dao.alterarMDFeStatusRej("999", "x", "Rejeitada", cod, emp + 1000));
        assertEquals("Cancelada", dao.get(String.valueOf(cod)).getMdfe_status());
    }

    @Test
    void duplicaManifestoEFilhos() {
        MDFE m = gravar("9", numero(), DIA);
        int cod = m.getCodigo(), novoNumero = numero();
        gravarFilhos(m);
        // Duplication makes a new manifesto under the new number and leaves its children to the
        // separate calls below.
        assertTrue(dao.duplicarMDFe(novoNumero, cod));
        // A copia nao leva a chave da origem e e enviada hoje: sai da lista do dia da origem.
        assertTrue(codigos(DIA, DIA, String.valueOf(novoNumero)).isEmpty());
        // The copy is found by today's date, so it is the only lookup in these tests that depends
        // on the current clock.
        int novo = codigo(LocalDate.now(), novoNumero);
        // At least, not equal, because other tests can insert newer rows while this one runs.
        assertTrue(dao.getUltimoCodigo() >= novo);
        // The children are copied in six separate calls; && stops at the first one that returns
        // false.
        assertTrue(dao.duplicarMDFeAutorizados(novo, cod) && dao.duplicarMDFeCondutores(novo, cod) && dao.duplicarMDFePercurso(novo, cod)
                && dao.duplicarMDFeReboque(novo, cod) && dao.duplicarMDFeVeiculos(novo, cod) && dao.duplicarMDFeContratantes(novo, cod));
        MDFE copia = dao.get(String.valueOf(novo));
        // The copy starts over as an unsent draft with no key, but keeps the vehicle owner of the
        // original.
        assertEquals(Arrays.asList("N", "Salva", "Em digitação", null, "JOAO DA SILVA"),
                Arrays.asList(copia.getEmitido(), copia.getMdfe_status(), copia.getMdfe_motivo_resp(), copia.getMdfe_chave(),
                        copia.getCodigo_proprietario_veiculo().getNome()));
        // Lacres, documentos e vales nao sao copiados.
        assertEquals(filhos(cod).stream().filter(s -> !s.matches("(lacre|documento|vale) .*")).collect(Collectors.toList()), filhos(novo));
    }

    @Test
    void excluiPorChaveComOsFilhos() {
        MDFE m = gravar("9", numero(), DIA);
        gravarFilhos(m);
        // Deleting by key also removes the children, shown here by the route list coming back
        // empty.
        assertTrue(dao.excluir(m.getMdfe_chave()));
        assertNull(dao.get(String.valueOf(m.getCodigo())));
        assertTrue(dao.listarPercurso(m.getCodigo(), emp).isEmpty());
    }

    @Test
    void semConexaoMostraOErroERetornaVazio() {
        // A primeira chamada de cada DAO nao conecta: o erro do banco vai para a janela e o
        // retorno e o vazio, sem NullPointerException no finally.
        Properties p = ConexaoBanco.getPropriedades();
        // The old port is saved, with 5432 used when none was set, so the finally block can
        // restore it.
        String porta = p.getProperty("banco.porta", "5432");
        // The DAOs read their connection settings from this Properties object, so port 1 makes the
        // following connections fail.
        p.setProperty("banco.porta", "1");
        try {
            // Each DAO is new, and a failed connection must give an empty list or false rather
            // than an exception.
            assertTrue(new ValePedagioDAO().listarPorMDFe(1, emp).isEmpty());
            assertTrue(new DocumentoDAO().listarDocumentos(emp, 1).isEmpty());
            assertFalse(new MDFeDAO().excluir("0"));
            assertFalse(new VeiculoDAO().inserir(new Veiculo()));
        } finally {
            p.setProperty("banco.porta", porta);
        }
        // These dialogs are closed here, so the @AfterEach check does not fail this test on
        // purpose-made errors.
        List<String> titulos = new ArrayList<>();
        for (Window janela : Window.getWindows()) {
            if (janela.isShowing() && janela instanceof JDialog dialogo) {
                titulos.add(dialogo.getTitle());
                dialogo.dispose();
            }
        }
        Collections.sort(titulos);
        // Four failing calls must show four dialogs: one delete error, one insert error and two
        // list errors, compared after sorting.
        assertEquals(Arrays.asList(Mensagem.ERRO_EXCLUIR.toString(), Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_LISTAR.toString(),
                Mensagem.ERRO_LISTAR.toString()), titulos);
    }

    @Test
    void ultimoCodigoEUltimaNumeracaoDaSerie() {
        // Starting 1000 above the current highest number in serie 1 keeps this insert above all
        // existing rows.
        int numero = dao.getUltimaNumeracao("1") + 1000;
        MDFE m = gravar("1", numero, DIA);
        assertTrue(dao.getUltimoCodigo() >= m.getCodigo());
        // At least, not equal, because other writers may push the numbering higher at the same
        // time.
        assertTrue(dao.getUltimaNumeracao("1") >= numero);
        // Um numero menor nao faz a SEQUENCIA voltar; serie sem cadastro da 0.
        gravar("1", numero - 500, DIA);
        // The highest number is not lowered by the later insert of a smaller one.
        assertTrue(dao.getUltimaNumeracao("1") >= numero);
        // A serie with no rows gives 0, not an error.
        assertEquals(0, dao.getUltimaNumeracao("777"));
    }
}
