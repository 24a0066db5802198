/*
 * Lombok-generated mutable holder of fiscal values and a ProdPred, with accessors, equals,
 * hashCode and toString.
 */
package br.com.valdevio.classes.utils;

import br.com.valdevio.classes.beans.ProdPred;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The generated constructor takes all nine fields in declaration order, so reordering fields
 * changes its signature.
 */
@Data
@AllArgsConstructor
public class InfoFiscal {
    
        private String nNT;
        private int serie;
        private String tpEmit;
        private String tpAmb;
        private String modal;
        private String infAdFisco;
        private String infCpl;
        private String RNTRC;
        private ProdPred prodPred;

}
