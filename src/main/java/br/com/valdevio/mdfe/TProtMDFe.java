/*
 * JAXB binding of the authorization protocol found in TRetMDFe.protMDFe; callers only read it
 * through getters.
 */
package br.com.valdevio.mdfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;

/**
 * Protocolo de autorizacao do MDF-e (tipo TProtMDFe), o bloco que o mdfeProc leva junto do MDF-e.
 */
@Getter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TProtMDFe", propOrder = {"infProt"})
public class TProtMDFe {

    @XmlElement(required = true)
    private InfProt infProt;
    @XmlAttribute(name = "versao", required = true)
    private String versao;

    @Getter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"tpAmb", "verAplic", "chMDFe", "dhRecbto", "nProt", "digVal", "cStat", "xMotivo"})
    public static class InfProt {

        @XmlElement(required = true)
        private String tpAmb;
        @XmlElement(required = true)
        private String verAplic;
        @XmlElement(required = true)
        private String chMDFe;
        // Receipt timestamp, kept as the text received.
        @XmlElement(required = true)
        private String dhRecbto;
        // Not required; stays null when the element is absent.
        private String nProt;
        // byte[] maps to base64Binary, so JAXB decodes the Base64 text of digVal into raw bytes; a
        // caller that needs the text must encode it again.
        private byte[] digVal;
        @XmlElement(required = true)
        private String cStat;
        @XmlElement(required = true)
        private String xMotivo;
        // Id of the protocol, as an attribute of infProt.
        @XmlAttribute(name = "Id")
        private String id;
    }
}
