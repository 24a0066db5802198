/*
 * Emitter address placed in TMDFe's emit group. Setters let the caller fill it, and JAXB writes
 * the elements in the propOrder sequence.
 */
package br.com.valdevio.mdfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Endereco do emitente (tipo TEndeEmi do MDF-e 3.00).
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TEndeEmi", propOrder = {"xLgr", "nro", "xCpl", "xBairro", "cMun", "xMun", "CEP", "UF", "fone", "email"})
public class TEndeEmi {

    @XmlElement(name = "xLgr", required = true)
    private String xLgr;
    @XmlElement(name = "nro", required = true)
    private String nro;
    // Optional fields (xCpl, CEP, fone, email) that are left null are not written.
    @XmlElement(name = "xCpl")
    private String xCpl;
    @XmlElement(name = "xBairro", required = true)
    private String xBairro;
    @XmlElement(name = "cMun", required = true)
    private String cMun;
    @XmlElement(name = "xMun", required = true)
    private String xMun;
    @XmlElement(name = "CEP")
    private String CEP;
    // Uses the TUf of this package; JAXB writes the constant name, so TUf.RS becomes RS.
    @XmlElement(name = "UF", required = true)
    private TUf UF;
    @XmlElement(name = "fone")
    private String fone;
    @XmlElement(name = "email")
    private String email;
}
