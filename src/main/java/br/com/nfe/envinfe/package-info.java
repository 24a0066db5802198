/**
 * Binds every class of the package to the NF-e namespace, with qualified, unprefixed elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.portalfiscal.inf.br/nfe",
        xmlns = @javax.xml.bind.annotation.XmlNs(prefix = "", namespaceURI = "http://www.portalfiscal.inf.br/nfe"),
        elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package br.com.nfe.envinfe;
