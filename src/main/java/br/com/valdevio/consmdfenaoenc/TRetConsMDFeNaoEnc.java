/*
 * JAXB binding for the reply to the open-manifesto query, which MDFeServiceUtil.ler unmarshals
 * from the SOAP response. Fields are bound directly (field access), so Lombok getters alone are
 * enough and callers only read the values.
 */
package br.com.valdevio.consmdfenaoenc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;

/**
 * Retorno da consulta de MDF-e nao encerrados (tipo TRetConsMDFeNaoEnc): cStat 111 com a chave e o
 * protocolo de cada manifesto aberto, ou 112 quando nao ha nenhum.
 */
@Getter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRetConsMDFeNaoEnc", propOrder = {"tpAmb", "verAplic", "cStat", "xMotivo", "cUF", "infMDFe"})
@XmlRootElement(name = "retConsMDFeNaoEnc")
public class TRetConsMDFeNaoEnc {

    // required only shapes a generated schema; JAXB does not enforce it when unmarshalling, so a
    // missing element leaves the field null.
    @XmlElement(required = true)
    private String tpAmb;
    @XmlElement(required = true)
    private String verAplic;
    // cStat is kept as text, so compare it with strings such as "111" or "112", not numbers.
    @XmlElement(required = true)
    private String cStat;
    @XmlElement(required = true)
    private String xMotivo;
    @XmlElement(required = true)
    private String cUF;
    // With no @XmlElement, the field is bound by its name to the repeated infMDFe elements; it
    // starts empty, so a reply with none gives an empty list rather than null.
    private List<InfMDFe> infMDFe = new ArrayList<>();
    // Attribute of the root element, not a child element.
    @XmlAttribute(name = "versao", required = true)
    private String versao;

    // One open manifesto: its key and authorization protocol, in that element order.
    @Getter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"chMDFe", "nProt"})
    public static class InfMDFe {

        @XmlElement(required = true)
        private String chMDFe;
        @XmlElement(required = true)
        private String nProt;
    }
}
