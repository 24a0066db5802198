package br.com.valdevio.util;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Converte os objetos JAXB do MDF-e em texto XML.
 */
public class TransformXmlUtil {

    /**
     * @return o XML do objeto, com a declaracao que o marshaller poe no inicio
     */
    public static String marshal(Object objeto) throws JAXBException {
        // Creates a new context on every call, bound only to the object's runtime class; a null
        // object throws NullPointerException.
        Marshaller marshaller = JAXBContext.newInstance(objeto.getClass()).createMarshaller();
        // Declares UTF-8 in the header while the result is a Java string, so callers must encode
        // it as UTF-8, as envMDFe does.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        StringWriter xml = new StringWriter();
        marshaller.marshal(objeto, xml);
        return xml.toString();
    }
}
