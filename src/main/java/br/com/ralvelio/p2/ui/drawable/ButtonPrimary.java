/*
 * Builds rounded button backgrounds that change fill colour while pressed and always keep a
 * primary-colour border; the package-level overload lets other button styles choose the two fills.
 */
package br.com.ralvelio.p2.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import br.com.ralvelio.p2.R;

/**
 * Background of the SDK's primary buttons: a rounded rectangle, darker while pressed.
 */
public class ButtonPrimary {

    public static Drawable buildDrawable(Context context) {
        return buildDrawable(context, R.color.ralvelio_p2_sdk_primary, R.color.ralvelio_p2_sdk_primary_pressed);
    }

    static Drawable buildDrawable(Context context, int colorId, int pressedColorId) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state is added first because a state list uses the first matching entry, and
        // the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(context, pressedColorId));
        drawable.addState(new int[]{}, shape(context, colorId));
        return drawable;
    }

    private static Drawable shape(Context context, int colorId) {
        GradientDrawable shape = new GradientDrawable();
        // The 8 dp radius is turned into pixels, so at density 2.0 it is 16 px; the 2 px stroke
        // below is not scaled.
        shape.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        shape.setColor(context.getResources().getColor(colorId));
        shape.setStroke(2, context.getResources().getColor(R.color.ralvelio_p2_sdk_primary));
        return shape;
    }
}
