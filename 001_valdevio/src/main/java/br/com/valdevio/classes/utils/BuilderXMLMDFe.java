package br.com.valdevio.classes.utils;

import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.ValePedagio;
import br.com.valdevio.classes.beans.Veiculo;
import br.com.valdevio.mdfe.TEndeEmi;
import br.com.valdevio.mdfe.TMDFe;
import br.com.valdevio.mdfe.TRespTec;
import br.com.valdevio.mdfe.TUf;
import br.com.valdevio.mdfemodalrodoviario.Rodo;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.error.ErrorController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.swing.DefaultListModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Builds the infMDFe tree in the constructor; build() then sets the id from the access key and
 * turns the tree into an XML string.
 */
public class BuilderXMLMDFe {

    private TMDFe.InfMDFe inf = new TMDFe.InfMDFe();
    private ChaveUtilMDFe chaveUtil;

    public BuilderXMLMDFe(Empresa empresa, InfoFiscal infoFiscal, DefaultListModel listaPercurso, String ufCarregamento,
            CidadeIbge municipioCarregamento, String ufDescarregamento, CidadeIbge municipioDescarregamento,
            List<Documento> listaDocs, DefaultListModel<Cliente> condutores, DefaultListModel<Veiculo> veiculos,
            DefaultListModel<Veiculo> reboques, DefaultListModel listaAutorizados,
            List<ValePedagio> listaValesPedagio, Cliente seguro) {

        // buildIde has to run first: it creates the ide node that the loading-municipality and
        // route steps add to, and the key helper that build() needs.
        buildIde(infoFiscal, empresa, ufCarregamento, ufDescarregamento, listaDocs);
        buildInfMunCarrega(municipioCarregamento);
        buildPercuros(listaPercurso);
        buildEmit(empresa);
        buildContadures(condutores, veiculos, infoFiscal);
        // The reboques, listaValesPedagio and seguro arguments are not used by any of these steps.
        buildInfMunDescargaETot(listaDocs, municipioDescarregamento);
        buildAutorizados(listaAutorizados);
        buildInfRespTec();
    }

    private void buildPercuros(DefaultListModel listaPercurso) {
        if (!listaPercurso.isEmpty()) {
            for (int i = 0; i < listaPercurso.size(); i++) {
                TMDFe.InfMDFe.Ide.InfPercurso infPercurso = new TMDFe.InfMDFe.Ide.InfPercurso();
                // Each entry's toString() has to match a TUf constant name exactly, or valueOf
                // throws.
                infPercurso.setUFPer(TUf.valueOf(listaPercurso.get(i).toString()));
                inf.getIde().getInfPercurso().add(infPercurso);
            }
        }
    }

    private void buildAutorizados(DefaultListModel listaAutorizados) {
        if (!listaAutorizados.isEmpty()) {
            for (int i = 0; i < listaAutorizados.size(); i++) {
                TMDFe.InfMDFe.AutXML aut = new TMDFe.InfMDFe.AutXML();
                String documento = listaAutorizados.get(i).toString();
                // A 14-character document goes in as a CNPJ; any other length goes in as a CPF.
                if (documento.length() == 14) {
                    aut.setCNPJ(documento);
                } else {
                    aut.setCPF(documento);
                }
                inf.getAutXML().add(aut);
            }
        }
    }

    private void buildInfRespTec() {
        TRespTec infRespTec = new TRespTec();
        infRespTec.setCNPJ("00000000000000");
        infRespTec.setXContato("RESPONSAVEL TECNICO");
        infRespTec.setEmail("contato@responsavel.example");
        infRespTec.setFone("0000000000");
        inf.setInfRespTec(infRespTec);
    }

