/*
 * Exercises each part of the DAL that Terminals.connect returns for a SUNMI P2, which runs over
 * SunmiPayKernel. That covers printing, swipes, contactless and chip APDUs, memory cards, PIN pad
 * keys, DES, DUKPT and AES, system controls, device info, APNs, SIM slots, and the parts that
 * throw. Some tests reach into the kernel's mSecurityOptV2, mBasicOptV2 and mSunmiCustomApi
 * objects, either to load keys or to read back what the DAL asked for. The jammed-printer test
 * builds its own SunmiPrinter outside the connection. tellsTheTerminal destroys the kernel and
 * waits for connectPaySdk to bring it back.
 */
package sunmi.spi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import br.com.calmeza.base.SPBaseException;
import br.com.calmeza.commmanager.APN;
import br.com.calmeza.commmanager.SPApnInfo;
import br.com.calmeza.commmanager.SPICommManager;
import br.com.calmeza.dal.SPIDal;
import br.com.calmeza.icc.SPICardSle4442;
import br.com.calmeza.icc.SPSle4442Exception;
import br.com.calmeza.icc.SPICCException;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.mag.SPIMag;
import br.com.calmeza.network.SPNetworkException;
import br.com.calmeza.ped.SPIPed;
import br.com.calmeza.ped.SPPedException;
import br.com.calmeza.ped.enums.ECheckModeSP;
import br.com.calmeza.ped.enums.ECryptOperateSP;
import br.com.calmeza.ped.enums.ECryptOptSP;
import br.com.calmeza.ped.enums.EDUKPTDesModeSP;
import br.com.calmeza.ped.enums.EPedKeyTypeSP;
import br.com.calmeza.ped.enums.EPedTypeSP;
import br.com.calmeza.phonemanager.SPIPhoneManager;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.SPPiccException;
import br.com.calmeza.picc.enums.EM1KeyTypeSP;
import br.com.calmeza.picc.enums.EPiccTypeSP;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.sys.SPISys;
import br.com.calmeza.sys.enums.EBeepModeSP;
import br.com.calmeza.sys.enums.ENavigationKeySP;
import br.com.calmeza.sys.enums.EPosMenuSP;
import br.com.calmeza.sys.enums.ETermInfoKeySP;

import android.app.sunmi.PosMenu;
import android.os.Build;
import android.os.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sunmi.pay.hardware.aidlv2.print.PrinterOptV2;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Hex;
import standin.Ped;
import standin.PresentedCard;
import standin.Terminals;
import sunmi.paylib.SunmiPayKernel;
import app.printer.status.SunmiPrinter;

/** The Sunmi layer over the pay kernel, on a Sunmi P2 terminal: one test per job. */
@RunWith(RobolectricTestRunner.class)
public class SunmiSpiDalTest {

    private SPIDal dal;

    @Before
    public void connect() throws Exception {
        Terminals.newPrintRecord();
        dal = Terminals.connect("SUNMI", "P2");
    }

    @After
    public void removeCard() {
        PresentedCard.present(null);
    }

    @Test
    public void printsTextAndBitmapInOneJob() throws Exception {
        assertTrue(dal instanceof SunmiSpiDal);
        SPIPrinter printer = dal.getSPIPrinter();
        assertEquals(EPrinterReturnsSP.SUCCESS, printer.initSP());
        printer.printStrSP("COMPROVANTE\n", null);
        Bitmap bitmap = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        printer.printBitmapSP(bitmap);
        // The record stays empty until startSP, so the text and the bitmap go out together as one
        // job.
        assertEquals("", Terminals.printed());
        assertEquals(EPrinterReturnsSP.SUCCESS, printer.startSP());
        // After the 8x1 black row, the job ends with two more newlines than the K2 output has.
        assertEquals("COMPROVANTE\n[bitmap 8x1]\n########\n\n\n", Terminals.printed());
    }

