/*
 * Talks to the MDF-e web services. Each public method builds its message as a string, signs it
 * when needed, and hands it to enviar, which wraps it in a SOAP 1.2 envelope, posts it with the A1
 * client certificate and returns the raw response. ler then pulls the expected return element out
 * and unmarshals it into the matching JAXB class. Signing splices a Signature element into the
 * original text instead of serializing the document again. The event methods share evento, which
 * sends again with a higher sequence while the reply reports a duplicate. There is no mutable
 * state; each call opens its own connection and SSL context.
 */
package br.com.valdevio.util;

import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.valdevio.consmdfenaoenc.TRetConsMDFeNaoEnc;
import br.com.valdevio.conssitmdfe.TRetConsSitMDFe;
import br.com.valdevio.evcancmdfe.TRetEvento;
import br.com.valdevio.mdfe.TRetMDFe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Cliente dos web services do MDF-e 3.00 (SOAP 1.2): assina o MDF-e e os eventos com o certificado
 * A1, manda a mensagem em mdfeDadosMsg ao endereco dado e le o retorno da SEFAZ.
 */
public class MDFeServiceUtil {

    /**
     * Namespace of every MDF-e message and of the reply elements ler looks for; enviar builds the
     * service namespace by adding /wsdl/ and the service name.
     */
    private static final String NS = "http://www.portalfiscal.inf.br/mdfe";
    /**
     * Sent as versao in each message, as versaoDados in the SOAP header and as versaoEvento of the
     * event detail.
     */
    private static final String VERSAO = "3.00";
    /** cStat da SEFAZ para um evento com o mesmo Id (tipo, chave e sequencia) ja registrado. */
    private static final String DUPLICIDADE_EVENTO = "631";
    /**
     * Captures the two digits of the first cUF element found in the text; envMDFe uses them for
     * the SOAP header.
     */
    private static final Pattern CUF = Pattern.compile("<cUF>(\\d{2})</cUF>");

    /**
     * Builds the query for manifestos still open under the CNPJ and sends it unsigned. tpAmb and
     * cUF go into the text unchanged, while the CNPJ is reduced to digits, so a formatted value
     * with dots, slash and dash becomes just its 14 digits.
     */
    public static TRetConsMDFeNaoEnc consMDFeNaoEncerrado(KeyStore.PrivateKeyEntry certificado, String tpAmb, String cUF, String cnpj, String cacerts, String url) throws XMLStreamException, RemoteException, FileNotFoundException, JAXBException {
        // The xServ text contains a non-ASCII character; enviar encodes the envelope as UTF-8,
        // matching the charset it declares.
        String dados = "<consMDFeNaoEnc xmlns=\"" + NS + "\" versao=\"" + VERSAO + "\"><tpAmb>" + tpAmb + "</tpAmb><xServ>CONSULTAR NÃO ENCERRADOS</xServ><CNPJ>"
                + digitos(cnpj) + "</CNPJ></consMDFeNaoEnc>";
        // ler searches the reply for retConsMDFeNaoEnc in the MDF-e namespace and throws
        // XMLStreamException carrying the whole response if it is missing.
        return ler(enviar(certificado, cacerts, url, "MDFeConsNaoEnc", "mdfeConsNaoEnc", cUF, dados), "retConsMDFeNaoEnc", TRetConsMDFeNaoEnc.class);
    }

    /**
     * Same flow as consMDFeNaoEncerrado, but for the situation of one manifesto.
     */
    public static TRetConsSitMDFe consSitMDFe(KeyStore.PrivateKeyEntry certificado, String tpAmb, String cUF, String chave, String cacerts, String url) throws Exception {
        // The key is reduced to digits, so the MDFe-prefixed Id form from ChaveUtilMDFe.getChaveNF
        // also works: the letters drop out and the 44 digits remain.
        String dados = "<consSitMDFe xmlns=\"" + NS + "\" versao=\"" + VERSAO + "\"><tpAmb>" + tpAmb + "</tpAmb><xServ>CONSULTAR</xServ><chMDFe>"
                + digitos(chave) + "</chMDFe></consSitMDFe>";
        // Operation mdfeConsultaMDF of the MDFeConsulta service; the reply element is
        // retConsSitMDFe.
        return ler(enviar(certificado, cacerts, url, "MDFeConsulta", "mdfeConsultaMDF", cUF, dados), "retConsSitMDFe", TRetConsSitMDFe.class);
    }

