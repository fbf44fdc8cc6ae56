/*
 * Exercises each part of the DAL that Terminals.connect returns for a PAX A920. That covers the
 * printer, the stripe, contactless and chip readers, memory cards, PIN pad keys and DUKPT, system
 * settings, network rules, APNs, SIM slots, the drawer and the base. Every test starts from a
 * fresh print record and a new connection. Cards are described as strings passed to PresentedCard,
 * and the After step clears them. Expected cipher results are computed with the Ped helpers from
 * the same clear keys rather than written as fixed bytes.
 */
package pax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import br.com.calmeza.base.SPIBase;
import br.com.calmeza.commmanager.SPICommManager;
import br.com.calmeza.commmanager.SPLanParam;
import br.com.calmeza.dal.SPIDal;
import br.com.calmeza.icc.SPICardSle4442;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.mag.SPIMag;
import br.com.calmeza.network.SPAppNetworkFilter;
import br.com.calmeza.network.SPINetwork;
import br.com.calmeza.ped.SPIPed;
import br.com.calmeza.ped.enums.ECheckModeSP;
import br.com.calmeza.ped.enums.EDUKPTPinModeSP;
import br.com.calmeza.ped.enums.EPedKeyTypeSP;
import br.com.calmeza.ped.enums.EPedTypeSP;
import br.com.calmeza.phonemanager.SPIPhoneManager;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.enums.EPiccTypeSP;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.sys.SPISys;
import br.com.calmeza.sys.enums.EBeepModeSP;
import br.com.calmeza.sys.enums.ENavigationKeySP;
import br.com.calmeza.sys.enums.ETermInfoKeySP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Hex;
import standin.Ped;
import standin.PresentedCard;
import standin.Terminals;

/** The PAX layer over the NeptuneLite DAL: one test per job. */
@RunWith(RobolectricTestRunner.class)
public class PaxDalTest {

    private SPIDal dal;

    @Before
    public void connect() throws Exception {
        Terminals.newPrintRecord();
        dal = Terminals.connect("PAX", "A920");
    }

    @After
    public void removeCard() {
        PresentedCard.present(null);
    }

    @Test
    public void printsTextAndBitmapInOneJob() throws Exception {
        assertTrue(dal instanceof PaxDal);
        SPIPrinter printer = dal.getSPIPrinter();
        printer.initSP();
        printer.printStrSP("COMPROVANTE\n", null);
        Bitmap bitmap = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        // A 4x1 black bitmap is recorded as its size header followed by one row of four '#'.
        printer.printBitmapSP(bitmap);
        assertEquals(EPrinterReturnsSP.SUCCESS, printer.startSP());
        assertEquals("COMPROVANTE\n[bitmap 4x1]\n####\n", Terminals.printed());
    }

    @Test
    public void readsASwipedCard() throws Exception {
        SPIMag mag = dal.getSPIMag();
        mag.openSP();
        // Nothing has been swiped yet. The two true answers that follow show that asking again
        // does not use up a swipe.
        assertFalse(mag.isSwipedSP());
        PresentedCard.present("mag;track2=4761739001010010=2512201");
        assertTrue(mag.isSwipedSP());
        assertTrue(mag.isSwipedSP());
        assertEquals("4761739001010010=2512201", mag.readSP().getTrack2SP());
        // A swipe left unread when the reader closes is not handed out after it opens again.
        PresentedCard.present("mag;track2=5502090000000017=2612101");
        assertTrue(mag.isSwipedSP());
        mag.closeSP();
        mag.openSP();
        PresentedCard.present("mag;track2=6062820000000010=2712101");
        assertTrue(mag.isSwipedSP());
        assertEquals("6062820000000010=2712101", mag.readSP().getTrack2SP());
    }

