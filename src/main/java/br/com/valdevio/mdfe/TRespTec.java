/*
 * Technical-responsible group placed in TMDFe.InfMDFe.infRespTec. It is filled through setters and
 * written with its four elements in the order CNPJ, xContato, email, fone.
 */
package br.com.valdevio.mdfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Responsavel tecnico pelo sistema emissor (tipo TRespTec do MDF-e 3.00).
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRespTec", propOrder = {"CNPJ", "xContato", "email", "fone"})
public class TRespTec {

    // No digit stripping happens here; the CNPJ goes out exactly as set.
    @XmlElement(name = "CNPJ", required = true)
    private String CNPJ;
    @XmlElement(name = "xContato", required = true)
    private String xContato;
    @XmlElement(name = "email", required = true)
    private String email;
    @XmlElement(name = "fone", required = true)
    private String fone;
}