    /**
     * @param assinar false quando o xml ja vem assinado e vai como esta
     * @return o MDF-e assinado e o retorno da SEFAZ
     */
    public static Map<String, TRetMDFe> envMDFe(KeyStore.PrivateKeyEntry certificado, String cacerts, String xml, boolean assinar, String url) throws Exception {
        // When assinar is true, the infMDFe group is signed; the map key is then the signed text,
        // otherwise it is the xml exactly as given.
        String assinado = assinar ? assinar(certificado, xml, "infMDFe") : xml;
        // O MDFeRecepcaoSinc recebe o MDF-e compactado em GZip e codificado em Base64.
        ByteArrayOutputStream compactado = new ByteArrayOutputStream();
        // try-with-resources closes the GZIP stream before toByteArray runs, which writes the GZIP
        // trailer; reading the buffer inside the block would send an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(compactado)) {
            gzip.write(assinado.getBytes(StandardCharsets.UTF_8));
        }
        // The header cUF comes from the first cUF element of the text; if there is none, the
        // header carries an empty cUF.
        Matcher cUF = CUF.matcher(assinado);
        String dados = Base64.getEncoder().encodeToString(compactado.toByteArray());
        // The Base64 text goes into mdfeDadosMsg as it is.
        TRetMDFe ret = ler(enviar(certificado, cacerts, url, "MDFeRecepcaoSinc", "mdfeRecepcao", cUF.find() ? cUF.group(1) : "", dados), "retMDFe", TRetMDFe.class);
        // A single-entry map pairs the sent xml (key) with the reply (value), so the caller keeps
        // the exact text that was signed; the map cannot be modified.
        return Collections.singletonMap(assinado, ret);
    }

    /**
     * Cancellation event: the justification is escaped by texto and nProt goes in as given. evento
     * adds the envelope, sequence and signature, then sends it.
     */
    public static Map<String, TRetEvento> eventoCanc(KeyStore.PrivateKeyEntry certificado, String tpAmb, String cUF, String cnpj, String nProt, String xJust, String chave, boolean validar, String url, String cacerts) throws Exception {
        String det = "<evCancMDFe><descEvento>Cancelamento</descEvento><nProt>" + nProt + "</nProt><xJust>" + texto(xJust) + "</xJust></evCancMDFe>";
        // The event type code also becomes part of the event Id built in evento.
        return evento(certificado, "110111", det, chave, cUF, tpAmb, cnpj, validar, url, cacerts);
    }

    /**
     * @param cMun municipio do encerramento; o cUF do grupo e o estado desse municipio
     */
    public static Map<String, TRetEvento> encMDFe(KeyStore.PrivateKeyEntry certificado, String nProt, String cUF, String cMun, String chave, String tpAmb, String cnpj, boolean validar, String cacerts, String url) throws Exception {
        // dtEnc is today's date in the JVM's default time zone, in yyyy-MM-dd form. The group cUF
        // is the first two characters of cMun, so cMun must have at least two characters or
        // substring throws.
        String det = "<evEncMDFe><descEvento>Encerramento</descEvento><nProt>" + nProt + "</nProt><dtEnc>" + LocalDate.now() + "</dtEnc><cUF>"
                + cMun.substring(0, 2) + "</cUF><cMun>" + cMun + "</cMun></evEncMDFe>";
        // The cUF parameter, not the municipality prefix, becomes cOrgao and the SOAP header cUF.
        return evento(certificado, "110112", det, chave, cUF, tpAmb, cnpj, validar, url, cacerts);
    }

    public static Map<String, TRetEvento> eventoIncCondutorMDFe(KeyStore.PrivateKeyEntry certificado, String nome, String cpf, String chave, String cUF, String tpAmb, String cnpj, boolean validar, String url, String cacerts) throws Exception {
        // The driver's name is escaped and the CPF is reduced to digits.
        String det = "<evIncCondutorMDFe><descEvento>Inclusao Condutor</descEvento><condutor><xNome>" + texto(nome) + "</xNome><CPF>" + digitos(cpf)
                + "</CPF></condutor></evIncCondutorMDFe>";
        return evento(certificado, "110114", det, chave, cUF, tpAmb, cnpj, validar, url, cacerts);
    }

    public static Map<String, TRetEvento> eventoIncDFeMDFe(KeyStore.PrivateKeyEntry certificado, String nProt, String chave, String cUF, String tpAmb, String cnpj, String cMunCarrega, String xMunCarrega, String cMunDescarga, String xMunDescarga, String chNFe, boolean validar, String url, String cacerts) throws Exception {
        // One NF-e key with one loading and one unloading municipality. Names are escaped,
        // municipality codes and nProt go in unchanged, and the NF-e key is reduced to digits.
        String det = "<evIncDFeMDFe><descEvento>Inclusao DF-e</descEvento><nProt>" + nProt + "</nProt><cMunCarrega>" + cMunCarrega + "</cMunCarrega><xMunCarrega>"
                + texto(xMunCarrega) + "</xMunCarrega><infDoc><cMunDescarga>" + cMunDescarga + "</cMunDescarga><xMunDescarga>" + texto(xMunDescarga)
                + "</xMunDescarga><chNFe>" + digitos(chNFe) + "</chNFe></infDoc></evIncDFeMDFe>";
        return evento(certificado, "110115", det, chave, cUF, tpAmb, cnpj, validar, url, cacerts);
    }

    /**
     * Monta, assina e envia o evento. A sequencia comeca em 1 e sobe enquanto a SEFAZ responder que
     * o evento ja existe (um segundo condutor ou documento incluido no mesmo MDF-e).
     */
    private static Map<String, TRetEvento> evento(KeyStore.PrivateKeyEntry certificado, String tpEvento, String det, String chave, String cUF, String tpAmb, String cnpj, boolean validar, String url, String cacerts) throws Exception {
        // The key is stripped once, so the Id and chMDFe use the same digits.
        chave = digitos(chave);
        // The for header has no bound. The loop ends only by return or by an exception from
        // signing, validating, sending or reading.
        for (int nSeq = 1; ; nSeq++) {
            // Id is ID + tpEvento + key + nSeq padded to two digits. For 110111 and nSeq 1 that is
            // ID110111, then the 44 key digits, then 01: 54 characters in all. nSeqEvento itself
            // is written unpadded, as 1. dhEvento is the current local time with its offset as
            // +hh:mm or -hh:mm. Each pass rebuilds the whole xml, so a retry gets a new timestamp.
            String xml = "<eventoMDFe xmlns=\"" + NS + "\" versao=\"" + VERSAO + "\"><infEvento Id=\"ID" + tpEvento + chave + String.format("%02d", nSeq)
                    + "\"><cOrgao>" + cUF + "</cOrgao><tpAmb>" + tpAmb + "</tpAmb><CNPJ>" + digitos(cnpj) + "</CNPJ><chMDFe>" + chave + "</chMDFe><dhEvento>"
                    + OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")) + "</dhEvento><tpEvento>" + tpEvento
                    + "</tpEvento><nSeqEvento>" + nSeq + "</nSeqEvento><detEvento versaoEvento=\"" + VERSAO + "\">" + det + "</detEvento></infEvento></eventoMDFe>";
            // Signed again on every pass, because the Id and nSeqEvento change.
            String assinado = assinar(certificado, xml, "infEvento");
            // With validar, a schema error throws before anything is sent.
            if (validar) {
                validar(assinado);
            }
            // Both cOrgao and the SOAP header use cUF.
            TRetEvento ret = ler(enviar(certificado, cacerts, url, "MDFeRecepcaoEvento", "mdfeRecepcaoEvento", cUF, assinado), "retEventoMDFe", TRetEvento.class);
            // Any reply other than 631 ends the loop, success and rejection alike. When a 631
            // arrives at nSeq 99, that reply is returned to the caller.
            if (!DUPLICIDADE_EVENTO.equals(ret.getInfEvento().getCStat()) || nSeq == 99) {
                return Collections.singletonMap(assinado, ret);
            }
        }
    }

    /**
     * Assinatura XMLDSig envelopada do grupo tag (RSA-SHA1, C14N, referencia ao Id, certificado no
     * KeyInfo). So o elemento Signature serializado entra no texto, antes do fechamento do pai, de
     * modo que o resto do xml fica como veio.
     */
    static String assinar(KeyStore.PrivateKeyEntry certificado, String xml, String tag) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS to find the group.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        // Takes the first element with local name tag in the MDF-e namespace; if there is none,
        // item(0) is null and the next line throws NullPointerException.
        Element grupo = (Element) doc.getElementsByTagNameNS(NS, tag).item(0);
        // Declares Id as an ID attribute so the same-document reference #Id resolves to this
        // element during signing.
        grupo.setIdAttribute("Id", true);
        // The signature goes into the group's parent, MDFe for infMDFe or eventoMDFe for
        // infEvento, after the group.
        Element pai = (Element) grupo.getParentNode();

        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        // Enveloped comes first, so the Signature element is left out of the digest; inclusive
        // canonicalization follows.
        List<Transform> transforms = List.of(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                fac.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
        // SHA-1 digest over the element with the given Id, for a manifesto # followed by MDFe and
        // the 44-digit key.
        Reference ref = fac.newReference("#" + grupo.getAttribute("Id"), fac.newDigestMethod(DigestMethod.SHA1, null), transforms, null, null);
        SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null), List.of(ref));
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        // KeyInfo carries only the signing certificate from the entry, not the rest of the chain.
        KeyInfo ki = kif.newKeyInfo(List.of(kif.newX509Data(List.of(certificado.getCertificate()))));
        // DOMSignContext with the parent appends the Signature as the parent's last child, which
        // the serialization below relies on.
        fac.newXMLSignature(si, ki).sign(new DOMSignContext(certificado.getPrivateKey(), pai));

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter assinatura = new StringWriter();
        // Serializes only that last child, the new Signature, without an XML declaration.
        transformer.transform(new DOMSource(pai.getLastChild()), new StreamResult(assinatura));
        // As quebras de linha que o JDK poe no Base64 so aparecem nos valores, fora do SignedInfo.
        String signature = assinatura.toString().replace("&#13;", "").replace("\r", "").replace("\n", "");
        // For an event, the Signature lands right before the last </eventoMDFe>; for a manifesto,
        // right before the last </MDFe>.
        int fim = xml.lastIndexOf("</" + pai.getTagName() + ">");
        // Only the Signature text is added; the rest of the string is returned as it was received.
        return xml.substring(0, fim) + signature + xml.substring(fim);
    }

    /**
     * Confere o evento assinado com os schemas da pasta que a configuracao schemas.pasta indica.
     */
    private static void validar(String xml) throws Exception {
        // Only events are validated here; envMDFe has no such step. The folder comes from the
        // schemas.pasta property.
        File schema = new File(ConexaoBanco.getPropriedades().getProperty("schemas.pasta"), "eventoMDFe_v3.00.xsd");
        // A new Schema is compiled on every call. validate throws SAXException at the first
        // violation, and evento lets it propagate before sending.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator().validate(new StreamSource(new StringReader(xml)));
    }

    /**
     * Envelope SOAP 1.2 com mdfeCabecMsg e mdfeDadosMsg no namespace do servico; em https o
     * certificado e a chave do cliente e o cacerts a confianca.
     */
    private static String enviar(KeyStore.PrivateKeyEntry certificado, String cacerts, String url, String servico, String operacao, String cUF, String dados) throws RemoteException, FileNotFoundException {
        // Service namespace, for example NS + /wsdl/MDFeRecepcaoEvento; used for the header
        // element, the body element and the SOAP action.
        String ns = NS + "/wsdl/" + servico;
        // dados is inserted as raw markup, so it must already be well-formed XML or Base64 text.
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Header><mdfeCabecMsg xmlns=\""
                + ns + "\"><cUF>" + cUF + "</cUF><versaoDados>" + VERSAO + "</versaoDados></mdfeCabecMsg></soap12:Header><soap12:Body><mdfeDadosMsg xmlns=\""
                + ns + "\">" + dados + "</mdfeDadosMsg></soap12:Body></soap12:Envelope>";
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // The client certificate and trust store apply only to https; plain http URLs are
            // posted without them.
            if (con instanceof HttpsURLConnection) {
                ((HttpsURLConnection) con).setSSLSocketFactory(ssl(certificado, cacerts));
            }
            // Connect timeout 30 s, read timeout 60 s. A timeout throws an IOException that
            // becomes a RemoteException below.
            con.setConnectTimeout(30000);
            con.setReadTimeout(60000);
            con.setDoOutput(true);
            // SOAP 1.2 carries the action inside Content-Type, here ns/operation, for example
            // .../wsdl/MDFeConsulta/mdfeConsultaMDF.
            con.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + ns + "/" + operacao + "\"");
            try (OutputStream out = con.getOutputStream()) {
                out.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            // A status below 400 reads the body; 400 and above read the error stream, which may be
            // null and then gives empty text in the exception.
            int status = con.getResponseCode();
            try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
                String resposta = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status >= 400) {
                    throw new RemoteException("HTTP " + status + " de " + url + ": " + resposta);
                }
                return resposta;
            }
        } catch (RemoteException | FileNotFoundException ex) {
            // RemoteException and FileNotFoundException are both IOException subclasses, so this
            // earlier catch keeps them from being wrapped by the next one; a missing cacerts file
            // is one source of FileNotFoundException.
            throw ex;
        } catch (IOException | GeneralSecurityException ex) {
            // Other I/O, keystore and TLS failures are wrapped in a RemoteException that names the
            // URL.
            throw new RemoteException("Falha ao chamar " + url, ex);
        }
    }

    /**
     * Builds a TLS socket factory on each call: an in-memory PKCS12 store supplies the private key
     * and chain as key material, and the cacerts file supplies the trusted authorities.
     */
    private static SSLSocketFactory ssl(KeyStore.PrivateKeyEntry certificado, String cacerts) throws IOException, GeneralSecurityException {
        // One fixed password protects the in-memory key entry and also opens the cacerts file; if
        // that file uses another password, load throws.
        char[] senha = "changeit".toCharArray();
        KeyStore cliente = KeyStore.getInstance("PKCS12");
        // load(null, null) initializes an empty keystore; setKeyEntry needs a loaded store.
        cliente.load(null, null);
        // The whole chain is stored with the key, and the key manager presents it during the
        // handshake.
        cliente.setKeyEntry("certificado", certificado.getPrivateKey(), senha, certificado.getCertificateChain());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(cliente, senha);
        // The trust store uses the JVM's default keystore type, so the cacerts file must be in
        // that format.
        KeyStore confianca = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(cacerts)) {
            confianca.load(in, senha);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(confianca);
        SSLContext contexto = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider use its default.
        contexto.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return contexto.getSocketFactory();
    }

    /**
     * Le o elemento de retorno (no namespace do MDF-e) de dentro da resposta SOAP.
     */
    private static <T> T ler(String soap, String elemento, Class<T> classe) throws XMLStreamException, JAXBException {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        // DTD support is off, so a DOCTYPE in the reply is not processed.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(soap));
        while (reader.hasNext()) {
            // Matches by local name and namespace, so the SOAP envelope's prefix does not matter;
            // the first match wins.
            if (reader.next() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals(elemento) && NS.equals(reader.getNamespaceURI())) {
                // Unmarshals from the reader's current start element into the requested class,
                // reading only that subtree; a new JAXBContext is built on each call.
                return JAXBContext.newInstance(classe).createUnmarshaller().unmarshal(reader, classe).getValue();
            }
        }
        // Reached when no matching element exists; the message includes the whole response.
        throw new XMLStreamException("Resposta sem " + elemento + ": " + soap);
    }

    /**
     * Removes every non-digit, so MDFe plus 44 digits becomes the 44 digits; a null value throws
     * NullPointerException.
     */
    private static String digitos(String valor) {
        return valor.replaceAll("\\D", "");
    }

    /**
     * Escapes text for element content. & is replaced first, so A&B<C becomes A&amp;B&lt;C without
     * the new & turning into &amp;amp;. Quotes are left as they are, since element content does
     * not require escaping them.
     */
    private static String texto(String valor) {
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
