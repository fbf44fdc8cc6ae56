/*
 * Runs a contactless card transaction on the Sunmi pay kernel and keeps all of its state in static
 * fields. init must run first, because it creates the SDK handle, the candidate list and the tag
 * reader. For each transaction, startTransaction resets the state and defApp and defData fill the
 * candidate applications and common data. processTransaction then loads every candidate into the
 * kernel, starts transactProcessEx with mEMVListener and polls the flags that the listener's
 * callbacks set until an outcome appears. During the run, onAppFinalSelect picks the matching
 * candidate and loads its AID, CAPK and terminal data. Afterwards getResult, getResultCVMStat,
 * getData with getDataValue, and completeTransaction report the outcome and finish the online
 * step.
 */
package br.com.talrezo.sunmi.ppcomp.hcless;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;
import br.com.talrezo.sunmi.ppcomp.CheckCard;
import br.com.talrezo.sunmi.ppcomp.hemv.SunMi;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.bean.AidV2;
import com.sunmi.pay.hardware.aidlv2.bean.CapkV2;
import com.sunmi.pay.hardware.aidlv2.bean.EMVCandidateV2;
import com.sunmi.pay.hardware.aidlv2.bean.EmvTermParamV2;
import com.sunmi.pay.hardware.aidlv2.emv.EMVListenerV2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sunmi.paylib.SunmiPayKernel;



/**
 * Every field and working method is static, so each process holds one transaction's state at a
 * time; the object returned by getInstance carries no fields of its own.
 */
public class HCLESS {

    /**
     * volatile so that a thread reading a non-null value in getInstance sees a fully constructed
     * object.
     */
    private static volatile HCLESS instance = null;

    /**
     * Protected, so code outside the package and its subclasses must go through getInstance.
     */
    protected HCLESS() {
    }


    /**
     * Double-checked locking: the outer test skips the lock once the object exists, and the inner
     * test stops two threads that both saw null from each creating one.
     */
    public static HCLESS getInstance() {
        if (instance == null) {
            synchronized (HCLESS.class) {
                if (instance == null) {
                    instance = new HCLESS();
                }
            }
        }
        return instance;
    }

    /**
     * Codes accepted by getVersion; each one selects the system parameter name of one kernel. Any
     * other code yields an empty version.
     */
    static final byte HCLESS_VERSION_KNL_MAIN	   =  0x01;
    static final byte HCLESS_VERSION_KNL_VISA	   =  0x02;
    static final byte HCLESS_VERSION_KNL_MC		   =  0x03;
    static final byte HCLESS_VERSION_KNL_AMEX	   =  0x04;
    static final byte HCLESS_VERSION_KNL_DPAS	   =  0x05;
    static final byte HCLESS_VERSION_KNL_PURE	   =  0x06;
    static final byte HCLESS_VERSION_KNL_JCB	   =  0x07;


    /**
     * Inputs to completeTransaction, mapped there to the kernel's online status: DENY to 1, APPR
     * to 0 and UNAB_ONL to 2.
     */
    static final int HCLESSACT_ONL_DENY			= 0;
    static final int HCLESSACT_ONL_APPR			= 1;
    static final int HCLESSACT_UNAB_ONL			= 2;

    /**
     * Values of trnResult. NONE stays in place from startTransaction until a callback or
     * processTransaction records an outcome.
     */
    static final int HCLESS_RESULT_NONE	        = (-1);
    static final int HCLESS_RESULT_NEG	        = (0);
    static final int HCLESS_RESULT_APR	        = (1);
    static final int HCLESS_RESULT_ONL	        = (2);

    /**
     * Values of cvmStat as returned by getResultCVMStat. The PIN and signature values come from
     * kernel callbacks, and MOBDEV also comes from getODCVM.
     */
    static final int HCLESS_CVMRES_NONE         = 0x00;
    static final int HCLESS_CVMRES_ONLINEPIN    = 0x02;
    static final int HCLESS_CVMRES_SIGNATURE    = 0x03;
    static final int HCLESS_CVMRES_ONLPINSIGN   = 0x05;
    static final int HCLESS_CVMRES_MOBDEV       = 0x06;

    /**
     * Set only by init; every kernel call in this class goes through it.
     */
    private static SunmiPayKernel sdk = null;

    /**
     * Shared between the kernel callbacks and the poll loop in processTransaction. -1 means
     * pending, 0 or more ends the poll as a completed outcome, and any other negative value ends
     * it as an error to refine and translate.
     */
    private static volatile int mCbkError;
    /**
     * Outcome that getResult reports, written by onTransResult and by processTransaction.
     */
    private static volatile int trnResult;
    /**
     * Written by the PIN, signature and confirmation-code callbacks and raised by getODCVM;
     * startTransaction resets it to NONE.
     */
    private static volatile int cvmStat = HCLESS_CVMRES_NONE;
    private static volatile boolean isFirstCall = false;
    private static volatile boolean isCardPresent = false;
    /**
     * Set by onOnlineProc. Together with a selected application, it makes processTransaction
     * return 0 with trnResult ONL.
     */
    private static volatile boolean onlineProc = false;
    /**
     * Set by onTransResult code -4003 or by onConfirmationCodeVerified. processTransaction then
     * returns SEEPHONEERR.
     */
    private static volatile boolean onDeviceCVM = false;
    /**
     * Not reset by startTransaction, so it carries over into the next processTransaction. That run
     * clears kernel data with level 2, skips initEmvProcess and then clears the flag, so only one
     * run takes that path.
     */
    private static boolean onDeviceCVMAmex = false;

    /**
     * Buffer shared by getData and getDataValue, which must be called in that order.
     * startTransaction sets dataLen to 0, so getDataValue reports NOTFOUND until a lookup
     * succeeds.
     */
    private static byte[] dataValue;
    private static int dataLen = 0;

    /**
     * Creates the SDK handle, an empty candidate list and a tag reader bound to that handle.
     * Calling it again discards any candidates already defined.
     */
    public static void init() {
        Log.d("BCSunMi v1.45","<HCLESS.init> in");
        HCLESS_Log.show("<HCLESS.init>");
        HCLESS_Log.setLevel('+');
        HCLESS.sdk = SunmiPayKernel.getInstance();
        HCLESS.appList = new ArrayList<HCLESS_App>();
        HCLESS.hcless_Tag = new HCLESS_Tag(sdk);
        HCLESS_Log.show("Get SDK Instance");
        HCLESS_Log.show("New appList");
        HCLESS_Log.show("New HCLESS_Tag");
        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</HCLESS.init>");
        Log.d("BCSunMi v1.45","<HCLESS.init> out");
    }

    /**
     * Maps opCode to a kernel version parameter and extracts the trailing number. An unknown
     * opCode leaves fullVersion empty, which cannot match the pattern, so it returns "".
     */
    public static String getVersion(byte opCode) throws RemoteException {
        String fullVersion = "";
        String result = "";
        switch (opCode) {
            case HCLESS_VERSION_KNL_VISA:
                fullVersion = HCLESS.sdk.mBasicOptV2.getSysParam("PaywaveVersion");
                break;
            case HCLESS_VERSION_KNL_AMEX:
                fullVersion = HCLESS.sdk.mBasicOptV2.getSysParam("AEVersion");
                break;
            case HCLESS_VERSION_KNL_DPAS:
                fullVersion = HCLESS.sdk.mBasicOptV2.getSysParam("DPASVersion");
                break;
            case HCLESS_VERSION_KNL_PURE:
                fullVersion = HCLESS.sdk.mBasicOptV2.getSysParam("PUREVersion");
                break;
            case HCLESS_VERSION_KNL_JCB:
                fullVersion = HCLESS.sdk.mBasicOptV2.getSysParam("JCBVersion");
                break;
            case HCLESS_VERSION_KNL_MC:
                fullVersion = HCLESS.sdk.mBasicOptV2.getSysParam("PaypassVersion");
                break;
            case HCLESS_VERSION_KNL_MAIN:
                fullVersion = HCLESS.sdk.mBasicOptV2.getSysParam("EntryVersion");

                break;
            default:
                break;
        }
        // A null answer from the SDK skips parsing and returns "".
        if (fullVersion != null) {
            HCLESS_Log.show("</HCLESS.getVersion: FULL Version = [%s]>", fullVersion);

            // The version number is the trailing run of digits
            Pattern pattern = Pattern.compile("[\\w\\s]+ (\\d+)$");
            Matcher matcher = pattern.matcher(fullVersion);
            // A version string not ending in a space and digits gives "". For example,
            // "Entry 105" yields "105".
            if (matcher.find()) result = matcher.group(1);
        }
        HCLESS_Log.show("</HCLESS.getVersion: Version = [%s]>", result);
        return result;
    }

