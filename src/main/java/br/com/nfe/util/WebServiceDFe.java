package br.com.nfe.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Collections;

import org.ini4j.Ini;

/**
 * O que os web services dos documentos fiscais pedem: o certificado A1 (PKCS12) que assina e
 * identifica o cliente, o arquivo de confianca (cacerts) das conexoes https e o arquivo de
 * enderecos (secao = sigla do estado, chave = servico).
 */
public class WebServiceDFe {

    private final KeyStore.PrivateKeyEntry certificado;
    private final String cacerts;
    private final Ini ini;

    /**
     * senha opens both the PKCS12 store and its key entry.
     */
    public WebServiceDFe(String arquivoCertificado, String senha, String cacerts, String arquivoIni) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(arquivoCertificado)) {
            keyStore.load(in, senha.toCharArray());
        }
        KeyStore.PrivateKeyEntry entrada = null;
        // The first alias holding a key wins; aliases with only certificates are skipped.
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                entrada = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(senha.toCharArray()));
                break;
            }
        }
        // A store with only certificates cannot sign, so construction fails here instead of at the
        // first request.
        if (entrada == null) {
            throw new KeyStoreException("O certificado " + arquivoCertificado + " nao tem chave privada.");
        }
        this.certificado = entrada;
        this.cacerts = cacerts;
        // The addresses file is parsed now, so a missing or malformed one makes construction fail.
        this.ini = new Ini(new File(arquivoIni));
    }

    public KeyStore.PrivateKeyEntry getCertificado() {
        return certificado;
    }

    public String getCacerts() {
        return cacerts;
    }

    public Ini getIni() {
        return ini;
    }
}
