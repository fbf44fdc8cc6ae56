/*
 * Static helpers shared by the PIX receipt printers. They load the logo bitmap and format text
 * lines for a 48-column body: the fixed label, the merchant address block, a line with text at
 * both ends, and the sale id line. Each helper is stateless and returns a string or bitmap, which
 * the subclass passes to the printer.
 */
package br.com.ralvelio.p2.printer.pix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.util.Utilities;

class BaseGeneralPrinterReceipt {

    /**
     * Throws ClassCastException if the drawable is not a BitmapDrawable; the printing methods
     * catch it and return 99.
     */
    static Bitmap loadLogoBitmap(Context context) {
        return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ralvelio_p2_sdk_logo_printer)).getBitmap();
    }

    static String buildPixLabel() {
        return new StringBuilder()
                .append("PIX")
                .toString();
    }

    static String buildAddressLines(SessionEntity session) {
        return new StringBuilder()
                .append(session.getAddress().trim())
                .append("\n")
                .append(session.getCity().trim())
                .append("\n")
                .toString();
    }

    /**
     * Null texts become empty strings. The gap is 48 minus both lengths, so 20 and 18 characters
     * leave 10 spaces between them.
     */
    static String buildJustifiedLine(String leftText, String rightText) {
        if (leftText == null)
            leftText = "";

        if (rightText == null)
            rightText = "";

        int totalLength = leftText.length() + rightText.length();
        int blankSpaces = 48 - totalLength;
        String spaces = Utilities.STRINGS.padLeft(" ", ' ', blankSpaces);
        return new StringBuilder().append(leftText).append(spaces).append(rightText).toString();
    }

    static String buildSaleIdLine(String idPix, String autoCode, String typeTransaction) {
        if (idPix == null)
            idPix = "";

        if (autoCode == null)
            autoCode = "";

        if (typeTransaction == null)
            typeTransaction = "";

        // Cutting to 14 characters before padding keeps the id field at a fixed width whatever the
        // input length.
        int idPixMaxLenght = 14;
        if (idPix.length() > idPixMaxLenght) {
            idPix = idPix.substring(0, idPixMaxLenght);
        }

        return new StringBuilder()
                .append("ID Venda:")
                .append(Utilities.STRINGS.padLeft(idPix, '0', idPixMaxLenght))
                .append("   ")
                .append("AUTO.:")
                .append(Utilities.STRINGS.padLeft(autoCode, '0', 6))
                .append("     ")
                .append(Utilities.STRINGS.padLeft(typeTransaction, ' ', 5))
                .toString();
    }
}
