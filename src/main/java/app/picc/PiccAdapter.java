/*
 * Implements the br.com.calmeza contactless card interface on a Sunmi device by routing each call
 * to one of three back ends. The paylib adapter singleton handles detection, ISO exchange, removal
 * and carrier reset. ReadCardOptV2 handles card search, APDUs, MIFARE auth, read and write, and
 * raw exchange, while BasicOptV2 drives the LED. The same object is also the CheckCardCallbackV2
 * given to checkCard, so openSP starts searches for three MIFARE card types and onError restarts
 * them after closeSP. Back-end failures are rethrown as GENERIC_ERROR, and operations with no back
 * end throw METHOD_UNAVAILABLE.
 */
package app.picc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.icc.SPApduSendInfo;
import br.com.calmeza.picc.SPApduRespInfo;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.SPPiccCardInfo;
import br.com.calmeza.picc.SPPiccException;
import br.com.calmeza.picc.SPPiccPara;
import br.com.calmeza.picc.enums.EDetectModeSP;
import br.com.calmeza.picc.enums.EM1KeyTypeSP;
import br.com.calmeza.picc.enums.EM1OperateTypeSP;
import br.com.calmeza.picc.enums.EPiccRemoveModeSP;
import br.com.calmeza.picc.enums.EPiccReturnsSP;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.bean.ApduRecvV2;
import com.sunmi.pay.hardware.aidlv2.bean.ApduSendV2;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;

public class PiccAdapter extends CheckCardCallbackV2.Stub implements SPIPicc {

    /**
     * Taken from the paylib getInstance singleton rather than passed in, unlike the two Sunmi
     * service handles below.
     */
    public final sunmi.paylib.adapter.spipicc.SPIPicc paylibPicc;
    public final ReadCardOptV2 readCardOpt;
    public final BasicOptV2 basicOpt;

    public PiccAdapter(ReadCardOptV2 readCardOpt, BasicOptV2 basicOpt) {
        this.readCardOpt = readCardOpt;
        this.basicOpt = basicOpt;
        this.paylibPicc = sunmi.paylib.adapter.spipicc.SPIPicc.getInstance();
    }

