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
        // The upper bound is one past the last added index, because the event range is inclusive.
        this.fireIntervalAdded(this, primeiraLinha, primeiraLinha + items.size());
        setSelectedItem(lista.get(getSize() - 1));
    }

    /** Remove o item selecionado da lista. */
    public void remove() {
        // Removes the selected item; the removed-range event covers the whole remaining list, not
        // just the removed index.
        lista.remove(getSelectedItem());
        this.fireIntervalRemoved(this, FIRSTINDEX, getSize() - 1);
        // Throws if the list is now empty.
        setSelectedItem(lista.get(0));
    }

    /** Limpa a lista de produtos. */
    public void clear() {
        lista.clear();
        // Fired after clearing, so the range is 0 to -1; the selected item is kept even though it
        // is no longer in the list.
        this.fireContentsChanged(this, 0, getSize() - 1);
    }
    
}
