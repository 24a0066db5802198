package br.com.nfe.envinfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Endereco do emitente da NF-e (tipo TEnderEmi); so o municipio e lido.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TEnderEmi", propOrder = {"cMun"})
public class TEnderEmi {

    // Required only describes the schema; unmarshalling does not enforce it, so cMun can still be
    // null.
    @XmlElement(name = "cMun", required = true)
    private String cMun;
}
