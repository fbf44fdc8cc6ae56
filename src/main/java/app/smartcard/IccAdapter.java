/*
 * Adapts a device ICC reader to the SP ICC interface. Slot-based calls such as detect, init,
 * command exchange and parameter access are forwarded to the wrapped device, and any
 * IccDevException goes through throwSpException, which always throws. Each card getter wraps the
 * device's card object of that type on first call and keeps the wrapper in a public field, so
 * later calls return the same instance. APDU sending and parameter reading and writing copy fields
 * one by one between the SP and device entity types, in both directions.
 */
package app.smartcard;

import br.com.calmeza.icc.SPApduSendInfo;
import br.com.calmeza.icc.SPICCException;
import br.com.calmeza.icc.SPICardAT24Cxx;
import br.com.calmeza.icc.SPICardAT88SC102;
import br.com.calmeza.icc.SPICardAT88SC153;
import br.com.calmeza.icc.SPICardAT88SC1608;
import br.com.calmeza.icc.SPICardSle4428;
import br.com.calmeza.icc.SPICardSle4442;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.icc.SPIccPara;
import br.com.calmeza.icc.enums.EIccReturnsSP;
import br.com.calmeza.picc.SPApduRespInfo;

import com.pax.dal.IIcc;
import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.entity.IccPara;
import com.pax.dal.exceptions.IccDevException;

public class IccAdapter implements SPIIcc {

    /**
     * The reader every call forwards to; it is also the source of the card objects the getters
     * wrap.
     */
    public final IIcc device;
    /**
     * Cached card wrappers, null until the matching getter first runs. They are public and not
     * final, so setting one to null makes the next getter call build a fresh wrapper.
     */
    public SPICardSle4442 sle4442Card;
    public SPICardSle4428 sle4428Card;
    public SPICardAT24Cxx at24CxxCard;
    public SPICardAT88SC102 at88sc102Card;
    public SPICardAT88SC153 at88sc153Card;
    public SPICardAT88SC1608 at88sc1608Card;

    public IccAdapter(IIcc device) {
        this.device = device;
    }

    // Always throws: maps the device error code to the matching SP error.
    public final void throwSpException(IccDevException e) throws SPICCException {
        EIccReturnsSP sp;
        // Codes 1 to 8 and 98 to 104 each have their own SP name. Any other code falls to default,
        // so 2 yields ICC_ERR_PULLOUT_CARD while 0 or -1 yields GENERIC_ERROR.
        switch (e.getErrCode()) {
            case 104:
                sp = EIccReturnsSP.ERROR_NOT_IN_WHITELIST;
                break;
            case 1:
                sp = EIccReturnsSP.ICC_ERR_TIMEOUT;
                break;
            case 4:
                sp = EIccReturnsSP.ICC_ERR_CHANNEL;
                break;
            case 5:
                sp = EIccReturnsSP.ICC_ERR_DATA_LEN;
                break;
            case 3:
                sp = EIccReturnsSP.ICC_ERR_PARITY;
                break;
            case 2:
                sp = EIccReturnsSP.ICC_ERR_PULLOUT_CARD;
                break;
            case 6:
                sp = EIccReturnsSP.ICC_ERR_PROTOCOL;
                break;
            case 7:
                sp = EIccReturnsSP.ICC_ERR_NO_RESET;
                break;
            case 8:
                sp = EIccReturnsSP.ICC_ERR_NOT_CALL;
                break;
            case 103:
                sp = EIccReturnsSP.ERROR_PLUGIN_METHOD_NOT_FOUND;
                break;
            case 101:
                sp = EIccReturnsSP.NO_PERMISSION;
                break;
            case 100:
                sp = EIccReturnsSP.METHOD_UNAVAILABLE;
                break;
            case 98:
                sp = EIccReturnsSP.INVALID_PARAMETER;
                break;
            case 102:
                sp = EIccReturnsSP.DISABLED_ERR;
                break;
            case 99:
                sp = EIccReturnsSP.CONN_ERR;
                break;
            default:
                sp = EIccReturnsSP.GENERIC_ERROR;
                break;
        }
        // Every path reaches this throw, which is why each caller's trailing return is never
        // executed.
        throw new SPICCException(sp);
    }

