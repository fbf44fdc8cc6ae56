package br.com.ralvelio.p2.internal.models;

/**
 * Limites de valor de uma funcionalidade.
 */
public class TransactionParameters {

    /**
     * Código da funcionalidade (TransactionParameterFeature).
     */
    private int feature;

    /**
     * Valor mínimo em reais.
     */
    private double minimumAmount;

    /**
     * Valor máximo em reais.
     */
    private double maximumAmount;

    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public double getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(double maximumAmount) {
        this.maximumAmount = maximumAmount;
    }
}
