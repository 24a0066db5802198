package br.com.valdevio.classes.utils;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaArquivo;
import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.MDFE;
import br.com.nfe.envinfe.TNFe;
import br.com.nfe.envinfe.TNfeProc;
import br.com.nfe.util.TransformXmlUtil;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.dao.CidadeIbgeDAO;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;

import javax.xml.bind.JAXBException;

import org.json.JSONException;

public class ReadXML {

    private TNfeProc nfeProc;
    private Documento documento;

    /**
     * Reads the file and immediately builds the Documento; a file that does not parse throws a
     * JAXBException from this constructor.
     */
    public ReadXML(Empresa empresa, MDFE mdfe, String dir, String nameFile) throws IOException, JSONException, ParseException, JAXBException {
        String xml = BibliotecaArquivo.read(dir, nameFile);
        nfeProc = getNFeProc(xml);
        buildDocumento(empresa, mdfe);
    }

    /**
     * Throws, with the error of the second attempt, when both parse attempts fail or the result
     * lacks an NFe element.
     */
    private TNfeProc getNFeProc(String xml) throws JAXBException {
        try {
            TNfeProc nfeProcObj = TransformXmlUtil.xmlToObject(xml, TNfeProc.class);
            validarNFeProcObj(nfeProcObj);

            return nfeProcObj;

        } catch (Exception ex) {
            System.err.println("[Erro no formato do XML] (Resolvendo...)" + ex);
            // Retry with the NFe namespace declared on the root element
            xml = xml.replaceAll("<nfeProc", "<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\"");
            try {
                TNfeProc nfeProcReplace = TransformXmlUtil.xmlToObject(xml, TNfeProc.class);
                validarNFeProcObj(nfeProcReplace);
                return nfeProcReplace;
            } catch (Exception ex1) {
                throw new JAXBException("[Erro no formato do XML] " + ex1.getMessage(), ex1);
            }
        }
    }

    private void validarNFeProcObj(TNfeProc nfeProcObj) throws Exception {
        if (nfeProcObj == null) {
            throw new Exception("[nfeProcObj não pode ser null]");
        }

        if (nfeProcObj.getNFe() == null) {
            throw new Exception("[nfeProcObj com NFe null]");
        }
    }

    private void buildDocumento(Empresa empresa, MDFE mdfe) {
        documento = new Documento();
        documento.setEmpresa(empresa);
        documento.setMdfe(mdfe);

        TNFe.InfNFe.Emit emit = nfeProc.getNFe().getInfNFe().getEmit();
        TNFe.InfNFe.Dest dest = nfeProc.getNFe().getInfNFe().getDest();

        CidadeIbgeDAO cidadeIbgeDAO = new CidadeIbgeDAO();

        documento.setMunicipio_carregamento(cidadeIbgeDAO.getPorIBGE(emit.getEnderEmit().getCMun()));
        documento.setMunicipio_descarregamento(cidadeIbgeDAO.getPorIBGE(dest.getEnderDest().getCMun()));
        // The Id attribute carries a "NFe" prefix before the access key; removing it leaves only
        // the key.
        documento.setChave(nfeProc.getNFe().getInfNFe().getId().replace("NFe", ""));
        documento.setTipo("1");
        documento.setCodigo_barras_adc("");

        // An empty volume list or a missing or empty gross weight on the first volume all fall
        // back to "0.00"; only the first volume is read.
        String pesoB = nfeProc.getNFe().getInfNFe().getTransp().getVol().isEmpty() ? "0.00" : Biblioteca.verifica(nfeProc.getNFe().getInfNFe().getTransp().getVol().get(0).getPesoB()).orElse("0.00");
        String vnf = nfeProc.getNFe().getInfNFe().getTotal().getICMSTot().getVNF().isEmpty() ? "0.00" : nfeProc.getNFe().getInfNFe().getTotal().getICMSTot().getVNF();
        
        // BigDecimal throws NumberFormatException if the text is not a plain decimal, such as one
        // with a comma separator.
        documento.setPeso(new BigDecimal(pesoB));
        documento.setTotal(new BigDecimal(vnf));
    }

    public Documento getDocumento() {
        return documento;
    }
    
}
