/*
 * Builds the XML of an MDFe from issuer, fiscal, route, document, crew, vehicle and insurance
 * data. The constructor fills one shared InfMDFe object through a fixed sequence of private build
 * steps, and buildIde must come first because it creates the ide group later steps add to and the
 * ChaveUtilMDFe object whose key, check digit and QR code are reused. build then wraps that
 * InfMDFe with the QR code supplement, marshals it to text and patches the text with string
 * replaces. Static helpers supply the random numeric code and the emission timestamp.
 */
package br.com.valdevio.classes.utils;

import br.com.biblioteca.Biblioteca;
import br.com.valdevio.classes.beans.Documento;
import br.com.valdevio.classes.beans.ValePedagio;
import br.com.valdevio.classes.beans.Veiculo;
import br.com.valdevio.mdfe.TEndeEmi;
import br.com.valdevio.mdfe.TMDFe;
import br.com.valdevio.mdfe.TRespTec;
import br.com.valdevio.mdfe.TUf;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.systech.classes.beans.CidadeIbge;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.enuns.Versao;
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

public class BuilderXMLMDFe {


    /**
     * Root info group that every build step writes into; it is public through getInf, so changes
     * made there show up in a later build.
     */
    private TMDFe.InfMDFe inf;
    /**
     * Set in buildIde; it supplies the check digit there and the Id and QR code in build.
     */
    private ChaveUtilMDFe chaveUtil;

    /**
     * Takes the screen lists directly as DefaultListModel objects; veiculos must hold at least one
     * entry and the two UF strings must be TUf constant names, or the build steps throw.
     */
    public BuilderXMLMDFe(Empresa empresa,
                          InfoFiscal infoFiscal,
                          DefaultListModel listaPercurso,
                          String ufCarregamento,
                          CidadeIbge municipioCarregamento,
                          String ufDescarregamento,
                          CidadeIbge municipioDescarregamento,
                          List<Documento> listaDocumentos,
                          DefaultListModel<Cliente> condutores,
                          DefaultListModel<Cliente> contratantes,
                          DefaultListModel<Veiculo> veiculos,
                          DefaultListModel<Veiculo> reboques,
                          DefaultListModel listaAutorizados,
                          List <ValePedagio> listaValesPedagio,
                          Cliente seguro
    ) {
        inf = new TMDFe.InfMDFe();

        // Must stay first: it creates ide and chaveUtil, and buildInfMunCarrega and buildPercurso
        // add to inf.getIde(), which is still null before this call.
        buildIde(infoFiscal, empresa, ufCarregamento, ufDescarregamento, listaDocumentos);
        buildInfMunCarrega(municipioCarregamento);
        buildPercurso(listaPercurso);
        buildEmit(empresa);
        buildModalRodoviario(condutores, contratantes, veiculos, reboques, listaValesPedagio, infoFiscal);
        buildInfMunDescargaETot(listaDocumentos, municipioDescarregamento);
        buildSeguro(seguro);
        buildAutorizados(listaAutorizados);
        buildProdutoPredominante(infoFiscal);
        buildInfRespTec();
        buildInfAdic(infoFiscal);

    }

    private void buildProdutoPredominante(InfoFiscal infoFiscal) {
        if (Biblioteca.verifica(infoFiscal.getProdPred()).isPresent()) {
            TMDFe.InfMDFe.ProdPred prodPred = new TMDFe.InfMDFe.ProdPred();
            // The code is zero-padded to two digits, e.g. code 5 becomes "05"; the whole group is
            // left out when no predominant product is set.
            prodPred.setTpCarga(String.format("%02d", infoFiscal.getProdPred().getCodigo()));
            prodPred.setXProd(infoFiscal.getProdPred().getDescricao());
            inf.setProdPred(prodPred);
        }
    }

    private void buildPercurso(DefaultListModel listaPercurso) {
        if (!listaPercurso.isEmpty()) {
            // Each entry's text must be a TUf constant name, otherwise valueOf throws; the list
            // order becomes the order of the route states.
            for (int i = 0; i < listaPercurso.size(); i++) {
                TMDFe.InfMDFe.Ide.InfPercurso infPercurso = new TMDFe.InfMDFe.Ide.InfPercurso();
                infPercurso.setUFPer(TUf.valueOf(listaPercurso.get(i).toString()));
                inf.getIde().getInfPercurso().add(infPercurso);
            }
        }
    }

