/*
 * JAXB tree for the road modal group. As a root element it can be marshalled on its own into the
 * DOM element that TMDFe.InfMDFe.InfModal.any carries. Setters fill it, except ValePed, whose disp
 * list is filled through its getter. The UF fields use this package's own TUf enum, a different
 * Java type from br.com.valdevio.mdfe.TUf even though the constants match, so values have to be
 * converted between the two, for example by name.
 */
package br.com.valdevio.mdfemodalrodoviario;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Modal rodoviario do MDF-e 3.00 (elemento rodo), so com os grupos que o BuilderXMLMDFe preenche.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"infANTT", "veicTracao", "veicReboque"})
@XmlRootElement(name = "rodo")
public class Rodo {

    // Optional; when null, no infANTT element is written.
    @XmlElement(name = "infANTT")
    private InfANTT infANTT;
    // Traction vehicle, always expected in the group.
    @XmlElement(name = "veicTracao", required = true)
    private VeicTracao veicTracao;
    // One veicReboque element per trailer; an empty list writes none.
    @XmlElement(name = "veicReboque")
    private List<VeicReboque> veicReboque = new ArrayList<>();

    // RNTRC, toll voucher and contracting parties, in that element order.
    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"RNTRC", "valePed", "infContratante"})
    public static class InfANTT {

        @XmlElement(name = "RNTRC")
        private String RNTRC;
        // Optional; when null, no valePed element is written.
        @XmlElement(name = "valePed")
        private ValePed valePed;
        // One infContratante element per contracting party.
        @XmlElement(name = "infContratante")
        private List<InfContratante> infContratante = new ArrayList<>();

        // Getter only: add Disp entries with getDisp().add, since there is no setter to replace
        // the list.
        @Getter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"disp"})
        public static class ValePed {

            @XmlElement(name = "disp", required = true)
            private List<Disp> disp = new ArrayList<>();

            // One toll voucher device: supplier CNPJ, optional payer CNPJ and purchase number.
            @Getter
            @Setter
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"CNPJForn", "CNPJPg", "nCompra"})
            public static class Disp {

                @XmlElement(name = "CNPJForn", required = true)
                private String CNPJForn;
                @XmlElement(name = "CNPJPg")
                private String CNPJPg;
                @XmlElement(name = "nCompra", required = true)
                private String nCompra;
            }
        }

        // Each field is optional and a null one is not written. If both CPF and CNPJ are set, both
        // are written, CPF first.
        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"xNome", "CPF", "CNPJ"})
        public static class InfContratante {

            @XmlElement(name = "xNome")
            private String xNome;
            @XmlElement(name = "CPF")
            private String CPF;
            @XmlElement(name = "CNPJ")
            private String CNPJ;
        }
    }

    // propOrder places the drivers between tara and tpRod in the output, whatever order the
    // setters were called in.
    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"placa", "tara", "condutor", "tpRod", "tpCar", "UF"})
    public static class VeicTracao {

        @XmlElement(name = "placa", required = true)
        private String placa;
        @XmlElement(name = "tara", required = true)
        private String tara;
        // Each Condutor becomes one condutor element with name and CPF.
        @XmlElement(name = "condutor", required = true)
        private List<Condutor> condutor = new ArrayList<>();
        @XmlElement(name = "tpRod", required = true)
        private String tpRod;
        @XmlElement(name = "tpCar", required = true)
        private String tpCar;
        @XmlElement(name = "UF")
        private TUf UF;

        @Getter
        @Setter
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"xNome", "CPF"})
        public static class Condutor {

            @XmlElement(name = "xNome", required = true)
            private String xNome;
            // Written as set; no digit stripping is applied here.
            @XmlElement(name = "CPF", required = true)
            private String CPF;
        }
    }

    // Trailer: like the traction vehicle, but with capKG and no drivers.
    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"placa", "tara", "capKG", "tpCar", "UF"})
    public static class VeicReboque {

        @XmlElement(name = "placa", required = true)
        private String placa;
        @XmlElement(name = "tara", required = true)
        private String tara;
        @XmlElement(name = "capKG", required = true)
        private String capKG;
        @XmlElement(name = "tpCar", required = true)
        private String tpCar;
        // This package's TUf; null writes no UF element.
        @XmlElement(name = "UF")
        private TUf UF;
    }
}
