/*
 * Searches the transaction parameters kept by ParametersSingleton for the entry whose numeric
 * feature code equals the requested feature's value. It returns null when the list is null, when
 * the feature is null or when nothing matches.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;

import br.com.ralvelio.p2.enums.TransactionParameterFeature;
import br.com.ralvelio.p2.internal.models.TransactionParameters;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;

import java.util.List;

public class TransactionParametersHelper {

    /**
     * Limites de valor da funcionalidade, ou null quando não há parâmetros para ela.
     */
    public static TransactionParameters getByFeature(Context context, TransactionParameterFeature feature) {
        List<TransactionParameters> parametersList = ParametersSingleton.getInstance().getTransactionParameters(context);
        if (parametersList != null && feature != null) {
            for (TransactionParameters parameters : parametersList) {
                // The first match wins; if two entries share a feature code, the later one is
                // never returned.
                if (parameters.getFeature() == feature.value) {
                    return parameters;
                }
            }
        }
        return null;
    }
}
