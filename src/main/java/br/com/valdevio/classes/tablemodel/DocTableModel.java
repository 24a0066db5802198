/*
 * Backs a Swing table of Documento rows, each read from a list the model holds by reference, with
 * the column picked in getValueAt. Every mutator changes that list and then fires a full
 * data-changed event, so attached tables re-read all rows.
 */
package br.com.valdevio.classes.tablemodel;

import br.com.valdevio.classes.beans.Documento;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DocTableModel extends AbstractTableModel {

    private List<Documento> cList = new ArrayList();
    private String[] colunas = new String[]{"Tipo", "Município", "Chave", "Peso", "Total"};

    public DocTableModel(List<Documento> cList) {
        // Stores the caller's list itself, not a copy, so this model and the caller share it.
        this.cList = cList;
    }

    @Override
    public Class<?> getColumnClass(int i) {
        return Integer.class;
    }

    @Override
    public String getColumnName(int i) {
        return colunas[i];
    }

    @Override
    public int getRowCount() {
        return cList.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna) {
            case 0:
                // A type of "0" shows as CTe; any other value, null included, shows as NFe.
                return ("0".equals(cList.get(linha).getTipo()) ? "CTe" : "NFe");
            case 1:
                return cList.get(linha).getMunicipio_carregamento().getNome();
            case 2:
                return cList.get(linha).getChave();
            case 3:
                return cList.get(linha).getPeso();
            case 4:
                return cList.get(linha).getTotal();
        }
        // Reached only for a column index outside 0 to 4.
        return null; // Nao deveria chegar aqui.
    }

    public void addRow(Documento item) {
        cList.add(item);
        this.fireTableDataChanged();
    }

    public void alterRow(int index, Documento item) {
        cList.set(index, item);
        this.fireTableDataChanged();
    }

    public void removeRow(int index) {
        cList.remove(index);
        this.fireTableDataChanged();
    }

    public void removeAll() {
        cList.removeAll(cList);
        this.fireTableDataChanged();
    }

    public void addList(List<Documento> list) {
        // Swaps in the given list rather than copying its items, so the old rows are replaced at
        // once and the list stays shared with the caller.
        cList = list;
        this.fireTableDataChanged();
    }

    public List<Documento> getList() {
        return cList;
    }

}
