/*
 * Stand-in for SEFAZ's MDF-e 3.00 web services (MDFeRecepcaoSinc, MDFeConsulta, MDFeConsNaoEnc,
 * MDFeRecepcaoEvento), which can't be reached from here. JDK only; start it with
 *
 *     java stubs/sefaz/SefazMDFe.java <port>
 *
 * and point the address file at http://127.0.0.1:<port>/. It reads each SOAP 1.2 request, checks the
 * XML signature against the certificate inside it, checks the access key (check digit and the ide
 * fields), and keeps every manifest it authorized in memory (authorized, cancelled or closed, with
 * the drivers and documents that events added) until it stops.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Answers the four MDF-e services over SOAP 1.2 from one synchronized handler. Each request is
 * parsed and routed by the last segment of the mdfeDadosMsg namespace, and each answer is wrapped
 * in that service's Result element. Authorizations fill the shared manifestos map, events change
 * those entries, and the two queries read them. Unlike SEFAZ, which validates every message
 * against the published XSD schema, this stub checks no schema, so a missing or malformed field
 * mostly raises an exception that is answered with a SOAP fault and HTTP 500 instead of a
 * rejection status.
 */
public class SefazMDFe {

    static final String NS = "http://www.portalfiscal.inf.br/mdfe";
    static final String VERAPLIC = "SEFAZ-STANDIN-1.0";
    static final Pattern DADOS = Pattern.compile("<(\\w+:)?mdfeDadosMsg[^>]*>(.*)</(\\w+:)?mdfeDadosMsg>", Pattern.DOTALL);
    static final Map<String, String> RESULTADO = Map.of("MDFeRecepcaoSinc", "mdfeRecepcaoResult", "MDFeConsulta", "mdfeConsultaMDFResult",
            "MDFeConsNaoEnc", "mdfeConsNaoEncResult", "MDFeRecepcaoEvento", "mdfeRecepcaoEventoResult");

    /** A manifest as SEFAZ keeps it: situacao 100 authorized, 101 cancelled, 132 closed. */
    static class Manifesto {
        String cnpj, tpAmb, nProt, situacao = "100";
        List<String> condutores = new ArrayList<>(), documentos = new ArrayList<>();
        Set<String> eventos = new HashSet<>();
    }