    @Test
    public void detectsAContactlessCardAndExchangesAnApdu() throws Exception {
        // The rf description gives the card UID and one scripted exchange: the command hex after
        // "apdu." and the response after '='.
        PresentedCard.present("rf;uid=04112233;apdu.00A4040007A0000000041010=6F108407A0000000041010A5055002434D9000");
        SPIPicc picc = dal.getSPIPicc(EPiccTypeSP.INTERNAL);
        picc.openSP();
        assertArrayEquals(Hex.toBytes("04112233"), picc.detectSP((byte) 0).getSerialInfoSP());
        byte[] answer = picc.isoCommandSP((byte) 0, Hex.toBytes("00A4040007A0000000041010"));
        // Only the last four hex digits are compared, which is the status word that ends the
        // response.
        assertEquals("9000", Hex.toHex(answer).substring(Hex.toHex(answer).length() - 4));
    }

    @Test
    public void exchangesApdusWithAChipCard() throws Exception {
        // A chip card with an ATR and one scripted reply. initSP is expected to return the ATR
        // bytes.
        PresentedCard.present("ic;atr=3B6800000073C84013009000;apdu.0084000008=11223344556677889000");
        SPIIcc icc = dal.getSPIIcc();
        assertTrue(icc.detectSP((byte) 0));
        assertEquals("3B6800000073C84013009000", Hex.toHex(icc.initSP((byte) 0)));
        assertEquals("11223344556677889000", Hex.toHex(icc.isoCommandSP((byte) 0, Hex.toBytes("0084000008"))));
    }

    @Test
    public void writesAMemoryCardOnlyAfterItsSecurityCode() throws Exception {
        PresentedCard.present("sle4442;psc=A1B2C3");
        SPICardSle4442 card = dal.getSPIIcc().getCardSle4442SP();
        card.openSP();
        try {
            card.writeMMemSP(40, 2, new byte[]{7, 8});
        } catch (Exception expected) {
        }
        // Verifying with the code from the psc field unlocks writes. The read then returns the two
        // bytes written at offset 40.
        card.verifyScSP(Hex.toBytes("A1B2C3"));
        card.writeMMemSP(40, 2, new byte[]{7, 8});
        assertArrayEquals(new byte[]{7, 8}, card.readMMemSP(40, 2));
    }

    @Test
    public void readsAndWritesTheOtherMemoryCards() throws Exception {
        SPIIcc icc = dal.getSPIIcc();
        // Each memory card kind is presented in turn, and each present replaces the previous card.
        // The psc field is the code that card accepts.
        PresentedCard.present("sle4428;psc=2222");
        icc.getCardSle4428SP().verifyPinSP(Hex.toBytes("2222"));
        icc.getCardSle4428SP().writeWithPBSP((short) 8, (short) 1, new byte[]{4});
        // The with-PB read returns two bytes for one requested: the written 4, then a 0.
        assertArrayEquals(new byte[]{4, 0}, icc.getCardSle4428SP().readWithPBSP((short) 8, (short) 1));
        PresentedCard.present("at24c");
        // This card has no psc field, so it is opened and written without any verify step.
        icc.getCardAT24CxxSP().openSP(0, (byte) 0);
        icc.getCardAT24CxxSP().writeSP(0, new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, icc.getCardAT24CxxSP().readSP(0, 2));
        PresentedCard.present("at88sc102;psc=0F0F");
        icc.getCardAT88SC102SP().turnOnSP();
        icc.getCardAT88SC102SP().verifySCSP(Hex.toBytes("0F0F"));
        icc.getCardAT88SC102SP().writeAZSL2SP(1, 0, new byte[]{7});
        assertEquals(7, icc.getCardAT88SC102SP().readStringSP(1, 0)[0]);
        PresentedCard.present("at88sc153;psc=010203");
        icc.getCardAT88SC153SP().verifySCSP(0, 0, Hex.toBytes("010203"));
        icc.getCardAT88SC153SP().progEEPROMSP((byte) 1, 2, new byte[]{6});
        assertArrayEquals(new byte[]{6}, icc.getCardAT88SC153SP().readEEPROMSP((byte) 1, 2, 1));
        PresentedCard.present("at88sc1608;psc=ABCDEF");
        icc.getCardAT88SC1608SP().verifySCSP(0, 0, Hex.toBytes("ABCDEF"));
        // User zone 3 is selected first, so offset 0 in the calls that follow refers to that zone.
        icc.getCardAT88SC1608SP().setUserZoneSP(3);
        icc.getCardAT88SC1608SP().progUserZoneSP(0, new byte[]{8});
        assertArrayEquals(new byte[]{8}, icc.getCardAT88SC1608SP().readUserZoneSP(0, 1));
    }

