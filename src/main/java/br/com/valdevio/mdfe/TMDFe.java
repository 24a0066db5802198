/*
 * JAXB tree for the manifesto document. The root MDFe holds infMDFe, the group that
 * MDFeServiceUtil.envMDFe signs through its Id attribute, followed by infMDFeSupl with the QR
 * code. Each propOrder fixes the element sequence on output, and a field left out of it makes JAXB
 * reject the class when the context is built. Values are plain strings, so padding and number
 * formats come from whoever fills them. Null single fields are not written, and list fields start
 * empty and produce one element per item.
 */
package br.com.valdevio.mdfe;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

import org.w3c.dom.Element;

/**
 * Manifesto (tipo TMDFe do MDF-e 3.00), so com os grupos que o BuilderXMLMDFe preenche, na ordem do
 * leiaute.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TMDFe", propOrder = {"infMDFe", "infMDFeSupl"})
@XmlRootElement(name = "MDFe")
public class TMDFe {

    // Required. assinar looks this group up by the local name infMDFe in the MDF-e namespace.
    @XmlElement(name = "infMDFe", required = true)
    private InfMDFe infMDFe;
    // Written after infMDFe and outside it, so the signature, which references only infMDFe's Id,
    // does not cover it.
    @XmlElement(name = "infMDFeSupl")
    private InfMDFeSupl infMDFeSupl;

    // Content of the signed group: versao and Id are attributes, and the rest are child elements.
    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"ide", "emit", "infModal", "infDoc", "seg", "prodPred", "tot", "autXML", "infAdic", "infRespTec"})
    public static class InfMDFe {

        @XmlElement(name = "ide", required = true)
        private Ide ide;
        @XmlElement(name = "emit", required = true)
        private Emit emit;
        @XmlElement(name = "infModal", required = true)
        private InfModal infModal;
        @XmlElement(name = "infDoc", required = true)
        private InfDoc infDoc;
        // Each Seg becomes one seg element; an empty list writes none.
        @XmlElement(name = "seg")
        private List<Seg> seg = new ArrayList<>();
        // This is the nested ProdPred, not the combo bean br.com.valdevio.classes.beans.ProdPred
        // with the same simple name; its values have to be copied into tpCarga and xProd.
        @XmlElement(name = "prodPred")
        private ProdPred prodPred;
        @XmlElement(name = "tot", required = true)
        private Tot tot;
        // Each AutXML becomes one autXML element; an empty list writes none.
        @XmlElement(name = "autXML")
        private List<AutXML> autXML = new ArrayList<>();
        @XmlElement(name = "infAdic")
        private InfAdic infAdic;
        // Typed as TRespTec from this package, while the element name stays infRespTec.
        @XmlElement(name = "infRespTec")
        private TRespTec infRespTec;
        @XmlAttribute(name = "versao", required = true)
        private String versao;
        // Has the form ChaveUtilMDFe.getChaveNF returns, MDFe followed by the 44-digit key;
        // assinar builds its reference as # plus this value.
        @XmlAttribute(name = "Id", required = true)
        private String id;

        // cUF, mod, serie, nMDF, tpEmis and cMDF are the parts ChaveUtilMDFe builds the key from,
        // so they must be the same values used for Id and cDV.
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"cUF", "tpAmb", "tpEmit", "mod", "serie", "nMDF", "cMDF", "cDV", "modal", "dhEmi",
            "tpEmis", "procEmi", "verProc", "UFIni", "UFFim", "infMunCarrega", "infPercurso", "indCarregaPosterior"})
        public static class Ide {

            @XmlElement(name = "cUF", required = true)
            private String cUF;
            @XmlElement(name = "tpAmb", required = true)
            private String tpAmb;
            @XmlElement(name = "tpEmit", required = true)
            private String tpEmit;
            @XmlElement(name = "mod", required = true)
            private String mod;
            // Written exactly as set; the key pads serie to 3 digits and the number to 9, but
            // these elements receive whatever string is given.
            @XmlElement(name = "serie", required = true)
            private String serie;
            @XmlElement(name = "nMDF", required = true)
            private String nMDF;
            @XmlElement(name = "cMDF", required = true)
            private String cMDF;
            // Check digit of the key, the value ChaveUtilMDFe.getDigitoVerificador returns.
            @XmlElement(name = "cDV", required = true)
            private String cDV;
            @XmlElement(name = "modal", required = true)
            private String modal;
            @XmlElement(name = "dhEmi", required = true)
            private String dhEmi;
            @XmlElement(name = "tpEmis", required = true)
            private String tpEmis;
            @XmlElement(name = "procEmi", required = true)
            private String procEmi;
            @XmlElement(name = "verProc", required = true)
            private String verProc;
            // TUf of this package, written as its constant name, as is UFFim.
            @XmlElement(name = "UFIni", required = true)
            private TUf UFIni;
            @XmlElement(name = "UFFim", required = true)
            private TUf UFFim;
            // One infMunCarrega element per loading municipality, with code then name.
            @XmlElement(name = "infMunCarrega", required = true)
            private List<InfMunCarrega> infMunCarrega = new ArrayList<>();
            // States crossed, written in list order.
            @XmlElement(name = "infPercurso")
            private List<InfPercurso> infPercurso = new ArrayList<>();
            // Optional; left out when null.
            @XmlElement(name = "indCarregaPosterior")
            private String indCarregaPosterior;

            // Loading municipality: code and name.
            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"cMunCarrega", "xMunCarrega"})
            public static class InfMunCarrega {

                @XmlElement(name = "cMunCarrega", required = true)
                private String cMunCarrega;
                @XmlElement(name = "xMunCarrega", required = true)
                private String xMunCarrega;
            }

            // One state on the route.
            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"UFPer"})
            public static class InfPercurso {

                @XmlElement(name = "UFPer", required = true)
                private TUf UFPer;
            }
        }

        // Emitter group. CNPJ is the only document field here and is not required, so a null CNPJ
        // writes no element.
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"CNPJ", "IE", "xNome", "xFant", "enderEmit"})
        public static class Emit {

            @XmlElement(name = "CNPJ")
            private String CNPJ;
            @XmlElement(name = "IE", required = true)
            private String IE;
            @XmlElement(name = "xNome", required = true)
            private String xNome;
            @XmlElement(name = "xFant")
            private String xFant;
            // Address group, typed TEndeEmi.
            @XmlElement(name = "enderEmit", required = true)
            private TEndeEmi enderEmit;
        }

        /**
         * O grupo do modal vai como elemento livre: o BuilderXMLMDFe poe aqui o rodo ja convertido em DOM.
         */
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"any"})
        public static class InfModal {

            // A single DOM element written as it stands as the content of infModal, such as the
            // marshalled Rodo. Because it sits inside infMDFe, the signature covers it.
            @XmlAnyElement
            private Element any;
            // Attribute of infModal, set apart from the DOM content.
            @XmlAttribute(name = "versaoModal", required = true)
            private String versaoModal;
        }

        // Getter only: add InfMunDescarga items through getInfMunDescarga(), since there is no
        // setter to replace the list.
        @Getter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"infMunDescarga"})
        public static class InfDoc {

            @XmlElement(name = "infMunDescarga", required = true)
            private List<InfMunDescarga> infMunDescarga = new ArrayList<>();

            // For each unloading municipality, CT-e keys are written before NF-e keys, whatever
            // order they were added in.
            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"cMunDescarga", "xMunDescarga", "infCTe", "infNFe"})
            public static class InfMunDescarga {

                @XmlElement(name = "cMunDescarga", required = true)
                private String cMunDescarga;
                @XmlElement(name = "xMunDescarga", required = true)
                private String xMunDescarga;
                @XmlElement(name = "infCTe")
                private List<InfCTe> infCTe = new ArrayList<>();
                @XmlElement(name = "infNFe")
                private List<InfNFe> infNFe = new ArrayList<>();

                // One infCTe element holding a single CT-e key.
                @Getter
                @Setter
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"chCTe"})
                public static class InfCTe {

                    @XmlElement(name = "chCTe", required = true)
                    private String chCTe;
                }

                // One infNFe element holding a single NF-e key.
                @Getter
                @Setter
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"chNFe"})
                public static class InfNFe {

                    @XmlElement(name = "chNFe", required = true)
                    private String chNFe;
                }
            }
        }

        // infResp is required and infSeg is optional.
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"infResp", "infSeg"})
        public static class Seg {

            @XmlElement(name = "infResp", required = true)
            private InfResp infResp;
            @XmlElement(name = "infSeg")
            private InfSeg infSeg;

            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"respSeg"})
            public static class InfResp {

                @XmlElement(name = "respSeg", required = true)
                private String respSeg;
            }

            // Insurer name, then its optional CNPJ.
            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"xSeg", "CNPJ"})
            public static class InfSeg {

                @XmlElement(name = "xSeg", required = true)
                private String xSeg;
                @XmlElement(name = "CNPJ")
                private String CNPJ;
            }
        }

        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"tpCarga", "xProd"})
        public static class ProdPred {

            @XmlElement(name = "tpCarga", required = true)
            private String tpCarga;
            @XmlElement(name = "xProd", required = true)
            private String xProd;
        }

        // qCTe and qNFe are optional and left out when null. Counts and amounts are strings, so
        // the caller formats the decimals.
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"qCTe", "qNFe", "vCarga", "cUnid", "qCarga"})
        public static class Tot {

            @XmlElement(name = "qCTe")
            private String qCTe;
            @XmlElement(name = "qNFe")
            private String qNFe;
            @XmlElement(name = "vCarga", required = true)
            private String vCarga;
            @XmlElement(name = "cUnid", required = true)
            private String cUnid;
            @XmlElement(name = "qCarga", required = true)
            private String qCarga;
        }

        // If both CNPJ and CPF are set, both are written, CNPJ first.
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"CNPJ", "CPF"})
        public static class AutXML {

            @XmlElement(name = "CNPJ")
            private String CNPJ;
            @XmlElement(name = "CPF")
            private String CPF;
        }

        // Additional information; infCpl is left out when null.
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"infCpl"})
        public static class InfAdic {

            @XmlElement(name = "infCpl")
            private String infCpl;
        }
    }

    // Holds QR code text such as ChaveUtilMDFe.getQRCode returns: the portal address with chMDFe
    // and tpAmb parameters.
    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"qrCodMDFe"})
    public static class InfMDFeSupl {

        @XmlElement(name = "qrCodMDFe", required = true)
        private String qrCodMDFe;
    }
}
