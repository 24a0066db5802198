/*
 * Drives MDFeServiceUtil end to end: sending and signing manifests, cancellation, driver-inclusion
 * and closing events, and status and open-manifest queries, checking the cStat of each reply. A
 * certificate and a web-service table are loaded once and shared by every test, and url picks each
 * endpoint for SP by service name. Manifests come from manifesto, which builds a fresh MDF-e
 * through BuilderXMLMDFe and can corrupt its check digit. Within each test the calls must run in
 * order, because later replies depend on what the server recorded earlier; for example, a
 * cancellation succeeds only after authorization and is refused when repeated.
 */
package br.com.valdevio.util;

import br.com.nfe.util.WebServiceDFe;
import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.Uf;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.valdevio.classes.beans.Veiculo;
import br.com.valdevio.classes.utils.BuilderXMLMDFe;
import br.com.valdevio.classes.utils.ChaveUtilMDFe;
import br.com.valdevio.classes.utils.InfoFiscal;
import br.com.valdevio.consmdfenaoenc.TRetConsMDFeNaoEnc;
import br.com.valdevio.evcancmdfe.TRetEvento;
import br.com.valdevio.mdfe.TRetMDFe;

import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * MDFeServiceUtil contra o substituto da SEFAZ (stubs/sefaz/SefazMDFe.java), com o certificado e o
 * arquivo de enderecos das configuracoes, como o Main os le; scripts/testes.sh cria o certificado e
 * sobe o substituto.
 */
class MDFeServiceUtilTest {

    private static final String CNPJ = "11222333000181";
    /**
     * This justification is thirty characters long, and cancelar receives it wherever the
     * justification should pass validation.
     */
    private static final String CANCELA = "DADOS DIVERGENTES NO MANIFESTO";
    private static final Random ALEATORIO = new Random();
    private static WebServiceDFe ws;
    private static KeyStore.PrivateKeyEntry cert;

    @BeforeAll
    static void preparar() throws Exception {
        // Reads the same properties the application uses and loads the certificate entry once for
        // all tests.
        Properties p = ConexaoBanco.getPropriedades();
        ws = new WebServiceDFe(p.getProperty("certificado.arquivo"), p.getProperty("certificado.senha"), p.getProperty("cacerts"), p.getProperty("webservices.ini"));
        cert = ws.getCertificado();
    }

    @Test
    void autorizaRecusaDuplicadoECancela() throws Exception {
        // With true, the manifest is signed before sending. The returned map has one entry, keyed
        // by the signed XML and mapping to the server's reply.
        Map<String, TRetMDFe> envio = MDFeServiceUtil.envMDFe(cert, ws.getCacerts(), manifesto(false), true, url("MDFeRecepcaoSinc"));
        String assinado = envio.keySet().iterator().next();
        TRetMDFe ret = envio.get(assinado);
        assertEquals("100", ret.getCStat());
        String nProt = ret.getProtMDFe().getInfProt().getNProt();
        // An authorized reply carries cStat 100 and a 15-digit protocol number.
        assertTrue(nProt.matches("\\d{15}"));
        assertTrue(assinado.contains("<MDFe") && assinado.contains("<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"));
        assertTrue(TransformXmlUtil.marshal(ret).contains("<protMDFe versao=\"3.00\">"));
        String chave = ret.getProtMDFe().getInfProt().getChMDFe();

        // Sending the already signed text again with false skips signing, so the map is keyed by
        // the very string passed in. The server refuses the repeat with 204.
        assertEquals("204", MDFeServiceUtil.envMDFe(cert, ws.getCacerts(), assinado, false, url("MDFeRecepcaoSinc")).get(assinado).getCStat());

        // A five-character justification fails XML schema validation with a SAXException naming
        // minLength instead of returning a reply.
        assertTrue(assertThrows(SAXException.class, () -> cancelar(nProt, "CURTA", chave)).getMessage().contains("minLength"));
        // A protocol number the server never issued is refused with 222, even though the key is
        // valid.
        assertEquals("222", cancelar("999999999999999", CANCELA, chave).values().iterator().next().getInfEvento().getCStat());
        // Only the real protocol with a valid justification registers the cancellation, giving
        // 135. Afterwards the status query reports 101, and a second cancellation gets 218.
        Map<String, TRetEvento> cancelamento = cancelar(nProt, CANCELA, chave);
        assertEquals("135", cancelamento.values().iterator().next().getInfEvento().getCStat());
        // The map key is the signed event: eventoMDFe in the MDF-e namespace at version 3.00.
        assertTrue(cancelamento.keySet().iterator().next().contains("<eventoMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"3.00\">"));
        assertEquals("101", MDFeServiceUtil.consSitMDFe(cert, "2", "35", chave, ws.getCacerts(), url("MDFeConsulta")).getCStat());
        assertEquals("218", cancelar(nProt, CANCELA, chave).values().iterator().next().getInfEvento().getCStat());
    }