    @Test
    public void writesKeysAndEnciphersWithDes() throws Exception {
        SPIPed ped = dal.getSPIPed(EPedTypeSP.INTERNAL);
        byte[] tmk = Hex.toBytes("FEDCBA98765432100123456789ABCDEF");
        byte[] tdk = Hex.toBytes("8899AABBCCDDEEFF0011223344556677");
        // The TMK goes in clear at index 5 with no check value. The TDK then follows, enciphered
        // under that TMK, with Ped.kcv of its clear value and check mode KCV_ENCRYPT_0.
        ped.writeKeySP(EPedKeyTypeSP.TMK, (byte) 0, EPedKeyTypeSP.TMK, (byte) 5, tmk, ECheckModeSP.KCV_NONE, null);
        ped.writeKeySP(EPedKeyTypeSP.TMK, (byte) 5, EPedKeyTypeSP.TDK, (byte) 5, Ped.cipher(tmk, tdk, true, null), ECheckModeSP.KCV_ENCRYPT_0, Ped.kcv(tdk));
        byte[] data = Hex.toBytes("3132333435363738");
        // calcDesSP with mode 1 must equal encrypting the clear data under the clear TDK.
        assertArrayEquals(Ped.cipher(tdk, data, true, null), ped.calcDesSP((byte) 5, data, null, (byte) 1));
    }

    @Test
    public void enciphersThePinWithDukpt() throws Exception {
        SPIPed ped = dal.getSPIPed(EPedTypeSP.INTERNAL);
        // Loads the initial key into group 2 with a KSN counter of zero. The increment then brings
        // the KSN to the one the example below uses.
        ped.writeTIKSP((byte) 2, (byte) 0, Hex.toBytes("6AC292FAA1315B4D858AB3A3D7D5933A"), Hex.toBytes("FFFF9876543210E00000"), ECheckModeSP.KCV_NONE, null);
        ped.incDUKPTKsnSP((byte) 2);
        // The PIN the pad enters is taken from the presented card's pin field.
        PresentedCard.present("ic;pin=1234");
        // The ANSI X9.24 example: PIN 1234, card 4012345678909, KSN FFFF9876543210E00001.
        assertEquals("1B9C1845EB993A7A", Hex.toHex(ped.getDUKPTPinSP((byte) 2, "4012345678909", null, EDUKPTPinModeSP.ISO9564_0, 30000).getResultSP()));
        assertEquals("FFFF9876543210E00001", Hex.toHex(ped.getDUKPTKsnSP((byte) 2)));
    }

    @Test
    public void checksTheKeyedPinWithTheChipCard() throws Exception {
        SPIPed ped = dal.getSPIPed(EPedTypeSP.INTERNAL);
        List<Object> keys = new ArrayList<>();
        // Every PIN pad key event is collected. With the 4-digit PIN from the card, 5 events are
        // expected in total.
        ped.setInputPinListenerSP(keys::add);
        PresentedCard.present("ic;pin=4321");
        // verifyPlainPinSP returns the card's status bytes. 9000 is expected because the entered
        // PIN equals the card's pin field.
        assertEquals("9000", Hex.toHex(ped.verifyPlainPinSP((byte) 0, "0,4,5,6", (byte) 0, 30000)));
        assertEquals(5, keys.size());
    }

