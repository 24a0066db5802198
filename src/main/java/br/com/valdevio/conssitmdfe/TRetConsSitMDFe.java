/*
 * JAXB binding for the situation-query reply that MDFeServiceUtil.consSitMDFe returns. Fields are
 * set by field access during unmarshalling and are exposed only through getters.
 */
package br.com.valdevio.conssitmdfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;

/**
 * Retorno da consulta da situacao de um MDF-e (tipo TRetConsSitMDFe): 100 autorizado, 101 cancelado,
 * 132 encerrado, ou a rejeicao.
 */
@Getter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRetConsSitMDFe", propOrder = {"tpAmb", "verAplic", "cStat", "xMotivo", "cUF"})
@XmlRootElement(name = "retConsSitMDFe")
public class TRetConsSitMDFe {

    @XmlElement(required = true)
    private String tpAmb;
    @XmlElement(required = true)
    private String verAplic;
    // Status code as text, such as "100", "101" or "132"; a rejection puts its own code here and
    // the reason in xMotivo.
    @XmlElement(required = true)
    private String cStat;
    @XmlElement(required = true)
    private String xMotivo;
    @XmlElement(required = true)
    private String cUF;
    @XmlAttribute(name = "versao", required = true)
    private String versao;
}
