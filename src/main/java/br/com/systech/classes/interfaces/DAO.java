package br.com.systech.classes.interfaces;

/**
 * Operacoes comuns dos DAOs do ERP.
 */
public interface DAO<T> {

    boolean inserir(T t);

    boolean alterar(T t);

    /**
     * Keys are passed as text, as in the get methods of the DAOs shown.
     */
    T get(String codigo);
}