    /**
     * Powers down the NFC card slot on the kernel.
     */
    public static void powerOff() throws RemoteException {
        HCLESS.sdk.mReadCardOptV2.cardOff(AidlConstants.CardType.NFC.getValue());
        HCLESS_Log.show("</HCLESS.powerOff: ReadCardOptV2.cardOff - CardType = NFC>");
    }
    /**
     * Performs one NFC card check. A nonzero error is translated to an HCLESSERR code, a found
     * card gives 0, and otherwise it returns NOCARD.
     */
    public static int checkCard() throws RemoteException {
        CheckCard.CardInfo cardInfo = CheckCard.checkFor(AidlConstants.CardType.NFC.getValue());
        int result;
        if (cardInfo.getErr() != 0) {
            HCLESS_Log.show("</HCLESS.checkCard: Error: [%d]>", cardInfo.getErr());
            result = HCLESS_ErrorCode.translateError(cardInfo.getErr());
        } else {
            if (cardInfo.cardFound()) {
                HCLESS_Log.show("</HCLESS.checkCard: Card Present>");
                result = 0;
            } else {
                result = HCLESS_ErrorCode.HCLESSERR_NOCARD;
            }
        }
        return result;
    }


    /**
     * Reads EMV and proprietary tags from the kernel for a given kernel opCode. It is created in
     * init.
     */
    private static HCLESS_Tag hcless_Tag;

    /**
     * Candidates in definition order. appFinalSelect scans them in this order, and defData
     * attaches data to the first entry with a matching iRefData.
     */
    private static List<HCLESS_App> appList = null;
    /**
     * Set only by appFinalSelect, so it is null until the kernel calls onAppFinalSelect.
     * getAppRef, getAppLabel, loadKernelCAPK and loadKernelTerminalData dereference it directly.
     */
    private static HCLESS_App appSelected = null;

    /**
     * Resets per-transaction state after SunMi.startTransaction. It does not touch _amount,
     * _trnType, _trnDate, _trnTime, _trnResultHost or onDeviceCVMAmex, so these keep their
     * previous values unless defData supplies them again.
     */
    public static void startTransaction() throws RemoteException {
        Log.d("BCSunMi v1.45","<HCLESS.startTransaction> in");
        HCLESS_Log.show("<HCLESS.startTransaction>");
        HCLESS_Log.setLevel('+');
        SunMi.startTransaction();
        HCLESS.appList.clear();
        HCLESS.appSelected = null;
        HCLESS.isFirstCall = false;
        HCLESS.isCardPresent = false;
        HCLESS.onlineProc = false;
        HCLESS.onDeviceCVM = false;
        HCLESS.dataLen = 0;
        // -1 marks the result as pending, so a stale outcome cannot end the next poll.
        HCLESS.mCbkError = -1;
        HCLESS.trnResult = HCLESS_RESULT_NONE;
        HCLESS.cvmStat = HCLESS_CVMRES_NONE;
        // With 8A empty, completeTransaction sends an empty 8A unless defData supplies one.
        HCLESS._8A = "";
        HCLESS._amountOther = null;
        HCLESS_Log.show("sdk.mEMVOptV2.abortTransactProcess()");
        HCLESS_Log.show("sdk.mEMVOptV2.deleteAid(null)");
        HCLESS_Log.show("sdk.mEMVOptV2.deleteCapk(null,null)");
        HCLESS_Log.show("appList.clear()");
        HCLESS_Log.show("appSelected = [null]");
        HCLESS_Log.show("isFirstCall = [false]");
        HCLESS_Log.show("isCardPresent = [false]");
        HCLESS_Log.show("onlineProc = [false]");
        HCLESS_Log.show("onDeviceCVM = [false]");
        HCLESS_Log.show("onDeviceCVMAmex = [%s]", HCLESS.onDeviceCVMAmex?"true":"false");
        HCLESS_Log.show("dataLen = [0]");
        HCLESS_Log.show("error = [-1]");
        HCLESS_Log.show("trnResult = [HCLESS_RESULT_NONE]");
        HCLESS_Log.show("cvmStat = [HCLESS_CVMRES_NONE]");
        HCLESS_Log.show("_8A = [\"\"]");
        HCLESS_Log.show("_amountOther = [null]");
        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</HCLESS.startTransaction>");
        Log.d("BCSunMi v1.45","<HCLESS.startTransaction> out");
    }

    /**
     * Adds a candidate keyed by iRef, with iRefData as the key that defData uses. The AID is also
     * stored as tag 9F06 in its AID data. Duplicate keys are not checked; defData always picks the
     * first match.
     */
    public static void defApp(int iRef, byte[] aid, int iRefData) {
        HCLESS_Log.show("</HCLESS.defApp: iRef = [%d] - AID = [%s] - iRefData = [%d]>", iRef, HCLESS_Util.bytes2HexStr(aid), iRefData);
        String aidStr = HCLESS_Util.bytes2HexStr(aid);
        HCLESS_App _app = new HCLESS_App(iRef, aidStr, iRefData);
        HCLESS.appList.add(_app);
        _app.addDataAid(0x9F06, aidStr);
    }


    /**
     * The label tag is read through getPropTag in getAppLabel. The SWAB tag is read in
     * processTransaction after errors -4125 and -4103.
     */
    private static final int HCLESSTAG_PROP_LABEL       = 0x1F0C;
    private static final int HCLESSTAG_PROP_SWAB        = 0xDF807F;

    /**
     * Tags that addCommonData stores and getCommonData rebuilds. 81 carries the amount as binary,
     * and 9F02 and 9F03 carry it as numeric digits.
     */
    private static final int HTAG_AMOUNT_BIN    = 0x81;
    private static final int HTAG_AMOUNT_N      = 0x9F02;
    private static final int HTAG_AMOUNTOTH_N   = 0x9F03;
    private static final int HTAG_TRNTYPE       = 0x9c;
    private static final int HTAG_TRNDATE       = 0x9a;
    private static final int HTAG_TRNTIME       = 0x9F21;
    /**
     * Common fields are kept as the hex strings passed to defData, except _amount from tag 81,
     * which holds a decimal string.
     */
    private static String _trnType;
    private static String _trnDate;
    private static String _trnTime;
    private static String _amount;
    private static String _amountOther;
    private static String _8A;
    private static int _trnResultHost;

