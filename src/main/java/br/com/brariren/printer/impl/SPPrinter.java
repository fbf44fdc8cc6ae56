/*
 * Implements one printer API over three backends, chosen on each call from connectType and
 * bPosSdk: a bound printer service reached through SelravelServiceManager (connectType 0, bPosSdk
 * false), a POI printer manager that queues lines and prints them on beginPrint (connectType 0,
 * bPosSdk true), and a Bluetooth link that takes raw bytes through BluetoothPrinter (connectType
 * 1). Style setters only change fields. Print calls read those fields through getTextAttributes or
 * getTextPrintLine, and one-shot print calls or startSP reset them with initAttributes. On the POI
 * and Bluetooth paths, printStrSP, printBitmapSP, printBitmapWithMonoThresholdSP and lineWrapSP
 * queue content that startSP later sends. Each job's length goes into
 * SelravelServiceManager.currentPrintLength and is added to a running total kept as a string in
 * the "printer" SharedPreferences.
 */
package br.com.brariren.printer.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import br.com.brariren.printer.SPIPrinter;
import br.com.brariren.printer.SPPrinterErrorCode;
import br.com.brariren.printer.SPPrinterException;
import br.com.calmeza.printer.SPPrinterListener;
import br.com.brariren.printer.enums.EPrinterAlignmentSP;
import br.com.brariren.printer.enums.EPrinterBitmapModeSP;
import br.com.brariren.printer.enums.EPrinterReturnsSP;
import br.com.brariren.printer.enums.EPrinterStyleSP;
import br.com.brariren.util.Constants;
import br.com.brariren.util.MatrizProperty;

import com.pos.sdk.printer.POIPrinterManager;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.printer.PosPrinterInfo;
import com.pos.sdk.printer.models.BitmapPrintLine;
import com.pos.sdk.printer.models.TextPrintLine;
import com.selravel.transireservice.SelravelServiceManager;

import java.util.HashMap;
import java.util.Map;

import app.printer.text.BluetoothPrinter;
import app.printer.text.PrinterAttributes;
import app.printer.text.TextImageEncoder;

import app.printer.aidl.PrinterCallback;

/**
 * Each instance holds its own style fields and queue counters, but the Bluetooth byte buffer
 * all_tx is static, so content queued through any instance is sent by whichever instance calls
 * startSP.
 */
public class SPPrinter implements SPIPrinter {

    private static final String TAG = "SPPrinter";

    private Context mContext;
    /**
     * Passed to every call on the bound printer service; of its methods, only onLength changes
     * state, by adding a reported length to the stored total.
     */
    private PrinterCallback mPrinterCallback = new PrinterListener();

    /**
     * Style state read by getTextAttributes and getTextPrintLine; initAttributes restores these
     * defaults after each completed job, so a style set for one job does not carry into the next.
     */
    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isInvert = false;
    private boolean isInvertWords = false;
    private boolean isDoubleHeight = false;
    private boolean isDubleWidth = false;
    private int nLeftSpace = 0;
    /**
     * Line spacing; spaceSetSP caps it at 200, while setPrinterStyleSP(LINE_SPACE) stores any
     * value.
     */
    private int nLineSpace = 4;
    private float nLetterSpace = 0f;
    private int nAlignment = 0;
    /**
     * Print intensity, kept within 0..200 by setGraySP; the POI path sends it multiplied by 9 (the
     * default 100 gives 900) and the Bluetooth path sends its low byte.
     */
    private int nIntensity = 100;
    private int nSize = 24;  //字体大小
    /**
     * Loaded in the constructor from the "font_path" preference and replaced by setFontPathSP;
     * while it is null, no font call is made on any backend.
     */
    private String strFontPath = null;  //字体路径
    /**
     * Cut requested by presetCutPaperSP: -1 means none, while 0 or 1 is handed to cutPaperSP by
     * startSP on the service path, which then sets it back to -1.
     */
    private int cutPaperMode = -1;
    /**
     * 0 selects the service or POI backend; any value other than 0 and 1 makes most print methods
     * return without doing anything.
     */
    private int connectType = 0; //1是蓝牙
    /**
     * Number of items queued on the POI path since the last startSP; while it is 0, the next
     * queued item first clears the manager cache, and startSP calls beginPrint only when it is
     * above 0.
     */
    private int printStrIndex = 0;
    /**
     * Bytes queued for the Bluetooth printer, written and emptied by startSP; it is static, so
     * every instance shares it.
     */
    private static byte[] all_tx = new byte[0];
    /**
     * Sum of calcPrinterLength over the queued Bluetooth chunks; startSP records it as the job
     * length when it writes all_tx.
     */
    private double btPrintLength = 0;
    /**
     * True when the printer type property is 1; connectType 0 calls then go to the POI printer
     * manager instead of the bound service.
     */
    private boolean bPosSdk = false;

    /**
     * Reads the persist.sys.printer.type property (default "-1"): 1 selects the POI backend, 2
     * sets connectType to 1 for Bluetooth, and anything else keeps the bound service. A
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public SPPrinter(Context context) {
        mContext = context;
        String type = MatrizProperty.getProperty("persist.sys.printer.type", "-1");
        int printerType = Integer.parseInt(type);
        bPosSdk = (printerType == 1);
        if (printerType == 2){
            connectType = 1;
        }
        Log.i(TAG, "printerType = " + printerType);
        // The same "printer" preferences file also holds print_total_length, written by
        // setTotalPrintLength and resetTotalPrintedLength.
        strFontPath = mContext.getSharedPreferences("printer", Context.MODE_PRIVATE).getString("font_path", null);
        Log.i(TAG, "strFontPath = " + strFontPath);
    }

    /**
     * Reads a 16-bit count stored low byte first at offsets 6 and 7 of an encoded chunk and
     * divides it by 8. For example, 0x40 at offset 6 and 0x01 at offset 7 give 1 * 256 + 64 = 320,
     * so 40.0. An array that is null or shorter than 8 bytes yields 0, which the callers record as
     * nothing.
     */
    private double calcPrinterLength(byte[] eccodes){
        double length = 0;
        if(eccodes != null && eccodes.length >= 8){
            // Masking with 0x00FF undoes Java's sign extension, so a byte of 0xC8 counts as 200
            // rather than -56.
            int byte6 = eccodes[6] & 0x00FF;
            int byte7 = eccodes[7] & 0x00FF;
            int count = byte7 * 256 + byte6;
            length = count * 1f / 8;
        }
        return length;
    }

