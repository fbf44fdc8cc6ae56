/*
 * Prints a printer test page: the logo, a centred title, and the same 30-digit ruler at font sizes
 * 8, 12, 16 and 24, so the number of characters that fit per line at each size can be seen.
 * printTest prints only when the status is NORMALLY, then calls startSP and logs its code, or -1
 * when printing did not start.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Utilities;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

public class TestPrinterHelper extends BaseGeneralPrinterReceipt {
    /**
     * Casts the logo drawable to BitmapDrawable; a drawable of another type throws
     * ClassCastException, which printTest's catch absorbs.
     */
    static Bitmap loadPrinterLogo(Context context) {
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ralvelio_p2_sdk_logo_printer);
        return drawable.getBitmap();
    }

    public static void printTest(Context context) {
        int result = -1;
        try {
            SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
            // Compares the enum instance directly, where the sales summary receipt compares
            // numeric codes.
            if (printer.getStatusSP() == EPrinterReturnsSP.NORMALLY) {
                printer.initSP();

                printer.printBitmapSP(loadPrinterLogo(context));

                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                String printTitle = "VIA ESTABELECIMENTO";
                printer.printStrSP(Utilities.STRINGS.center(printTitle, 32, ' ') + "\n", null);


                printer.setSizeSP(8);
                printer.printStrSP("123456789012345678901234567890" + "\n", null);

                printer.setSizeSP(12);
                printer.printStrSP("123456789012345678901234567890" + "\n", null);

                printer.setSizeSP(16);
                printer.printStrSP("123456789012345678901234567890" + "\n", null);

                printer.setSizeSP(24);
                printer.printStrSP("123456789012345678901234567890" + "\n", null);

                printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                result = printer.startSP().getCod();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The logged value stays -1 when the printer was not NORMALLY or something threw before
        // startSP returned.
        Log.i("PrinterStatus", result + "");
    }

    private static Bitmap test(Context context) {
        return null;
    }
}
