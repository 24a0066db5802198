/*
 * JAXB binding for the event reply; each event method in MDFeServiceUtil returns it keyed by the
 * signed event text. The evento loop reads infEvento.cStat to decide whether to send again with
 * the next sequence number.
 */
package br.com.valdevio.evcancmdfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;

/**
 * Retorno do MDFeRecepcaoEvento (tipo TRetEvento): 135 quando o evento foi registrado, com o
 * protocolo do evento.
 */
@Getter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRetEvento", propOrder = {"infEvento"})
@XmlRootElement(name = "retEventoMDFe")
public class TRetEvento {

    // evento calls getInfEvento().getCStat() with no null check, so this group has to be present
    // in the reply.
    @XmlElement(required = true)
    private InfEvento infEvento;
    @XmlAttribute(name = "versao", required = true)
    private String versao;

    @Getter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"tpAmb", "verAplic", "cOrgao", "cStat", "xMotivo", "chMDFe", "tpEvento", "xEvento",
        "nSeqEvento", "dhRegEvento", "nProt"})
    public static class InfEvento {

        @XmlElement(required = true)
        private String tpAmb;
        @XmlElement(required = true)
        private String verAplic;
        @XmlElement(required = true)
        private String cOrgao;
        // Lombok names the getter getCStat, which is the name evento uses.
        @XmlElement(required = true)
        private String cStat;
        @XmlElement(required = true)
        private String xMotivo;
        // The fields from here on have no @XmlElement and may be absent, for example in a
        // rejection; absent ones stay null.
        private String chMDFe;
        private String tpEvento;
        private String xEvento;
        private String nSeqEvento;
        private String dhRegEvento;
        private String nProt;
        // Id of the event reply as an attribute of infEvento.
        @XmlAttribute(name = "Id")
        private String id;
    }
}