    /**
     * Builds a new three-byte raw command on each call; cutPaperSP sends it for mode 0.
     */
    private static byte[] cutPaperFull() {
        byte[] buffer=new byte[3];
        buffer[0]=(byte)0x21;
        buffer[1]=(byte)0x23;
        buffer[2]=(byte)7;
        return buffer;
    }

    /**
     * Same layout as cutPaperFull except for the last byte; cutPaperSP sends it for mode 1.
     */
    private static byte[] cutPaperPartial() {
        byte[] buffer=new byte[3];
        buffer[0]=(byte)0x21;
        buffer[1]=(byte)0x23;
        buffer[2]=(byte)8;
        return buffer;
    }

    /**
     * Packs the current style into the key map that the bound service receives directly and that
     * the Bluetooth encoder receives through PrinterAttributes.loadFromMap. Letter spacing is not
     * in the map; it goes separately through setLetterSpacing or TextImageEncoder.letterSpacing.
     */
    private Map<String, Integer> getTextAttributes() {
        Map<String, Integer> attrs = new HashMap<>();

        // Typeface code: bold and italic give 3, bold alone 1, italic alone 2, neither 0.
        if (isBold && isItalic) {
            attrs.put("key_attributes_typeface", 3);
        } else if (isBold) {
            attrs.put("key_attributes_typeface", 1);
        } else if (isItalic) {
            attrs.put("key_attributes_typeface", 2);
        } else {
            attrs.put("key_attributes_typeface", 0);
        }

        attrs.put("key_attributes_reverse", isInvert ? 1 : 0);
        attrs.put("key_attributes_invert_bitmap", isInvertWords ? 1 : 0);
        attrs.put("key_attributes_marginleft", nLeftSpace);
        attrs.put("key_attributes_align", nAlignment);
        attrs.put("key_attributes_textsize", nSize);
        attrs.put("key_attributes_linespace", nLineSpace);
        attrs.put("key_attributes_gray", nIntensity);
        // getTextPrintLine and setFontSize write the same static field, so getFontSize reports the
        // size of the last line built or set.
        SelravelServiceManager.TextSize = nSize;
        return attrs;
    }

    /**
     * Builds one POI text line from the current style. Type 0 marks text, while bitmap lines use
     * type 1. Line space, gray and font are not part of the line; callers set them on the manager
     * before adding it.
     */
    private TextPrintLine getTextPrintLine(String text) {
        TextPrintLine textPrintLine = new TextPrintLine();
        textPrintLine.setType(0);
        textPrintLine.setBold(isBold);
        textPrintLine.setItalic(isItalic);
        textPrintLine.setInvert(isInvert);
        textPrintLine.setMirrorInvertY(isInvertWords);
        textPrintLine.setPaddingLeft(nLeftSpace);
        textPrintLine.setPosition(nAlignment);
        textPrintLine.setSize(nSize);
        textPrintLine.setLetterSpacing(nLetterSpace);
        textPrintLine.setContent(text);
        SelravelServiceManager.TextSize = nSize;
        return textPrintLine;
    }

    /**
     * Sets the style fields back to the same defaults as their initializers. The font path,
     * connect type, preset cut, POI item count and Bluetooth buffer are left as they are.
     */
    private void initAttributes() {
        isBold = false;
        isItalic = false;
        isInvert = false;
        isInvertWords = false;
        isDoubleHeight = false;
        isDubleWidth = false;
        nLeftSpace = 0;
        nLineSpace = 4;
        nLetterSpace = 0f;
        nAlignment = 0;
        nIntensity = 100;
        nSize = 24;
    }

    /**
     * Callback for the bound printer service. A positive onLength becomes the current job length
     * and is added to the stored total; zero or negative reports, and all other events, are only
     * logged.
     */
    public class PrinterListener extends PrinterCallback.PrinterCallbackStub {
        @Override
        public void onStart() throws RemoteException {
            Log.d(TAG, "start print");
        }

        @Override
        public void onComplete() throws RemoteException {
            Log.d(TAG, "pint success");
        }

        @Override
        public void onLength(double current, double total) throws RemoteException {
            Log.d(TAG, "onLength current = " + current + ", total = " + total);
            if (current > 0){
                SelravelServiceManager.currentPrintLength = current;
                setTotalPrintLength(current);
            }
        }

        @Override
        public void onException(int errorCode, String detail) throws RemoteException {
            Log.d(TAG, "pint error errorCode:" + errorCode + ", detail:" + detail);
        }
    }

    /**
     * Queries printer info for index 0 and reports paper as present only when mHavePaper equals 1.
     */
    private boolean printerPaper(){
        PosPrinterInfo info = new PosPrinterInfo();
        PosPrinter.getPrinterInfo(0, info);
        return info.mHavePaper == 1;
    }

    /**
     * Runs its own info query, separate from printerPaper, and treats a temperature reading above
     * 65 as overheated; 65 itself counts as normal.
     */
    private boolean printerHighTemperature(){
        PosPrinterInfo info = new PosPrinterInfo();
        PosPrinter.getPrinterInfo(0, info);
        return info.mTemperature > 65;
    }

    /**
     * Listener passed to every beginPrint on the POI path.
     */
    private POIPrinterListener printer_callback = new POIPrinterListener();
    /**
     * Listener for POI print jobs; onFinish works out the job's printed length from the manager's
     * length before and after the job.
     */
    public class POIPrinterListener implements POIPrinterManager.IPrinterListener {

        @Override
        public void onStart() {
            Log.d(TAG, "start print");
        }

        @Override
        public void onFinish() {
            // If the manager is gone by the time the job finishes, nothing is recorded.
            if (SelravelServiceManager.getInstance().getPOIPrinterService() != null) {
                double inLength = SelravelServiceManager.getInstance().getPOIPrinterService().getPrinterLength();
                double inBeforeLength = SelravelServiceManager.getInstance().getPOIPrinterService().getBeforePrinterLength();
                Log.d(TAG, "pint success PrinterLength = " + inLength + ", BeforePrinterLength = " + inBeforeLength);
                // Equal positive readings count the whole value as this job (120 and 120 give
                // 120); a larger current reading gives the difference (300 after 120 gives 180);
                // anything else, such as 0 and 0, gives 0.
                if (inLength == inBeforeLength && inLength > 0){
                    SelravelServiceManager.currentPrintLength = inLength;
                } else if (inLength > inBeforeLength){
                    SelravelServiceManager.currentPrintLength = inLength - inBeforeLength;
                } else{
                    SelravelServiceManager.currentPrintLength = 0;
                }
                // Runs even when the derived length is 0, in which case nothing is added to the
                // stored total.
                setTotalPrintLength(SelravelServiceManager.currentPrintLength);
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            Log.d(TAG, "pint error errorCode:" + errorCode + ", detail:" + msg);
        }
    }


