package br.com.nfe.envinfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * NF-e autorizada como a SEFAZ a devolve (nfeProc); so a NFe e lida.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNfeProc", propOrder = {"NFe"})
@XmlRootElement(name = "nfeProc")
public class TNfeProc {

    // Only an nfeProc root unmarshals into this class; a bare NFe document is rejected as an
    // unexpected element.
    @XmlElement(name = "NFe", required = true)
    private TNFe NFe;
}
