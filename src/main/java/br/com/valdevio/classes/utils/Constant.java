/*
 * Holds fixed folder paths under /mdfe/documentos/, one for each document state such as
 * authorized, cancelled or saved; each ends with a slash so a file name can be appended directly.
 */
package br.com.valdevio.classes.utils;

public class Constant {

    public final static String PATH_DOCUMENT_AUTORIZADO = "/mdfe/documentos/AUTORIZADO/";
    public final static String PATH_DOCUMENT_BAIXADO = "/mdfe/documentos/BAIXADO/";
    public final static String PATH_DOCUMENT_PDF = "/mdfe/documentos/PDF/";
    public final static String PATH_DOCUMENT_CANCELADO = "/mdfe/documentos/CANCELADO/";
    public static final String PATH_DOCUMENT_CARTACORRECAO = "/mdfe/documentos/CARTACORRECAO/";
    public static final String PATH_DOCUMENT_INUTILIZACAO = "/mdfe/documentos/INUTILIZACAO/";
    public static final String PATH_DOCUMENT_SALVO = "/mdfe/documentos/SALVO/";
   
}