    @Test
    void incluiCondutorEEncerra() throws Exception {
        TRetMDFe ret = MDFeServiceUtil.envMDFe(cert, ws.getCacerts(), manifesto(false), true, url("MDFeRecepcaoSinc")).values().iterator().next();
        String chave = ret.getProtMDFe().getInfProt().getChMDFe();
        // Lists the open manifests for the CNPJ; the reply is 111 and must include the manifest
        // just authorized.
        TRetConsMDFeNaoEnc abertos = MDFeServiceUtil.consMDFeNaoEncerrado(cert, "2", "35", CNPJ, ws.getCacerts(), url("MDFeConsNaoEnc"));
        assertEquals("111", abertos.getCStat());
        assertTrue(abertos.getInfMDFe().stream().anyMatch(aberto -> aberto.getChMDFe().equals(chave)));

        // O segundo condutor vai com nSeqEvento 2, depois que a SEFAZ recusa o 1 como duplicado.
        for (String cpf : new String[]{"529.982.247-25", "111.444.777-35"}) {
            TRetEvento condutor = MDFeServiceUtil.eventoIncCondutorMDFe(cert, "JOAO DA SILVA", cpf, chave, "35", "2", CNPJ, true, url("MDFeRecepcaoEvento"), ws.getCacerts()).values().iterator().next();
            assertEquals("Evento registrado e vinculado ao MDF-e", condutor.getInfEvento().getXMotivo());
        }
        // Closes every manifest the query listed, not only this test's, using each entry's own
        // protocol and key. The next query therefore finds none open and answers 112.
        for (TRetConsMDFeNaoEnc.InfMDFe aberto : abertos.getInfMDFe()) {
            TRetEvento encerramento = MDFeServiceUtil.encMDFe(cert, aberto.getNProt(), "35", "3550308", aberto.getChMDFe(), "2", CNPJ, true, ws.getCacerts(), url("MDFeRecepcaoEvento")).values().iterator().next();
            assertEquals("135", encerramento.getInfEvento().getCStat());
        }
        assertEquals("112", MDFeServiceUtil.consMDFeNaoEncerrado(cert, "2", "35", CNPJ, ws.getCacerts(), url("MDFeConsNaoEnc")).getCStat());
        // The status query now reports the manifest as closed, with 132.
        assertEquals("132", MDFeServiceUtil.consSitMDFe(cert, "2", "35", chave, ws.getCacerts(), url("MDFeConsulta")).getCStat());
    }

    @Test
    void recusaChaveErradaDesconhecidaOuAssinaturaAlterada() throws Exception {
        // Signs the infMDFe element without sending, so the XML can be altered after signing.
        String assinado = MDFeServiceUtil.assinar(cert, manifesto(false), "infMDFe");
        // Changing the company name after signing breaks the signature, and the server answers
        // 297.
        String alterado = assinado.replace("<xNome>EMPRESA TESTE</xNome>", "<xNome>OUTRA EMPRESA</xNome>");
        assertEquals("297", MDFeServiceUtil.envMDFe(cert, ws.getCacerts(), alterado, false, url("MDFeRecepcaoSinc")).get(alterado).getCStat());
        // A manifest whose check digit does not match its key is refused with 253.
        assertEquals("253", MDFeServiceUtil.envMDFe(cert, ws.getCacerts(), manifesto(true), true, url("MDFeRecepcaoSinc")).values().iterator().next().getCStat());

        // This key is built from fixed values the server has never received. substring(4) drops
        // the MDFe prefix of the Id to leave the 44 digits.
        String desconhecida = new ChaveUtilMDFe("35", CNPJ, "58", 1, 1, "1", "2", "00000000", LocalDateTime.of(2001, 1, 1, 0, 0), false).getChaveNF().substring(4);
        // Cancelling a key the server does not know gives 217.
        assertEquals("217", cancelar("935010000000001", CANCELA, desconhecida).values().iterator().next().getInfEvento().getCStat());
    }