    private void buildAutorizados(DefaultListModel listaAutorizados) {
        if (!listaAutorizados.isEmpty()) {
            for (int i = 0; i < listaAutorizados.size(); i++) {
                TMDFe.InfMDFe.AutXML aut = new TMDFe.InfMDFe.AutXML();
                String documento = listaAutorizados.get(i).toString().trim();

                // The trimmed text decides the type: exactly 14 characters goes to CNPJ, and any
                // other length, including an 11-digit CPF, goes to CPF.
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
        // Technical contact block with fixed values, written the same way whatever the input.
        TRespTec infRespTec = new TRespTec();
        infRespTec.setCNPJ("00000000000000");
        infRespTec.setXContato("JOAO EXEMPLO");
        infRespTec.setEmail("contato@empresa.example");
        infRespTec.setFone("0000000000");
        inf.setInfRespTec(infRespTec);
    }

    /**
     * Every document goes under one unloading city; weight and value are summed over all of them.
     * A tipo of "0" is a CT-e, as DocTableModel shows it, and any other tipo an NF-e.
     */
    private void buildInfMunDescargaETot(List<Documento> listaDocumentos, CidadeIbge municipioDescarregamento) {
        // Both sums start at zero so an empty list still gives totals; a null peso or total on any
        // document throws NullPointerException in add.
        BigDecimal valorPeso = BigDecimal.ZERO;
        BigDecimal valorTotal = BigDecimal.ZERO;
        TMDFe.InfMDFe.InfDoc.InfMunDescarga infMunDescarga = new TMDFe.InfMDFe.InfDoc.InfMunDescarga();
        infMunDescarga.setCMunDescarga(municipioDescarregamento.getCodigo_ibge());
        infMunDescarga.setXMunDescarga(municipioDescarregamento.getNome());
        for (Documento documento : listaDocumentos) {
            // The type is compared with the constant first, so a null tipo falls to the NF-e
            // branch instead of throwing.
            if ("0".equals(documento.getTipo())) {
                TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfCTe infCTe = new TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfCTe();
                infCTe.setChCTe(documento.getChave());
                infMunDescarga.getInfCTe().add(infCTe);
            } else {
                TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe infNFe = new TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe();
                infNFe.setChNFe(documento.getChave());
                infMunDescarga.getInfNFe().add(infNFe);
            }

            valorPeso = valorPeso.add(documento.getPeso());
            valorTotal = valorTotal.add(documento.getTotal());
        }

        TMDFe.InfMDFe.InfDoc infDoc = new TMDFe.InfMDFe.InfDoc();
        infDoc.getInfMunDescarga().add(infMunDescarga);
        inf.setInfDoc(infDoc);

        TMDFe.InfMDFe.Tot tot = new TMDFe.InfMDFe.Tot();

        // Each kind is counted apart, and qCTe only when there is a CT-e. With no documents qNFe
        // is "0" and both sums are zero, e.g. vCarga "0.00" and qCarga "0.0000".
        if (!infMunDescarga.getInfCTe().isEmpty()) {
            tot.setQCTe(String.valueOf(infMunDescarga.getInfCTe().size()));
        }
        if (!infMunDescarga.getInfNFe().isEmpty() || infMunDescarga.getInfCTe().isEmpty()) {
            tot.setQNFe(String.valueOf(infMunDescarga.getInfNFe().size()));
        }
        // The value is rounded half-up to two places, e.g. 1234.565 becomes "1234.57".
        tot.setVCarga(valorTotal.setScale(2, RoundingMode.HALF_UP).toString());
        tot.setCUnid("01");
        // Weight keeps four places, e.g. a sum of 10.5 is sent as "10.5000".
        tot.setQCarga(valorPeso.setScale(4, RoundingMode.HALF_UP).toString());
        inf.setTot(tot);
    }

    private void buildModalRodoviario(DefaultListModel<Cliente> condutores, DefaultListModel<Cliente> contratantes, DefaultListModel<Veiculo> veiculos, DefaultListModel<Veiculo> reboques, List<ValePedagio> listaValesPedagio, InfoFiscal infoFiscal) {
        // Only the first vehicle is used as the tractor; an empty list throws here.
        Veiculo veiculo = veiculos.getElementAt(0);
        br.com.valdevio.mdfemodalrodoviario.Rodo.VeicTracao veicTracao = new br.com.valdevio.mdfemodalrodoviario.Rodo.VeicTracao();
        veicTracao.setPlaca(veiculo.getPlaca());
        veicTracao.setTara(String.valueOf(veiculo.getTara()));
        veicTracao.setTpRod(veiculo.getTipo_rodado());
        veicTracao.setTpCar(veiculo.getTipo_carroceria());
        // This TUf is the road-modal package's own type, not the one imported at the top, so the
        // licence UF must be a name valid in that type.
        veicTracao.setUF(br.com.valdevio.mdfemodalrodoviario.TUf.valueOf(veiculo.getUf_licenca()));

        // Every driver is added to the tractor even when the modal is not "1", though the tractor
        // is only written out in that case.
        for (int i = 0; i < condutores.size(); i++) {
            Cliente cond = condutores.getElementAt(i);
            br.com.valdevio.mdfemodalrodoviario.Rodo.VeicTracao.Condutor condutor = new br.com.valdevio.mdfemodalrodoviario.Rodo.VeicTracao.Condutor();
            condutor.setXNome(cond.getNome());
            condutor.setCPF(cond.getCpf());
            veicTracao.getCondutor().add(condutor);
        }

        // Only modal "1" gets an infModal; any other value leaves it unset, and a null modal
        // throws NullPointerException.
        if (infoFiscal.getModal().equals("1")) {
            try {
                br.com.valdevio.mdfemodalrodoviario.Rodo rodo = new br.com.valdevio.mdfemodalrodoviario.Rodo();
                rodo.setVeicTracao(veicTracao);

                // The ANTT group, with its contract holders, is built only when an RNTRC is filled
                // in.
                if (Biblioteca.verifica(infoFiscal.getRNTRC()).isPresent()) {
                    br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT infANTT = new br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT();
                    infANTT.setRNTRC(infoFiscal.getRNTRC());

                    // The null check and size test both guard the loop; an empty holder list
                    // leaves infANTT with only the RNTRC.
                    if (Biblioteca.verifica(contratantes).isPresent() && contratantes.size() > 0) {
                        for (int i = 0; i < contratantes.size(); i++) {
                            Cliente contratante = contratantes.getElementAt(i);
                            br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT.InfContratante infContratante = new br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT.InfContratante();
                            infContratante.setXNome(contratante.getNome());

                            // A holder with a CPF is sent with that CPF; otherwise its CNPJ is
                            // used as it stands.
                            if (Biblioteca.verifica(contratante.getCpf()).isPresent()) {
                                infContratante.setCPF(contratante.getCpf());
                            } else {
                                infContratante.setCNPJ(contratante.getCnpj());
                            }
                            infANTT.getInfContratante().add(infContratante);
                        }
                    }

                    rodo.setInfANTT(infANTT);
                }

                // Toll vouchers go in the ANTT group, which is made for them when there is no
                // RNTRC; the responsible CNPJ is sent only when it was filled in.
                if (!listaValesPedagio.isEmpty()) {
                    if (rodo.getInfANTT() == null) {
                        rodo.setInfANTT(new br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT());
                    }
                    br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT.ValePed valePed = new br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT.ValePed();
                    // One Disp per voucher, in list order, all inside a single valePed.
                    for (ValePedagio vale : listaValesPedagio) {
                        br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT.ValePed.Disp disp = new br.com.valdevio.mdfemodalrodoviario.Rodo.InfANTT.ValePed.Disp();
                        disp.setCNPJForn(vale.getCnpj_forn());
                        disp.setCNPJPg(Biblioteca.verifica(vale.getCnpj_resp()).orElse(null));
                        disp.setNCompra(vale.getNumero());
                        valePed.getDisp().add(disp);
                    }
                    rodo.getInfANTT().setValePed(valePed);
                }

                // Trailers keep the list order, and each adds capKG from its capacidade, a field
                // the tractor does not carry.
                for (int i = 0; i < reboques.size(); i++) {
                    Veiculo reboque = reboques.getElementAt(i);
                    br.com.valdevio.mdfemodalrodoviario.Rodo.VeicReboque veicReboque = new br.com.valdevio.mdfemodalrodoviario.Rodo.VeicReboque();
                    veicReboque.setPlaca(reboque.getPlaca());
                    veicReboque.setTara(String.valueOf(reboque.getTara()));
                    veicReboque.setCapKG(String.valueOf(reboque.getCapacidade()));
                    veicReboque.setTpCar(reboque.getTipo_carroceria());
                    veicReboque.setUF(br.com.valdevio.mdfemodalrodoviario.TUf.valueOf(reboque.getUf_licenca()));
                    rodo.getVeicReboque().add(veicReboque);
                }

                // O modal rodoviario e serializado em um DOM e anexado como elemento "any" do infModal
                JAXBContext jc = JAXBContext.newInstance(br.com.valdevio.mdfemodalrodoviario.Rodo.class);
                // The factory and builder exist only to create the empty Document that receives
                // the marshalled Rodo.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.newDocument();
                Marshaller marshaller = jc.createMarshaller();
                // Marshalling into a fresh Document makes rodo its root element, which is what
                // getDocumentElement hands to setAny below.
                marshaller.marshal(rodo, document);

                TMDFe.InfMDFe.InfModal infModal = new TMDFe.InfMDFe.InfModal();
                // Same version text as the versao set on the root in build.
                infModal.setVersaoModal("3.00");

                infModal.setAny(document.getDocumentElement());
                inf.setInfModal(infModal);
            } catch (JAXBException | ParserConfigurationException ex) {
                // A failure only shows an error window; infModal stays unset and the constructor
                // carries on, so build later runs with no modal group.
                ErrorController.getViewError(ex, "Erro ao gerar modal", ex.getMessage(),null).setVisible(true);
            }
        }
    }

    /**
     * The insurer, when one was chosen, with the issuer as the one responsible for the insurance.
     */
    private void buildSeguro(Cliente seguro) {
        if (seguro != null) {
            TMDFe.InfMDFe.Seg.InfResp infResp = new TMDFe.InfMDFe.Seg.InfResp();
            infResp.setRespSeg("1");
            TMDFe.InfMDFe.Seg.InfSeg infSeg = new TMDFe.InfMDFe.Seg.InfSeg();
            infSeg.setXSeg(seguro.getNome());
            infSeg.setCNPJ(seguro.getCnpj());
            TMDFe.InfMDFe.Seg seg = new TMDFe.InfMDFe.Seg();
            seg.setInfResp(infResp);
            seg.setInfSeg(infSeg);
            inf.getSeg().add(seg);
        }
    }

    private void buildEmit(Empresa empresa) {
        TEndeEmi ende = new TEndeEmi();
        ende.setXLgr(empresa.getRua());
        ende.setNro(empresa.getNumero());
        ende.setXCpl(empresa.getComplemento());
        ende.setXBairro(empresa.getBairro());
        // empresa.getCidadeIbge() must not be null, as buildIde reads it too.
        ende.setCMun(empresa.getCidadeIbge().getCodigo_ibge());
        ende.setXMun(empresa.getCidadeIbge().getNome());
        ende.setCEP(empresa.getCep());
        ende.setUF(TUf.valueOf(empresa.getUf()));

        // Spaces are stripped and ddd1 is put in front, e.g. "11" with "3333 4444" gives
        // "1133334444"; a null or blank phone leaves fone unset.
        if (empresa.getFone1() != null && !empresa.getFone1().replace(" ", "").equals("")) {
            ende.setFone(empresa.getDdd1() + empresa.getFone1().replace(" ", ""));
        }

        // Email is copied even when null or empty, unlike the phone.
        ende.setEmail(empresa.getEmail());

        TMDFe.InfMDFe.Emit emit = new TMDFe.InfMDFe.Emit();
        emit.setCNPJ(empresa.getCnpj());
        emit.setIE(empresa.getIe());
        emit.setXNome(empresa.getRazao_social());
        emit.setXFant(empresa.getNome_fantasia());
        emit.setEnderEmit(ende);
        inf.setEmit(emit);
    }

    private void buildInfMunCarrega(CidadeIbge municipioCarregamento) {
        TMDFe.InfMDFe.Ide.InfMunCarrega infMunCarrega = new TMDFe.InfMDFe.Ide.InfMunCarrega();
        infMunCarrega.setCMunCarrega(municipioCarregamento.getCodigo_ibge());
        infMunCarrega.setXMunCarrega(municipioCarregamento.getNome());
        inf.getIde().getInfMunCarrega().add(infMunCarrega);
    }

    private void buildIde(InfoFiscal infoFiscal, Empresa empresa, String ufCarregamento, String ufDescarregamento, List<Documento> listaDocumentos) {
        // The same random code feeds the key and cMDF, so the two agree within one build.
        String cod = getCodigoAleatorio();
        // Model "58" is passed here and set again in setMod below; the timestamp here is read
        // separately from dhEmi, so the two come from two clock reads.
        chaveUtil = new ChaveUtilMDFe(empresa.getCidadeIbge().getUf().getId_ibge(),
                empresa.getCnpj(),
                "58",
                infoFiscal.getSerie(),
                Integer.parseInt(infoFiscal.getNNT()),
                "1",
                infoFiscal.getTpAmb(),
                cod,
                LocalDateTime.now(),
                false);


        TMDFe.InfMDFe.Ide ide = new TMDFe.InfMDFe.Ide();
        ide.setCUF(empresa.getCidadeIbge().getUf().getId_ibge());
        ide.setTpAmb(infoFiscal.getTpAmb());
        ide.setTpEmit(infoFiscal.getTpEmit());
        ide.setMod("58");
        ide.setSerie(String.valueOf(infoFiscal.getSerie()));
        // Parsing drops leading zeros, e.g. "000123" gives "123"; non-numeric text already throws
        // NumberFormatException in the key call above.
        ide.setNMDF(String.valueOf(Integer.parseInt(infoFiscal.getNNT())));
        ide.setCMDF(cod);
        // The check digit comes from the key just built, so chaveUtil must be created before this
        // line.
        ide.setCDV(chaveUtil.getDigitoVerificador());
        ide.setModal(infoFiscal.getModal());
        ide.setDhEmi(getDataAtual());
        ide.setTpEmis("1");
        ide.setProcEmi("0");
        ide.setVerProc(Versao.VERSAO.getCodigo());
        // Start and end UFs must be TUf constant names and come from the arguments, not from the
        // city objects.
        ide.setUFIni(TUf.valueOf(ufCarregamento));
        ide.setUFFim(TUf.valueOf(ufDescarregamento));

        // With no documents indCarregaPosterior is set to "1"; otherwise the field is left out.
        if (listaDocumentos.isEmpty()) {
            ide.setIndCarregaPosterior("1");
        }


        inf.setIde(ide);
    }

    private void buildInfAdic(InfoFiscal infoFiscal) {
        if (Biblioteca.verifica(infoFiscal.getInfCpl()).isPresent()) {
            TMDFe.InfMDFe.InfAdic infAdic = new TMDFe.InfMDFe.InfAdic();
            infAdic.setInfCpl(infoFiscal.getInfCpl());
            inf.setInfAdic(infAdic);
        }
    }

    private static String getCodigoAleatorio() {
        // nextInt gives 0 to 99999999, padded to eight digits, e.g. 42 becomes "00000042".
        return String.format("%08d", new Random().nextInt(100000000));
    }

    private static String getDataAtual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar data = Calendar.getInstance();
        // Formats the JVM's local clock and appends a fixed "-03:00" offset, whatever the default
        // time zone is.
        return sdf.format(data.getTime()) + "-03:00";
    }

    public String build() throws Exception {
        // The Id comes from the key built in buildIde; the constructor always runs first, so
        // chaveUtil is set here.
        inf.setId(chaveUtil.getChaveNF());
        inf.setVersao("3.00");

        TMDFe.InfMDFeSupl infMDFeSupl = new TMDFe.InfMDFeSupl();
        infMDFeSupl.setQrCodMDFe(chaveUtil.getQRCode());
        // Each call builds a new TMDFe around the same inf, so calling build twice reuses every
        // group set earlier.
        TMDFe mdfe = new TMDFe();
        mdfe.setInfMDFe(inf);
        mdfe.setInfMDFeSupl(infMDFeSupl);

        // Text replaces on the marshalled output: they drop standalone and the signature
        // namespace, wrap the QR code in CDATA, and turn the QR code's "&amp;" back into a bare
        // "&" (other text keeps "&amp;", so a name such as "A & B" stays well-formed).
        return TransformXmlUtil.marshal(mdfe)
                .replace(" standalone=\"yes\"", "")
                .replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "")
                .replace("<qrCodMDFe>", "<qrCodMDFe><![CDATA[")
                .replace("</qrCodMDFe>", "]]></qrCodMDFe>")
                .replace("&amp;tpAmb=", "&tpAmb=");
    }

    /**
     * Returns the live object, not a copy; edits change what build writes.
     */
    public TMDFe.InfMDFe getInf() {
        return inf;
    }

    /**
     * Exposes the key helper so callers can read the key and QR code that build uses.
     */
    public ChaveUtilMDFe getChaveUtil() {
        return chaveUtil;
    }
}
