package br.com.nfe.envinfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Endereco do destinatario da NF-e (tipo TEndereco); so o municipio e lido.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TEndereco", propOrder = {"cMun"})
public class TEndereco {

    // Kept as text to match CidadeIbge.codigo_ibge, which CidadeIbgeDAO.getPorIBGE looks up as a
    // string.
    @XmlElement(name = "cMun", required = true)
    private String cMun;
}
