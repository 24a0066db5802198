package br.com.valdevio.classes.comboboxmodel;

import br.com.valdevio.classes.beans.ProdPred;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo model over product-type entries, seeded with eleven fixed entries numbered 1 to 11, and
 * the first one is selected on creation.
 */
public class ProdPredComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object>{
    
    private List<ProdPred> lista = new ArrayList<ProdPred>(Arrays.asList(
            new ProdPred(1, "Granel sólido"),
            new ProdPred(2, "Granel líquido"),
            new ProdPred(3, "Frigorificada"),
            new ProdPred(4, "Conteinerizada"),
            new ProdPred(5, "Carga Geral"),
            new ProdPred(6, "Neogranel"),
            new ProdPred(7, "Perigosa (granel sólido)"),
            new ProdPred(8, "Perigosa (granel líquido)"),
            new ProdPred(9, "Perigosa (carga frigorificada)"),
            new ProdPred(10, "Perigosa (conteinerizada)"),
            new ProdPred(11, "Perigosa (carga geral)")
    ));

    private ProdPred selectedItem;
    private final static int FIRSTINDEX = 0;

    public ProdPredComboBoxModel() {
        setSelectedItem(lista.get(FIRSTINDEX));
    }

    public ProdPredComboBoxModel(List<ProdPred> listProdPred) {
        // Runs the default constructor first, so the caller's items are appended after the eleven
        // seeded entries.
        this();
        lista.addAll(listProdPred);
        // Always true here because the seeded entries are present, so the first seeded entry ends
        // up selected.
        if (getSize() > FIRSTINDEX) {
            setSelectedItem(lista.get(FIRSTINDEX));
        }
    }

    @Override
    public Object getElementAt(int index) {
        return lista.get(index);
    }

    @Override
    public int getSize() {
        return lista.size();
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Accepts only ProdPred or null; any other object throws ClassCastException.
        selectedItem = (ProdPred) anItem;
    }

    public void setSelectedIndex(int index) {
        setSelectedItem(lista.get(index));
    }

    /** Adiciona um novo item a lista. */
    public void add(ProdPred item) {
        lista.add(item);
        // Listeners are notified before the selection moves to the new last item.
        this.fireIntervalAdded(this, getSize() - 1, getSize() - 1);
        setSelectedItem(lista.get(getSize() - 1));
    }

    /** Adiciona uma lista de itens a lista. */
    public void addList(List<ProdPred> items) {
        int primeiraLinha = getSize();
        lista.addAll(items);
        // The event range is inclusive, so it ends at the last added index; nothing is fired for
        // an empty list.
        if (!items.isEmpty()) {
            this.fireIntervalAdded(this, primeiraLinha, getSize() - 1);
        }
        setSelectedItem(lista.get(getSize() - 1));
    }

    /** Remove o item selecionado da lista. */
    public void remove() {
        // Removes the selected item; the removed-range event covers just its index. The first
        // item is selected next, or none once the list is empty.
        int indice = lista.indexOf(getSelectedItem());
        if (indice >= 0) {
            lista.remove(indice);
            this.fireIntervalRemoved(this, indice, indice);
        }
        setSelectedItem(lista.isEmpty() ? null : lista.get(FIRSTINDEX));
    }

    /** Limpa a lista de produtos. */
    public void clear() {
        int ultimaLinha = getSize() - 1;
        lista.clear();
        // The removed range is the whole former list, and no item stays selected.
        setSelectedItem(null);
        if (ultimaLinha >= 0) {
            this.fireIntervalRemoved(this, 0, ultimaLinha);
        }
    }
    
}
