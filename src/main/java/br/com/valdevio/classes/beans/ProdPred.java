package br.com.valdevio.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Tipo de carga do produto predominante (tpCarga) com a sua descricao, que o combo mostra.
 */
@Data
@AllArgsConstructor
public class ProdPred {

    private int codigo;
    private String descricao;

    /**
     * The combo draws each entry through toString, so only descricao is shown and codigo stays
     * hidden.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
