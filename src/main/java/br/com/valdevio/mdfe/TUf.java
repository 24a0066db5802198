package br.com.valdevio.mdfe;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Siglas das unidades da federacao (tipo TUf do schema do MDF-e 3.00); EX para o exterior.
 */
@XmlType(name = "TUf")
@XmlEnum
public enum TUf {

    /**
     * The constant names are the XML text values, so renaming one changes what is read or written.
     */
    AC, AL, AM, AP, BA, CE, DF, ES, GO, MA, MG, MS, MT, PA, PB, PE, PI, PR, RJ, RN, RO, RR, RS, SC, SE, SP, TO, EX
}
