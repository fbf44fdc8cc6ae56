/*
 * Checks the DAL that Terminals.connect returns for a SUNMI K2. It must be a SunmiDal, print text
 * and bitmaps into the print record, drive the status lamp, and open the system installer for a
 * package file. Parts the K2 lacks must come back as null or throw. Each test gets a fresh print
 * record and a new connection. The lamp service object is static in Terminals, so lamp state can
 * carry from one test to the next unless it is closed.
 */
package dal.sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import br.com.calmeza.dal.SPIDal;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterAlignmentSP;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.sys.SPIStateLamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sunmi.extprinterservice.ExtPrinterService;

import java.lang.reflect.Proxy;

import app.printer.SunmiSPPrinter;

import standin.Terminals;

/** The Sunmi K2 layer: printer and status lamp over the bound services. */
@RunWith(RobolectricTestRunner.class)
public class SunmiDalTest {

    private SPIDal dal;

    @Before
    public void connect() throws Exception {
        // The record file is set before connecting, so all printer output in this test lands in a
        // file of its own.
        Terminals.newPrintRecord();
        dal = Terminals.connect("SUNMI", "K2");
    }

    @Test
    public void printsTextAndBitmap() throws Exception {
        assertTrue(dal instanceof SunmiDal);
        SPIPrinter printer = dal.getSPIPrinter();
        assertEquals(EPrinterReturnsSP.SUCCESS, printer.initSP());
        printer.setAlignmentSP(EPrinterAlignmentSP.CENTER);
        printer.printStrSP("RECIBO K2\n", null);
        // A 16x2 image: white, with the first 8 pixels of the top row black. The record draws one
        // character per pixel, '#' for black and a space for white. That gives a top row of 8 '#'
        // then 8 spaces, and a second row of 16 spaces.
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 8; x++) bitmap.setPixel(x, 0, Color.BLACK);
        printer.printBitmapSP(bitmap);
        // No startSP call comes before this check, so on the K2 the text and bitmap are already in
        // the record once printBitmapSP returns.
        assertEquals("RECIBO K2\n[bitmap 16x2]\n########        \n                \n", Terminals.printed());
    }

    @Test
    public void reportsAFailedPresetCut() throws Exception {
        // A printer service built as a dynamic proxy: cutPaper answers -1 and every other method
        // answers 0.
        ExtPrinterService noCutter = (ExtPrinterService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ExtPrinterService.class}, (proxy, method, args) -> method.getName().equals("cutPaper") ? -1 : 0);
        SunmiSPPrinter printer = new SunmiSPPrinter(noCutter);
        // The cut is only preset here. The failed cut is expected to surface when the job starts,
        // as GENERIC_ERROR from startSP.
        printer.presetCutPaperSP(0);
        assertEquals(EPrinterReturnsSP.GENERIC_ERROR, printer.startSP());
    }

    @Test
    public void controlsTheStatusLamp() throws Exception {
        SPIStateLamp lamp = dal.getSPISys().getStateLampSP();
        // controlLampSP stores a plain state for each lamp name. controlLampForLoopSP stores a
        // state together with its on and off times, as the map's toString shows.
        lamp.controlLampSP(1, "Led-1");
        lamp.controlLampForLoopSP(2, 500, 250, "Led-2");
        assertEquals("{Led-1=1, Led-2=2 blink 500/250 ms}", Terminals.K2_LAMP.lamps.toString());
        lamp.closeAllLampSP();
        assertTrue(Terminals.K2_LAMP.lamps.isEmpty());
    }

    @Test
    public void opensTheInstallerForAPackageFile() throws Exception {
        // No file exists at this path, yet the call returns 0 and starts an activity.
        assertEquals(0, dal.getSPISys().installAppSP("/sdcard/caixa.apk"));
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The file path is appended under the provider root raiz, so the installer receives a
        // content URI instead of a file path.
        assertEquals("content://br.com.callanix.liggapay.p2.fileprovider/raiz/sdcard/caixa.apk", installer.getDataString());
        // The read grant lets the installer open that content URI.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void offersNeitherCardsNorDeviceInfo() throws Exception {
        // Missing parts come back as null, but getSPIMag throws instead, so callers must handle
        // both forms.
        assertNull(dal.getSPICashDrawer());
        assertNull(dal.getSPIDeviceInfo());
        try {
            dal.getSPIMag();
            fail();
        } catch (Exception expected) {
        }
    }
}
