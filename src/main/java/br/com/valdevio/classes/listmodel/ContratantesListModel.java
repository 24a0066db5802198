/*
 * Swing list model of Cliente entries that keeps them in an inner DefaultListModel and raises its
 * own change events, so views attached to this object, not the inner one, see updates. Edits made
 * through getModel reach the shared inner list but fire no event on this model.
 */
package br.com.valdevio.classes.listmodel;

import br.com.systech.classes.beans.Cliente;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;

/**
 * List model for contract holders that wraps a DefaultListModel. Additions fire a change over the
 * whole range; removals fire the removed interval, so views drop a selection that pointed at it.
 */
public class ContratantesListModel extends AbstractListModel<Cliente> {

    /**
     * Package-private and also exposed by getModel; it is the only storage, so size and element
     * lookups all read from it.
     */
    DefaultListModel<Cliente> model;

    public ContratantesListModel() {
        model = new DefaultListModel<>();
    }

    @Override
    public int getSize() {
        return model.size();
    }

    @Override
    public Cliente getElementAt(int index) {
        return model.get(index);
    }

    public void add(Cliente element) {
        model.addElement(element);
        fireContentsChanged(this, 0, getSize());
    }

    public void addAll(ArrayList<Cliente> elements) {
        elements.forEach((element) -> {
            model.addElement(element);
        });
        fireContentsChanged(this, 0, getSize());
    }

    public void clear() {
        // Last index is taken before clearing; an empty list gives -1 and no event, since an
        // interval from 0 to -1 is not valid.
        int ultimo = getSize() - 1;
        model.clear();
        if (ultimo >= 0) {
            fireIntervalRemoved(this, 0, ultimo);
        }
    }

    public boolean contains(Object element) {
        return model.contains(element);
    }

    public Object firstElement() {
        return model.firstElement();
    }

    public Object lastElement() {
        return model.lastElement();
    }

    public void removeElement(int index) {
        model.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void removeAllElements(int index) {
        int ultimo = getSize() - 1;
        model.removeAllElements();
        if (ultimo >= 0) {
            fireIntervalRemoved(this, 0, ultimo);
        }
    }

    public DefaultListModel<Cliente> getModel() {
        return model;
    }

}