    /**
     * iRef 0 sets global data: type 4 goes to the common fields, type 3 is a CAPK list, and for
     * other types only 8A and DF8E02 are kept while the rest return 0 unchanged. Any other iRef
     * picks the candidate with that iRefData and stores type 1 as terminal data and all other
     * types as AID data, or returns NOCANDIDATE if none exists.
     */
    public static int defData(int iRef, int tag, byte[] oValue) throws RemoteException {

        int type = HCLESS_Util.getTagType(tag);
        String oValueStr = HCLESS_Util.bytes2HexStr(oValue);

        HCLESS_Log.show("</HCLESS.defData: TagType = [%s] - TAG =[%08X] - Value = [%s] - RefData [%d]>", HCLESS_Log.tagTypeToString(type), tag, oValueStr, iRef);

        if (iRef == 0) {
            if (type == 4) {
                return addCommonData(tag, oValueStr);
            } else if (type == 3) {
                // The list is distributed over the candidates already in appList, so defApp calls
                // must come first.
                HCLESS_Util.addCAPKList(oValueStr, HCLESS.appList);
                return 0;
            } else {
                // Kept for completeTransaction, which passes it to the kernel with the online
                // status.
                if (tag == HTAG_8A) {
                    HCLESS._8A = oValueStr;
                } else if (tag == 0xDF8E02) {
                    // Only the first byte of the value is kept.
                    HCLESS._trnResultHost = oValue[0];
                }
            }
            return 0;
        } else {
            HCLESS_App _app = null;
            for (HCLESS_App app : HCLESS.appList) {
                if (app.getiRefData() == iRef) {
                    _app = app;
                    break;
                }
            }
            if (_app == null) {
                HCLESS_Log.show("<HCLESS.defData - NOCANDIDATE>");
                HCLESS_Log.setLevel('+');
                HCLESS_Log.show("RefData [%d] - TagType = [%s] - TAG =[%08X] - Value = [%s]", iRef, type, tag, oValueStr);
                HCLESS_Log.show("No APP for iRefData = [%d]", iRef);
                HCLESS_Log.setLevel('-');
                HCLESS_Log.show("</HCLESS.defData - NOCANDIDATE>");
                return HCLESS_ErrorCode.HCLESSERR_NOCANDIDATE;
            } else {
                if (type == 1) {
                    _app.addDataTerm(tag, oValueStr);
                } else {
                    _app.addDataAid(tag, oValueStr);
                }
            }
        }
        return 0;
    }

