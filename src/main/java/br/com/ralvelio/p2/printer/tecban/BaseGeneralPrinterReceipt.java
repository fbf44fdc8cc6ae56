/*
 * Shared static helpers for the withdrawal receipts: a logo bitmap, a fixed brand title, an
 * address block, and text lines laid out for 48 columns. The class keeps no state.
 */
package br.com.ralvelio.p2.printer.tecban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.util.Utilities;

class BaseGeneralPrinterReceipt {

    /**
     * The drawable is cast to BitmapDrawable, so the resource must be a bitmap; any other drawable
     * type makes the cast throw ClassCastException.
     */
    static Bitmap getLogoBitmap(Context context) {
        return ((BitmapDrawable) context.getResources().getDrawable(
                R.drawable.ralvelio_p2_sdk_logo_printer)).getBitmap();
    }

    static String getBrandTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append("SAQUE DIGITAL BANCO24HORAS");
        return sb.toString();
    }

    /**
     * Address and city are trimmed and each ends with a newline, so the block closes its own last
     * line; a null address or city throws NullPointerException from trim.
     */
    static String formatAddressBlock(SessionEntity session) {
        return session.getAddress().trim() + "\n" + session.getCity().trim() + "\n";
    }

    /**
     * Nulls become empty strings. The gap width is 48 minus both lengths, so the whole line aims
     * at 48 columns: a 20-character left and a 14-character right ask for a 14-wide gap.
     */
    static String joinLeftRight(String left, String right) {
        if (left == null) {
            left = "";
        }
        if (right == null) {
            right = "";
        }

        int paddingSize = 48 - (left.length() + right.length());
        return left + Utilities.STRINGS.padLeft(" ", ' ', paddingSize) + right;
    }

    /**
     * Nulls become empty strings. The acquirer NSU is cut to its first 14 characters, then padded
     * with '0' to 14. The authorization code is padded with '0' to 6, and the card label with
     * spaces to 5.
     */
    static String formatSaleIdLine(String nsuAcquirer, String authorizationCode,
                                   String cardName) {
        if (nsuAcquirer == null) {
            nsuAcquirer = "";
        }
        if (authorizationCode == null) {
            authorizationCode = "";
        }
        if (cardName == null) {
            cardName = "";
        }

        return "ID Venda:" + Utilities.STRINGS.padLeft(
                nsuAcquirer.length() > 14 ? nsuAcquirer.substring(0, 14) : nsuAcquirer,
                '0',
                14) + "   AUTO.:" +
                Utilities.STRINGS.padLeft(authorizationCode, '0', 6) + "     " +
                Utilities.STRINGS.padLeft(cardName, ' ', 5);
    }
}
