/*
 * Returns the extra-data layout from the general parameters kept by ParametersSingleton, or null
 * when no general parameters are available.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;

import br.com.ralvelio.p2.internal.models.ExtraData;
import br.com.ralvelio.p2.internal.models.GeneralParameters;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;

public class ExtraDataHelper {

    /**
     * Leiaute do dado extra, dos parâmetros gerais; null sem parâmetros.
     */
    public static ExtraData getExtraData(Context context) {
        GeneralParameters parameters = ParametersSingleton.getInstance().getGeneralParameters(context);
        return parameters != null ? parameters.getExtraData() : null;
    }
}
