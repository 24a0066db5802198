/*
 * Table model listing MDFE records one per row, with seven columns whose headers come from colunas
 * and whose cells are read by column index in getValueAt. Rows are added one at a time or by
 * swapping in a whole list, and every change fires a full data refresh.
 */
package br.com.valdevio.classes.tablemodel;

import br.com.biblioteca.BibliotecaBigDecimal;
import br.com.biblioteca.BibliotecaDatas;
import br.com.valdevio.classes.beans.MDFE;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MDFeTableModel extends AbstractTableModel {

    private List<MDFE> cList = new ArrayList<MDFE>();

    private String[] colunas = new String[]{"Codigo", "Numero", "Serie", "Chave", "Data", "Valor Total", "Status"};

    @Override
    public Class<?> getColumnClass(int index) {
        return Integer.class;
    }

    @Override
    public String getColumnName(int index) {
        return colunas[index];
    }

    @Override
    public int getRowCount() {
        return cList.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    /**
     * Column indexes follow the order of colunas; the date and total columns return formatted
     * strings, and an index outside 0 to 6 returns null.
     */
    @Override
    public Object getValueAt(int linha, int coluna) {
        switch (coluna) {
            case 0:
                return cList.get(linha).getCodigo();
            case 1:
                return cList.get(linha).getMdfe_numero();
            case 2:
                return cList.get(linha).getMdfe_serie();
            case 3:
                return cList.get(linha).getMdfe_chave();
            case 4:
                return BibliotecaDatas.formatDate(cList.get(linha).getMdfe_data_envio());
            case 5:
                return BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total());
            case 6:
                return cList.get(linha).getMdfe_status();
        }
        return null;
    }

    /**
     * Appends to whatever list is current, so after addList it also grows the caller's list; a
     * list that cannot be changed throws here.
     */
    public void addRow(MDFE mdfe) {
        this.cList.add(mdfe);
        fireTableDataChanged();
    }

    /**
     * Replaces the backing list, so later changes the caller makes to lista show up in the table.
     */
    public void addList(List<MDFE> lista) {
        this.cList = lista;
        fireTableDataChanged();
    }

    public List<MDFE> getList() {
        return this.cList;
    }

}
