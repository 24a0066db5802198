/*
 * Reads a whole text file, named by folder and file, as UTF-8 text.
 */
package br.com.biblioteca;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Leitura de arquivos de texto.
 */
public class BibliotecaArquivo {

    public static String read(String dir, String nomeArquivo) throws IOException {
        // The file is held in memory whole; a missing file raises IOException.
        return new String(Files.readAllBytes(Paths.get(dir, nomeArquivo)), StandardCharsets.UTF_8);
    }
}
