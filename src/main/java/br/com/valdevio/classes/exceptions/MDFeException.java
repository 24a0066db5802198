/*
 * Checked exception that holds just a message string, handed to Exception.
 */
package br.com.valdevio.classes.exceptions;

public class MDFeException extends Exception  {

    public MDFeException(String message) {
        super(message);
    }

}