    static final Map<String, Manifesto> manifestos = new LinkedHashMap<>();
    static long protocolos;
    static String cUF = "43";

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", SefazMDFe::atender);
        server.start();
        System.out.println("SEFAZ MDF-e stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }

    static synchronized void atender(HttpExchange troca) {
        int status = 200;
        String resposta;
        try {
            String pedido = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Document soap = parse(pedido);
            Element dados = (Element) soap.getElementsByTagNameNS("*", "mdfeDadosMsg").item(0);
            String servico = dados.getNamespaceURI().substring(dados.getNamespaceURI().lastIndexOf('/') + 1);
            String cabecalho = texto(soap.getDocumentElement(), "cUF");
            cUF = cabecalho == null || cabecalho.isEmpty() ? "43" : cabecalho;
            // The message inside mdfeDadosMsg is read as a document of its own, as it was signed.
            Matcher conteudo = DADOS.matcher(pedido);
            Element msg = conteudo.find() && conteudo.group(2).trim().startsWith("<") ? parse(conteudo.group(2)).getDocumentElement() : null;
            String retorno;
            switch (servico) {
                case "MDFeRecepcaoSinc": retorno = autorizar(dados.getTextContent().trim()); break;
                case "MDFeConsulta": retorno = situacao(msg); break;
                case "MDFeConsNaoEnc": retorno = naoEncerrados(msg); break;
                case "MDFeRecepcaoEvento": retorno = evento(msg); break;
                default: throw new IllegalArgumentException("unknown service " + servico);
            }
            resposta = "<soap:Body><" + RESULTADO.get(servico) + " xmlns=\"" + dados.getNamespaceURI() + "\">" + retorno + "</" + RESULTADO.get(servico) + "></soap:Body>";
        } catch (Exception ex) {
            status = 500;
            resposta = "<soap:Body><soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"pt\">"
                    + esc(ex.toString()) + "</soap:Text></soap:Reason></soap:Fault></soap:Body>";
        }
        byte[] corpo = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">" + resposta
                + "</soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = troca.getResponseBody()) {
            troca.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            troca.sendResponseHeaders(status, corpo.length);
            out.write(corpo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** MDFeRecepcaoSinc: the manifest comes GZip-compressed and Base64-encoded. */
    static String autorizar(String base64) throws Exception {
        String xml = new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))).readAllBytes(), StandardCharsets.UTF_8);
        Document doc = parse(xml);
        Element inf = (Element) doc.getElementsByTagNameNS(NS, "infMDFe").item(0);
        Element ide = (Element) inf.getElementsByTagNameNS(NS, "ide").item(0);
        Element emit = (Element) inf.getElementsByTagNameNS(NS, "emit").item(0);
        String tpAmb = texto(ide, "tpAmb");
        String chave = inf.getAttribute("Id").replaceFirst("^MDFe", "");
        String cnpj = texto(emit, "CNPJ") != null ? texto(emit, "CNPJ") : "000" + texto(emit, "CPF");
        String erro = assinatura(doc, inf);
        if (erro == null && !cnpj.startsWith(cnpjCertificado(doc).substring(0, 8))) {
            erro = "213|Rejeição: CNPJ-Base do Emitente difere do CNPJ-Base do Certificado Digital";
        }
        if (erro == null) {
            erro = verificarChave(chave);
        }
        String esperada = texto(ide, "cUF") + texto(ide, "dhEmi").substring(2, 4) + texto(ide, "dhEmi").substring(5, 7) + cnpj + texto(ide, "mod")
                + String.format("%03d%09d", Integer.parseInt(texto(ide, "serie")), Integer.parseInt(texto(ide, "nMDF"))) + texto(ide, "tpEmis")
                + texto(ide, "cMDF") + texto(ide, "cDV");
        if (erro == null && !chave.equals(esperada)) {
            erro = "502|Rejeição: Erro na Chave de Acesso - Campo Id não corresponde à concatenação dos campos correspondentes";
        }
        if (erro == null && manifestos.containsKey(chave)) {
            erro = "204|Rejeição: Duplicidade de MDF-e [nProt:" + manifestos.get(chave).nProt + "]";
        }
        String ret = "<retMDFe xmlns=\"" + NS + "\" versao=\"3.00\"><tpAmb>" + tpAmb + "</tpAmb><cUF>" + cUF + "</cUF><verAplic>" + VERAPLIC + "</verAplic>";
        if (erro != null) {
            return ret + status(erro) + "</retMDFe>";
        }
        Manifesto m = new Manifesto();
        m.cnpj = cnpj;
        m.tpAmb = tpAmb;
        m.nProt = protocolo();
        NodeList nfes = inf.getElementsByTagNameNS(NS, "chNFe");
        for (int i = 0; i < nfes.getLength(); i++) {
            m.documentos.add(nfes.item(i).getTextContent());
        }
        NodeList condutores = inf.getElementsByTagNameNS(NS, "condutor");
        for (int i = 0; i < condutores.getLength(); i++) {
            m.condutores.add(texto((Element) condutores.item(i), "CPF"));
        }
        manifestos.put(chave, m);
        String digVal = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "DigestValue").item(0).getTextContent();
        return ret + status("100|Autorizado o uso do MDF-e") + "<protMDFe versao=\"3.00\"><infProt Id=\"MDFe" + m.nProt + "\"><tpAmb>" + tpAmb + "</tpAmb><verAplic>"
                + VERAPLIC + "</verAplic><chMDFe>" + chave + "</chMDFe><dhRecbto>" + agora() + "</dhRecbto><nProt>" + m.nProt + "</nProt><digVal>" + digVal
                + "</digVal>" + status("100|Autorizado o uso do MDF-e") + "</infProt></protMDFe></retMDFe>";
    }

    /** MDFeRecepcaoEvento: 110111 cancel, 110112 close, 110114 driver, 110115 NF-e. */
    static String evento(Element evento) throws Exception {
        Element inf = (Element) evento.getElementsByTagNameNS(NS, "infEvento").item(0);
        String chave = texto(inf, "chMDFe"), tpEvento = texto(inf, "tpEvento"), nSeq = texto(inf, "nSeqEvento"), tpAmb = texto(inf, "tpAmb");
        Manifesto m = manifestos.get(chave);
        String erro = assinatura(evento.getOwnerDocument(), inf);
        if (erro == null) {
            erro = verificarChave(chave);
        }
        if (erro == null && !inf.getAttribute("Id").equals("ID" + tpEvento + chave + String.format("%02d", Integer.parseInt(nSeq)))) {
            erro = "236|Rejeição: Id do evento não corresponde a tpEvento, chave e nSeqEvento";
        } else if (erro == null && m == null) {
            erro = "217|Rejeição: MDF-e não consta na base de dados da SEFAZ";
        } else if (erro == null && m.eventos.contains(inf.getAttribute("Id"))) {
            erro = "631|Rejeição: Duplicidade de evento";
        } else if (erro == null && m.situacao.equals("101")) {
            erro = "218|Rejeição: MDF-e já está cancelado na base de dados da SEFAZ";
        } else if (erro == null && m.situacao.equals("132")) {
            erro = "609|Rejeição: MDF-e já está encerrado na base de dados da SEFAZ";
        } else if (erro == null && texto(inf, "nProt") != null && !texto(inf, "nProt").equals(m.nProt)) {
            erro = "222|Rejeição: Protocolo de Autorização de Uso difere do cadastrado";
        }
        String xEvento = null;
        if (erro == null) {
            switch (tpEvento) {
                // Cancellation is accepted here at any time after authorization, whereas SEFAZ
                // only accepts an MDF-e cancellation within 24 hours of its authorization.
                case "110111": xEvento = "Cancelamento"; m.situacao = "101"; break;
                case "110112": xEvento = "Encerramento"; m.situacao = "132"; break;
                case "110114": xEvento = "Inclusao Condutor"; m.condutores.add(texto(inf, "CPF")); break;
                case "110115":
                    xEvento = "Inclusao DF-e";
                    if (m.documentos.contains(texto(inf, "chNFe"))) {
                        erro = "539|Rejeição: Duplicidade de NF-e no MDF-e";
                    } else {
                        m.documentos.add(texto(inf, "chNFe"));
                    }
                    break;
                default: erro = "491|Rejeição: tpEvento inválido";
            }
        }
        String ret = "<retEventoMDFe xmlns=\"" + NS + "\" versao=\"3.00\"><infEvento><tpAmb>" + tpAmb + "</tpAmb><verAplic>" + VERAPLIC + "</verAplic><cOrgao>"
                + texto(inf, "cOrgao") + "</cOrgao>";
        if (erro != null) {
            return ret + status(erro) + "<chMDFe>" + chave + "</chMDFe></infEvento></retEventoMDFe>";
        }
        m.eventos.add(inf.getAttribute("Id"));
        return ret + status("135|Evento registrado e vinculado ao MDF-e") + "<chMDFe>" + chave + "</chMDFe><tpEvento>" + tpEvento + "</tpEvento><xEvento>"
                + xEvento + "</xEvento><nSeqEvento>" + nSeq + "</nSeqEvento><dhRegEvento>" + agora() + "</dhRegEvento><nProt>" + protocolo()
                + "</nProt></infEvento></retEventoMDFe>";
    }

    /** MDFeConsulta: the manifest's situation as kept here. */
    static String situacao(Element cons) {
        Manifesto m = manifestos.get(texto(cons, "chMDFe"));
        String motivo = m == null ? "217|Rejeição: MDF-e não consta na base de dados da SEFAZ"
                : m.situacao.equals("101") ? "101|Cancelamento de MDF-e homologado"
                : m.situacao.equals("132") ? "132|Encerramento de MDF-e homologado" : "100|Autorizado o uso do MDF-e";
        return "<retConsSitMDFe xmlns=\"" + NS + "\" versao=\"3.00\"><tpAmb>" + texto(cons, "tpAmb") + "</tpAmb><verAplic>" + VERAPLIC + "</verAplic>"
                + status(motivo) + "<cUF>" + cUF + "</cUF></retConsSitMDFe>";
    }

    /** MDFeConsNaoEnc: the CNPJ's manifests neither cancelled nor closed. */
    static String naoEncerrados(Element cons) {
        StringBuilder abertos = new StringBuilder();
        manifestos.forEach((chave, m) -> {
            if (m.cnpj.equals(texto(cons, "CNPJ")) && m.tpAmb.equals(texto(cons, "tpAmb")) && m.situacao.equals("100")) {
                abertos.append("<infMDFe><chMDFe>").append(chave).append("</chMDFe><nProt>").append(m.nProt).append("</nProt></infMDFe>");
            }
        });
        String motivo = abertos.length() > 0 ? "111|Consulta não encerrados localizou MDF-e" : "112|Consulta não encerrados não localizou MDF-e";
        return "<retConsMDFeNaoEnc xmlns=\"" + NS + "\" versao=\"3.00\"><tpAmb>" + texto(cons, "tpAmb") + "</tpAmb><verAplic>" + VERAPLIC + "</verAplic>"
                + status(motivo) + "<cUF>" + cUF + "</cUF>" + abertos + "</retConsMDFeNaoEnc>";
    }

    /** Returns null when the signature holds, else the rejection ("cStat|xMotivo"). */
    static String assinatura(Document doc, Element assinado) throws Exception {
        NodeList assinaturas = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (assinaturas.getLength() != 1) {
            return "298|Rejeição: Assinatura difere do padrão do Sistema";
        }
        assinado.setIdAttribute("Id", true);
        // The public key comes only from the certificate embedded in the signature. SEFAZ also
        // checks that certificate's ICP-Brasil chain, validity period and revocation, and this
        // stub checks none of them, so any self-made certificate whose CN ends in the right CNPJ
        // root is accepted.
        DOMValidateContext contexto = new DOMValidateContext(KeySelector.singletonKeySelector(certificado(doc).getPublicKey()), assinaturas.item(0));
        // The layout signs with RSA-SHA1, which the JDK's secure validation refuses.
        contexto.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
        XMLSignature assinatura = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(contexto);
        List<?> referencias = assinatura.getSignedInfo().getReferences();
        if (referencias.size() != 1 || !((Reference) referencias.get(0)).getURI().equals("#" + assinado.getAttribute("Id"))) {
            return "298|Rejeição: Assinatura difere do padrão do Sistema";
        }
        return assinatura.validate(contexto) ? null : "297|Rejeição: Assinatura difere do calculado";
    }

    static X509Certificate certificado(Document doc) throws Exception {
        String base64 = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate").item(0).getTextContent();
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
    }

    /** An ICP-Brasil e-CNPJ names the company as "CN=NAME:CNPJ". */
    static String cnpjCertificado(Document doc) throws Exception {
        String dn = certificado(doc).getSubjectX500Principal().getName();
        int cn = dn.indexOf("CN=");
        String nome = dn.substring(cn + 3, dn.indexOf(',', cn) < 0 ? dn.length() : dn.indexOf(',', cn));
        return nome.substring(nome.lastIndexOf(':') + 1) + "00000000";
    }

    /** Check digit of the 44-digit key: weights 2..9 from the right, remainder 0 or 1 gives 0. */
    static String verificarChave(String chave) {
        if (chave == null || !chave.matches("\\d{44}")) {
            return "236|Rejeição: Chave de Acesso inválida";
        }
        int soma = 0;
        for (int i = 42, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
            soma += (chave.charAt(i) - '0') * peso;
        }
        int dv = soma % 11 < 2 ? 0 : 11 - soma % 11;
        return chave.charAt(43) - '0' == dv ? null : "253|Rejeição: Digito Verificador da chave de acesso composta inválida";
    }

    /** Protocol: authorizer type 9, cUF, year, sequence. */
    static String protocolo() {
        return "9" + cUF + OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yy")) + String.format("%010d", ++protocolos);
    }

    static String status(String codigoMotivo) {
        String[] partes = codigoMotivo.split("\\|", 2);
        return "<cStat>" + partes[0] + "</cStat><xMotivo>" + esc(partes[1]) + "</xMotivo>";
    }

    static String agora() {
        return OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
    }

    static String texto(Element pai, String nome) {
        Node no = pai.getElementsByTagNameNS("*", nome).item(0);
        return no == null ? null : no.getTextContent();
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    static String esc(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