    /**
     * MDF-e novo da empresa de teste, feito pelo BuilderXMLMDFe; com dvErrado, o Id e o cDV levam
     * outro digito verificador.
     */
    private static String manifesto(boolean dvErrado) throws Exception {
        // The UF code 35 here matches the "35" that the queries and events pass.
        Uf uf = new Uf();
        uf.setUf("SP");
        uf.setId_ibge("35");
        CidadeIbge cidade = new CidadeIbge();
        cidade.setCodigo_ibge("3550308");
        cidade.setNome("SAO PAULO");
        cidade.setUf(uf);
        Empresa empresa = new Empresa();
        empresa.setCnpj(CNPJ);
        empresa.setRazao_social("EMPRESA TESTE");
        empresa.setUf("SP");
        empresa.setCidadeIbge(cidade);
        Veiculo veiculo = new Veiculo();
        veiculo.setPlaca("ABC1D23");
        veiculo.setTara(8000);
        veiculo.setTipo_rodado("03");
        veiculo.setTipo_carroceria("02");
        veiculo.setUf_licenca("SP");
        DefaultListModel<Veiculo> veiculos = new DefaultListModel<>();
        veiculos.addElement(veiculo);
        // nextInt(999999999) + 1 yields a value from 1 to 999999999 and never 0. The remaining
        // optional InfoFiscal arguments are null.
        InfoFiscal info = new InfoFiscal(String.valueOf(ALEATORIO.nextInt(999999999) + 1), 1, "2", "2", "1", null, null, null, null);
        // Passes no documents, route, drivers, contracting parties, trailers, authorized CPFs,
        // toll vouchers or insurer; only the company, the cities and one tractor.
        BuilderXMLMDFe builder = new BuilderXMLMDFe(empresa, info, new DefaultListModel<>(), "SP", cidade, "SP", cidade, new ArrayList<>(),
                new DefaultListModel<>(), new DefaultListModel<>(), veiculos, new DefaultListModel<>(), new DefaultListModel<>(), new ArrayList<>(), null);
        String xml = builder.build();
        if (!dvErrado) {
            return xml;
        }
        String dv = builder.getChaveUtil().getDigitoVerificador();
        // Adding one modulo 10 always gives a different digit; for example, 9 becomes 0 and 4
        // becomes 5.
        String outro = String.valueOf((Integer.parseInt(dv) + 1) % 10);
        String id = builder.getChaveUtil().getChaveNF();
        // The Id is MDFe plus 44 digits, 48 characters in all, and substring(0, 47) keeps
        // everything but the last digit. cDV is replaced as well, so the Id and cDV agree and only
        // the check digit itself is wrong.
        return xml.replace(id, id.substring(0, 47) + outro).replace("<cDV>" + dv + "</cDV>", "<cDV>" + outro + "</cDV>");
    }

    private static Map<String, TRetEvento> cancelar(String nProt, String motivo, String chave) throws Exception {
        // Sends with the fixed "2" and "35", the test CNPJ and signing turned on, to the SP event
        // endpoint.
        return MDFeServiceUtil.eventoCanc(cert, "2", "35", CNPJ, nProt, motivo, chave, true, url("MDFeRecepcaoEvento"), ws.getCacerts());
    }

    private static String url(String servico) {
        // Looks up the address stored under SP and the given service name, so every call targets
        // SP's endpoints.
        return ws.getIni().get("SP", servico);
    }
}
