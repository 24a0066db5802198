/*
 * Checks the MDF-e XML that BuilderXMLMDFe produces from beans by parsing the output
 * namespace-aware and reading elements back in the portal fiscal namespace. The builder helper
 * sets up one company in SC, a route through PR, one driver, one contracting party, a tractor, a
 * trailer, a toll voucher, an insurer and an authorized CPF, so each test only varies the document
 * list. The first test recomputes the 44-digit key and its mod-11 check digit, slices the key into
 * fields, and checks the rounded cargo totals. The second shows that an empty list flags later
 * loading and yields zero totals.
 */
package br.com.valdevio.classes.utils;

import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.Uf;
import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.ProdPred;
import br.com.valdevio.classes.beans.ValePedagio;
import br.com.valdevio.classes.beans.Veiculo;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BuilderXMLMDFeTest {

    /**
     * Namespace that every element lookup uses; filho finds nothing for an element outside it.
     */
    private static final String NS = "http://www.portalfiscal.inf.br/mdfe";

    @Test
    void montaManifestoComChaveTotaisEGrupos() throws Exception {
        // A zero weight and value with tipo "0" make this document count as a CT-e (qCTe 1,
        // infCTe/chCTe), not an NF-e. Because adding zeros leaves the totals unchanged, whether
        // CT-e values enter vCarga or qCarga is not tested here.
        Documento cte = documento("0", "0");
        cte.setTipo("0");
        // The weights 1200.5 and 300.12345 and the values 1000.005 and 234.50 have more decimals
        // than the XML keeps, so the totals below test rounding.
        BuilderXMLMDFe builder = builder(List.of(documento("1200.5", "1000.005"), documento("300.12345", "234.50"), cte));
        String xml = builder.build();
        // This is checked on the raw text because the parsed tree would not show that the
        // namespace is declared as the default on the root.
        assertTrue(xml.contains("<MDFe xmlns=\"" + NS + "\">"), xml);
        Element raiz = parse(xml);

        Element inf = filho(raiz, "infMDFe");
        assertEquals("3.00", inf.getAttribute("versao"));
        // The Id attribute is the literal MDFe followed by the 44-digit key.
        String chave = inf.getAttribute("Id").replace("MDFe", "");
        assertEquals(44, chave.length());
        int soma = 0;
        // Recomputes the check digit by weighting the first 43 digits 2, 3, ..., 9 from the right,
        // restarting at 2 after 9, and summing them.
        for (int i = 42, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
            soma += (chave.charAt(i) - '0') * peso;
        }
        // Remainders 0 and 1 give digit 0, and any other remainder gives 11 minus it; for example,
        // a sum of 200 leaves 2 and gives 9.
        int dv = soma % 11 < 2 ? 0 : 11 - soma % 11;
        assertEquals(String.valueOf(dv), chave.substring(43));
        assertEquals(String.valueOf(dv), texto(raiz, "cDV"));
        // The key layout is the UF code taken from Uf.id_ibge, then four unchecked characters, the
        // company CNPJ, model 58, the series padded to 3, the number padded to 9, emission type 1
        // and cMDF. Each part is compared with the matching XML field.
        assertEquals("42", chave.substring(0, 2));
        assertEquals("12345678000195", chave.substring(6, 20));
        assertEquals("58", chave.substring(20, 22));
        assertEquals(String.format("%03d", Integer.parseInt(texto(raiz, "serie"))), chave.substring(22, 25));
        assertEquals(String.format("%09d", Integer.parseInt(texto(raiz, "nMDF"))), chave.substring(25, 34));
        assertEquals("1", chave.substring(34, 35));
        assertEquals(texto(raiz, "cMDF"), chave.substring(35, 43));
        // The QR code text equals what the builder's ChaveUtil reports, and the raw output wraps
        // it in CDATA with the key and tpAmb=2 as query parameters.
        assertEquals(builder.getChaveUtil().getQRCode(), texto(raiz, "qrCodMDFe"));
        assertTrue(xml.contains("<qrCodMDFe><![CDATA[https://dfe-portal.svrs.rs.gov.br/mdfe/qrCode?chMDFe=" + chave + "&tpAmb=2]]>"));

        // Only the two documents with no tipo set count as NF-e.
        assertEquals("2", texto(raiz, "qNFe"));
        // vCarga has two decimals: 1000.005 + 234.50 = 1234.505 is expected as 1234.51, so a half
        // is rounded up.
        assertEquals("1234.51", texto(raiz, "vCarga"));
        // qCarga has four decimals: 1200.5 + 300.12345 = 1500.62345 is expected as 1500.6235,
        // again rounding a half up.
        assertEquals("1500.6235", texto(raiz, "qCarga"));
        assertEquals(2, raiz.getElementsByTagNameNS(NS, "chNFe").getLength());
        assertEquals("1", texto(raiz, "qCTe"));
        assertEquals(cte.getChave(), texto(filho(raiz, "infCTe"), "chCTe"));
        // UFPer comes from the percurso list model.
        assertEquals("PR", texto(raiz, "UFPer"));
        // The first xNome in document order is the company name; its ampersand must be escaped in
        // the output for parse to accept the XML at all.
        assertEquals("TRANSPORTES & CIA LTDA", texto(raiz, "xNome"));
        // filho returns null when nothing matches, so this shows the flag is omitted when
        // documents are present.
        assertNull(filho(raiz, "indCarregaPosterior"));

        // Modal data nests under infModal and then rodo, in the same namespace as the rest.
        Element modal = filho(raiz, "infModal");
        assertEquals("3.00", modal.getAttribute("versaoModal"));
        Element rodo = filho(modal, "rodo");
        assertEquals(NS, rodo.getNamespaceURI());
        assertEquals("ABC1D23", texto(rodo, "placa"));
        assertEquals("12345678901", texto(filho(rodo, "condutor"), "CPF"));
        assertEquals("12345678", texto(rodo, "RNTRC"));
        assertEquals("11222333000181", texto(filho(rodo, "infContratante"), "CNPJ"));
        Element disp = filho(filho(rodo, "valePed"), "disp");
        // The two fields are joined with a bar so that one assertion shows both values on failure.
        assertEquals("11444777000161|V-77", texto(disp, "CNPJForn") + "|" + texto(disp, "nCompra"));
        Element reboque = filho(rodo, "veicReboque");
        // Plate, tare and capacity here come from the trailer bean, not from the tractor, whose
        // tare is 8000.
        assertEquals("REB0A01|5000|30000", texto(reboque, "placa") + "|" + texto(reboque, "tara") + "|" + texto(reboque, "capKG"));
        Element seg = filho(raiz, "seg");
        assertEquals("1|SEGURADORA SA", texto(seg, "respSeg") + "|" + texto(seg, "xSeg"));
        // ProdPred type 5 is written zero-padded to two digits.
        assertEquals("05", texto(filho(raiz, "prodPred"), "tpCarga"));
        // autXML carries the CPF from the authorized list, and infAdic/infCpl carries the text
        // passed to InfoFiscal.
        assertEquals("98765432100", texto(filho(raiz, "autXML"), "CPF"));
        assertEquals("Carga fragil", texto(filho(raiz, "infAdic"), "infCpl"));
    }

    @Test
    void semDocumentosMarcaCarregamentoPosterior() throws Exception {
        // With no documents the builder still produces parseable XML: indCarregaPosterior is 1,
        // qNFe is 0 and vCarga keeps two decimals as 0.00.
        Element raiz = parse(builder(new ArrayList<>()).build());
        assertEquals("1", texto(raiz, "indCarregaPosterior"));
        assertEquals("0", texto(raiz, "qNFe"));
        assertEquals("0.00", texto(raiz, "vCarga"));
    }

    /**
     * Builds the same fixture on every call, so only the documents differ. The loading city
     * carries Uf SC with IBGE code 42, which becomes the first two digits of the key. The
     * unloading city is created without a Uf and passed beside the string "SP".
     */
    private static BuilderXMLMDFe builder(List<Documento> documentos) {
        Uf uf = new Uf();
        uf.setUf("SC");
        uf.setId_ibge("42");
        CidadeIbge cidade = cidade("4205407", "Florianopolis", uf);
        Empresa empresa = new Empresa();
        empresa.setCnpj("12345678000195");
        empresa.setIe("123456789");
        empresa.setRazao_social("TRANSPORTES & CIA LTDA");
        empresa.setRua("Rua Um");
        empresa.setNumero("10");
        empresa.setBairro("Centro");
        empresa.setCep("88000000");
        empresa.setDdd1("48");
        empresa.setFone1("3333 4444");
        empresa.setUf("SC");
        empresa.setCidadeIbge(cidade);

        // Of these arguments, the test checks only "Carga fragil" as infCpl, "12345678" as RNTRC
        // and ProdPred 5 as tpCarga.
        InfoFiscal info = new InfoFiscal("000123", 1, "2", "2", "1", null, "Carga fragil", "12345678", new ProdPred(5, "Carga geral"));
        DefaultListModel<String> percurso = new DefaultListModel<>();
        percurso.addElement("PR");
        Cliente condutor = new Cliente();
        condutor.setNome("MOTORISTA UM");
        condutor.setCpf("12345678901");
        DefaultListModel<Cliente> condutores = new DefaultListModel<>();
        condutores.addElement(condutor);
        Cliente contratante = new Cliente();
        contratante.setNome("CONTRATANTE SA");
        contratante.setCnpj("11222333000181");
        DefaultListModel<Cliente> contratantes = new DefaultListModel<>();
        contratantes.addElement(contratante);
        Veiculo veiculo = new Veiculo();
        veiculo.setPlaca("ABC1D23");
        veiculo.setTara(8000);
        veiculo.setTipo_rodado("03");
        veiculo.setTipo_carroceria("02");
        veiculo.setUf_licenca("SC");
        DefaultListModel<Veiculo> veiculos = new DefaultListModel<>();
        veiculos.addElement(veiculo);
        DefaultListModel<String> autorizados = new DefaultListModel<>();
        autorizados.addElement("98765432100");
        // The trailer gets a capacity, which the tractor lacks, and it appears as capKG.
        Veiculo reboque = new Veiculo();
        reboque.setPlaca("REB0A01");
        reboque.setTara(5000);
        reboque.setCapacidade(30000);
        reboque.setTipo_carroceria("02");
        reboque.setUf_licenca("SC");
        DefaultListModel<Veiculo> reboques = new DefaultListModel<>();
        reboques.addElement(reboque);
        ValePedagio vale = new ValePedagio();
        vale.setCnpj_forn("11444777000161");
        vale.setNumero("V-77");
        // The insurer shares the toll supplier's CNPJ; the test reads only its name, as xSeg.
        Cliente seguradora = new Cliente();
        seguradora.setNome("SEGURADORA SA");
        seguradora.setCnpj("11444777000161");

        return new BuilderXMLMDFe(empresa, info, percurso, "SC", cidade, "SP", cidade("3550308", "Sao Paulo", null), documentos,
                condutores, contratantes, veiculos, reboques, autorizados, List.of(vale), seguradora);
    }

    private static CidadeIbge cidade(String ibge, String nome, Uf uf) {
        CidadeIbge cidade = new CidadeIbge();
        cidade.setCodigo_ibge(ibge);
        cidade.setNome(nome);
        cidade.setUf(uf);
        return cidade;
    }

    /**
     * Builds a document with a 44-digit key whose two digits after the 32-character prefix hold
     * the length of the weight text. This gives each fixture a distinct key: "1200.5" gives 06,
     * "300.12345" gives 09 and "0" gives 01. Weight and value are parsed from the strings as
     * given, keeping their scale.
     */
    private static Documento documento(String peso, String total) {
        Documento documento = new Documento();
        documento.setChave("35240111222333000181550010000000" + String.format("%02d", peso.length()) + "1123456780");
        documento.setPeso(new BigDecimal(peso));
        documento.setTotal(new BigDecimal(total));
        return documento;
    }

    /**
     * Namespace awareness is needed because without it, getElementsByTagNameNS on the parsed tree
     * would not match elements by NS.
     */
    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    /**
     * Searches all descendants, not only direct children, and takes the first match in document
     * order. Returns null when none matches.
     */
    private static Element filho(Element pai, String nome) {
        return (Element) pai.getElementsByTagNameNS(NS, nome).item(0);
    }

    /**
     * Throws NullPointerException when the element is missing, which fails the test at that
     * lookup.
     */
    private static String texto(Element pai, String nome) {
        return filho(pai, nome).getTextContent();
    }
}