    @Test
    public void waitsForThePrintResultAndReportsAFailure() throws Exception {
        // The run result is true, but the print result arrives 200 ms later on another thread with
        // code 1. startSP must wait for that late result and report GENERIC_ERROR, not SUCCESS.
        SunmiPrinterService jammed = new SunmiPrinterService() {
            @Override
            public void exitPrinterBufferWithCallback(boolean commit, InnerResultCallback callback) throws RemoteException {
                callback.onRunResult(true);
                new Thread(() -> {
                    try {
                        Thread.sleep(200);
                        callback.onPrintResult(1, "papel preso");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).start();
            }
        };
        // The printer is built directly over the jammed service and an empty PrinterOptV2, without
        // going through the connected DAL.
        assertEquals(EPrinterReturnsSP.GENERIC_ERROR, new SunmiPrinter(new PrinterOptV2(), jammed).startSP());
    }

    @Test
    public void readsASwipedCardOnce() throws Exception {
        SPIMag mag = dal.getSPIMag();
        mag.openSP();
        assertFalse(mag.isSwipedSP());
        PresentedCard.present("mag;track1=B5413330089020011^CLIENTE/TESTE^2512;track2=5413330089020011=2512");
        // Polls up to 100 times at 20 ms, about 2 s, because the swipe may not show up at once.
        for (int i = 0; i < 100 && !mag.isSwipedSP(); i++) Thread.sleep(20);
        assertEquals("5413330089020011=2512", mag.readSP().getTrack2SP());
        // A swipe is handed out only once: the second read returns null.
        assertEquals(null, mag.readSP());
        mag.closeSP();
    }

    @Test
    public void detectsAContactlessCardAndExchangesAnApdu() throws Exception {
        // The scripted key is 00A404, yet the command sent below is the longer 00A404000E, and it
        // is expected to get this response.
        PresentedCard.present("rf;uid=04AABBCC;apdu.00A404=6F0A840E325041592E5359532E44444630319000");
        SPIPicc picc = dal.getSPIPicc(EPiccTypeSP.INTERNAL);
        picc.openSP();
        assertArrayEquals(Hex.toBytes("04AABBCC"), picc.detectSP((byte) 0).getSerialInfoSP());
        assertEquals("6F0A840E325041592E5359532E44444630319000", Hex.toHex(picc.isoCommandSP((byte) 0, Hex.toBytes("00A404000E"))));
        try {
            // MIFARE authentication on this card is expected to throw SPPiccException.
            picc.m1AuthSP(EM1KeyTypeSP.TYPE_A, (byte) 4, Hex.toBytes("000000000000"), null);
            fail();
        } catch (SPPiccException expected) {
        }
    }

    @Test
    public void exchangesApdusWithAChipCard() throws Exception {
        PresentedCard.present("ic;apdu.0084000008=11223344556677889000");
        SPIIcc icc = dal.getSPIIcc();
        assertTrue(icc.detectSP((byte) 0));
        assertEquals("11223344556677889000", Hex.toHex(icc.isoCommandSP((byte) 0, Hex.toBytes("0084000008"))));
        // A command with no scripted reply returns the status 6D00 rather than throwing.
        assertEquals("6D00", Hex.toHex(icc.cmdExchangeSP((byte) 0, Hex.toBytes("00B2010C00"))));
        // Once the card is cleared, the same exchange throws SPICCException.
        PresentedCard.present(null);
        try {
            icc.cmdExchangeSP((byte) 0, Hex.toBytes("00B2010C00"));
            fail();
        } catch (SPICCException expected) {
        }
    }

    @Test
    public void writesAMemoryCardOnlyAfterItsSecurityCode() throws Exception {
        PresentedCard.present("sle4442;psc=123456");
        SPICardSle4442 card = dal.getSPIIcc().getCardSle4442SP();
        card.openSP();
        try {
            card.writeMMemSP(32, 3, new byte[]{1, 2, 3});
            fail();
        } catch (SPSle4442Exception expected) {
        }
        // The failed write left nothing behind: unwritten main memory reads as 0xFF, here three
        // bytes of -1.
        assertArrayEquals(new byte[]{-1, -1, -1}, card.readMMemSP(32, 3));
        try {
            // A wrong code throws, and verifying with the right code afterwards still unlocks
            // writes.
            card.verifyScSP(Hex.toBytes("654321"));
            fail();
        } catch (SPSle4442Exception expected) {
        }
        card.verifyScSP(Hex.toBytes("123456"));
        card.writeMMemSP(32, 3, new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, card.readMMemSP(32, 3));
    }

    @Test
    public void readsAndWritesTheOtherMemoryCards() throws Exception {
        SPIIcc icc = dal.getSPIIcc();
        PresentedCard.present("sle4428;psc=1111");
        icc.getCardSle4428SP().verifyPinSP(Hex.toBytes("1111"));
        icc.getCardSle4428SP().writeWithoutPBSP((short) 10, (short) 2, new byte[]{5, 6});
        // The without-PB read returns exactly the bytes written, with no extra byte.
        assertArrayEquals(new byte[]{5, 6}, icc.getCardSle4428SP().readWithoutPBSP((short) 10, (short) 2));
        PresentedCard.present("at24c");
        // This card is written without an open call. Reading 2 bytes from offset 4 gives the
        // written 9 followed by an unwritten -1.
        icc.getCardAT24CxxSP().writeSP(4, new byte[]{9});
        assertArrayEquals(new byte[]{9, -1}, icc.getCardAT24CxxSP().readSP(4, 2));
        PresentedCard.present("at88sc1608;psc=ABCDEF");
        icc.getCardAT88SC1608SP().verifySCSP(0, 0, Hex.toBytes("ABCDEF"));
        icc.getCardAT88SC1608SP().setUserZoneSP(2);
        icc.getCardAT88SC1608SP().progUserZoneSP(1, new byte[]{3});
        assertArrayEquals(new byte[]{3}, icc.getCardAT88SC1608SP().readUserZoneSP(1, 1));
    }

    @Test
    public void writesKeysAndEnciphersWithDes() throws Exception {
        SPIPed ped = dal.getSPIPed(EPedTypeSP.INTERNAL);
        byte[] tmk = Hex.toBytes("0123456789ABCDEFFEDCBA9876543210");
        byte[] tdk = Hex.toBytes("00112233445566778899AABBCCDDEEFF");
        // The same two-step load as the PAX test, at index 7: the TMK in clear, then the TDK
        // enciphered under it with a check value.
        ped.writeKeySP(EPedKeyTypeSP.TMK, (byte) 7, EPedKeyTypeSP.TMK, (byte) 7, tmk, ECheckModeSP.KCV_NONE, null);
        ped.writeKeySP(EPedKeyTypeSP.TMK, (byte) 7, EPedKeyTypeSP.TDK, (byte) 7, Ped.cipher(tmk, tdk, true, null), ECheckModeSP.KCV_ENCRYPT_0, Ped.kcv(tdk));
        byte[] data = Hex.toBytes("4142434445464748");
        assertArrayEquals(Ped.cipher(tdk, data, true, null), ped.calcDesSP((byte) 7, data, null, (byte) 1));
    }

    @Test
    public void dukptKeysMoveOnWithTheKsn() throws Exception {
        // Loads the initial key and KSN straight through the kernel's security object, so index 3
        // is filled without the DAL's writeTIKSP.
        SunmiPayKernel.getInstance().mSecurityOptV2.saveKeyDukpt(8, Hex.toBytes("6AC292FAA1315B4D858AB3A3D7D5933A"), null, Hex.toBytes("FFFF9876543210E00000"), 1, 3);
        SPIPed ped = dal.getSPIPed(EPedTypeSP.INTERNAL);
        // One increment moves the KSN counter from E00000 to E00001.
        ped.incDUKPTKsnSP((byte) 3);
        assertEquals("FFFF9876543210E00001", Hex.toHex(ped.getDUKPTKsnSP((byte) 3)));
        byte[] data = Hex.toBytes("0102030405060708");
        byte[] first = ped.calcDUKPTDesSP((byte) 3, (byte) 0, null, data, EDUKPTDesModeSP.ECB_ENCRYPTION).getResultSP();
        // After the next step, the same data must encipher to a different result. Decrypting that
        // second result at the current KSN must give the data back.
        ped.incDUKPTKsnSP((byte) 3);
        byte[] second = ped.calcDUKPTDesSP((byte) 3, (byte) 0, null, data, EDUKPTDesModeSP.ECB_ENCRYPTION).getResultSP();
        assertFalse(java.util.Arrays.equals(first, second));
        assertArrayEquals(data, ped.calcDUKPTDesSP((byte) 3, (byte) 0, null, second, EDUKPTDesModeSP.ECB_DECRYPTION).getResultSP());
        // The same key is stored again at index 100, which the AES calls use. AES ECB must
        // round-trip the data, and its KSN steps the same way as the DES one.
        SunmiPayKernel.getInstance().mSecurityOptV2.saveKeyDukpt(8, Hex.toBytes("6AC292FAA1315B4D858AB3A3D7D5933A"), null, Hex.toBytes("FFFF9876543210E00000"), 1, 100);
        byte[] sealed = ped.calcAesSP((byte) 100, null, data, ECryptOperateSP.ENCRYPT, ECryptOptSP.ECB);
        assertArrayEquals(data, ped.calcAesSP((byte) 100, null, sealed, ECryptOperateSP.DECRYPT, ECryptOptSP.ECB));
        ped.incAesDUKPTKsnSP((byte) 100);
        assertEquals("FFFF9876543210E00001", Hex.toHex(ped.getAesDUKPTKsnSP((byte) 100)));
        // Index 9 holds no DUKPT key and index 109 holds no AES key, so each call must throw
        // SPPedException.
        try {
            ped.getDUKPTKsnSP((byte) 9);
            fail();
        } catch (SPPedException expected) {
        }
        try {
            ped.calcAesSP((byte) 109, null, data, ECryptOperateSP.ENCRYPT, ECryptOptSP.ECB);
            fail();
        } catch (SPPedException expected) {
        }
    }

    @Test
    public void checksTheKeyedPinWithTheChipCard() throws Exception {
        SPIPed ped = dal.getSPIPed(EPedTypeSP.INTERNAL);
        // typed=1111 makes the pad enter a PIN that differs from the card's 1234, so verification
        // returns 63C2. Without a typed field the card's own PIN is entered, and the card answers
        // 9000.
        PresentedCard.present("ic;pin=1234;typed=1111");
        ped.inputPinSP("5413330089020011", 0, (byte) 0);
        assertEquals("63C2", Hex.toHex(ped.verifyPlainPinSP((byte) 0, "5413330089020011", (byte) 0, 30)));
        PresentedCard.present("ic;pin=1234");
        ped.inputPinSP("5413330089020011", 0, (byte) 0);
        assertEquals("9000", Hex.toHex(ped.verifyPlainPinSP((byte) 0, "5413330089020011", (byte) 0, 30)));
    }

    @Test
    public void beepsHidesMenusAndNavigationKeys() throws Exception {
        SPISys sys = dal.getSPISys();
        assertTrue(sys.beepSP(EBeepModeSP.FREQUENCE_3, 200));
        // The kernel records each beep, so one call leaves exactly one entry.
        assertEquals(1, SunmiPayKernel.getInstance().mBasicOptV2.beeps.size());
        sys.disablePosMenuSP(Collections.singletonMap(EPosMenuSP.WIFI, true));
        assertEquals("[WIFI]", SunmiPayKernel.getInstance().mSunmiCustomApi.disabledMenus.toString());
        // Turning the bar off disables HOME. Turning it back on re-enables every key, as the
        // BACK_HOME_RECENT check shows.
        sys.enableNavigationBarSP(false);
        assertFalse(sys.isNavigationKeyEnabledSP(ENavigationKeySP.HOME));
        sys.enableNavigationBarSP(true);
        assertTrue(sys.isNavigationKeyEnabledSP(ENavigationKeySP.BACK_HOME_RECENT));
        sys.enableNavigationKeySP(ENavigationKeySP.BACK, false);
        assertFalse(sys.isNavigationKeyEnabledSP(ENavigationKeySP.BACK));
        assertTrue(sys.isNavigationKeyEnabledSP(ENavigationKeySP.RECENT_HOME));
        // Each call replaces the set of disabled keys: disabling RECENT_HOME turns RECENT off and
        // brings BACK back on.
        sys.enableNavigationKeySP(ENavigationKeySP.RECENT_HOME, false);
        assertFalse(sys.isNavigationKeyEnabledSP(ENavigationKeySP.RECENT));
        assertTrue(sys.isNavigationKeyEnabledSP(ENavigationKeySP.BACK));
    }

    @Test
    public void installsAnApp() throws Exception {
        SPISys sys = dal.getSPISys();
        File apk = File.createTempFile("loja", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(1);
        }
        assertEquals(0, sys.installAppSP(apk.getPath()));
        // A path with no file behind it gives a non-zero result.
        assertTrue(sys.installAppSP(apk.getPath() + ".missing") != 0);
        assertEquals(0, sys.uninstallAppSP(apk.getName().replace(".apk", "")));
    }

    @Test
    public void tellsTheTerminal() throws Exception {
        // Asked for while the kernel is away, and again once it is back.
        SunmiPayKernel.getInstance().destroyPaySDK();
        SunmiSpiDal sunmi = (SunmiSpiDal) dal;
        // Called while the kernel is gone, this must return without throwing. Its value is not
        // checked.
        sunmi.getSPIDeviceInfo();
        sunmi.connectPaySdk();
        // Waits up to about 5 s for the connected flag to turn true after reconnecting.
        for (int i = 0; i < 500 && !sunmi.connected; i++) Thread.sleep(10);
        // Once reconnected, MODEL must be Build.MODEL in upper case.
        assertEquals(Build.MODEL.toUpperCase(), dal.getSPIDeviceInfo().getTermInfoSP().get(ETermInfoKeySP.MODEL));
    }

    @Test
    public void keepsApns() throws Exception {
        SPICommManager comm = dal.getDalsaLiaManager();
        SPApnInfo info = new SPApnInfo();
        info.setApnCarrierSP("Operadora");
        info.setApnSP("zap.operadora.br");
        // The APN wraps an SPApnInfo. Removal is by carrier name; it returns true and leaves the
        // list empty.
        comm.apnAddSP(new APN(info));
        assertEquals("zap.operadora.br", comm.getApnListSP().get(0).getApnSP());
        assertTrue(comm.removeApnSP("Operadora"));
        assertTrue(comm.getApnListSP().isEmpty());
    }

    @Test
    public void managesTheSimSlots() throws Exception {
        SPIPhoneManager phone = dal.getSPIPhoneManager();
        assertTrue(phone.isDualSimSP());
        phone.enableAirplaneModeSP(true);
        assertTrue(phone.isAirplaneModeEnableSP());
        phone.setDataRoamingEnabledSP(0, true);
        assertTrue(phone.getDataRoamingEnabledSP(0));
        // The network scan for slot 0 must list operator 00101 first.
        assertEquals("00101", phone.getCellNetworkScanResultsSP(0).get(0).getmOperatorNumericSP());
    }

    @Test
    public void hasADrawerButNoBaseNorNetworkRules() throws Exception {
        // The drawer is present, but base and network-rule calls must throw SPBaseException and
        // SPNetworkException.
        assertNotNull(dal.getSPICashDrawer());
        try {
            dal.getBase().baseRebootSP();
            fail();
        } catch (SPBaseException expected) {
        }
        try {
            dal.getSPINetwork().addSysNetworkBlacklistSP("10.0.0.1");
            fail();
        } catch (SPNetworkException expected) {
        }
    }
}
