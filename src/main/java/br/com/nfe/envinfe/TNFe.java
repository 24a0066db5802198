/*
 * Maps the part of an NF-e this reader needs: the emitter and recipient city codes, the invoice
 * total, the gross weight of each transported volume and the note's Id. JAXB fills the nested
 * static classes from infNFe downward and skips any element without a field here. Every value
 * stays as the XML text, so whoever reads a number must parse it. The namespace comes from the
 * package's XmlSchema, so these names match only qualified elements.
 */
package br.com.nfe.envinfe;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Nota fiscal eletronica (tipo TNFe do leiaute 4.00), so com os campos que o ReadXML le; os demais
 * elementos do arquivo sao ignorados.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNFe", propOrder = {"infNFe"})
public class TNFe {

    @XmlElement(name = "infNFe", required = true)
    private InfNFe infNFe;

    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"emit", "dest", "total", "transp"})
    public static class InfNFe {

        @XmlElement(name = "emit", required = true)
        private Emit emit;
        // dest has no required flag and stays null when the note has no recipient block, so
        // readers must check it before reaching enderDest.
        @XmlElement(name = "dest")
        private Dest dest;
        @XmlElement(name = "total", required = true)
        private Total total;
        @XmlElement(name = "transp", required = true)
        private Transp transp;
        // The Id attribute, which in an NF-e holds the prefix NFe followed by the access key.
        @XmlAttribute(name = "Id", required = true)
        private String id;

        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"enderEmit"})
        public static class Emit {

            @XmlElement(name = "enderEmit", required = true)
            private TEnderEmi enderEmit;
        }

        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"enderDest"})
        public static class Dest {

            @XmlElement(name = "enderDest")
            private TEndereco enderDest;
        }

        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"ICMSTot"})
        public static class Total {

            // The field is named like the element, and the uppercase name also makes the Lombok
            // getter getICMSTot.
            @XmlElement(name = "ICMSTot", required = true)
            private ICMSTot ICMSTot;

            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"vNF"})
            public static class ICMSTot {

                @XmlElement(name = "vNF", required = true)
                private String vNF;
            }
        }

        @Getter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"vol"})
        public static class Transp {

            // Starts as an empty list, so a transport block without vol yields no entries instead
            // of null.
            @XmlElement(name = "vol")
            private List<Vol> vol = new ArrayList<>();

            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"pesoB"})
            public static class Vol {

                @XmlElement(name = "pesoB")
                private String pesoB;
            }
        }
    }
}
