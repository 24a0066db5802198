package br.com.nfe.util;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Converte o texto XML dos documentos fiscais em objetos JAXB.
 */
public class TransformXmlUtil {

    /**
     * A new JAXBContext is built on every call; classe must be the document's root type, or
     * unmarshal or cast throws.
     */
    public static <T> T xmlToObject(String xml, Class<T> classe) throws JAXBException {
        return classe.cast(JAXBContext.newInstance(classe).createUnmarshaller().unmarshal(new StringReader(xml)));
    }
}
