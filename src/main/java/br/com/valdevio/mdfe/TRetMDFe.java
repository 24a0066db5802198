/*
 * JAXB binding of the reply to the synchronous manifesto submission; envMDFe pairs it with the
 * signed xml that was sent.
 */
package br.com.valdevio.mdfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;

/**
 * Retorno do MDFeRecepcaoSinc (tipo TRetMDFe do MDF-e 3.00); protMDFe so vem quando o MDF-e foi
 * autorizado.
 */
@Getter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRetMDFe", propOrder = {"tpAmb", "cUF", "verAplic", "cStat", "xMotivo", "protMDFe"})
@XmlRootElement(name = "retMDFe")
public class TRetMDFe {

    @XmlElement(required = true)
    private String tpAmb;
    @XmlElement(required = true)
    private String cUF;
    @XmlElement(required = true)
    private String verAplic;
    // Status code as text, so compare it as a string.
    @XmlElement(required = true)
    private String cStat;
    @XmlElement(required = true)
    private String xMotivo;
    // With no annotation, the field is bound to the protMDFe element and stays null when the reply
    // has none.
    private TProtMDFe protMDFe;
    @XmlAttribute(name = "versao", required = true)
    private String versao;
}
