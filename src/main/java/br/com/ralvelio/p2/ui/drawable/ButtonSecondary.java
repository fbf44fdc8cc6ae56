package br.com.ralvelio.p2.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import br.com.ralvelio.p2.R;

/**
 * Background of the SDK's secondary buttons: light, with the primary colour as border.
 */
public class ButtonSecondary {

    public static Drawable buildDrawable(Context context) {
        return ButtonPrimary.buildDrawable(context, R.color.ralvelio_p2_sdk_secondary, R.color.ralvelio_p2_sdk_secondary_pressed);
    }
}