    /**
     * Card emulation, FeliCa, parameter, port, baud rate, extended functions and mode-based
     * detection have no back end here; each such override only throws METHOD_UNAVAILABLE.
     */
    @Override
    public byte[] cardEmulateListenSP(byte b, int i, int i1) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] cardEmulateReceiveSP(int i, int i1) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void cardEmulateSendSP(byte[] bytes) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void cardEmulateSetListenParaSP(byte[] bytes, byte[] bytes1, byte[] bytes2, byte[] bytes3) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void changeBaudRateSP(int i) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void closeSP() throws SPPiccException {
        try {
            // Cancels the search started by openSP or onError before the three card types are
            // powered off and the paylib side is closed.
            readCardOpt.cancelCheckCard();

            // Ensure compatible card types are powered off
            readCardOpt.cardOff(AidlConstants.CardType.MIFARE.getValue());
            readCardOpt.cardOff(AidlConstants.CardType.MIFARE_DESFIRE.getValue());
            readCardOpt.cardOff(AidlConstants.CardType.MIFARE_PLUS.getValue());

            // Closed last; a RemoteException from any Sunmi call above or a paylib exception skips
            // the remaining steps and surfaces as GENERIC_ERROR.
            paylibPicc.closeSP();
        } catch (RemoteException | sunmi.paylib.adapter.exception.SPPiccException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public SPPiccCardInfo detectSP(byte b) throws SPPiccException {
        try {
            // The paylib result is copied into the calmeza card-info type; a paylib failure loses
            // its detail and becomes GENERIC_ERROR.
            return CardInfoConverter.convert(paylibPicc.detectSP(b));
        } catch (sunmi.paylib.adapter.exception.SPPiccException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] extendFunctionSP(byte[] bytes) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void initFelicaSP(byte b, byte b1) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPApduRespInfo isoCommandByApduSP(byte b, SPApduSendInfo spApduSendInfo) throws SPPiccException {
        // Builds the Sunmi APDU from the caller's command, data, Lc and Le; Lc and Le are narrowed
        // to short by cast, so values outside the short range wrap.
        ApduSendV2 apduSendV2 = new ApduSendV2();
        ApduRecvV2 apduRecvV2 = new ApduRecvV2();
        apduSendV2.command = spApduSendInfo.getCommandSP();
        apduSendV2.dataIn = spApduSendInfo.getDataInSP();
        apduSendV2.lc = (short) spApduSendInfo.getLcSP();
        apduSendV2.le = (short) spApduSendInfo.getLeSP();

        try {
            // Sent with the MIFARE card type; apduCommand fills apduRecvV2, whose status bytes and
            // output data are copied into the response below.
            readCardOpt.apduCommand(AidlConstants.CardType.MIFARE.getValue(), apduSendV2, apduRecvV2);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }

        SPApduRespInfo spApduRespInfo = new SPApduRespInfo();
        spApduRespInfo.setSwbSP(apduRecvV2.swb);
        spApduRespInfo.setSwaSP(apduRecvV2.swa);
        spApduRespInfo.setGetDataOutSP(apduRecvV2.outData);

        return spApduRespInfo;
    }

    @Override
    public byte[] isoCommandSP(byte b, byte[] bytes) throws SPPiccException {
        try {
            return paylibPicc.isoCommandSP(b, bytes);
        } catch (sunmi.paylib.adapter.exception.SPPiccException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void m1AuthSP(EM1KeyTypeSP keyType, byte block, byte[] key, byte[] enableAuth) throws SPPiccException {

        try {
            // TYPE_A maps to key type 0 and any other key type to 1; a negative return from
            // mifareAuth counts as failure, and that exception passes through the RemoteException
            // catch unchanged.
            if (readCardOpt.mifareAuth(keyType == EM1KeyTypeSP.TYPE_A? 0 : 1, block, key) < 0) {
                throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void m1OperateSP(EM1OperateTypeSP em1OperateTypeSP, byte b, byte[] bytes, byte b1) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void m1WriteSP(byte block, byte[] dataWrite) {
        try {
            // This override declares no exception, so a RemoteException is printed and not
            // rethrown.
            readCardOpt.mifareWriteBlock(block, dataWrite);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String msg) {
        try {
            closeSP();
            try {
                readCardOpt.checkCard(AidlConstants.CardType.MIFARE.getValue(), this, 120);
                readCardOpt.checkCard(AidlConstants.CardType.MIFARE_DESFIRE.getValue(), this, 120);
                readCardOpt.checkCard(AidlConstants.CardType.MIFARE_PLUS.getValue(), this, 120);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } catch (SPPiccException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorEx(Bundle info) {

    }

    @Override
    public void openSP() throws SPPiccException {
        try {
            // Starts one search per MIFARE card type with this object as callback and 120 as the
            // timeout argument; the find callbacks below do nothing with a found card.
            readCardOpt.checkCard(AidlConstants.CardType.MIFARE.getValue(), this, 120);
            readCardOpt.checkCard(AidlConstants.CardType.MIFARE_DESFIRE.getValue(), this, 120);
            readCardOpt.checkCard(AidlConstants.CardType.MIFARE_PLUS.getValue(), this, 120);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public SPPiccPara readParamSP() throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void removeSP(EPiccRemoveModeSP mode, byte timeout) throws SPPiccException {

        sunmi.paylib.adapter.spipicc.enums.EPiccRemoveModeSP paylibMode;
        // Maps each calmeza remove mode to the paylib constant of the same name; any other value
        // is rejected as INVALID_PARAMETER before paylib is called, and a null mode throws
        // NullPointerException at the switch.
        switch (mode) {
            case REMOVE:
                paylibMode = sunmi.paylib.adapter.spipicc.enums.EPiccRemoveModeSP.REMOVE;
                break;
            case HALT:
                paylibMode = sunmi.paylib.adapter.spipicc.enums.EPiccRemoveModeSP.HALT;
                break;
            case EMV:
                paylibMode = sunmi.paylib.adapter.spipicc.enums.EPiccRemoveModeSP.EMV;
                break;
            default:
                throw new SPPiccException(EPiccReturnsSP.INVALID_PARAMETER);
        }

        try {
            paylibPicc.removeSP(paylibMode, timeout);
        } catch (sunmi.paylib.adapter.exception.SPPiccException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void resetCarrierSP() throws SPPiccException {
        try {
            paylibPicc.resetCarrierSP();
        } catch (sunmi.paylib.adapter.exception.SPPiccException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setFelicaTimeOutSP(long l) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setFelicaTimeoutSP(int i) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setLedSP(byte color) throws SPPiccException {
        // Maps single-bit colour flags to device LED codes, 1 to 1, 2 to 2, 4 to 3 and 8 to 4,
        // then calls ledStatusOnDevice(code, 0); for example color 4 ends as ledStatusOnDevice(3,
        // 0). Combined bits such as 3 are rejected as METHOD_UNAVAILABLE.
        int code;

        if (color == 1) {
            code = 1;
        } else if (color == 2) {
            code = 2;
        } else if (color == 4) {
            code = 3;
        } else if (color == 8) {
            code = 4;
        } else if (color == 0x00) {
            // 0x00 passes 0 to all four ledStatusOnDeviceEx arguments and returns; if that remote
            // call fails, code 0 goes through ledStatusOnDevice(0, 0) below.
            code = 0;
            try {
                basicOpt.ledStatusOnDeviceEx(0, code, code, code);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (color == 0x10) {
            // On failure, falls back to ledStatusOnDevice(0, 0)
            code = 0;
            try {
                // 0x10 passes 1 to all four ledStatusOnDeviceEx arguments and returns on success.
                basicOpt.ledStatusOnDeviceEx(1, 1, 1, 1);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
        }

        try {
            // Only this final call's RemoteException is rethrown; failures of the Ex calls above
            // fall through to it instead.
            basicOpt.ledStatusOnDevice(code, 0);
        } catch (RemoteException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }

    }

    @Override
    public void setParamSP(SPPiccPara spPiccPara) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setPortSP(EUartPortSP eUartPortSP) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] cmdExchangeSP(byte[] bytes, int i) throws SPPiccException {
        // Fixed 260-byte reply buffer; smartCardExchange returns the reply length, which trims the
        // buffer, and a negative result clamps to 0 so an empty array is returned. A return of 2
        // yields the first two bytes, and one above 260 pads with zeros.
        byte[] responseBuffer = new byte[260];

        try {
            responseBuffer = java.util.Arrays.copyOf(responseBuffer, Math.max(0, readCardOpt.smartCardExchange(AidlConstants.CardType.MIFARE.getValue(), bytes, responseBuffer)));
        } catch (RemoteException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }

        return responseBuffer;
    }

    @Override
    public byte[] m1ReadSP(byte block) throws SPPiccException {
        // A MIFARE Classic block is 16 bytes; mifareReadBlock fills this buffer and a negative
        // return is treated as failure.
        byte[] readBuffer = new byte[16];

        try {
            if (readCardOpt.mifareReadBlock(block, readBuffer) < 0) {
                throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }

        return readBuffer;
    }

    @Override
    public IBinder asBinder() {
        // Returns itself because this object is the binder stub passed to checkCard.
        return this;
    }

    @Override
    public void findRFCard(String uuid) {

    }

    @Override
    public void findRFCardEx(Bundle cardInfo) {

    }

    @Override
    public void findMagCard(Bundle cardInfo) {

    }

    @Override
    public void findICCard(String atr) {

    }

    @Override
    public void findICCardEx(Bundle cardInfo) {

    }

    @Override
    public SPPiccCardInfo detectSP(byte b, byte[] bytes) throws SPPiccException {
        try {
            // Same as the single-argument detectSP, but passes the extra byte array to paylib
            // unchanged.
            return CardInfoConverter.convert(paylibPicc.detectSP(b, bytes));
        } catch (sunmi.paylib.adapter.exception.SPPiccException e) {
            throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public SPPiccCardInfo detectSP(EDetectModeSP eDetectModeSP) throws SPPiccException {
        throw new SPPiccException(EPiccReturnsSP.METHOD_UNAVAILABLE);
    }
}
