/**
 * Puts every element of this package's classes, rodo children included, in the MDF-e namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.portalfiscal.inf.br/mdfe",
        xmlns = @javax.xml.bind.annotation.XmlNs(prefix = "", namespaceURI = "http://www.portalfiscal.inf.br/mdfe"),
        elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package br.com.valdevio.mdfemodalrodoviario;