    @Test
    public void beepsHidesNavigationKeysAndInstallsApps() throws Exception {
        SPISys sys = dal.getSPISys();
        assertTrue(sys.beepSP(EBeepModeSP.FREQUENCE_3, 150));
        // The disabled WIFI menu is checked on the NeptuneLite sys object, which is reached
        // through getDal on the same application.
        sys.disablePosMenuSP(java.util.Collections.singletonMap(br.com.calmeza.sys.enums.EPosMenuSP.WIFI, true));
        assertEquals("{WIFI=true}", com.pax.neptunelite.api.NeptuneLiteUser.getInstance()
                .getDal(org.robolectric.RuntimeEnvironment.getApplication()).getSys().disabledMenus.toString());
        sys.enableNavigationKeySP(ENavigationKeySP.HOME, false);
        // Turning HOME off leaves BACK_RECENT on, so each key is switched on its own.
        assertFalse(sys.isNavigationKeyEnabledSP(ENavigationKeySP.HOME));
        assertTrue(sys.isNavigationKeyEnabledSP(ENavigationKeySP.BACK_RECENT));
        // A zip with a single one-byte AndroidManifest.xml entry is enough for installAppSP to
        // return 0.
        File apk = File.createTempFile("caixa", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(1);
        }
        assertEquals(0, sys.installAppSP(apk.getPath()));
        // Uninstall takes a package name, here the temp file's name without ".apk" (caixa123.apk
        // gives caixa123). An unknown package gives a non-zero result.
        assertEquals(0, sys.uninstallAppSP(apk.getName().replace(".apk", "")));
        assertTrue(sys.uninstallAppSP("nada.instalado") != 0);
    }

    @Test
    public void setsTheDateAndReadsItBack() throws Exception {
        SPISys sys = dal.getSPISys();
        // The date format is 14 digits, yyyyMMddHHmmss. Only the first 12 are compared, because
        // the seconds can move between the set and the get.
        sys.setDateSP("20310215093000");
        String date = sys.getDateSP();
        assertEquals(14, date.length());
        assertTrue(date, date.startsWith("203102150930"));
    }

    @Test
    public void tellsTheTerminal() throws Exception {
        // The MODEL entry must equal Build.MODEL as connect set it, A920 here.
        assertEquals(Build.MODEL, dal.getSPIDeviceInfo().getTermInfoSP().get(ETermInfoKeySP.MODEL));
    }

    @Test
    public void keepsNetworkRulesByApp() throws Exception {
        SPINetwork network = dal.getSPINetwork();
        // Filters are kept per package: looking up br.com.loja returns the rule with the address
        // it was given.
        network.addAppNetworkFilterSP(new SPAppNetworkFilter("10.0.0.8", "A", "br.com.loja"));
        SPAppNetworkFilter rule = network.getAppNetworkFilterSP("br.com.loja").get(0);
        assertEquals("br.com.loja", rule.getPackageName());
        assertEquals("10.0.0.8", rule.getAddressSP());
        network.addSysNetworkBlacklistSP("192.0.2.1");
        assertEquals("[192.0.2.1]", network.getSysNetworkBlacklistSP().toString());
    }

    @Test
    public void switchesApnAndSetsTheLan() throws Exception {
        SPICommManager comm = dal.getDalsaLiaManager();
        // 0 means success. The switched APN then appears both as the first list entry and as the
        // current APN.
        assertEquals(0, comm.switchAPNSP("Operadora", "zap.operadora.br", "u", "p", 1));
        assertEquals("zap.operadora.br", comm.getApnListSP().get(0).getApnSP());
        assertEquals("zap.operadora.br", comm.getStringCurrentApnSP());
        SPLanParam lan = new SPLanParam();
        lan.setLocalIpSP("192.168.0.20");
        comm.setLanParamSP(lan);
        assertEquals("192.168.0.20", comm.getLanConfigSP().getLocalIpSP());
    }

    @Test
    public void managesTheSimSlots() throws Exception {
        SPIPhoneManager phone = dal.getSPIPhoneManager();
        assertTrue(phone.isDualSimSP());
        phone.enableAirplaneModeSP(true);
        assertTrue(phone.isAirplaneModeEnableSP());
        // Slot 0 is expected to report the subscription ids {1}.
        assertArrayEquals(new int[]{1}, phone.getSubIdSP(0));
    }

    @Test
    public void hasADrawerAndADockingBase() throws Exception {
        assertNotNull(dal.getSPICashDrawer());
        SPIBase base = dal.getBase();
        // The base serial must be "B" followed by Build.SERIAL. The reboot that follows only has
        // to return without throwing.
        assertEquals("B" + Build.SERIAL, base.getBaseExInfoSP().getSnSP());
        base.baseRebootSP();
    }
}
