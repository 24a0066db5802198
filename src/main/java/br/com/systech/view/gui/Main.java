package br.com.systech.view.gui;

import br.com.nfe.util.WebServiceDFe;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.dao.EmpresaDAO;
import br.com.valdevio.view.gui.DocumentoMDFeView;

import java.awt.EventQueue;
import java.util.Properties;

/**
 * Inicio do modulo: le o mdfe.properties da pasta de trabalho, carrega a empresa principal e o
 * certificado e abre a lista de manifestos.
 */
public class Main {

    private final Properties properties;
    private final Empresa empresaPrincipal;
    private final WebServiceDFe wsDFeMDFe;

    /**
     * Tudo menos a janela. Sem certificado.arquivo nao ha web service (null).
     */
    public Main() throws Exception {
        // A missing properties file throws here, and the program stops before any window opens.
        properties = ConexaoBanco.getPropriedades();
        empresaPrincipal = new EmpresaDAO().get(properties.getProperty("empresa.codigo"));
        // EmpresaDAO returns null both when no row exists and when a query fails; on failure its
        // dialog is already shown.
        if (empresaPrincipal == null) {
            throw new IllegalStateException("Empresa " + properties.getProperty("empresa.codigo") + " nao encontrada.");
        }
        String certificado = properties.getProperty("certificado.arquivo", "");
        // isBlank also treats all-space text as blank, which leaves no web service; callers must
        // handle null.
        wsDFeMDFe = certificado.isBlank() ? null : new WebServiceDFe(certificado, properties.getProperty("certificado.senha"),
                properties.getProperty("cacerts"), properties.getProperty("webservices.ini"));
    }

    public static void main(String[] args) throws Exception {
        Main main = new Main();
        // Construction runs on the main thread; only the window is created on the event dispatch
        // thread.
        EventQueue.invokeLater(() -> new DocumentoMDFeView(main).setVisible(true));
    }

    public Empresa getEmpresaPrincipal() {
        return empresaPrincipal;
    }

    public WebServiceDFe getWsDFeMDFe() {
        return wsDFeMDFe;
    }

    public Properties getProperties() {
        return properties;
    }
}