    /**
     * Replaces any Bluetooth connection attempt or established link with a new ConnectThread for
     * device and returns without waiting for it. Holding the lock on BluetoothPrinter.class keeps
     * this cancel-then-start sequence on the shared static fields from interleaving with other
     * code that takes the same lock.
     */
    @Override
    public void connectBluetooth(BluetoothDevice device, Handler handler) throws SPPrinterException{
        synchronized (BluetoothPrinter.class) {
            BluetoothPrinter.handler = handler;
            // Cancel any thread attempting to make a connection
            if (BluetoothPrinter.connectThread != null) {
                BluetoothPrinter.connectThread.cancel();
                BluetoothPrinter.connectThread = null;
            }

            // Cancel any thread currently running a connection
            if (BluetoothPrinter.connectedThread != null) {
                BluetoothPrinter.connectedThread.cancel();
                BluetoothPrinter.connectedThread = null;
            }

            // Start the thread to connect with the given device
            BluetoothPrinter.connectThread = new BluetoothPrinter.ConnectThread(device);
            BluetoothPrinter.connectThread.start();
        }
    }

    /**
     * Checks the mode first, so a value such as 2 throws INVALID_PARAMETER on every backend. Only
     * the bound-service path then sends a command; the POI and Bluetooth paths return 0 without
     * cutting. startSP calls this for a preset cut, and the three-argument printSP calls it after
     * a bitmap.
     */
    @Override
    public int cutPaperSP(int nCutterMode) throws SPPrinterException{
        Log.i(TAG, "cutPaperSP, mode = " + nCutterMode);
        if (nCutterMode != 0 && nCutterMode != 1)
            throw new SPPrinterException(SPPrinterErrorCode.INVALID_PARAMETER_CODE, SPPrinterErrorCode.INVALID_PARAMETER_MSG);

        if (connectType == 0 && !bPosSdk) {
            if (SelravelServiceManager.getInstance().getPrinterService() == null)
                throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
            try {
                if (nCutterMode == 0) {
                    // Each send gets a freshly built command array, so no buffer is shared between
                    // calls.
                    SelravelServiceManager.getInstance().getPrinterService().sendRawData(cutPaperFull(), mPrinterCallback);
                } else if (nCutterMode == 1) {
                    SelravelServiceManager.getInstance().getPrinterService().sendRawData(cutPaperPartial(), mPrinterCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                // A RemoteException is rethrown as GENERIC_ERROR carrying the remote message;
                // every service call below follows the same pattern.
                throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Always throws METHOD_UNAVAILABLE, whatever isDouble is.
     */
    @Override
    public void doubleHeightSP(boolean isDouble) throws SPPrinterException{
        throw new SPPrinterException(SPPrinterErrorCode.METHOD_UNAVAILABLE_CODE, SPPrinterErrorCode.METHOD_UNAVAILABLE_MSG);
    }

    /**
     * Always throws METHOD_UNAVAILABLE, the same as doubleHeightSP.
     */
    @Override
    public void doubleWidthSP(boolean isDouble) throws SPPrinterException{
        throw new SPPrinterException(SPPrinterErrorCode.METHOD_UNAVAILABLE_CODE, SPPrinterErrorCode.METHOD_UNAVAILABLE_MSG);
    }

    @Override
    public int getConnectType() throws SPPrinterException {
        Log.i(TAG, "getConnectType = " + connectType);
        return connectType;
    }

    /**
     * Reads the mode from the persist.sys.printer.cutmode property only for connectType 0 (service
     * or POI); Bluetooth and other types report -1. A non-numeric property makes parseInt throw.
     */
    @Override
    public int getCutModeSP() throws SPPrinterException {
        int cutMode = -1;
        if (connectType == 0) {
            String mode = MatrizProperty.getProperty("persist.sys.printer.cutmode", "-1");
            cutMode = Integer.parseInt(mode);
        }
        Log.i(TAG, "getCutModeSP, cutMode= " + cutMode);
        return cutMode;
    }

    /**
     * Returns the last job's length truncated toward zero, so 40.9 becomes 40;
     * resetTotalPrintedLength sets it back to 0.
     */
    @Override
    public int getDotLineSP() throws SPPrinterException{
        return (int) SelravelServiceManager.currentPrintLength;
    }

    /**
     * Reports the size last written by setFontSize, getTextAttributes or getTextPrintLine, which
     * all write the same static field.
     */
    @Override
    public int getFontSize() throws SPPrinterException{
        return SelravelServiceManager.TextSize;
    }

    /**
     * Checks status on the active backend; a connect type other than 0 or 1 skips every branch and
     * reports NORMALLY.
     */
    @Override
    public EPrinterReturnsSP getStatusSP() throws SPPrinterException{
        EPrinterReturnsSP mResult = EPrinterReturnsSP.NORMALLY;

        if (connectType == 0) {
            if (bPosSdk){
                boolean bHavePaper = printerPaper();
                Log.i(TAG, "bHavePaper = " + bHavePaper);

                boolean bHighTemperature = printerHighTemperature();
                Log.i(TAG, "bHighTemperature = " + bHighTemperature);

                // Missing paper takes precedence, so a printer that is both empty and overheated
                // reports WITHOUT_PAPER.
                if(bHavePaper == false){
                    mResult = EPrinterReturnsSP.WITHOUT_PAPER;
                }
                else{
                    if(bHighTemperature)
                        mResult = EPrinterReturnsSP.OVERHEATED;
                    else
                        mResult = EPrinterReturnsSP.NORMALLY;
                }
            }
            else{
                // Unlike the print methods, an unbound service returns SERVICE_UNAVAILABLE here
                // instead of throwing.
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    return EPrinterReturnsSP.SERVICE_UNAVAILABLE;

                try {
                    int printerState = SelravelServiceManager.getInstance().getPrinterService().getPrinterState(mPrinterCallback);
                    Log.i(TAG, "printerState = " + printerState);

                    switch (printerState) {
                        case Constants.STATUS_PRINTER_STATE_NORMAL:
                            mResult = EPrinterReturnsSP.NORMALLY;
                            break;
                        case Constants.STATUS_PRINTER_STATE_NO_PAPER:
                            mResult = EPrinterReturnsSP.WITHOUT_PAPER;
                            break;
                        case Constants.STATUS_PRINTER_STATE_TEMPERATURE_HIGH:
                            mResult = EPrinterReturnsSP.OVERHEATED;
                            break;
                        case Constants.STATUS_PRINTER_STATE_PREPARING:
                            mResult = EPrinterReturnsSP.BUSY_PRINTER;
                            break;
                        case Constants.STATUS_PRINTER_STATE_COMM_EXCEPTION:
                            mResult = EPrinterReturnsSP.ABNORMAL_COMMUNICATION;
                            break;
                        case Constants.STATUS_PRINTER_STATE_NO_PRINTER:
                            mResult = EPrinterReturnsSP.NO_PRINTER_DETECTED;
                            break;
                        // Any state code not listed above is treated as NORMALLY.
                        default:
                            mResult = EPrinterReturnsSP.NORMALLY;
                            break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            if (BluetoothPrinter.connected) {
                byte[] command = new byte[3];
                command[0] = 0x23;
                command[1] = (byte) 0xBB;
                command[2] = 0x00;

                BluetoothPrinter.write(command);
                try {
                    // If the sleep is interrupted, the interruption is logged and the buffer is
                    // read anyway, possibly before the reply has arrived.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                byte[] receivedBytes = BluetoothPrinter.readBuffer;
                boolean bRet = false;
                // The reply is read from BluetoothPrinter.readBuffer after a fixed 100 ms wait.
                // Only a reply echoing 0x23 0xBB is decoded; any other content leaves the result
                // NORMALLY.
                if (receivedBytes[0] == 0x23 && receivedBytes[1] == (byte) 0xBB) {
                    // Status bits are tested in order: 0 means normal, then bit 0x02, then 0x01,
                    // then 0x10. A status byte of 0x03 therefore reports WITHOUT_PAPER, and a
                    // non-zero byte with none of these bits, such as 0x04, falls back to NORMALLY.
                    if (receivedBytes[2] == 0x00) {
                        mResult = EPrinterReturnsSP.NORMALLY;
                        bRet = true;
                    } else if ((receivedBytes[2] & 0x02) == 0x02) {
                        mResult = EPrinterReturnsSP.WITHOUT_PAPER;
                        bRet = true;
                    } else if ((receivedBytes[2] & 0x01) == 0x01) {
                        mResult = EPrinterReturnsSP.OVERHEATED;
                        bRet = true;
                    } else if ((receivedBytes[2] & 0x10) == 0x10) {
                        mResult = EPrinterReturnsSP.BUSY_PRINTER;
                        bRet = true;
                    }
                    if (bRet == false) mResult = EPrinterReturnsSP.NORMALLY;
                }
            } else{
                // Without a live Bluetooth link the status is reported as ABNORMAL_COMMUNICATION
                // rather than thrown.
                mResult = EPrinterReturnsSP.ABNORMAL_COMMUNICATION;
            }
        }

        return mResult;
    }

    /**
     * Parses the running total, which is stored as a string, and truncates it, so "123.75" returns
     * 123; a missing key counts as "0".
     */
    @Override
    public int getTotalPrintedLength() throws SPPrinterException{
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("printer", Context.MODE_PRIVATE);
        String storedTotal = sharedPreferences.getString("print_total_length", "0");
        double length = Double.valueOf(storedTotal);
        return (int)length;
    }

    /**
     * Only the bound service gets an init call; the POI and Bluetooth paths return SUCCESS at
     * once.
     */
    @Override
    public EPrinterReturnsSP initSP() throws SPPrinterException{
        Log.i(TAG, "initSP");
        if (connectType == 0 && !bPosSdk) {
            // An unbound service reports SERVICE_UNAVAILABLE, and a RemoteException throws 1001.
            if (SelravelServiceManager.getInstance().getPrinterService() == null)
                return EPrinterReturnsSP.SERVICE_UNAVAILABLE;
            try {
                SelravelServiceManager.getInstance().getPrinterService().printerInit(mPrinterCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
            }
        }
        return EPrinterReturnsSP.SUCCESS;
    }

    /**
     * Writes the same field as setPrinterStyleSP(INVERTED_STYLE), so whichever call comes last
     * wins.
     */
    @Override
    public void invertSP(boolean isInvert) throws SPPrinterException {
        this.isInvert = isInvert;
    }

    /**
     * Sent as key_attributes_invert_bitmap to the service and the Bluetooth encoder, and as
     * mirror-Y on POI text lines.
     */
    @Override
    public void invertWordsSP(boolean isInvertWords) throws SPPrinterException {
        this.isInvertWords = isInvertWords;
    }

    /**
     * Writes the same field as setPrinterStyleSP(LEFT_SPACE); no range check is applied.
     */
    @Override
    public void leftIndentSP(int indent) throws SPPrinterException {
        this.nLeftSpace = indent;
    }

    /**
     * Adds paramInt blank lines with the blank height set to 30. On the POI path they are queued
     * until startSP, the service path receives them directly, and on Bluetooth a blank raster is
     * appended to all_tx. The height is set to 30 on every call, so a height chosen by stepSP does
     * not carry over.
     */
    @Override
    public void lineWrapSP(int paramInt) throws SPPrinterException {
        Log.i(TAG, "lineWrapSP, lines = " + paramInt);
        if (connectType == 0) {
            if (bPosSdk){
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                // The first item of a new POI batch clears whatever the manager still holds.
                if (printStrIndex == 0) {
                    Log.i(TAG, "printerManager.cleanCache");
                    SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();
                }
                //高度像素
                SelravelServiceManager.getInstance().getPOIPrinterService().setBlankViewPixel(30);
                //走纸行数
                SelravelServiceManager.getInstance().getPOIPrinterService().addBlankView(paramInt);
                printStrIndex++;
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                try {
                    SelravelServiceManager.getInstance().getPrinterService().setBlankPixel(30, mPrinterCallback);
                    SelravelServiceManager.getInstance().getPrinterService().lineWrap(paramInt, mPrinterCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            // The static row height stays at 30 after this call until stepSP assigns another
            // value.
            TextImageEncoder.rowHeightUnits = 30;
            byte[] tx = TextImageEncoder.createBlankRaster(paramInt);
            btPrintLength = btPrintLength + calcPrinterLength(tx);
            all_tx = byteMerger(all_tx, tx);
        }
    }

    /**
     * Stores a cut for startSP to perform, with -1 cancelling a preset. Any value other than -1, 0
     * or 1 throws INVALID_PARAMETER and keeps the previous preset.
     */
    @Override
    public void presetCutPaperSP(int paramInt) throws SPPrinterException{
        if (paramInt != -1 && paramInt != 0 && paramInt != 1)
            throw new SPPrinterException(SPPrinterErrorCode.INVALID_PARAMETER_CODE, SPPrinterErrorCode.INVALID_PARAMETER_MSG);

        cutPaperMode = paramInt;
    }

    /**
     * Adds a bitmap to the current job: it is queued on the POI and Bluetooth paths until startSP
     * and passed to printBitmap on the service path. The style is not reset afterwards, so later
     * items of the same job keep it.
     */
    @Override
    public void printBitmapSP(Bitmap bitmap) throws SPPrinterException{
        Log.i(TAG, "printBitmapSP");
        // Rejects a bitmap whose allocation exceeds 1,048,576 bytes: a 384 x 700 ARGB_8888 bitmap
        // uses 384 * 700 * 4 = 1,075,200 bytes and throws BITMAP_EXCEEDING, while 384 x 680
        // (1,044,480) passes. A null bitmap throws NullPointerException here.
        int byteCount = bitmap.getAllocationByteCount();
        if (byteCount > 1024 * 1024){
            Log.i(TAG, "a picture exceeding 1Mb cannot be printed, byteCount = " + byteCount);
            throw new SPPrinterException(SPPrinterErrorCode.BITMAP_EXCEEDING_CODE, SPPrinterErrorCode.BITMAP_EXCEEDING_MSG);
        }
        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                if (printStrIndex == 0) {
                    Log.i(TAG, "printerManager.cleanCache");
                    SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();
                }

                // The POI gray value is 9 times nIntensity: the default 100 sends 900, and the
                // maximum 200 sends 1800.
                SelravelServiceManager.getInstance().getPOIPrinterService().setPrintGray(nIntensity * 9);

                BitmapPrintLine bitmapPrintLine = new BitmapPrintLine();
                bitmapPrintLine.setType(1);
                bitmapPrintLine.setPosition(nAlignment);
                bitmapPrintLine.setBitmap(bitmap);

                SelravelServiceManager.getInstance().getPOIPrinterService().addPrintLine(bitmapPrintLine);
                printStrIndex++;

            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                try {
                    SelravelServiceManager.getInstance().getPrinterService().setGray(nIntensity, mPrinterCallback);
                    Map<String, Integer> attrs = getTextAttributes();
                    SelravelServiceManager.getInstance().getPrinterService().printBitmap(bitmap, attrs, mPrinterCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            if (BluetoothPrinter.connected) {
                // The gray command goes out over Bluetooth at once, while the bitmap bytes wait in
                // all_tx until startSP.
                sendGray();
                Map<String, Integer> attrs = getTextAttributes();
                PrinterAttributes mPrintConfig = new PrinterAttributes();
                mPrintConfig.loadFromMap(attrs);
                byte[] tx = TextImageEncoder.createBitmapBytes(mContext, mPrintConfig, bitmap);

                // Length and bytes are accumulated together so that startSP records the whole
                // batch in a single update.
                btPrintLength = btPrintLength + calcPrinterLength(tx);
                all_tx = byteMerger(all_tx, tx);

            } else{
                throw new SPPrinterException(SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED, SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED_MSG);
            }
        }
    }

    /**
     * Works like printBitmapSP, but the intensity for this one bitmap comes from monoMode:
     * GRAYSCALE uses 0, HIGH_INTENSITY_BLACK_WHITE uses 200, and any other mode keeps nIntensity.
     * The nIntensity field itself ends unchanged.
     */
    @Override
    public void printBitmapWithMonoThresholdSP(Bitmap bitmap, EPrinterBitmapModeSP monoMode) throws SPPrinterException{
        Log.i(TAG, "printBitmapWithMonoThresholdSP");
        int byteCount = bitmap.getAllocationByteCount();
        if (byteCount > 1024 * 1024){
            Log.i(TAG, "a picture exceeding 1Mb cannot be printed, byteCount = " + byteCount);
            throw new SPPrinterException(SPPrinterErrorCode.BITMAP_EXCEEDING_CODE, SPPrinterErrorCode.BITMAP_EXCEEDING_MSG);
        }

        int level = nIntensity;
        if (monoMode == EPrinterBitmapModeSP.GRAYSCALE) {//无单色阈值处理
            level = 0;
        } else if (monoMode == EPrinterBitmapModeSP.HIGH_INTENSITY_BLACK_WHITE) {
            level = 200;
        }

        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                if (printStrIndex == 0) {
                    SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();
                }

                // HIGH_INTENSITY_BLACK_WHITE sends 200 * 9 = 1800 here, and GRAYSCALE sends 0.
                SelravelServiceManager.getInstance().getPOIPrinterService().setPrintGray(level * 9);

                BitmapPrintLine bitmapPrintLine = new BitmapPrintLine();
                bitmapPrintLine.setType(1);
                bitmapPrintLine.setPosition(nAlignment);
                bitmapPrintLine.setBitmap(bitmap);

                SelravelServiceManager.getInstance().getPOIPrinterService().addPrintLine(bitmapPrintLine);
                printStrIndex++;
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                try {
                    SelravelServiceManager.getInstance().getPrinterService().setGray(level, mPrinterCallback);
                    Map<String, Integer> attrs = getTextAttributes();
                    SelravelServiceManager.getInstance().getPrinterService().printBitmap(bitmap, attrs, mPrinterCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            if (BluetoothPrinter.connected) {
                // nIntensity holds level only while sendGray and getTextAttributes read it. The
                // attribute map already carries the level, so restoring the field before encoding
                // leaves later items at the stored intensity.
                int savedIntensity = nIntensity;
                nIntensity = level;
                sendGray();
                Map<String, Integer> attrs = getTextAttributes();
                nIntensity = savedIntensity;
                PrinterAttributes mPrintConfig = new PrinterAttributes();
                mPrintConfig.loadFromMap(attrs);
                byte[] tx = TextImageEncoder.createBitmapBytes(mContext, mPrintConfig, bitmap);

                btPrintLength = btPrintLength + calcPrinterLength(tx);
                all_tx = byteMerger(all_tx, tx);
            } else {
                throw new SPPrinterException(SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED, SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED_MSG);
            }
        }
    }

    /**
     * Prints one bitmap as its own job and resets the style afterwards. On the POI path the
     * manager cache is cleared first, so the job contains only this bitmap.
     */
    @Override
    public void printSP(Bitmap bitmap, int cutMode, SPPrinterListener listener) throws SPPrinterException {
        Log.i(TAG, "printSP cutMode");
        int byteCount = bitmap.getAllocationByteCount();
        if (byteCount > 1024 * 1024){
            Log.i(TAG, "a picture exceeding 1Mb cannot be printed, byteCount = " + byteCount);
            throw new SPPrinterException(SPPrinterErrorCode.BITMAP_EXCEEDING_CODE, SPPrinterErrorCode.BITMAP_EXCEEDING_MSG);
        }

        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();

                SelravelServiceManager.getInstance().getPOIPrinterService().setPrintGray(nIntensity * 9);

                BitmapPrintLine bitmapPrintLine = new BitmapPrintLine();
                bitmapPrintLine.setType(1);
                bitmapPrintLine.setPosition(nAlignment);
                bitmapPrintLine.setBitmap(bitmap);

                SelravelServiceManager.getInstance().getPOIPrinterService().addPrintLine(bitmapPrintLine);
                // beginPrint starts the job at once with the POI listener, which records the job
                // length when it finishes.
                SelravelServiceManager.getInstance().getPOIPrinterService().beginPrint(printer_callback);
                initAttributes();
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                try {
                    SelravelServiceManager.getInstance().getPrinterService().setGray(nIntensity, mPrinterCallback);
                    Map<String, Integer> attrs = getTextAttributes();
                    SelravelServiceManager.getInstance().getPrinterService()
                            .printBitmapDirectly(bitmap, attrs, mPrinterCallback);
                    // After the bitmap, the service feeds 2 and then cuts. cutMode is used only on
                    // this path; any value other than 0 or 1 makes cutPaperSP throw after the
                    // bitmap was already sent, and initAttributes is then skipped.
                    SelravelServiceManager.getInstance().getPrinterService().feedPaper(2, mPrinterCallback);
                    cutPaperSP(cutMode);
                    initAttributes();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            if (BluetoothPrinter.connected) {
                sendGray();

                Map<String, Integer> attrs = getTextAttributes();
                PrinterAttributes mPrintConfig = new PrinterAttributes();
                mPrintConfig.loadFromMap(attrs);
                byte[] tx = TextImageEncoder.createBitmapBytes(mContext, mPrintConfig, bitmap);

                // On Bluetooth the length is recorded before the bytes are written, and only when
                // it is positive.
                double currentPrintLength = calcPrinterLength(tx);
                if (currentPrintLength > 0){
                    SelravelServiceManager.currentPrintLength = currentPrintLength;
                    setTotalPrintLength(currentPrintLength);
                }
                BluetoothPrinter.write(tx);
                initAttributes();
            } else {
                throw new SPPrinterException(SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED, SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED_MSG);
            }
        }
    }

    /**
     * Prints one string as its own job and resets the style afterwards. The POI path clears the
     * cache and starts the job at once, the service path uses printTextDirectly, and on Bluetooth
     * the text is rendered to bytes and written straight away without passing through all_tx.
     */
    @Override
    public void printStrDirectlySP(String content, SPPrinterListener listener) throws SPPrinterException {
        Log.i(TAG, "printStrDirectlySP");

        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();
                SelravelServiceManager.getInstance().getPOIPrinterService().setLineSpace(nLineSpace);
                SelravelServiceManager.getInstance().getPOIPrinterService().setPrintGray(nIntensity * 9);
                if (strFontPath != null) {
                    SelravelServiceManager.getInstance().getPOIPrinterService().setPrintFont(strFontPath);
                }
                TextPrintLine textPrintLine = getTextPrintLine(content);
                SelravelServiceManager.getInstance().getPOIPrinterService().addPrintLine(textPrintLine);
                SelravelServiceManager.getInstance().getPOIPrinterService().beginPrint(printer_callback);
                initAttributes();
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                try {
                    if (strFontPath != null) {
                        SelravelServiceManager.getInstance().getPrinterService().setFontPath(strFontPath, mPrinterCallback);
                    }
                    SelravelServiceManager.getInstance().getPrinterService().setGray(nIntensity, mPrinterCallback);
                    SelravelServiceManager.getInstance().getPrinterService().setLetterSpacing(nLetterSpace, mPrinterCallback);
                    Map<String, Integer> attrs = getTextAttributes();
                    SelravelServiceManager.getInstance().getPrinterService().printTextDirectly(content, attrs, mPrinterCallback);
                    initAttributes();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            if (BluetoothPrinter.connected) {
                if (strFontPath != null) {
                    TextImageEncoder.setFontPath(strFontPath);
                }
                sendGray(); //设置灰度命令

                // letterSpacing is a static encoder field, so it stays set after this call until
                // something assigns it again.
                TextImageEncoder.letterSpacing = nLetterSpace;
                Map<String, Integer> attrs = getTextAttributes();
                PrinterAttributes mPrintConfig = new PrinterAttributes();
                mPrintConfig.loadFromMap(attrs);
                byte[] tx = TextImageEncoder.createTextBytes(mContext, mPrintConfig, content);

                double currentPrintLength = calcPrinterLength(tx);
                if (currentPrintLength > 0){
                    SelravelServiceManager.currentPrintLength = currentPrintLength;
                    setTotalPrintLength(currentPrintLength);
                }
                BluetoothPrinter.write(tx);
                initAttributes();
            } else {
                throw new SPPrinterException(SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED, SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED_MSG);
            }
        }
    }

    /**
     * Adds one line of text to the current job; content2 is used only on the service path, where
     * it goes to setCharset ahead of the text. POI and Bluetooth lines are queued for startSP, and
     * the style stays in effect for the next line.
     */
    @Override
    public void printStrSP(String content1, String content2) throws SPPrinterException{
        Log.i(TAG, "printStrSP");

        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                if (printStrIndex == 0) {
                    SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();
                }
                SelravelServiceManager.getInstance().getPOIPrinterService().setLineSpace(nLineSpace);
                SelravelServiceManager.getInstance().getPOIPrinterService().setPrintGray(nIntensity * 9);
                if (strFontPath != null) {
                    SelravelServiceManager.getInstance().getPOIPrinterService().setPrintFont(strFontPath);
                }
                TextPrintLine textPrintLine = getTextPrintLine(content1);
                SelravelServiceManager.getInstance().getPOIPrinterService().addPrintLine(textPrintLine);
                printStrIndex++;
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                try {
                    SelravelServiceManager.getInstance().getPrinterService().setCharset(content2, mPrinterCallback);
                    if (strFontPath != null) {
                        SelravelServiceManager.getInstance().getPrinterService().setFontPath(strFontPath, mPrinterCallback);
                    }
                    SelravelServiceManager.getInstance().getPrinterService().setGray(nIntensity, mPrinterCallback);
                    SelravelServiceManager.getInstance().getPrinterService().setLetterSpacing(nLetterSpace, mPrinterCallback);
                    Map<String, Integer> attrs = getTextAttributes();
                    SelravelServiceManager.getInstance().getPrinterService().printText(content1, attrs, mPrinterCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            // This Bluetooth branch has no connection check of its own; sendGray throws
            // BLUETOOTH_NOT_CONNECTED when the link is down, after the font path has already been
            // handed to the encoder.
            if (strFontPath != null) {
                TextImageEncoder.setFontPath(strFontPath);
            }
            sendGray(); //设置灰度命令

            TextImageEncoder.letterSpacing = nLetterSpace;
            Map<String, Integer> attrs = getTextAttributes();
            PrinterAttributes mPrintConfig = new PrinterAttributes();
            mPrintConfig.loadFromMap(attrs);
            byte[] tx = TextImageEncoder.createTextBytes(mContext, mPrintConfig, content1);

            btPrintLength = btPrintLength + calcPrinterLength(tx);
            all_tx = byteMerger(all_tx, tx);
        }
    }

    /**
     * Sends a three-byte gray command whose last byte is the low byte of nIntensity; setGraySP
     * keeps that value within 0..200, so it fits in one byte, with 200 sent as 0xC8. Throws if the
     * Bluetooth link is down.
     */
    private void sendGray() throws SPPrinterException{
        if (!BluetoothPrinter.connected)
            throw new SPPrinterException(SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED, SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED_MSG);

        byte[] tx = new byte[3];
        tx[0] = 0x12;
        tx[1] = 0x23;
        tx[2] = (byte)(nIntensity & 0xFF);
        BluetoothPrinter.write(tx);
    }

    /**
     * Clears both the stored total and the current job length. commit writes the preference
     * synchronously, so getTotalPrintedLength returns 0 immediately afterwards.
     */
    @Override
    public void resetTotalPrintedLength() throws SPPrinterException{
        SelravelServiceManager.currentPrintLength = 0;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("printer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("print_total_length", String.valueOf(0));
        editor.commit();
    }

    /**
     * Maps LEFT, CENTER and RIGHT to 0, 1 and 2, the alignment values sent to all three backends.
     * Any other constant leaves the alignment unchanged, and a null argument throws
     * NullPointerException from the switch.
     */
    @Override
    public void setAlignmentSP(EPrinterAlignmentSP alignmentType) throws SPPrinterException {
        switch (alignmentType){
            case LEFT:
                nAlignment = 0;
                break;
            case CENTER:
                nAlignment = 1;
                break;
            case RIGHT:
                nAlignment = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the type chosen in the constructor without validating it and without changing
     * bPosSdk, so setting 0 on a POI device still uses the POI manager.
     */
    @Override
    public void setConnectType(int type) throws SPPrinterException {
        Log.i(TAG, "setConnectType = " + type);
        connectType = type;
    }

    /**
     * Changes the font used by later text calls and saves it under "font_path", where new
     * instances pick it up in their constructor. Always returns 0.
     */
    @Override
    public int setFontPathSP(String fontPath) throws SPPrinterException{
        Log.i(TAG, "fontPath = " + fontPath);
        strFontPath = fontPath;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("printer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("font_path", strFontPath);
        editor.commit();

        return 0;
    }

    /**
     * Updates the size reported by getFontSize at once; initAttributes later sets nSize back to 24
     * but leaves the reported size alone until the next line is built.
     */
    @Override
    public void setFontSize(int fontSize) throws SPPrinterException {
        nSize = fontSize;
        SelravelServiceManager.TextSize = fontSize;
    }

    /**
     * Clamps the level to 0..200: -5 stores 0, 250 stores 200, and 120 stays 120. The value is
     * sent only with the next print call, and NORMALLY is returned in every case.
     */
    @Override
    public EPrinterReturnsSP setGraySP(int grayLevel) throws SPPrinterException{
        if(grayLevel < 0){
            nIntensity = 0;
        }else if(grayLevel > 200){
            nIntensity = 200;
        }else{
            nIntensity = grayLevel;
        }
        return EPrinterReturnsSP.NORMALLY;
    }

    /**
     * Sets one boolean style flag; INVERTED_STYLE writes the same field as invertSP, and constants
     * not handled here are ignored.
     */
    @Override
    public void setPrinterStyleSP(EPrinterStyleSP style, boolean paramBoolean) throws SPPrinterException {
        switch (style){
            case BOLD_STYLE:
                isBold = paramBoolean;
                break;
            case ITALIC_STYLE:
                isItalic = paramBoolean;
                break;
            case INVERTED_STYLE:
                isInvert = paramBoolean;
                break;
            case DOUBLE_HEIGHT:
                isDoubleHeight = paramBoolean;
                break;
            case DOUBLE_WIDTH:
                isDubleWidth = paramBoolean;
                break;
            default:
                break;
        }
    }

    /**
     * Same as the three-argument printSP, except that on the service path nothing is fed or cut
     * after printBitmapDirectly.
     */
    @Override
    public void printSP(Bitmap bitmap, SPPrinterListener listener) throws SPPrinterException {
        Log.i(TAG, "printSP");
        int byteCount = bitmap.getAllocationByteCount();
        if (byteCount > 1024 * 1024){
            Log.i(TAG, "a picture exceeding 1Mb cannot be printed, byteCount = " + byteCount);
            throw new SPPrinterException(SPPrinterErrorCode.BITMAP_EXCEEDING_CODE, SPPrinterErrorCode.BITMAP_EXCEEDING_MSG);
        }

        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();
                SelravelServiceManager.getInstance().getPOIPrinterService().setPrintGray(nIntensity * 9);

                BitmapPrintLine bitmapPrintLine = new BitmapPrintLine();
                bitmapPrintLine.setType(1);
                bitmapPrintLine.setPosition(nAlignment);
                bitmapPrintLine.setBitmap(bitmap);

                SelravelServiceManager.getInstance().getPOIPrinterService().addPrintLine(bitmapPrintLine);
                SelravelServiceManager.getInstance().getPOIPrinterService().beginPrint(printer_callback);
                initAttributes();
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);

                try {
                    SelravelServiceManager.getInstance().getPrinterService().setGray(nIntensity, mPrinterCallback);
                    Map<String, Integer> attrs = getTextAttributes();
                    SelravelServiceManager.getInstance().getPrinterService()
                            .printBitmapDirectly(bitmap, attrs, mPrinterCallback);
                    initAttributes();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            if (BluetoothPrinter.connected) {

                sendGray(); //设置灰度命令
                Map<String, Integer> attrs = getTextAttributes();
                PrinterAttributes mPrintConfig = new PrinterAttributes();
                mPrintConfig.loadFromMap(attrs);
                byte[] tx = TextImageEncoder.createBitmapBytes(mContext, mPrintConfig, bitmap);

                double currentPrintLength = calcPrinterLength(tx);
                if (currentPrintLength > 0){
                    SelravelServiceManager.currentPrintLength = currentPrintLength;
                    setTotalPrintLength(currentPrintLength);
                }
                BluetoothPrinter.write(tx);
                initAttributes();
            } else {
                throw new SPPrinterException(SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED, SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED_MSG);
            }
        }
    }

    /**
     * Read-modify-write of the total stored as a string: with "100.0" stored, adding 40.0 writes
     * "140.0". A stored value that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    private void setTotalPrintLength(double addLength){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("printer", Context.MODE_PRIVATE);
        double length = Double.valueOf(sharedPreferences.getString("print_total_length", "0"));
        length += addLength;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("print_total_length", String.valueOf(length));
        editor.commit();
    }

    /**
     * Sets a numeric style: LEFT_SPACE writes the same field as leftIndentSP, LINE_SPACE stores
     * the value without the 200 cap that spaceSetSP applies, and other constants are ignored.
     */
    @Override
    public void setPrinterStyleSP(EPrinterStyleSP style, int value) throws SPPrinterException {
        switch (style){
            case LEFT_SPACE:
                this.nLeftSpace = value;
                break;
            case LINE_SPACE:
                    this.nLineSpace = value;
                break;
            default:
                break;
        }
    }

    /**
     * Stores letter spacing as given and caps line spacing at 200, so 250 becomes 200; no lower
     * bound is applied to either value.
     */
    @Override
    public void spaceSetSP(float nLetterSpace, int nLineSpace) throws SPPrinterException{
        this.nLetterSpace = nLetterSpace;
        if(nLineSpace > 200){
            this.nLineSpace = 200;
        }else{
            this.nLineSpace = nLineSpace;
        }
    }

    /**
     * Sends the job built up by the queueing calls. On the POI path, beginPrint runs only when at
     * least one item was queued, after which the count and style are reset; with nothing queued
     * the call does nothing. The service path calls startPrint, applies the preset cut if there is
     * one, then resets. On Bluetooth, all_tx is written in one call and its summed length
     * recorded.
     */
    @Override
    public EPrinterReturnsSP startSP() throws SPPrinterException{
        Log.i(TAG, "startSP");

        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                if (printStrIndex > 0) {
                    SelravelServiceManager.getInstance().getPOIPrinterService().beginPrint(printer_callback);
                    printStrIndex = 0;
                    initAttributes();
                }
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    return EPrinterReturnsSP.SERVICE_UNAVAILABLE;
                try {
                    SelravelServiceManager.getInstance().getPrinterService().startPrint(mPrinterCallback);
                    // A preset applies to one job only, and it is cleared here even when none was
                    // set.
                    if (cutPaperMode == 0) {
                        cutPaperSP(0);
                    } else if (cutPaperMode == 1) {
                        cutPaperSP(1);
                    }
                    cutPaperMode = -1;
                    initAttributes();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            if (BluetoothPrinter.connected) {
                BluetoothPrinter.write(all_tx);
                if (btPrintLength > 0){
                    SelravelServiceManager.currentPrintLength = btPrintLength;
                    setTotalPrintLength(btPrintLength);
                }
                // Buffer and length are cleared together so the next batch starts empty.
                btPrintLength = 0;
                all_tx = new byte[0];
                initAttributes();
            } else {
                throw new SPPrinterException(SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED, SPPrinterErrorCode.BLUETOOTH_NOT_CONNECTED_MSG);
            }
        }
        return EPrinterReturnsSP.SUCCESS;
    }

    /**
     * Feeds paramInt pixels of blank paper at once on every backend instead of queuing them. The
     * POI path clears the cache and starts a job of its own with one blank view; the Bluetooth
     * path writes one blank raster row of height paramInt and records its length.
     */
    @Override
    public void stepSP(int paramInt) throws SPPrinterException{
        Log.i(TAG, "stepSP, pixels = " + paramInt);

        if (connectType == 0) {
            if (bPosSdk) {
                if (SelravelServiceManager.getInstance().getPOIPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                SelravelServiceManager.getInstance().getPOIPrinterService().cleanCache();
                //高度像素
                SelravelServiceManager.getInstance().getPOIPrinterService().setBlankViewPixel(paramInt);
                //走纸行数
                SelravelServiceManager.getInstance().getPOIPrinterService().addBlankView(1);

                SelravelServiceManager.getInstance().getPOIPrinterService().beginPrint(printer_callback);
            } else {
                if (SelravelServiceManager.getInstance().getPrinterService() == null)
                    throw new SPPrinterException(SPPrinterErrorCode.SERVICE_UNAVAILABLE_CODE, SPPrinterErrorCode.SERVICE_UNAVAILABLE_MSG);
                try {
                    SelravelServiceManager.getInstance().getPrinterService().setBlankPixel(paramInt, mPrinterCallback);
                    SelravelServiceManager.getInstance().getPrinterService().feedPaper(1, mPrinterCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw new SPPrinterException(SPPrinterErrorCode.GENERIC_ERROR_CODE, e.getMessage());
                }
            }
        } else if (connectType == 1) {
            // The static row height stays at paramInt afterwards until lineWrapSP sets it back to
            // 30.
            TextImageEncoder.rowHeightUnits = paramInt;
            byte[] tx = TextImageEncoder.createBlankRaster(1);

            double currentPrintLength = calcPrinterLength(tx);
            if (currentPrintLength > 0){
                SelravelServiceManager.currentPrintLength = currentPrintLength;
                setTotalPrintLength(currentPrintLength);
            }
            BluetoothPrinter.write(tx);
        }

    }

    /**
     * Returns a new array holding bt1 followed by bt2, so inputs of 3 and 5 bytes give 8, and
     * neither input is modified. Each append to all_tx therefore copies every byte queued so far.
     * A null input throws NullPointerException.
     */
    public byte[] byteMerger(byte[] bt1, byte[] bt2) {
        int length = bt1.length + bt2.length;
        byte[] result = new byte[length];
        System.arraycopy(bt1, 0, result, 0, bt1.length);
        System.arraycopy(bt2, 0, result, bt1.length, bt2.length);
        return result;
    }
}
