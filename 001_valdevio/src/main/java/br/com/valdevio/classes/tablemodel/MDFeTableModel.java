package br.com.valdevio.classes.tablemodel;

import br.com.valdevio.classes.beans.MDFE;
import br.com.systech.classes.biblioteca.BibliotecaBigDecimal;
import br.com.systech.classes.biblioteca.BibliotecaDatas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of MDFE records; the date and total columns are shown as formatted strings.
 */
public class MDFeTableModel extends AbstractTableModel {

    private List<MDFE> cList = new ArrayList();

    private String[] colunas = new String[]{"Codigo", "Numero", "Chave", "Data", "Valor Total", "Status"};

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
                return cList.get(linha).getCodigo();
            case 1:
                return cList.get(linha).getMdfe_numero();
            case 2:
                return cList.get(linha).getMdfe_chave();
            case 3:
                return BibliotecaDatas.formatDate(cList.get(linha).getMdfe_data_envio());
            case 4:
                return BibliotecaBigDecimal.bigDecimalToString(cList.get(linha).getValor_total());
            case 5:
                return cList.get(linha).getMdfe_status();
        }
        return null; // Nao deveria chegar aqui.
    }

    public void addRow(MDFE item) {
        cList.add(item);
        this.fireTableDataChanged();
    }

    /**
     * The given list becomes the backing list itself, so outside changes show up on the next
     * repaint.
     */
    public void addList(List<MDFE> list) {
        cList = list;
        this.fireTableDataChanged();
    }

    public List<MDFE> getList() {
        return cList;
    }

}
