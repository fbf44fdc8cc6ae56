/*
 * Chooses the prompt string resource that asks the user to present a card. The choice depends on
 * whether the general parameters from ParametersSingleton allow magnetic stripe and contactless.
 * The parameters are fetched again on each check, so the result follows their current values.
 */
package br.com.ralvelio.p2.helpers;

import android.content.Context;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;

public class GetCardTextHelper {

    /**
     * Maps the two flags to four prompts. With neither allowed, it stays chip only. Stripe only
     * gives chip_magstripe, contactless only gives contactless_chip, and both give
     * contactless_chip_magstripe.
     */
    public static String buildGetCardContactlessText(Context context) {
        String message = context.getString(R.string.ralvelio_p2_sdk_message_get_card_chip);

        if(ParametersSingleton.getInstance().getGeneralParameters(context).isMagneticStripeAllowed() && !ParametersSingleton.getInstance().getGeneralParameters(context).isContactlessAllowed())
            message = context.getString(R.string.ralvelio_p2_sdk_message_get_card_chip_magstripe);
        else if(!ParametersSingleton.getInstance().getGeneralParameters(context).isMagneticStripeAllowed() && ParametersSingleton.getInstance().getGeneralParameters(context).isContactlessAllowed())
            message = context.getString(R.string.ralvelio_p2_sdk_message_get_card_contactless_chip);
        else if(ParametersSingleton.getInstance().getGeneralParameters(context).isMagneticStripeAllowed() && ParametersSingleton.getInstance().getGeneralParameters(context).isContactlessAllowed())
            message = context.getString(R.string.ralvelio_p2_sdk_message_get_card_contactless_chip_magstripe);

        return message;
    }

    /**
     * Ignores the contactless flag and offers only the chip prompt or the chip_magstripe prompt.
     */
    public static String buildGetCardText(Context context) {
        String message = context.getString(R.string.ralvelio_p2_sdk_message_get_card_chip);

        if(ParametersSingleton.getInstance().getGeneralParameters(context).isMagneticStripeAllowed())
            message = context.getString(R.string.ralvelio_p2_sdk_message_get_card_chip_magstripe);

        return message;
    }

}
