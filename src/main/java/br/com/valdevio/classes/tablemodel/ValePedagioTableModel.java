/*
 * Backs a Swing table of ValePedagio rows with three columns: supplier CNPJ, responsible CNPJ and
 * voucher number. The rows come from a list the model holds. Rows are appended, removed by index
 * or replaced wholesale, and each change fires a full data-changed event so tables re-read every
 * row.
 */
package br.com.valdevio.classes.tablemodel;

import br.com.valdevio.classes.beans.ValePedagio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ValePedagioTableModel extends AbstractTableModel {

    private List<ValePedagio> cList = new ArrayList();
    private String[] colunas = new String[]{"CNPJ Fornecedor", "CNPJ Responsável", "Número do vale"};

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
                return cList.get(linha).getCnpj_forn();
            case 1:
                return cList.get(linha).getCnpj_resp();
            case 2:
                return cList.get(linha).getNumero();
        }
        // Reached only for a column index outside 0 to 2.
        return null; // Nao deveria chegar aqui.
    }

    public void addRow(ValePedagio item) {
        cList.add(item);
        this.fireTableDataChanged();
    }

    public void addList(List<ValePedagio> list) {
        // Shares the given list instead of copying it, so later changes made through either
        // reference alter the rows shown.
        cList = list;
        this.fireTableDataChanged();
    }

    public void removeRow(int index) {
        cList.remove(index);
        this.fireTableDataChanged();
    }

    public List<ValePedagio> getList() {
        return cList;
    }

}
