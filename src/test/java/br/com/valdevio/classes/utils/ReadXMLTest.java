/*
 * Feeds ReadXML a minimal authorized NF-e written to a file and checks the Documento it yields:
 * the key from the infNFe Id, the loading and unloading municipalities, gross weight, value and
 * type. ler builds the same XML each time and varies only the root element and the volume block,
 * so the tests isolate namespace handling and the weight fallback.
 */
package br.com.valdevio.classes.utils;

import br.com.valdevio.classes.beans.Documento;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Le NF-e autorizadas de uma pasta temporaria; os municipios vem do banco (stubs/dados-exemplo.sql).
 */
class ReadXMLTest {

    /**
     * This key has 44 digits and appears in the Id after the NFe prefix, which ReadXML must strip.
     */
    private static final String CHAVE = "35240111222333000181550010000012341123456786";

    /**
     * JUnit creates a fresh directory for each test, so each test's nfe.xml stands alone.
     */
    @TempDir
    Path pasta;

    @Test
    void lerNFeAutorizada() throws Exception {
        Documento documento = ler("<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\">",
                "<vol><qVol>3</qVol><pesoB>1520.750</pesoB></vol>");
        assertEquals(CHAVE, documento.getChave());
        // The emitter's cMun gives the loading city and its UF. The recipient has no xMun, so the
        // name Curitiba must come from looking up cMun 4106902.
        assertEquals("3550308", documento.getMunicipio_carregamento().getCodigo_ibge());
        assertEquals("SP", documento.getMunicipio_carregamento().getUf().getUf());
        assertEquals("Curitiba", documento.getMunicipio_descarregamento().getNome());
        // BigDecimal equality compares scale, so the weight must keep the three decimals of pesoB.
        assertEquals(new BigDecimal("1520.750"), documento.getPeso());
        // vProd and vNF are both 4321.09, so this does not show which one fills the total.
        assertEquals(new BigDecimal("4321.09"), documento.getTotal());
        assertEquals("1", documento.getTipo());
    }

    @Test
    void lerNFeSemNamespaceESemVolume() throws Exception {
        // Without a namespace or a vol block, the key and total are still read, and the missing
        // weight becomes 0.00 with scale 2.
        Documento documento = ler("<nfeProc versao=\"4.00\">", "");
        assertEquals(CHAVE, documento.getChave());
        assertEquals("Curitiba", documento.getMunicipio_descarregamento().getNome());
        assertEquals(new BigDecimal("0.00"), documento.getPeso());
        assertEquals(new BigDecimal("4321.09"), documento.getTotal());
    }

    @Test
    void volumeSemPesoBrutoPesaZero() throws Exception {
        Documento documento = ler("<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\">", "<vol><qVol>1</qVol></vol>");
        assertEquals(new BigDecimal("0.00"), documento.getPeso());
    }

    private Documento ler(String raiz, String volume) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + raiz
                + "<NFe><infNFe versao=\"4.00\" Id=\"NFe" + CHAVE + "\">"
                + "<ide><cUF>35</cUF><nNF>1234</nNF></ide>"
                + "<emit><CNPJ>11222333000181</CNPJ><xNome>EMITENTE</xNome><enderEmit><xLgr>RUA A</xLgr><cMun>3550308</cMun>"
                + "<xMun>Sao Paulo</xMun><UF>SP</UF></enderEmit></emit>"
                + "<dest><CNPJ>11444777000161</CNPJ><enderDest><cMun>4106902</cMun><UF>PR</UF></enderDest></dest>"
                + "<det nItem=\"1\"><prod><cProd>1</cProd></prod></det>"
                + "<total><ICMSTot><vProd>4321.09</vProd><vNF>4321.09</vNF></ICMSTot></total>"
                + "<transp><modFrete>0</modFrete>" + volume + "</transp>"
                + "</infNFe></NFe><protNFe versao=\"4.00\"><infProt><nProt>135240000000001</nProt></infProt></protNFe></nfeProc>";
        Files.write(pasta.resolve("nfe.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // The first two constructor arguments are null, and the file is read from the folder and
        // file name given.
        return new ReadXML(null, null, pasta.toString(), "nfe.xml").getDocumento();
    }
}
