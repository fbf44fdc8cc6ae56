package br.com.ralvelio.p2.internal.dataaccess.entities;

/**
 * Faixa de BIN com a bandeira, os produtos e as categorias.
 */
public class BinProductEntity {

    /**
     * Início da faixa (10 primeiros dígitos do cartão).
     */
    private long binStart;

    /**
     * Fim da faixa (10 primeiros dígitos do cartão).
     */
    private long binEnd;

    /**
     * Bandeira (Brand).
     */
    private int brand;

    /**
     * Códigos dos produtos, separados por ponto e vírgula.
     */
    private String productCodes;

    /**
     * Categorias (BinProductCategory), separadas por ponto e vírgula.
     */
    private String categories;

    public long getBinStart() {
        return binStart;
    }

    public void setBinStart(long binStart) {
        this.binStart = binStart;
    }

    public long getBinEnd() {
        return binEnd;
    }

    public void setBinEnd(long binEnd) {
        this.binEnd = binEnd;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getProductCodes() {
        return productCodes;
    }

    public void setProductCodes(String productCodes) {
        this.productCodes = productCodes;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }
}