    @Override
    public void autoRestSP(byte slot, boolean autoResp) throws SPICCException {
        try {
            device.autoResp(slot, autoResp);
        } catch (IccDevException e) {
            // The trace is printed before translation because the SP exception carries only the
            // enum; every catch in this class does the same.
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public void closeSP(byte slot) throws SPICCException {
        try {
            device.close(slot);
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public byte[] cmdExchangeSP(byte slot, byte[] bytes) throws SPICCException {
        try {
            return device.cmdExchange(slot, bytes);
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        return new byte[0]; //not reached
    }

    @Override
    public boolean detectSP(byte slot) throws SPICCException {
        try {
            return device.detect(slot);
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // A failed detect surfaces as an exception, never as false; this return is for the
        // compiler only.
        return false;
    }

    @Override
    public SPICardAT24Cxx getCardAT24CxxSP() {
        // Lazy creation: the device's AT24Cxx card object is fetched and wrapped only on the first
        // call, and each getter below follows the same check-then-assign pattern.
        if (at24CxxCard == null)
            at24CxxCard = new At24cxxCard(device.getCardAT24Cxx());
        return at24CxxCard;
    }

    @Override
    public SPICardAT88SC102 getCardAT88SC102SP() {
        if (at88sc102Card == null)
            at88sc102Card = new At88sc102Card(device.getCardAT88SC102());
        return at88sc102Card;
    }

    @Override
    public SPICardAT88SC153 getCardAT88SC153SP() {
        if (at88sc153Card == null)
            at88sc153Card = new At88sc153Card(device.getCardAT88SC153());
        return at88sc153Card;
    }

    @Override
    public SPICardAT88SC1608 getCardAT88SC1608SP() {
        // The AT88SC1608 card is wrapped by the adapter shown above, so its errors are translated
        // by that class's own mapping rather than this one.
        if (at88sc1608Card == null)
            at88sc1608Card = new At88sc1608Adapter(device.getCardAT88SC1608());
        return at88sc1608Card;
    }

    @Override
    public SPICardSle4428 getCardSle4428SP() {
        if (sle4428Card == null)
            sle4428Card = new Sle4428Adapter(device.getCardSle4428());
        return sle4428Card;
    }

    @Override
    public SPICardSle4442 getCardSle4442SP() {
        if (sle4442Card == null)
            sle4442Card = new Sle4442Adapter(device.getCardSle4442());
        return sle4442Card;
    }

    @Override
    public byte[] initSP(byte slot) throws SPICCException {
        try {
            return device.init(slot);
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // Compiler-only fallback; a failed init throws instead of returning an empty array.
        return new byte[0];
    }

    @Override
    public SPApduRespInfo isoCommandByApduSP(byte slot, SPApduSendInfo info) throws SPICCException {
        // Created before the try so the method has a single return; if the exchange fails,
        // throwSpException throws and this empty object is never returned.
        SPApduRespInfo ret = new SPApduRespInfo();
        // The request is copied outside the try, so only failures from isoCommandByApdu itself go
        // through the error-code mapping.
        ApduSendInfo send = new ApduSendInfo();
        send.setCommand(info.getCommandSP());
        send.setDataIn(info.getDataInSP());
        send.setLc(info.getLcSP());
        send.setLe(info.getLeSP());
        ApduRespInfo resp;

        try {
            resp = device.isoCommandByApdu(slot, send);
            // The response data and both status-word bytes are copied into the SP object only
            // after the device call returns.
            ret.setGetDataOutSP(resp.getDataOut());
            ret.setSwaSP(resp.getSwA());
            ret.setSwbSP(resp.getSwB());
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        return ret;
    }

    @Override
    public byte[] isoCommandSP(byte slot, byte[] bytes) throws SPICCException {
        try {
            return device.isoCommand(slot, bytes);
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        // Unreachable fallback, as in cmdExchangeSP.
        return new byte[0];
    }

    @Override
    public void lightSP(boolean on) throws SPICCException {
        try {
            device.light(on);
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }

    @Override
    public SPIccPara readParamSP(byte slot) throws SPICCException {
        // Filled only when readParam succeeds; on failure the exception leaves the method before
        // this object is returned.
        SPIccPara ret = new SPIccPara();
        IccPara param;

        try {
            param = device.readParam(slot);
            ret.setApdu_format_valSP(param.getApdu_format_val());
            ret.setApdu_format_wSP(param.getApdu_format_w());
            ret.setReservedSP(param.getReserved());
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }

        return ret;
    }

    @Override
    public void setParamSP(byte slot, SPIccPara spIccPara) throws SPICCException {
        // The device parameter is built from the three SP fields before the call, mirroring the
        // copy in readParamSP in the other direction.
        IccPara param = new IccPara();
        param.setApdu_format_val(spIccPara.getApdu_format_valSP());
        param.setApdu_format_w(spIccPara.getApdu_format_wSP());
        param.setReserved(spIccPara.getReservedSP());

        try {
            device.setParam(slot, param);
        } catch (IccDevException e) {
            e.printStackTrace();
            throwSpException(e);
        }
    }
}