    private void buildInfMunDescargaETot(List<Documento> listaDocs, CidadeIbge municipioDescarregamento) {
        BigDecimal valorPeso = BigDecimal.ZERO;
        BigDecimal valorTotal = BigDecimal.ZERO;

        TMDFe.InfMDFe.InfDoc.InfMunDescarga infMunDescarga = new TMDFe.InfMDFe.InfDoc.InfMunDescarga();
        infMunDescarga.setCMunDescarga(municipioDescarregamento.getCodigo_ibge());
        infMunDescarga.setXMunDescarga(municipioDescarregamento.getNome());
        // Every document is listed as an NFe key under the single unloading municipality, whatever
        // its tipo.
        for (Documento documento : listaDocs) {
            TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe infNFe = new TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe();
            infNFe.setChNFe(documento.getChave());
            infMunDescarga.getInfNFe().add(infNFe);
            valorPeso = valorPeso.add(documento.getPeso());
            valorTotal = valorTotal.add(documento.getTotal());
        }
        TMDFe.InfMDFe.InfDoc infDoc = new TMDFe.InfMDFe.InfDoc();
        infDoc.getInfMunDescarga().add(infMunDescarga);
        inf.setInfDoc(infDoc);

        TMDFe.InfMDFe.Tot tot = new TMDFe.InfMDFe.Tot();
        tot.setQNFe(String.valueOf(listaDocs.size()));
        // The total is rounded half-up to 2 decimals, so 10.005 becomes "10.01".
        tot.setVCarga(valorTotal.setScale(2, RoundingMode.HALF_UP).toString());
        tot.setCUnid("01");
        // The weight is rounded half-up to 4 decimals, so 1.23456 becomes "1.2346".
        tot.setQCarga(valorPeso.setScale(4, RoundingMode.HALF_UP).toString());
        inf.setTot(tot);
    }

    private void buildContadures(DefaultListModel<Cliente> condutores, DefaultListModel<Veiculo> veiculos, InfoFiscal infoFiscal) {
        // Only the first vehicle is used as the traction unit; an empty list throws here.
        Veiculo veiculo = veiculos.getElementAt(0);
        Rodo.VeicTracao veicTracao = new Rodo.VeicTracao();
        veicTracao.setPlaca(veiculo.getPlaca());
        veicTracao.setTara(String.valueOf(veiculo.getTara()));
        veicTracao.setTpRod(veiculo.getTipo_rodado());
        veicTracao.setTpCar(veiculo.getTipo_carroceria());
        veicTracao.setUF(br.com.valdevio.mdfemodalrodoviario.TUf.valueOf(veiculo.getUf_licenca()));

        for (int i = 0; i < condutores.size(); i++) {
            Cliente cond = condutores.getElementAt(i);
            Rodo.VeicTracao.Condutor condutor = new Rodo.VeicTracao.Condutor();
            condutor.setXNome(cond.getNome());
            condutor.setCPF(cond.getCpf());
            veicTracao.getCondutor().add(condutor);
        }

        // The road modal is added only when the modal is "1"; otherwise no infModal is set.
        if (infoFiscal.getModal().equals("1")) {
            try {
                Rodo rodo = new Rodo();
                rodo.setVeicTracao(veicTracao);

                JAXBContext jc = JAXBContext.newInstance(Rodo.class);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.newDocument();

                Marshaller marshaller = jc.createMarshaller();
                // The modal is marshalled into its own DOM so its root element can go into the any
                // slot of infModal.
                marshaller.marshal(rodo, document);

                TMDFe.InfMDFe.InfModal infModal = new TMDFe.InfMDFe.InfModal();
                infModal.setVersaoModal("3.00");
                infModal.setAny(document.getDocumentElement());
                inf.setInfModal(infModal);
            } catch (JAXBException | ParserConfigurationException ex) {
                // On a failure the error is shown and building goes on without a modal.
                ErrorController.getViewError(ex, "Erro ao gerar modal").setVisible(true);
            }
        }

    }

    private void buildEmit(Empresa empresa) {
        TEndeEmi end = new TEndeEmi();
        end.setXLgr(empresa.getRua());
        end.setNro(empresa.getNumero());
        end.setXCpl(empresa.getComplemento());
        end.setXBairro(empresa.getBairro());
        end.setCMun(empresa.getCidadeIbge().getCodigo_ibge());
        end.setXMun(empresa.getCidadeIbge().getNome());
        end.setCEP(empresa.getCep());
        end.setUF(br.com.valdevio.mdfe.TUf.valueOf(empresa.getUf()));
        // The phone is added only when it has characters other than spaces; the DDD goes in front
        // with no separator.
        if (empresa.getFone1() != null && !empresa.getFone1().replace(" ", "").equals("")) {
            end.setFone(empresa.getDdd1() + empresa.getFone1().replace(" ", ""));
        }
        end.setEmail(empresa.getEmail());

        TMDFe.InfMDFe.Emit emit = new TMDFe.InfMDFe.Emit();
        emit.setCNPJ(empresa.getCnpj());
        emit.setIE(empresa.getIe());
        emit.setXNome(empresa.getRazao_social());
        emit.setXFant(empresa.getNome_fantasia());
        emit.setEnderEmit(end);
        inf.setEmit(emit);
    }

