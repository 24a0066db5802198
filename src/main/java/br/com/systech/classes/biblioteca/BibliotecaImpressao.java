/*
 * Builds and shows the printable MDF-e document. Values are pulled from the authorized XML by
 * XPath into a parameter map, and a classpath JRXML template is compiled and filled from that map
 * alone. The result is written as a PDF before it is displayed. No state is kept between calls:
 * each call parses the XML again and compiles the template again.
 */
package br.com.systech.classes.biblioteca;

import br.com.valdevio.classes.utils.Constant;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Impressao dos documentos fiscais.
 */
public class BibliotecaImpressao {

    /**
     * Preenche o DAMDFE (/relatorios/DAMDFE.jrxml) com o mdfeProc
     * mdfe/documentos/&lt;pasta&gt;/&lt;arquivo&gt;.xml da pasta de trabalho, grava o PDF em
     * mdfe/documentos/PDF/&lt;arquivo&gt;.pdf e o mostra no JasperViewer (sem fechar o programa ao
     * fechar o visualizador; nada e mostrado sem tela).
     */
    public static void imprimirMDFe(String pasta, String arquivo) throws JRException, IOException {
        // Every path is resolved against the working directory, so the program must start from the
        // folder that holds mdfe.
        String dir = System.getProperty("user.dir");
        Map<String, Object> parametros = new HashMap<>();
        try {
            // Sem namespaces, os caminhos usam os nomes das tags como estao no arquivo.
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir + "/mdfe/documentos/" + pasta + "/" + arquivo + ".xml"));
            XPath xp = XPathFactory.newInstance().newXPath();
            // evaluate returns an empty string for a missing node; the replace strips the MDFe
            // prefix, so an Id of MDFe123 becomes the key 123.
            parametros.put("CHAVE", xp.evaluate("//infMDFe/@Id", xml).replace("MDFe", ""));
            parametros.put("NUMERO", xp.evaluate("//ide/nMDF", xml));
            parametros.put("SERIE", xp.evaluate("//ide/serie", xml));
            parametros.put("EMITENTE", xp.evaluate("//emit/xNome", xml) + " - CNPJ " + xp.evaluate("//emit/CNPJ", xml));
            parametros.put("PLACA", xp.evaluate("//veicTracao/placa", xml));
            StringBuilder condutores = new StringBuilder();
            NodeList lista = (NodeList) xp.evaluate("//condutor", xml, XPathConstants.NODESET);
            for (int i = 0; i < lista.getLength(); i++) {
                Element c = (Element) lista.item(i);
                // The relative paths use each condutor as context, so every name pairs with its
                // own CPF; two drivers give "A (CPF 1), B (CPF 2)".
                condutores.append(i > 0 ? ", " : "").append(xp.evaluate("xNome", c)).append(" (CPF ").append(xp.evaluate("CPF", c)).append(")");
            }
            parametros.put("CONDUTORES", condutores.toString());
            // count returns a Double; 3 chNFe plus 1 chCTe gives 4.0, which reaches the report as
            // the text "4".
            parametros.put("QTD_DOCUMENTOS", String.valueOf(((Double) xp.evaluate("count(//chNFe) + count(//chCTe)", xml, XPathConstants.NUMBER)).intValue()));
            parametros.put("PESO", xp.evaluate("//tot/qCarga", xml));
            parametros.put("VALOR", xp.evaluate("//tot/vCarga", xml));
            parametros.put("PROTOCOLO", xp.evaluate("//infProt/nProt", xml) + " - " + xp.evaluate("//infProt/dhRecbto", xml));
        } catch (ParserConfigurationException | SAXException | XPathExpressionException ex) {
            // Parser and XPath failures are rethrown as IOException, so callers handle only the
            // two declared exception types.
            throw new IOException(ex);
        }
        JasperPrint print;
        try (InputStream jrxml = BibliotecaImpressao.class.getResourceAsStream("/relatorios/DAMDFE.jrxml")) {
            // JREmptyDataSource supplies no data fields, so everything printed comes from
            // parametros.
            print = JasperFillManager.fillReport(JasperCompileManager.compileReport(jrxml), parametros, new JREmptyDataSource());
        }
        File pdf = new File(dir + Constant.PATH_DOCUMENT_PDF);
        // mkdirs creates any missing folders and does nothing when they already exist.
        pdf.mkdirs();
        JasperExportManager.exportReportToPdfFile(print, new File(pdf, arquivo + ".pdf").getPath());
        if (!GraphicsEnvironment.isHeadless()) {
            JasperViewer.viewReport(print, false);
        }
    }
}
