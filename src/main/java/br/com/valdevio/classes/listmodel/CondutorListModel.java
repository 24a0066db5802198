package br.com.valdevio.classes.listmodel;

import br.com.systech.classes.beans.Cliente;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;

/**
 * List model that keeps its items in an inner DefaultListModel. Additions notify listeners with a
 * contents-changed event spanning the whole list; removals with the removed interval, so views
 * drop a selection that pointed at it.
 */
public class CondutorListModel extends AbstractListModel<Cliente> {

    DefaultListModel<Cliente> model = new DefaultListModel<>();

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
        // The event range runs from 0 to the new size, so views repaint every row instead of only
        // the appended one.
        fireContentsChanged(this, 0, getSize());
    }

    public void addAll(ArrayList<Cliente> elements) {
        elements.forEach((element) -> {
            model.addElement(element);
        });
        fireContentsChanged(this, 0, getSize());
    }

    public void clear() {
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

    /**
     * The index argument is ignored; every element is removed.
     */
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