    /**
     * Always returns 0; tags not handled here are ignored. Date, time and other amount are also
     * pushed to the kernel at once with opCode 0.
     */
    private static int addCommonData(int tag, String oValueStr) {
        switch (tag) {
            case HTAG_AMOUNT_BIN:
                // Reads the first four bytes as a big-endian int and stores it in decimal. For
                // example, bytes 00 00 27 10 become "10000", and getCommonData later rebuilds the
                // 4-byte form from that string.
                HCLESS._amount = String.valueOf(
                        ByteBuffer.wrap(HCLESS_Util.hexStr2Bytes(oValueStr))
                        .getInt()
                );
                break;
            case HTAG_AMOUNT_N:
                // Stored as the digit string, for example "000000010000", and passed unchanged as
                // the bundle amount.
                HCLESS._amount = oValueStr;
                break;
            case HTAG_AMOUNTOTH_N:
                HCLESS._amountOther = oValueStr;
                try {
                    // An all-zero other amount is treated as absent
                    if (oValueStr != null && oValueStr.equals("000000000000")) {
                        HCLESS._amountOther = null;
                    } else {
                        // Integer.toHexString gives the lowercase tag name "9f03".
                        // loadKernelAidData sets the tag again for each kernel opCode.
                        HCLESS.sdk.mEMVOptV2.setTlv(0, Integer.toHexString(tag), HCLESS._amountOther);
                    }
                    HCLESS_Log.show("SetTLV - opCode = [OP_NORMAL=%d] - Tag = [9F03] - Value = [%s]", 0, (HCLESS._amountOther == null)?"null":HCLESS._amountOther);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case HTAG_TRNTYPE:
                // Only stored. It goes into the transaction bundle and decides the refund branches
                // when it equals "20".
                HCLESS._trnType = oValueStr;
                break;
            case HTAG_TRNDATE:
                HCLESS._trnDate = oValueStr;
                try {
                    HCLESS.sdk.mEMVOptV2.setTlv(0 ,Integer.toHexString(tag), HCLESS._trnDate);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case HTAG_TRNTIME:
                HCLESS._trnTime = oValueStr;
                try {
                    HCLESS.sdk.mEMVOptV2.setTlv(0, Integer.toHexString(tag), HCLESS._trnTime);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
        return 0;
    }

    /**
     * Rebuilds a common value as a hex string for getData. 81 is re-encoded as 4 bytes from the
     * decimal _amount, 9F02 and 9F03 are zero-padded to 12 digits, an absent other amount gives
     * twelve zeros, and an unlisted tag gives null.
     */
    private static String getCommonData(int tag) {
        String value = null;
        HCLESS_Log.show("</HCLESS.COMMON: HTAG_AMOUNT_BIN=[%s]>", HCLESS._amount);
        HCLESS_Log.show("</HCLESS.COMMON: HTAG_AMOUNTOTH_N=[%s]>", HCLESS._amountOther);
        HCLESS_Log.show("</HCLESS.COMMON: HTAG_TRNTYPE=[%s]>", HCLESS._trnType);
        HCLESS_Log.show("</HCLESS.COMMON: HTAG_TRNDATE=[%s]>", HCLESS._trnDate);
        HCLESS_Log.show("</HCLESS.COMMON: HTAG_TRNTIME=[%s]>", HCLESS._trnTime);
        switch (tag) {
            case HTAG_AMOUNT_BIN:
                value = HCLESS_Util.numStrToHexStrArray(HCLESS._amount, 4);
                break;
            case HTAG_AMOUNTOTH_N:
                value = "";
                if (HCLESS._amountOther != null) {
                    // Pads on the left, so "1500" becomes "000000001500". A value already 12 or
                    // more digits long is returned unchanged.
                    for (int idx = 0; idx < (12-HCLESS._amountOther.length());idx ++) {
                        value += "0";
                    }
                    value += HCLESS._amountOther;
                } else {
                    value = "000000000000";
                }
                break;
            case HTAG_TRNTYPE:
                value = HCLESS._trnType;
                break;
            case HTAG_TRNDATE:
                value = HCLESS._trnDate;
                break;
            case HTAG_TRNTIME:
                value = HCLESS._trnTime;
                break;
            case HTAG_AMOUNT_N:
                // Left-pad the amount to 12 digits
                value = "";
                for (int idx = 0; idx < (12-HCLESS._amount.length());idx ++) {
                    value += "0";
                }
                value += HCLESS._amount;
                break;
        }
        return value;
    }

    private static final int HTAG_8A    = 0x8A;




    /**
     * Runs in three phases. First it prepares the kernel and loads every candidate, returning the
     * first loading error. Then it starts the asynchronous kernel transaction. Finally it polls
     * until a callback settles the outcome. A RemoteException in the first phase is logged and the
     * run still continues.
     */
    public static int processTransaction() {

        Log.d("BCSunMi v1.45","<HCLESS.processTransaction> in(0)");

        HCLESS_Log.show("<HCLESS.processTransaction>");
        HCLESS_Log.setLevel('+');
        try
        {
            // After an on-device CVM result on opCode 7, the kernel is cleared with level 2 and
            // initEmvProcess is skipped. The flag is cleared, so the next run starts normally.
            if (HCLESS.onDeviceCVMAmex) {
                HCLESS.sdk.mEMVOptV2.clearData(2);
                HCLESS_Log.show("n\u00c3\u00a3o realiza EMVOptV2.initEmvProcess");
                HCLESS_Log.show("onDeviceCVMAmex = true");
                HCLESS.onDeviceCVMAmex = false;
            } else {
                HCLESS.sdk.mEMVOptV2.clearData(0);
                HCLESS_Log.show("EMVOptV2.initEmvProcess");
                HCLESS.sdk.mEMVOptV2.initEmvProcess();
            }
            // All candidates are loaded so that the kernel can choose among them; appFinalSelect
            // later loads the chosen one again together with its keys and terminal data.
            for (HCLESS_App app : HCLESS.appList) {
                int ret = loadKernelAidData(app);
                if (ret != 0) {
                    HCLESS_Log.show("loadKernelData error - [%d]", ret);
                    HCLESS_Log.setLevel('-');
                    HCLESS_Log.show("</HCLESS.processTransaction>");
                    Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(0,"+ret+")");
                    return ret;
                }
            }
        } catch (RemoteException e) {
            HCLESS_Log.show("EMVOptV2.initEmvProcess or loadKernelData - Exception");
            e.printStackTrace();
        }
        Log.d("BCSunMi v1.45","<HCLESS.processTransaction> in(1)");
        HCLESS_Log.show("<Transaction Process>");
        HCLESS_Log.setLevel('+');
        try {

            HCLESS_Log.show("bundle - amount = [%s]", HCLESS._amount);
            HCLESS_Log.show("bundle - transType = [%s]", HCLESS._trnType);
            HCLESS_Log.show("bundle - flowType = [%d]", 1);
            HCLESS_Log.show("bundle - cardType = [%d]", AidlConstants.CardType.NFC.getValue());

            // Cleared just before the kernel starts, so only callbacks from this run can end the
            // poll.
            mCbkError = -1;
            Bundle bundle = new Bundle();
            bundle.putString("amount", HCLESS._amount);
            bundle.putString("transType", HCLESS._trnType);
            bundle.putInt("flowType",1);
            bundle.putInt("cardType",AidlConstants.CardType.NFC.getValue());
            // Returns once the kernel has the request; results arrive later on mEMVListener. A
            // failure here stores EXECERR, which the poll then reads.
            HCLESS.sdk.mEMVOptV2.transactProcessEx(bundle, mEMVListener);
            HCLESS_Log.show("EMVOptV2.transactProcessEx");
        } catch (Exception e) {
            e.printStackTrace();
            HCLESS.mCbkError = HCLESS_ErrorCode.HCLESSERR_EXECERR;
        }

        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</Transaction Process>");
        Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(1)in(2)");
        HCLESS_Log.show("Kernel Processing Waiting...");
        // Poll the state set by the kernel callbacks until the transaction settles
        int cbkError;
        // Checks the shared flags every 50 ms with no time limit. An interrupt is logged and
        // polling continues.
        while( true ) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(2,0,0) - printStackTrace");
            }
            // Checked first. Online processing counts only once a final selection exists; until
            // then the loop keeps waiting.
            if (HCLESS.onlineProc && (HCLESS.appSelected != null)) {
                HCLESS.trnResult = HCLESS_RESULT_ONL;
                HCLESS_Log.show("onlineProc && appSelected != null -- HCLESSERR_NONE");
                HCLESS_Log.show("Result = HCLESS_RESULT_ONL = [%d]", HCLESS.trnResult);
                HCLESS_Log.setLevel('-');
                HCLESS_Log.show("</HCLESS.processTransaction>");
                Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(2,0,0)");
                return 0 ;
            }
            // Returns before mCbkError is read, so code -4003 surfaces as SEEPHONEERR and not as a
            // translated error.
            if (HCLESS.onDeviceCVM) {
                HCLESS_Log.show("onDeviceCVM -- HCLESSERR_SEEPHONEERR");
                HCLESS_Log.setLevel('-');
                HCLESS_Log.show("</HCLESS.processTransaction>");
                Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(2,1,-94)");
                return HCLESS_ErrorCode.HCLESSERR_SEEPHONEERR;
            }
            cbkError = HCLESS.mCbkError;
            // Values 0 or more come from onTransResult (0 after -4000, 1 for approval, 2 for
            // decline). The caller gets 0 and reads the outcome through getResult.
            if (cbkError >= 0) {
                        HCLESS_Log.show("mCbkError >= 0 - mCbkError = [%d] -- HCLESSERR_NONE", cbkError);
                        HCLESS_Log.show("Result = HCLESS_RESULT_XXX = [%d]", HCLESS.trnResult);
                        HCLESS_Log.setLevel('-');
                        HCLESS_Log.show("</HCLESS.processTransaction>");
                        Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(2,2,"+ HCLESS.mCbkError+")");
                        return 0;
            }
            // -1 is the pending marker, so any other negative value leaves the loop for error
            // handling.
            if (cbkError != -1) {
                HCLESS_Log.show("mCbkError != -1 - mCbkError = [%d] -- Break", cbkError);
                Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(2,3,"+ HCLESS.mCbkError +")");
                break;
            }
        }
        Log.d("BCSunMi v1.45","<HCLESS.processTransaction> in(3,"+HCLESS.mCbkError+")");
		// Aborts the kernel run and then adjusts some kernel codes before translating them.
		if (HCLESS.mCbkError != 0) {
            try {
                HCLESS_Log.show("EMVOptV2.abortTransactProcess()");
                HCLESS.sdk.mEMVOptV2.abortTransactProcess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // For -4125, bytes 1 and 2 of the SWAB tag (needing at least 3 bytes) must be 90 00,
            // or the code becomes -4100. For -4103, those bytes being 6A 81 turn it into -4105;
            // for example, prop 00 6A 81 with length 3 gives -4105.
            switch ( HCLESS.mCbkError ) {
                case -4125:
                case -4103:
                {
                    // Refine the error code from the card's status word
                    HCLESS_App lcl_aid = HCLESS.appSelected;
                    int lcl_opcode = (lcl_aid!=null)?lcl_aid.getOpCode():0;
                    byte[] prop = new byte[10];
                    int lcl_len  = HCLESS.hcless_Tag.getEMVTag(HCLESSTAG_PROP_SWAB , prop, lcl_opcode);
                    HCLESS_Log.show("TAG HCLESSTAG_PROP_SWAB=(%X)(opCode=%d)-len(%d)-[%02X%02X%02X]", HCLESSTAG_PROP_SWAB, lcl_opcode, lcl_len, prop[0], prop[1], prop[2]);

                    if ((HCLESS.mCbkError == -4125) && !((lcl_len >= 3) && (prop[1] == (byte)0x90) && (prop[2] == (byte)0x00))) {
                        HCLESS.mCbkError = -4100;
                        HCLESS_Log.show("Ajuste mCbkError = [%d]", HCLESS.mCbkError);
                    } else if ((HCLESS.mCbkError == -4103) && (lcl_len >= 3) && (prop[1] == (byte)0x6a) && (prop[2] == (byte)0x81)) {
                        HCLESS.mCbkError = -4105;
                        HCLESS_Log.show("Ajuste mCbkError = [%d]", HCLESS.mCbkError);
                    }
	                break;
                }
                // onTransResult maps every nonnegative code other than 1 and 2 to -4002. For a
                // "20" transaction on opCode 1, a 9F27 first byte of 00 is reported as a normal
                // decline: trnResult NEG and return 0. Otherwise -4002 falls through to
                // translation.
                case -4002: {
                    if ("20".equals(HCLESS._trnType)) {
                        HCLESS_App lcl = HCLESS.appSelected;
                        if (lcl != null && lcl.getOpCode() == 1) {
                            int lcl_opcode = lcl.getOpCode();
                            int lcl_len;
                            byte[] lcl_data;
                            lcl_data = new byte[10];
                            lcl_len  = HCLESS.hcless_Tag.getEMVTag(0x9F27, lcl_data, lcl_opcode);
                            HCLESS_Log.show("TAG HTAG_CRYPTOINFO=(%X)(opCode=%d)-len(%d)-[%02X]", 0x9F27, lcl_opcode, lcl_len, lcl_data[0]);
                            if( (lcl_len >= 1) && (lcl_data[0] == 0x00) ) {
                                HCLESS.trnResult = HCLESS_RESULT_NEG;
                                HCLESS.mCbkError = 0;
                                HCLESS_Log.show("mCbkError >= 0 - mCbkError = [%d] -- HCLESSERR_NONE", HCLESS.mCbkError);
                                HCLESS_Log.show("Result = HCLESS_RESULT_XXX = [%d]", HCLESS.trnResult);
                                HCLESS_Log.setLevel('-');
                                HCLESS_Log.show("</HCLESS.processTransaction>");
                                Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(3,0,"+ HCLESS.mCbkError+")");
                                return 0;
                            }
                        } else if (lcl == null) {
                            HCLESS_Log.show("appSelected == [null]");
                        } else {
                            HCLESS_Log.show("appSelected.getOpCode() = [%d]", lcl.getOpCode());
                        }
                    }
                }
            }
		}
        HCLESS_Log.show("Finish - Return = [%d]", HCLESS.mCbkError);
        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</HCLESS.processTransaction>");
        Log.d("BCSunMi v1.45","<HCLESS.processTransaction> out(3,"+ HCLESS.mCbkError +")");
        // Maps the remaining kernel code to an HCLESSERR value.
        return HCLESS_ErrorCode.translateError(mCbkError);
    }



    /**
     * Returns the iRef given to defApp for the selected candidate; it needs a completed final
     * selection.
     */
    public static int getAppRef() {
        int result;
        result = HCLESS.appSelected.getiRef();
        HCLESS_Log.show("</HCLESS.getAppRef: appRef = [%d]>", result);
        return result;
    }

    /**
     * Reads up to 50 label bytes and maps each byte outside 32 to 126 to a space. The result is
     * padded or cut to exactly 16 characters, so "DEBIT" gives "DEBIT" plus 11 spaces, and a
     * length of 0 or less gives 16 spaces.
     */
    public static String getAppLabel() {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] value = new byte[50];
        int result;

        result = HCLESS.hcless_Tag.getPropTag(HCLESSTAG_PROP_LABEL, value, HCLESS.appSelected.getOpCode());

        // Non-printable characters are replaced by spaces
        for (int idx = 0; idx < result; idx ++) {
            // Bytes are signed, so values from 0x80 up are negative and fall under the < 32 test.
            stringBuilder.append(String.format("%c", (value[idx] < 32 || value[idx] > 126)?32:value[idx]));
        }
        HCLESS_Log.show("<HCLESS.getAppLabel: AppLabel = [%s]>", String.format("%-16.16s", stringBuilder.toString()));
        return String.format("%-16.16s", stringBuilder.toString());
    }


    /**
     * Returns the stored outcome, or RESULT_NONE (-1) if none was recorded since startTransaction.
     */
    public static int getResult() throws RemoteException {
        return HCLESS.trnResult;
    }

    /**
     * Checks kernel-specific tags of the selected candidate and can only set cvmStat to MOBDEV,
     * never clear it. opCode 1 uses DF8129 and 9F34, opCode 7 uses 9F71, opCode 9 uses 9F34, and
     * any other opCode changes nothing.
     */
    private static void getODCVM() {
        byte[] tagValue;
        int dataLen;

        int opCode = (HCLESS.appSelected != null)?HCLESS.appSelected.getOpCode():0;
        switch (opCode) {
            case 1:
                tagValue = new byte[12];
                dataLen = hcless_Tag.getEMVTag(HCLESSTAG_PLAIN_OUTPARAMS, tagValue, opCode);
                if (dataLen > 0) {
                    HCLESS_Log.show("TAG DF8129");
                    HCLESS_Log.show("dataLen = [%d]", dataLen);
                    HCLESS_Log.show("dataValue = [%s]", HCLESS_Util.bytes2HexStr(tagValue));
                    // Byte 3 of DF8129 decides the case: 0x00 defers to the 9F34 bytes 3F 00 02,
                    // 0x30 sets MOBDEV directly, and other values leave cvmStat as it is.
                    switch (tagValue[3]) {
                        case 0x00:
                            dataLen = hcless_Tag.getEMVTag(0x9F34, tagValue, opCode);
                            if (dataLen > 0) {
                                HCLESS_Log.show("TAG 9F34");
                                HCLESS_Log.show("dataLen = [%d]", dataLen);
                                HCLESS_Log.show("dataValue = [%s]", HCLESS_Util.bytes2HexStr(tagValue));
                                if (tagValue[0] == 0x3F && tagValue[1] == (byte)0x00 && tagValue[2] == (byte)0x02) {
                                    HCLESS_Log.show("HCLESS_CVMRES_MOBDEV");
                                    HCLESS.cvmStat = HCLESS_CVMRES_MOBDEV;
                                } else {
                                    HCLESS_Log.show("9F34 = [%02X%02X%02X]",tagValue[0],tagValue[1],tagValue[2]);
                                }
                            } else {
                                HCLESS_Log.show("TAG 9F34 - NOT FOUND");
                            }
                            break;
                        case 0x30:
                            HCLESS.cvmStat = HCLESS_CVMRES_MOBDEV;
                    }
                } else {
                    HCLESS_Log.show("TAG DF8129 - NOT FOUND");
                }
                break;
            case 7:
                tagValue = new byte[6];
                dataLen = hcless_Tag.getEMVTag(0x9F71, tagValue, opCode);
                if (dataLen > 0) {
                    HCLESS_Log.show("TAG 9F71");
                    HCLESS_Log.show("dataLen = [%d]", dataLen);
                    HCLESS_Log.show("dataValue = [%s]", HCLESS_Util.bytes2HexStr(tagValue));
                    if (tagValue[0] == 0x01 && tagValue[2] == 0x02) {
                        HCLESS.cvmStat = HCLESS_CVMRES_MOBDEV;
                    }
                } else {
                    HCLESS_Log.show("TAG 9F71 - NOT FOUND");
                }
                break;
            case 9:
                tagValue = new byte[12];
                dataLen = hcless_Tag.getEMVTag(0x9F34, tagValue, opCode);

                if (dataLen > 0) {
                    HCLESS_Log.show("TAG 9F34");
                    HCLESS_Log.show("dataLen = [%d]", dataLen);
                    HCLESS_Log.show("dataValue = [%s]", HCLESS_Util.bytes2HexStr(tagValue));
                    if (tagValue[0] == 0x24 && tagValue[2] == 0x02) {
                        HCLESS.cvmStat = HCLESS_CVMRES_MOBDEV;
                    }
                } else {
                    HCLESS_Log.show("TAG 9F34 - NOT FOUND");
                }
                break;
        }
    }

    /**
     * Runs getODCVM first, so a tag check can raise a PIN or signature result from the callbacks
     * to MOBDEV.
     */
    public static int getResultCVMStat() {
        int result;

        getODCVM();
        result = HCLESS.cvmStat;
        HCLESS_Log.show("</HCLESS.getResultCVMStat: cvmStat = [%d]>", result);
        return result;
    }

    final static int HCLESSTAG_PLAIN_OUTPARAMS          = 0xDF8129;

    /**
     * Tries the proprietary tag first, then the kernel EMV tag, then DF14 from the AID data,
     * terminal data for type 1, and common data for type 4. The first value found is left in
     * dataValue and dataLen for getDataValue, and the call returns 0; otherwise it returns
     * NOTFOUND.
     */
    public static int getData( int iTag ) throws RemoteException {
        int opCode = (HCLESS.appSelected != null)?HCLESS.appSelected.getOpCode():0;
        int type = HCLESS_Util.getTagType(iTag);
        HCLESS_Log.show("</HCLESS.getData: TagType = [%s] - TAG =[%08X] - opCode = [%d]>", HCLESS_Log.tagTypeToString(type), iTag, opCode );

        // A fresh 512-byte buffer for each lookup, so bytes from an earlier tag do not mix with
        // the new one.
        HCLESS.dataValue = new byte[512];

        HCLESS.dataLen = HCLESS.hcless_Tag.getPropTag(iTag, HCLESS.dataValue, opCode);
        if (HCLESS.dataLen > 0) {
            return 0;
        }
        HCLESS.dataLen = HCLESS.hcless_Tag.getEMVTag(iTag, HCLESS.dataValue, opCode);
        // When both reader lookups fail, dataLen keeps their result of 0 or less, so getDataValue
        // reports NOTFOUND unless a later branch fills it.
        if (HCLESS.dataLen > 0 ) {
            HCLESS_Log.show("</HCLESS.getData: (hcless_Tag.getEMVTag)=(%d)", dataLen);
            return 0;
        }



        if (iTag== 0xDF14 && HCLESS.appSelected != null) {
            HCLESS.dataValue = new byte[1];
            // DF14 comes from defData as a hex string and is returned as a single byte.
            HCLESS.dataValue[0] = HCLESS_Util.hexStr2Byte((String)HCLESS.appSelected.getDataAid().get(iTag));
            HCLESS.dataLen = HCLESS.dataValue.length;
            HCLESS_Log.show("</HCLESS.getData: (appSelected.getDataAid().get(tag))=(%d)", HCLESS.dataLen);
            return 0;
        }

        if ((( type ) == 1) && ( HCLESS.appSelected != null )) {
            HCLESS.dataValue = HCLESS_Util.hexStr2Bytes((String)HCLESS.appSelected.getDataTerm().get(iTag));
            HCLESS.dataLen   = HCLESS.dataValue.length;
            if( HCLESS.dataLen > 0 ) {
                HCLESS_Log.show("</HCLESS.getData: (appSelected.getDataTerm().get(tag))=(%d)", HCLESS.dataLen);
                return 0;
            }
        }
        // Common values come back as hex from getCommonData; for example, an amount of "10000"
        // under 9F02 yields 6 bytes 00 00 00 01 00 00.
        if (( type ) == 4) {
            String valorLido = getCommonData(iTag);
            HCLESS_Log.show("</HCLESS.COMMON: value[%08X]=[%s]>", iTag, valorLido);
            if (valorLido != null && !valorLido.isEmpty()) {
                HCLESS.dataValue = HCLESS_Util.hexStr2Bytes(valorLido);
                HCLESS.dataLen   = HCLESS.dataValue.length;
                HCLESS_Log.show("</HCLESS.COMMON: value(len=%d)=[%s]>", HCLESS.dataLen, HCLESS_Util.bytes2HexStr(HCLESS.dataValue));
                if( HCLESS.dataLen > 0 ) {
                    return 0;
                }
            }
        }


        HCLESS_Log.show("</HCLESS.getData: DATA NOT FOUND>");
        return HCLESS_ErrorCode.HCLESSERR_NOTFOUND;
    }


    /**
     * Copies the last getData result into value and returns its length. value must hold at least
     * dataLen bytes, or System.arraycopy throws IndexOutOfBoundsException.
     */
    public static int getDataValue( byte[] value ) {
        if (HCLESS.dataLen > 0) {
            System.arraycopy(HCLESS.dataValue, 0, value, 0, HCLESS.dataLen);
            HCLESS_Log.show("</HCLESS.getDataValue: value(len=%d)=[%s]>", HCLESS.dataLen, HCLESS_Util.bytes2HexStr(HCLESS.dataValue));
            return HCLESS.dataLen;
        }
        HCLESS_Log.show("</HCLESS.getDataValue: DATA NOT FOUND");
        return HCLESS_ErrorCode.HCLESSERR_NOTFOUND;
    }


    /**
     * Passes the online outcome to the kernel with tags 71, 72, 91, 8A and 89, where only 8A
     * carries data (from defData). It returns its input unchanged whatever the kernel answers, and
     * exceptions are only logged.
     */
    public static int completeTransaction( int result )
    {
        Log.d("BCSunMi v1.45","<HCLESS.completeTransaction> in("+result);
        HCLESS_Log.show("<HCLESS.completeTransaction>");
        HCLESS_Log.setLevel('+');
        HCLESS_Log.show("onResult = [%d]", result);
        int stat = 0;

        // Map the HCLESSACT result to the kernel's online status code
        switch (result) {
            // Values other than the three HCLESSACT codes pass through unchanged; for example, 3
            // is sent as status 3.
            default:
                stat = result;
                break;
            case HCLESSACT_ONL_DENY:
                HCLESS_Log.show("stat = [%d] - HCLESSACT_ONL_DENY", 1);
                stat = 1;
                break;
            case HCLESSACT_ONL_APPR:
                HCLESS_Log.show("stat = [%d] - HCLESSACT_ONL_APPR", 0);
                stat = 0;
                break;
            case HCLESSACT_UNAB_ONL:
                HCLESS_Log.show("stat = [%d] - HCLESSACT_UNAB_ONL", 2);
                stat = 2;
                break;
        }

        HCLESS_Log.show("<importOnlineProcStatus>");
        HCLESS_Log.setLevel('+');
        try {
            String[] tags = {"71", "72", "91", "8A", "89"};
            String[] values = {"", "", "", HCLESS._8A, ""};
            HCLESS_Log.show("<TAGs>");
            HCLESS_Log.setLevel('+');
            for (int idx = 0; idx < tags.length; idx++) {
                HCLESS_Log.show("TAG = [%s]", tags[idx]);
            }
            HCLESS_Log.setLevel('-');
            HCLESS_Log.show("</TAGs>");
            HCLESS_Log.show("<Values>");
            HCLESS_Log.setLevel('+');
            for (int idx = 0; idx < values.length; idx++) {
                HCLESS_Log.show("Value = [%s]", values[idx]);
            }
            HCLESS_Log.setLevel('-');
            HCLESS_Log.show("</Values>");
            byte[] ret_data = new byte[1024];
            HCLESS_Log.show("EMVOptV2.importOnlineProcStatus(stat, tags, values, out)");
            int ret = HCLESS.sdk.mEMVOptV2.importOnlineProcStatus(stat, tags, values, ret_data);
            if (ret < 0) {
                HCLESS_Log.show("EMVOptV2.importOnlineProcStatus - Error = [%d]", ret);
            } else {
                // On success ret is the number of output bytes, and only that prefix is logged.
                HCLESS_Log.show("EMVOptV2.importOnlineProcStatus - out = [%s]", HCLESS_Util.bytes2HexStr(Arrays.copyOf(ret_data, ret)));
            }
            HCLESS_Log.show("EMVOptV2.importOnlineProcStatus - N\u00c3\u00a3o faz nada com a saida (out)");
        } catch (Exception e) {
            e.printStackTrace();
            HCLESS_Log.show("EMVOptV2.importOnlineProcStatus - Exception");
        }

        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</importOnlineProcStatus>");
        HCLESS_Log.show("onResult = [%d]", result);
        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("<HCLESS.completeTransaction>");
        Log.d("BCSunMi v1.45","<HCLESS.completeTransaction> out()");
        return result;
    }


    /**
     * Adds one candidate's AID parameters to the kernel, returning EXECERR if addAid fails. It
     * then applies the PayPass adjustments for opCode 1 and the other amount under the candidate's
     * own opCode, followed by setTLVAidData. The selected candidate passes through here twice per
     * transaction.
     */
    private static int loadKernelAidData(HCLESS_App iApp) throws RemoteException {
        HCLESS_Log.show("<HCLESS.loadKernelData>");
        HCLESS_Log.setLevel('+');

        int opCode = iApp.getOpCode();
        HCLESS_Log.show("opCode = [%d]", opCode);
        HCLESS_Log.show("AID = [%s]", iApp.getAID());

        AidV2 aid = HCLESS_Util.defDataAidV2(iApp);
        HCLESS_Log.debugAidV2(aid);
        int ret = HCLESS.sdk.mEMVOptV2.addAid(aid);
        if (ret != 0) {
            HCLESS_Log.show("EMVOptV2.addAid - Error = [%d] - return HCLESSERR_EXECERR", ret);
            HCLESS_Log.setLevel('-');
            HCLESS_Log.show("</HCLESS.loadKernelData>");
            return HCLESS_ErrorCode.HCLESSERR_EXECERR;
        }

        if (opCode == 1) {
            // Edits the AID map after the AidV2 was built from it.
            addPaypassData(iApp);
        }

        try {
            if (HCLESS._amountOther != null) {
                HCLESS.sdk.mEMVOptV2.setTlv(opCode, Integer.toHexString(HTAG_AMOUNTOTH_N), HCLESS._amountOther);
            }
            HCLESS_Log.show("SetTLV - opCode = [%d] - Tag = [9F03] - Value = [%s]", opCode, (HCLESS._amountOther == null)?"null":HCLESS._amountOther);
        } catch (RemoteException e) {
            HCLESS_Log.show("SetTLV - opCode = [%d] - Tag = [9F03] - exception", opCode);
            e.printStackTrace();
        }
        HCLESS_Util.setTLVAidData(iApp);
        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</HCLESS.loadKernelData>");
        return 0;
    }

    /**
     * Derives DF811F from byte 3 of 9F33 and DF8117 from byte 1; for example, "E0F8C8" gives
     * DF811F "C8" and DF8117 "E0". It needs 9F33 in the terminal data with at least 6 hex digits.
     */
    private static void addPaypassData(HCLESS_App iApp) {
        HCLESS_Log.show("<opCode == OP_PAYPASS>");
        HCLESS_Log.setLevel('+');
        Map aidData = iApp.getDataAid();
        // DF811F and DF8117 are derived from the terminal capabilities (9F33)
        String valor9F33 = (String) iApp.getDataTerm().get(0x9F33);
        HCLESS_Log.show("GET TAG 9F33 = [%s]", valor9F33);
        aidData.put(0xDF811F, valor9F33.substring(4, 6));
        HCLESS_Log.show("PUT TAG DF811F = [%s]", valor9F33.substring(4, 6));
        aidData.put(0xDF8117, valor9F33.substring(0, 2));

        HCLESS_Log.show("PUT TAG DF8117 = [%s]", aidData.get(0xDF8117));
        // For "20" transactions it sets bit 0x80 of TAC denial byte 4 and zeroes the floor limit.
        // For example, "0000000000" becomes "0000008000". Both edits give the same result when
        // repeated on the second load.
        if ( "20".equals(HCLESS._trnType)) {
            String TACDenial = (String) iApp.getDataAid().get(0xDF8121);
            String OTHER_DF8123coded = (String) iApp.getDataAid().get(0xDF8123);

            HCLESS_Log.show("REFUND PAYPASS _trnType=[%s]", HCLESS._trnType);
            HCLESS_Log.show("REFUND PAYPASS HCLESSTAG_TACDEN(%s)=[%s]", Integer.toHexString(0xDF8121), TACDenial);
            HCLESS_Log.show("REFUND PAYPASS HCLESSTAG_FLRLIM(%s)=[%s]", Integer.toHexString(0xDF8123), OTHER_DF8123coded);
            // For refunds, set a bit in the TAC denial and zero the floor limit
            byte[] tac_den = Utils.hexStringToByteArray(TACDenial);
            tac_den[3] = (byte)(tac_den[3] | (byte)0x80);
            String new_tac_den = HCLESS_Util.bytes2HexStr(tac_den);

            aidData.put(0xDF8121, new_tac_den);
            aidData.put(0xDF8123, "000000000000");
        }
        HCLESS_Log.setLevel('-');
        HCLESS_Log.show("</opCode == OP_PAYPASS>");
    }

    /**
     * Adds each key of the selected candidate. The first nonzero result stops the loop and stores
     * EXECERR in mCbkError.
     */
    private static void loadKernelCAPK() {
        Log.d("BCSunMi v1.45","loadKernelCAPK(in)");
        int ret = 0;
        for (HCLESS_CAPK capk : HCLESS.appSelected.getCapk()) {
            HCLESS_Log.show("EMVOptV2.addCapk - Index = [%s]", capk.getIndex());
            CapkV2 iCapk = HCLESS_Util.defDataCapkV2(capk);
            try {
                ret = HCLESS.sdk.mEMVOptV2.addCapk(iCapk);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (ret != 0) {
                HCLESS_Log.show("EMVOptV2.addCapk - Error = [%d] - return HCLESSERR_EXECERR", ret);
                HCLESS.mCbkError = HCLESS_ErrorCode.HCLESSERR_EXECERR;
                break;
            }
        }
        Log.d("BCSunMi v1.45","loadKernelCAPK(out)");
    }

    /**
     * Builds the terminal parameters from the selected candidate's data. A nonzero result or a
     * RemoteException stores EXECERR in mCbkError.
     */
    private static void loadKernelTerminalData() {
        Log.d("BCSunMi v1.45","loadKernelTerminalData(in)");
        HCLESS_Log.debugDataTerm(HCLESS.appSelected.getDataTerm());
        int ret;
        EmvTermParamV2 iEmvTermParamV2 = HCLESS_Util.defDataEmvTermParamV2(HCLESS.appSelected);
        HCLESS_Log.debugEmvTermParam(iEmvTermParamV2);

        HCLESS_Log.show("EMVOptV2.setTerminalParam");
        try {
            ret = HCLESS.sdk.mEMVOptV2.setTerminalParam(iEmvTermParamV2);
        } catch (RemoteException e) {
            // A RemoteException counts as a failure.
            ret = HCLESS_ErrorCode.HCLESSERR_EXECERR;
            e.printStackTrace();
        }

        if (ret != 0) {
            HCLESS_Log.show("EMVOptV2.setTerminalParam - Error = [%d] - Return HCLESSERR_EXECERR", ret);
            HCLESS.mCbkError = HCLESS_ErrorCode.HCLESSERR_EXECERR;
        }
        Log.d("BCSunMi v1.45","loadKernelTerminalData(out,"+HCLESS.mCbkError+")");
    }

    /**
     * An exact AID match ends the scan; otherwise the longest candidate AID found inside 9F06
     * wins, with later entries winning ties. For example, with candidates A000000004 and
     * A0000000041010 and 9F06 A0000000041010C1, the 14-digit AID is chosen. A null or empty 9F06
     * leaves appSelected unchanged.
     */
    private static boolean appFinalSelect(String tag9F06Value) {
        Log.d("BCSunMi v1.45","appFinalSelect(in)");
        int lenAux = 0;
        // Exact AID match wins, otherwise the longest AID contained in 9F06
        if (tag9F06Value != null && tag9F06Value.length() > 0) {
            for (HCLESS_App _app : HCLESS.appList) {
                if (tag9F06Value.equals(_app.getAID())) {
                    HCLESS.appSelected = _app;
                    HCLESS_Log.show("exactMatch - appSelected = [%s] tag9F06Value = [%s]", _app.getAID(), tag9F06Value);
                    break;
                }
                if (tag9F06Value.contains(_app.getAID())) {
                    int len = _app.getAID().length();
                    if (len >= lenAux) {
                        HCLESS_Log.show("_appAid = [%s] len = [%d] lenAux = [%d]", _app.getAID(), len, lenAux);
                        HCLESS.appSelected = _app;
                        lenAux = len;
                    }
                }
            }
        }
        Log.d("BCSunMi v1.45","appFinalSelect(out)");
        if (HCLESS.appSelected != null) {
            HCLESS_Log.show("appSelected AID = [%s]", HCLESS.appSelected.getAID());
            HCLESS_Log.show("<FINAL loadKernelAidData>");
            HCLESS_Log.setLevel('+');
            try {
                loadKernelAidData(HCLESS.appSelected);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            HCLESS_Log.setLevel('-');
            HCLESS_Log.show("</FINAL loadKernelAidData>");

            // Load failures after the selection only set mCbkError, so the method still returns
            // true.
            loadKernelCAPK();
            loadKernelTerminalData();
            Log.d("BCSunMi v1.45","appFinalSelect(out,true)");
            return true;
        }
        Log.d("BCSunMi v1.45","appFinalSelect(out,false)");
        return false;
    }

    /**
     * The kernel calls these methods during transactProcessEx. They write the static flags that
     * processTransaction polls, and they answer the kernel's import calls so that it can continue.
     */
    static private EMVListenerV2 mEMVListener = new EMVListenerV2.Stub() {
        @Override
        public void onWaitAppSelect(List<EMVCandidateV2> appNameList, boolean isFirstSelect) throws RemoteException {
            HCLESS_Log.show("mEMVListener - onWaitAppSelect - do nothing");
            Log.d("BCSunMi v1.45", "mEMVListener - onWaitAppSelect - do nothing");
        }
        @Override
        public void onAppFinalSelect(String tag9F06Value) throws RemoteException {
            HCLESS_Log.show("<mEMVListener - onAppFinalSelect>");
            HCLESS_Log.setLevel('+');

            HCLESS_Log.show("tag9F06Value = [%s]", tag9F06Value);
            // Reports status 0 when a candidate was selected and loaded, and -1 when no candidate
            // matched.
            if (HCLESS.appFinalSelect(tag9F06Value)) {
                int EMV_REF_Status = 0;
                HCLESS.sdk.mEMVOptV2.importAppFinalSelectStatus(EMV_REF_Status);
                HCLESS_Log.show("EMVOptV2.importAppFinalSelectStatus("+EMV_REF_Status+")");
            } else {
                int EMV_REF_Status = -1;
                HCLESS.sdk.mEMVOptV2.importAppFinalSelectStatus(EMV_REF_Status);
                HCLESS_Log.show("EMVOptV2.importAppFinalSelectStatus("+EMV_REF_Status+")");
            }
            HCLESS_Log.setLevel('-');
            HCLESS_Log.show("</mEMVListener - onAppFinalSelect>");
            Log.d("BCSunMi v1.45", "mEMVListener - onAppFinalSelect");
        }
        @Override
        public void onConfirmCardNo(String cardNo) throws RemoteException {
            int EMV_REF_Status = 0;
            // Keeps only the last four digits for the log; for example, "1234567890123456" gives
            // "****3456", and a null or short number gives "****".
            String maskedCardNo = (cardNo == null || cardNo.length() <= 4) ? "****" : "****" + cardNo.substring(cardNo.length() - 4);
            HCLESS_Log.show("mEMVListener - onConfirmCardNo - cardNo = [%s]", maskedCardNo);

            HCLESS_Log.show("mEMVListener - onConfirmCardNo - EMVOptV2.importCardNoStatus("+EMV_REF_Status+")");
            Log.d("BCSunMi v1.45", "mEMVListener - onConfirmCardNo");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The card number is always confirmed with status 0.
            HCLESS.sdk.mEMVOptV2.importCardNoStatus(EMV_REF_Status);
            Log.d("BCSunMi v1.45", "mEMVListener - onConfirmCardNo - importCardNoStatus");
        }
        @Override
        public void onRequestShowPinPad(int pinType, int remainTime) throws RemoteException {
            HCLESS_Log.show("mEMVListener - onRequestShowPinPad - pinType = [%d] - remainTime = [%d]", pinType, remainTime);
            // Only pinType 0 records an online PIN. Every PIN request is answered with no error,
            // without PIN entry happening here.
            if (pinType == 0) {
                HCLESS.cvmStat = HCLESS_CVMRES_ONLINEPIN;
                HCLESS_Log.show("mEMVListener - onRequestShowPinPad - cvmStat = [HCLESS_CVMRES_ONLINEPIN]");
            }
            int ERR_NO_ERROR = 0;
            HCLESS.sdk.mEMVOptV2.importPinInputStatus(pinType, ERR_NO_ERROR);
            HCLESS_Log.show("mEMVListener - onRequestShowPinPad - EMVOptV2.importPinInputStatus(pinType, 0)");
            Log.d("BCSunMi v1.45", "mEMVListener - onRequestShowPinPad");
        }
        @Override
        public void onRequestSignature() throws RemoteException {
            int EMV_REF_Status = 0;
            HCLESS_Log.show("mEMVListener - onRequestSignature");
            HCLESS_Log.show("mEMVListener - onRequestSignature - cvmStat = [HCLESS_CVMRES_SIGNATURE]");
            HCLESS_Log.show("mEMVListener - onRequestSignature - EMVOptV2.importSignatureStatus("+EMV_REF_Status+")");
            // Records the signature CVM and accepts it at once.
            HCLESS.cvmStat = HCLESS_CVMRES_SIGNATURE;
            HCLESS.sdk.mEMVOptV2.importSignatureStatus(EMV_REF_Status);
            Log.d("BCSunMi v1.45", "mEMVListener - importSignatureStatus");
        }
        @Override
        public void onCertVerify(int certType, String certNo) throws RemoteException {
            HCLESS_Log.show("mEMVListener - onCertVerify - do nothing");
        }
        @Override
        public void onOnlineProc() throws RemoteException {
            HCLESS_Log.show("mEMVListener - onOnlineProc - onlineProc = true;");
            // Sets the flag that, once an application is selected, makes processTransaction return
            // with trnResult ONL.
            HCLESS.onlineProc = true;
            Log.d("BCSunMi v1.45", "mEMVListener - onOnlineProc");
        }
        @Override
        public void onCardDataExchangeComplete() throws RemoteException {
            HCLESS_Log.show("mEMVListener - onCardDataExchangeComplete - BasicOptV2.buzzerOnDevice");
            HCLESS.sdk.mBasicOptV2.buzzerOnDevice(1, 2750, 200,0);
            Log.d("BCSunMi v1.45", "mEMVListener - onCardDataExchangeComplete");
        }
        @Override
        public void onTransResult(int code, String desc) throws RemoteException {
            Log.d("BCSunMi v1.45", "mEMVListener - onTransResult in(" + code + ")");
            HCLESS_Log.show("mEMVListener - onTransResult - code = [%d] - desc = [%s]", code, desc);
            // Maps kernel codes. 1 gives APR and 2 gives NEG, each stored as mCbkError. -4000
            // gives NEG with mCbkError 0, and any other nonnegative code (for example, 5) becomes
            // -4002. -4003 also sets onDeviceCVM. Other negative codes are stored unchanged.
            switch (code) {
                case -4003:
                    HCLESS_Log.show("mEMVListener - onTransResult - onDeviceCVM = true");
                    HCLESS.onDeviceCVM = true;
                    break;
                case -4000:
                    HCLESS_Log.show("mEMVListener - onTransResult - trnResult = HCLESS_RESULT_NEG");
                    HCLESS.trnResult = HCLESS_RESULT_NEG;
                    HCLESS.mCbkError = 0;
                    // Returns early so the final assignment does not overwrite the 0 stored here.
                    return;
                case 1:
                    HCLESS_Log.show("mEMVListener - onTransResult - trnResult = HCLESS_RESULT_APR");
                    HCLESS.trnResult = HCLESS_RESULT_APR;
                    break;
                case 2:
                    HCLESS_Log.show("mEMVListener - onTransResult - trnResult = HCLESS_RESULT_NEG");
                    HCLESS.trnResult = HCLESS_RESULT_NEG;
                    break;
                default:
                    if (code >= 0) {
                        HCLESS_Log.show("mEMVListener - onTransResult (code >= 0(=%d)) -> mCbkError = -4002", code);
                        HCLESS.mCbkError = -4002;
                        return;
                    }
                    break;
            }
            HCLESS.mCbkError = code;
            Log.d("BCSunMi v1.45", "mEMVListener - onTransResult out(" + HCLESS.mCbkError + ")");
        }
        @Override
        public void onConfirmationCodeVerified() throws RemoteException {
            HCLESS_Log.show("mEMVListener - onConfirmationCodeVerified");
            HCLESS_Log.show("mEMVListener - onConfirmationCodeVerified - cvmStat = HCLESS_CVMRES_MOBDEV");
            HCLESS_Log.show("mEMVListener - onConfirmationCodeVerified - onDeviceCVM = true");

            // Sets MOBDEV and onDeviceCVM, which makes processTransaction return SEEPHONEERR. On
            // opCode 7 it also sets onDeviceCVMAmex for the next run.
            HCLESS.cvmStat = HCLESS_CVMRES_MOBDEV;
            HCLESS.onDeviceCVM = true;
            if (HCLESS.appSelected != null && HCLESS.appSelected.getOpCode() == 7) {
                HCLESS.onDeviceCVMAmex = true;
                HCLESS_Log.show("mEMVListener - onConfirmationCodeVerified - onDeviceCVMAmex = true");
            }
            Log.d("BCSunMi v1.45", "mEMVListener - onConfirmationCodeVerified");
        }
        @Override
        public void onRequestDataExchange(String cardNo) throws RemoteException {
            HCLESS_Log.show("mEMVListener - onRequestDataExchange - do Nothing");
            Log.d("BCSunMi v1.45", "mEMVListener - onRequestDataExchange");
        }
        @Override
        public void onTermRiskManagement() throws RemoteException {
            HCLESS_Log.show("mEMVListener - onTermRiskManagement - do Nothing");
            Log.d("BCSunMi v1.45", "mEMVListener - onTermRiskManagement");
        }
    };

}
