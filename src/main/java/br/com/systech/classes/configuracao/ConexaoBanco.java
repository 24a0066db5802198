package br.com.systech.classes.configuracao;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Abre as conexoes com o PostgreSQL do ERP a partir do arquivo de configuracoes da pasta de
 * trabalho (mdfe.properties, ou o arquivo que a propriedade de sistema mdfe.config indicar).
 */
public class ConexaoBanco {

    private static Properties propriedades;

    /**
     * The file is loaded once and cached, so later edits need a restart. A missing file throws
     * UncheckedIOException on every call until it exists.
     */
    public static synchronized Properties getPropriedades() {
        if (propriedades == null) {
            Properties p = new Properties();
            // A relative name resolves against the working directory.
            try (InputStream in = new FileInputStream(System.getProperty("mdfe.config", "mdfe.properties"))) {
                p.load(in);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            propriedades = p;
        }
        return propriedades;
    }

    /**
     * stringtype=unspecified deixa o servidor converter os parametros ligados com setString em
     * colunas numericas.
     */
    public static Connection conexao() throws ClassNotFoundException, SQLException {
        Class.forName("org.postgresql.Driver");
        Properties p = getPropriedades();
        // Unset keys fall back to localhost:5432/mdfe; the user and password have no default.
        String url = "jdbc:postgresql://" + p.getProperty("banco.servidor", "localhost") + ":" + p.getProperty("banco.porta", "5432")
                + "/" + p.getProperty("banco.nome", "mdfe") + "?stringtype=unspecified";
        return DriverManager.getConnection(url, p.getProperty("banco.usuario"), p.getProperty("banco.senha"));
    }
}
