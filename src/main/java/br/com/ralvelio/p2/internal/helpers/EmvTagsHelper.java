/*
 * Supplies the EMV tags, as fixed hexadecimal strings, that the card is asked for at the first and
 * second Generate AC. Each getter returns its constant whatever the context, accreditation id and
 * table index passed in, so every AID gets the same tag lists.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;

/**
 * Listas de tags EMV (hexadecimal) pedidas ao cartão em cada Generate AC.
 */
public class EmvTagsHelper {

    /**
     * Tags are joined with no separator; editing this string changes what is requested from the
     * card for every AID.
     */
    private static final String FIRST_GENERATE_REQUIRED_TAGS =
            "5F2A82959A9C9F029F039F109F1A9F269F279F339F349F359F369F37";

    private static final String FIRST_GENERATE_OPTIONAL_TAGS = "4F505F205F24845F349F069F099F1E9F219F41";

    private static final String SECOND_GENERATE_REQUIRED_TAGS = "959B9F109F269F279F369F5B";

    public static String getFirstGenerateRequiredTags(Context context, int aidAccreditId, int aidTableIndex) {
        return FIRST_GENERATE_REQUIRED_TAGS;
    }

    public static String getFirstGenerateOptionalTags(Context context, int aidAccreditId, int aidTableIndex) {
        return FIRST_GENERATE_OPTIONAL_TAGS;
    }

    public static String getSecondGenerateRequiredTags(Context context, int aidAccreditId, int aidTableIndex) {
        return SECOND_GENERATE_REQUIRED_TAGS;
    }
}