    private void buildInfMunCarrega(CidadeIbge municipioCarregamento) {
        TMDFe.InfMDFe.Ide.InfMunCarrega infMunCarrega = new TMDFe.InfMDFe.Ide.InfMunCarrega();
        infMunCarrega.setCMunCarrega(municipioCarregamento.getCodigo_ibge());
        infMunCarrega.setXMunCarrega(municipioCarregamento.getNome());
        inf.getIde().getInfMunCarrega().add(infMunCarrega);
    }

    private void buildIde(InfoFiscal infoFiscal, Empresa empresa, String ufCarregamento, String ufDescarregamento, List<Documento> listaDocs) {
        String cod = getCodigoAleatorio();
        // The same random code and series/number are used here and in ide, so the key and the
        // check digit agree with the ide fields.
        chaveUtil = new ChaveUtilMDFe(empresa.getCidadeIbge().getUf().getId_ibge(), empresa.getCnpj(), "58", infoFiscal.getSerie(), Integer.parseInt(infoFiscal.getnNT()), "1", "2", cod, LocalDateTime.now(), false);
        TMDFe.InfMDFe.Ide ide = new TMDFe.InfMDFe.Ide();
        ide.setCUF(empresa.getCidadeIbge().getUf().getId_ibge());
        ide.setTpAmb(infoFiscal.getTpAmb());
        ide.setTpEmit(infoFiscal.getTpEmit());
        ide.setMod("58");
        ide.setSerie(String.valueOf(infoFiscal.getSerie()));
        // The parse and format back remove leading zeros, so "000123" becomes "123".
        ide.setNMDF(String.valueOf(Integer.parseInt(infoFiscal.getnNT())));
        ide.setCMDF(cod);
        ide.setCDV(chaveUtil.getDigitoVerificador());
        ide.setModal(infoFiscal.getModal());
        ide.setDhEmi(getDataAtual());
        ide.setTpEmis("1");
        ide.setProcEmi("0");
        ide.setVerProc("1.0");
        ide.setUFIni(br.com.valdevio.mdfe.TUf.valueOf(ufCarregamento));
        ide.setUFFim(br.com.valdevio.mdfe.TUf.valueOf(ufDescarregamento));
        if (listaDocs.isEmpty()) {
            ide.setIndCarregaPosterior("1");
        }
        inf.setIde(ide);
    }

    // Random numeric code with exactly 8 digits
    private static String getCodigoAleatorio() {
        // nextInt(100000000) gives 0 to 99999999, and the zero padding keeps it at 8 digits, so 42
        // becomes "00000042".
        return String.format("%08d", new Random().nextInt(100000000));
    }

    private static String getDataAtual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar data = Calendar.getInstance();
        // The offset is always -03:00 whatever the machine's time zone, so the clock has to be on
        // that offset for dhEmi to be correct.
        return (sdf.format(data.getTime()) + "-03:00");
    }

    public String build() throws Exception {
        inf.setId(chaveUtil.getChaveNF());
        inf.setVersao("3.00");

        TMDFe.InfMDFeSupl infMDFeSupl = new TMDFe.InfMDFeSupl();
        infMDFeSupl.setQrCodMDFe(chaveUtil.getQRCode());

        TMDFe mdfe = new TMDFe();
        mdfe.setInfMDFe(inf);
        mdfe.setInfMDFeSupl(infMDFeSupl);

        String xml = TransformXmlUtil.marshal(mdfe);
        // The plain string replacements depend on the marshaller's exact output, including the ns2
        // prefix. The QR code goes inside CDATA so its characters are left unescaped.
        xml = xml.replace(" standalone=\"yes\"", "")
                .replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "")
                .replace("<qrCodMDFe>", "<qrCodMDFe><![CDATA[")
                .replace("</qrCodMDFe>", "]]></qrCodMDFe>");
        return xml;
    }

    public TMDFe.InfMDFe getInf() {
        return inf;
    }

    public ChaveUtilMDFe getChaveUtil() {
        return chaveUtil;
    }
}
