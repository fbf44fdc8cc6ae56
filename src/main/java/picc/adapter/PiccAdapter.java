/*
 * Exposes an IPicc device through the SPIPicc interface by forwarding each SP call to the one
 * wrapped device. Most methods follow the same path: SP-typed arguments and enums are converted to
 * device types, the device call runs, and any returned entity is copied field by field into a
 * fresh SP object. Each caught PiccDevException goes to translateError, which turns its numeric
 * code into an SPPiccException. The adapter holds no state beyond the device reference, so it
 * enforces no call order itself.
 */
package picc.adapter;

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

import com.pax.dal.IPicc;
import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EM1KeyType;
import com.pax.dal.entity.EM1OperateType;
import com.pax.dal.entity.EPiccRemoveMode;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.entity.PiccPara;
import com.pax.dal.exceptions.PiccDevException;

/**
 * Implements SPIPicc by delegation, and no method caches results or keeps card state between
 * calls. Any required call order, such as opening before detecting, is left to the wrapped device,
 * and a call made out of order only surfaces as whatever error code the device raises.
 */
public class PiccAdapter implements SPIPicc  {

    /**
     * Every method forwards to this single device. It is public, so callers can reach the device
     * directly, and it is final, so it cannot be swapped after construction.
     */
    public final IPicc device;

    /**
     * Stores the device as given, with no null check. With a null device, every later call that
     * reaches it fails with NullPointerException rather than an SPPiccException, since only
     * PiccDevException is caught.
     */
    public PiccAdapter(IPicc device) {
        this.device = device;
    }
    // Maps a device error code to the matching SP error; always throws.
    public final void translateError(PiccDevException e) throws SPPiccException {
        // Codes 1 to 16 map one to one onto the PICC_ERR_ values in order, 100 to 104 map onto the
        // connection, permission and plugin errors, and 98 maps onto INVALID_PARAMETER. For
        // example, a device code of 8 becomes PICC_ERR_TIMEOUT. Case order does not matter,
        // because every case throws.
        switch(e.getErrCode()) {
            case 1:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_PARA);
            case 2:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_NOT_OPEN);
            case 3:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_NOT_SEARCH_CARD);
            case 4:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_CARD_TOO_MANY);
            case 5:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_PROTOCOL1);
            case 6:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_NO_ACTIVATION);
            case 7:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_MULTI_CARD);
            case 8:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_TIMEOUT);
            case 9:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_PROTOCOL2);
            case 10:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_IO);
            case 11:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_M1_VERIFY);
            case 12:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_FAN_VERIFY);
            case 13:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_DATA_BLOCK);
            case 14:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_CARD_SENSE);
            case 15:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_CARD_STATUS);
            case 16:
                throw new SPPiccException(EPiccReturnsSP.PICC_ERR_NOT_CALL);
            case 100:
                throw new SPPiccException(EPiccReturnsSP.CONN_ERR);
            case 101:
                throw new SPPiccException(EPiccReturnsSP.NO_PERMISSION);
            case 102:
                throw new SPPiccException(EPiccReturnsSP.DISABLED_ERR);
            case 103:
                throw new SPPiccException(EPiccReturnsSP.ERROR_PLUGIN_METHOD_NOT_FOUND);
            case 104:
                throw new SPPiccException(EPiccReturnsSP.ERROR_NOT_IN_WHITELIST);
            case 98:
                throw new SPPiccException(EPiccReturnsSP.INVALID_PARAMETER);
            // Any code without a case, such as 0, 17 or a negative value, becomes GENERIC_ERROR,
            // and the device's number is not passed on to the caller.
            default:
                throw new SPPiccException(EPiccReturnsSP.GENERIC_ERROR);
        }
    }
    /**
     * Passes the three arguments through unchanged and returns the device's array as is. The
     * return null after translateError is there only because Java cannot see that translateError
     * always throws, so it is never reached. Every value-returning method below repeats this
     * pattern.
     */
    @Override
    public byte[] cardEmulateListenSP(byte b, int i, int i1) throws SPPiccException {
        try {
            return this.device.cardEmulateListen(b, i, i1);
        } catch (PiccDevException e) {
            translateError(e);
            return null;
        }
    }

    /**
     * Same pass-through as cardEmulateListenSP, with two int arguments and no conversion of the
     * returned bytes.
     */
    @Override
    public byte[] cardEmulateReceiveSP(int i, int i1) throws SPPiccException {
        try {
            return this.device.cardEmulateReceive(i, i1);
        } catch (PiccDevException e) {
            translateError(e);
            return null;
        }
    }

    /**
     * Forwards the byte array unchanged. Void methods like this one need no placeholder return
     * after translateError.
     */
    @Override
    public void cardEmulateSendSP(byte[] bytes) throws SPPiccException {
        try {
             this.device.cardEmulateSend(bytes);
        } catch (PiccDevException e) {
            translateError(e);
        }
    }

    /**
     * All four arrays reach the device in the order they arrive, and this layer does not check
     * their lengths or nullness.
     */
    @Override
    public void cardEmulateSetListenParaSP(byte[] bytes, byte[] bytes1, byte[] bytes2, byte[] bytes3)
            throws SPPiccException {
        try {
             this.device.cardEmulateSetListenPara(bytes, bytes1, bytes2, bytes3);
        } catch (PiccDevException e) {
            translateError(e);
        }
    }

    /**
     * The baud value is not range-checked here, so a rejected value only comes back as a
     * translated device error.
     */
    @Override
    public void changeBaudRateSP(int i) throws SPPiccException {
        try {
            this.device.changeBaudRate(i);
        } catch (PiccDevException e) {
            translateError(e);
        }
    }

    /**
     * A failure to close is translated like any other, so a close call in a caller's cleanup code
     * can itself throw SPPiccException.
     */
    @Override
    public void closeSP() throws SPPiccException {
        try {
            this.device.close();
        } catch (PiccDevException e) {
            translateError(e);
        }
    }

    /**
     * Sends the raw bytes and the int argument unchanged and returns the device's reply without
     * parsing it.
     */
    @Override
    public byte[] cmdExchangeSP(byte[] bytes, int i) throws SPPiccException {
        try {
            return this.device.cmdExchange(bytes, i);
        } catch (PiccDevException e) {
            translateError(e);
            return null;
        }
    }

    /**
     * The result object is built before the try but is returned only when detect succeeds. On
     * failure it is discarded and translateError throws instead.
     */
    @Override
    public SPPiccCardInfo detectSP(byte b) throws SPPiccException {
        SPPiccCardInfo spPiccCardInfo = new SPPiccCardInfo();
        try {
            PiccCardInfo card = this.device.detect(b);
            // Only these four fields, namely card type, CID, serial info and other, are copied
            // into the SP object.
            spPiccCardInfo.setCardTypeSP(card.getCardType());
            spPiccCardInfo.setCidSP(card.getCID());
            spPiccCardInfo.setSerialInfoSP(card.getSerialInfo());
            spPiccCardInfo.setOtherSP(card.getOther());
            return spPiccCardInfo;
        } catch (PiccDevException e) {
            translateError(e);
            return null;
        }
    }

    /**
     * Unlike the methods above, this one prints the stack trace to standard error before
     * translating. The device failure therefore appears in the log even though the caller only
     * receives the mapped code.
     */
    @Override
    public byte[] extendFunctionSP(byte[] bytes) throws SPPiccException {
        try {
            return this.device.extendFunction(bytes);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
            return null;
        }
    }

    /**
     * Both bytes go straight to the device, and failures are logged and translated as in
     * extendFunctionSP.
     */
    @Override
    public void initFelicaSP(byte b, byte b1) throws SPPiccException {
        try {
            this.device.initFelica(b, b1);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
        }
    }

    /**
     * Converts in both directions. Four SP request fields become an ApduSendInfo, and the device's
     * ApduRespInfo is reduced to the output data plus SwA and SwB.
     */
    @Override
    public SPApduRespInfo isoCommandByApduSP(byte b, SPApduSendInfo spApduSendInfo) throws SPPiccException {
        SPApduRespInfo respInfo = new SPApduRespInfo();
        ApduSendInfo sendInfo = new ApduSendInfo();
        // This copying runs outside the try, so a null spApduSendInfo throws NullPointerException
        // directly instead of an SPPiccException.
        sendInfo.setCommand(spApduSendInfo.getCommandSP());
        sendInfo.setDataIn(spApduSendInfo.getDataInSP());
        sendInfo.setLc(spApduSendInfo.getLcSP());
        sendInfo.setLe(spApduSendInfo.getLeSP());

        try {
            ApduRespInfo apduRespInfo = this.device.isoCommandByApdu(b, sendInfo);
            // The output data, SwA and SwB are copied into three separate SP fields and are not
            // merged with one another.
            respInfo.setGetDataOutSP(apduRespInfo.getDataOut());
            respInfo.setSwaSP(apduRespInfo.getSwA());
            respInfo.setSwbSP(apduRespInfo.getSwB());
            return respInfo;
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
            return null;
        }
    }

    /**
     * The byte and the command array pass through unchanged, and the reply is returned exactly as
     * the device produced it.
     */
    @Override
    public byte[] isoCommandSP(byte b, byte[] bytes) throws SPPiccException {
        try {
            return this.device.isoCommand(b, bytes);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
            return null;
        }
    }

    /**
     * Only TYPE_A is matched explicitly. Every other value, null included, is sent as TYPE_B, so
     * any further SP key type would authenticate as TYPE_B.
     */
    @Override
    public void m1AuthSP(EM1KeyTypeSP m1KeyType, byte b, byte[] bytes, byte[] bytes1) throws SPPiccException {
        EM1KeyType type =
                (m1KeyType == EM1KeyTypeSP.TYPE_A) ? EM1KeyType.TYPE_A : EM1KeyType.TYPE_B;
        try {
            this.device.m1Auth(type, b, bytes, bytes1);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
        }
    }

    /**
     * The device type starts as BACKUP, and only DECREMENT and INCREMENT override it, so every
     * other SP operation runs as BACKUP. A null m1OperateType throws NullPointerException at the
     * switch, before any device call.
     */
    @Override
    public void m1OperateSP(EM1OperateTypeSP m1OperateType, byte b, byte[] bytes, byte b1)
            throws SPPiccException {
        EM1OperateType type = EM1OperateType.BACKUP;
        switch(m1OperateType) {
            case DECREMENT:
                type = EM1OperateType.DECREMENT;
                break;

            case INCREMENT:
                type = EM1OperateType.INCREMENT;
                break;
        }

        try {
            this.device.m1Operate(type, b, bytes, b1);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
        }
    }

    /**
     * The byte argument goes through unchanged, and the returned bytes come back exactly as the
     * device gives them.
     */
    @Override
    public byte[] m1ReadSP(byte b) throws SPPiccException {
        try {
            return this.device.m1Read(b);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
            return null;
        }
    }

    /**
     * Passes the byte and the data array unchanged, so length and content checks are left to the
     * device.
     */
    @Override
    public void m1WriteSP(byte b, byte[] bytes) throws SPPiccException {
        try {
            this.device.m1Write(b, bytes);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
        }
    }

    /**
     * Open failures are logged and translated. Nothing here records whether the device is open, so
     * no other method checks for it first.
     */
    @Override
    public void openSP() throws SPPiccException {
        try {
            this.device.open();
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
        }
    }

    /**
     * Builds an SPPiccPara by copying every device parameter, both val and w entries, plus driver
     * date, driver version and reserved. This field list must stay in step with setParamSP so that
     * reading and then writing the parameters moves the same set of fields.
     */
    @Override
    public SPPiccPara readParamSP() throws SPPiccException {
        SPPiccPara spPiccPara = new SPPiccPara();
        try {
            PiccPara piccPara = this.device.readParam();
            spPiccPara.setA_card_antenna_gain_valSP(piccPara.getA_card_antenna_gain_val());
            spPiccPara.setA_card_antenna_gain_wSP(piccPara.getA_card_antenna_gain_w());
            spPiccPara.setA_card_filter_valSP(piccPara.getA_card_filter_val());
            spPiccPara.setA_card_filter_wSP(piccPara.getA_card_filter_w());
            spPiccPara.setA_card_RxThreshold_valSP(piccPara.getA_card_RxThreshold_val());
            spPiccPara.setA_card_RxThreshold_wSP(piccPara.getA_card_RxThreshold_w());
            spPiccPara.setA_conduct_valSP(piccPara.getA_conduct_val());
            spPiccPara.setA_conduct_wSP(piccPara.getA_conduct_w());
            spPiccPara.setA_modulate_valSP(piccPara.getA_modulate_val());
            spPiccPara.setA_modulate_wSP(piccPara.getA_modulate_w());
            spPiccPara.setB_card_antenna_gain_valSP(piccPara.getB_card_antenna_gain_val());
            spPiccPara.setB_card_antenna_gain_wSP(piccPara.getB_card_antenna_gain_w());
            spPiccPara.setB_card_filter_valSP(piccPara.getB_card_filter_val());
            spPiccPara.setB_card_filter_wSP(piccPara.getB_card_filter_w());
            spPiccPara.setB_modulate_valSP(piccPara.getB_modulate_val());
            spPiccPara.setB_modulate_wSP(piccPara.getB_modulate_w());
            spPiccPara.setCard_buffer_valSP(piccPara.getCard_buffer_val());
            spPiccPara.setCard_buffer_wSP(piccPara.getCard_buffer_w());
            spPiccPara.setCard_RxThreshold_valSP(piccPara.getCard_RxThreshold_val());
            spPiccPara.setCard_RxThreshold_wSP(piccPara.getCard_RxThreshold_w());
            spPiccPara.setCard_type_check_valSP(piccPara.getCard_type_check_val());
            spPiccPara.setCard_type_check_wSP(piccPara.getCard_type_check_w());
            spPiccPara.setF_card_antenna_gain_valSP(piccPara.getF_card_antenna_gain_val());
            spPiccPara.setF_card_antenna_gain_wSP(piccPara.getF_card_antenna_gain_w());
            spPiccPara.setF_card_filter_valSP(piccPara.getF_card_filter_val());
            spPiccPara.setF_card_filter_wSP(piccPara.getF_card_filter_w());
            spPiccPara.setF_card_RxThreshold_valSP(piccPara.getF_card_RxThreshold_val());
            spPiccPara.setF_card_RxThreshold_wSP(piccPara.getF_card_RxThreshold_w());
            spPiccPara.setF_conduct_valSP(piccPara.getF_conduct_val());
            spPiccPara.setF_conduct_wSP(piccPara.getF_conduct_w());
            spPiccPara.setF_modulate_valSP(piccPara.getF_modulate_val());
            spPiccPara.setF_modulate_wSP(piccPara.getF_modulate_w());
            spPiccPara.setM_conduct_valSP(piccPara.getM_conduct_val());
            spPiccPara.setM_conduct_wSP(piccPara.getM_conduct_w());
            spPiccPara.setConfigure_technology_type_valSP(piccPara.getConfigure_technology_type_val());
            spPiccPara.setConfigure_technology_type_wSP(piccPara.getConfigure_technology_type_w());
            spPiccPara.setDrvDateSP(piccPara.getDrvDate());
            spPiccPara.setDrvVerSP(piccPara.getDrvVer());
            spPiccPara.setPicc_cmd_exchange_set_valSP(piccPara.getPicc_cmd_exchange_set_val());
            spPiccPara.setPicc_cmd_exchange_set_wSP(piccPara.getPicc_cmd_exchange_set_w());
            spPiccPara.setProtocol_layer_fwt_set_valSP(piccPara.getProtocol_layer_fwt_set_val());
            spPiccPara.setProtocol_layer_fwt_set_wSP(piccPara.getProtocol_layer_fwt_set_w());
            // Reserved is copied like any other field, so whatever the device holds there reaches
            // the caller unchanged.
            spPiccPara.setReservedSP(piccPara.getReserved());
            spPiccPara.setUser_control_key_valSP(piccPara.getUser_control_key_val());
            spPiccPara.setUser_control_wSP(piccPara.getUser_control_w());
            spPiccPara.setWait_retry_limit_valSP(piccPara.getWait_retry_limit_val());
            spPiccPara.setWait_retry_limit_wSP(piccPara.getWait_retry_limit_w());
            return spPiccPara;
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
            return null;
        }
    }

    /**
     * Only EMV reaches the device. REMOVE and HALT are refused with DEPRECATED before any device
     * call, and any other value gets INVALID_PARAMETER.
     */
    @Override
    public void removeSP(EPiccRemoveModeSP epiccRemoveModeSP, byte b) throws SPPiccException {
        switch(epiccRemoveModeSP) {
            // REMOVE falls through to HALT, so both give the same DEPRECATED error, and the byte
            // argument is not used in either case.
            case REMOVE:
            case HALT:
                throw new SPPiccException(EPiccReturnsSP.DEPRECATED);
            case EMV:
                try {
                    this.device.remove(EPiccRemoveMode.EMV, b);
                } catch (PiccDevException e) {
                    e.printStackTrace();
                    translateError(e);
                }
                // This break keeps a successful EMV removal from falling into the default throw.
                break;

            default:
                throw new SPPiccException(EPiccReturnsSP.INVALID_PARAMETER);
        }
    }

    /**
     * Failures are logged and translated like the other device calls.
     */
    @Override
    public void resetCarrierSP() throws SPPiccException {
        try {
            this.device.resetCarrier();
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
        }
    }

    /**
     * The two timeout setters differ only in capitalisation. This one takes a long and calls
     * setFelicaTimeOut, while the one below takes an int and calls setFelicaTimeout. Neither
     * converts or checks its value.
     */
    @Override
    public void setFelicaTimeOutSP(long l) throws SPPiccException {
        try {
            this.device.setFelicaTimeOut(l);
        } catch (PiccDevException e) {
            translateError(e);
        }
    }

    /**
     * The int value is handed to the device as is, and failures are translated without being
     * logged.
     */
    @Override
    public void setFelicaTimeoutSP(int i) throws SPPiccException {
        try {
            this.device.setFelicaTimeout(i);
        } catch (PiccDevException e) {
            translateError(e);
        }
    }

    /**
     * The byte is handed over unchanged, and no bits are checked or masked here.
     */
    @Override
    public void setLedSP(byte b) throws SPPiccException {
        try {
            this.device.setLed(b);
        } catch (PiccDevException e) {
            translateError(e);
        }
    }

    /**
     * Mirrors readParamSP in the opposite direction, copying every field into a fresh PiccPara
     * before the device call.
     */
    @Override
    public void setParamSP(SPPiccPara spPiccPara) throws SPPiccException {
        // Conversion runs outside the try, so a null spPiccPara throws NullPointerException rather
        // than an SPPiccException. Every field of the fresh object is set from the SP object, so
        // the device receives all values, driver date and version included, whatever the caller
        // left in them.
        PiccPara piccPara = new PiccPara();
        piccPara.setA_card_antenna_gain_val(spPiccPara.getA_card_antenna_gain_valSP());
        piccPara.setA_card_antenna_gain_w(spPiccPara.getA_card_antenna_gain_wSP());
        piccPara.setA_card_filter_val(spPiccPara.getA_card_filter_valSP());
        piccPara.setA_card_filter_w(spPiccPara.getA_card_filter_wSP());
        piccPara.setA_card_RxThreshold_val(spPiccPara.getA_card_RxThreshold_valSP());
        piccPara.setA_card_RxThreshold_w(spPiccPara.getA_card_RxThreshold_wSP());
        piccPara.setA_conduct_val(spPiccPara.getA_conduct_valSP());
        piccPara.setA_conduct_w(spPiccPara.getA_conduct_wSP());
        piccPara.setA_modulate_val(spPiccPara.getA_modulate_valSP());
        piccPara.setA_modulate_w(spPiccPara.getA_modulate_wSP());
        piccPara.setB_card_antenna_gain_val(spPiccPara.getB_card_antenna_gain_valSP());
        piccPara.setB_card_antenna_gain_w(spPiccPara.getB_card_antenna_gain_wSP());
        piccPara.setB_card_filter_val(spPiccPara.getB_card_filter_valSP());
        piccPara.setB_card_filter_w(spPiccPara.getB_card_filter_wSP());
        piccPara.setB_modulate_val(spPiccPara.getB_modulate_valSP());
        piccPara.setB_modulate_w(spPiccPara.getB_modulate_wSP());
        piccPara.setCard_buffer_val(spPiccPara.getCard_buffer_valSP());
        piccPara.setCard_buffer_w(spPiccPara.getCard_buffer_wSP());
        piccPara.setCard_RxThreshold_val(spPiccPara.getCard_RxThreshold_valSP());
        piccPara.setCard_RxThreshold_w(spPiccPara.getCard_RxThreshold_wSP());
        piccPara.setCard_type_check_val(spPiccPara.getCard_type_check_valSP());
        piccPara.setCard_type_check_w(spPiccPara.getCard_type_check_wSP());
        piccPara.setF_card_antenna_gain_val(spPiccPara.getF_card_antenna_gain_valSP());
        piccPara.setF_card_antenna_gain_w(spPiccPara.getF_card_antenna_gain_wSP());
        piccPara.setF_card_filter_val(spPiccPara.getF_card_filter_valSP());
        piccPara.setF_card_filter_w(spPiccPara.getF_card_filter_wSP());
        piccPara.setF_card_RxThreshold_val(spPiccPara.getF_card_RxThreshold_valSP());
        piccPara.setF_card_RxThreshold_w(spPiccPara.getF_card_RxThreshold_wSP());
        piccPara.setF_conduct_val(spPiccPara.getF_conduct_valSP());
        piccPara.setF_conduct_w(spPiccPara.getF_conduct_wSP());
        piccPara.setF_modulate_val(spPiccPara.getF_modulate_valSP());
        piccPara.setF_modulate_w(spPiccPara.getF_modulate_wSP());
        piccPara.setM_conduct_val(spPiccPara.getM_conduct_valSP());
        piccPara.setM_conduct_w(spPiccPara.getM_conduct_wSP());
        piccPara.setConfigure_technology_type_val(spPiccPara.getConfigure_technology_type_valSP());
        piccPara.setConfigure_technology_type_w(spPiccPara.getConfigure_technology_type_wSP());
        piccPara.setDrvDate(spPiccPara.getDrvDateSP());
        piccPara.setDrvVer(spPiccPara.getDrvVerSP());
        piccPara.setPicc_cmd_exchange_set_val(spPiccPara.getPicc_cmd_exchange_set_valSP());
        piccPara.setPicc_cmd_exchange_set_w(spPiccPara.getPicc_cmd_exchange_set_wSP());
        piccPara.setProtocol_layer_fwt_set_val(spPiccPara.getProtocol_layer_fwt_set_valSP());
        piccPara.setProtocol_layer_fwt_set_w(spPiccPara.getProtocol_layer_fwt_set_wSP());
        piccPara.setReserved(spPiccPara.getReservedSP());
        piccPara.setUser_control_key_val(spPiccPara.getUser_control_key_valSP());
        piccPara.setUser_control_w(spPiccPara.getUser_control_wSP());
        piccPara.setWait_retry_limit_val(spPiccPara.getWait_retry_limit_valSP());
        piccPara.setWait_retry_limit_w(spPiccPara.getWait_retry_limit_wSP());

        // Only the device call is guarded, and its failure is logged and then translated.
        try {
            this.device.setParam(piccPara);
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
        }

    }

    /**
     * The only method here that neither declares nor translates device errors, since setPort is
     * called without a try. Each listed SP port maps to the device port of the same name.
     */
    @Override
    public void setPortSP(EUartPortSP spPort) {
        // COM1 serves both SP COM1 and any SP value without a case below. A null spPort throws
        // NullPointerException at the switch.
        EUartPort port = EUartPort.COM1;
        switch(spPort) {
            case COM2:
                port = EUartPort.COM2;
                break;

            case WIFI:
                port = EUartPort.WIFI;
                break;

            case COM19:
                port = EUartPort.COM19;
                break;

            case MODEM:
                port = EUartPort.MODEM;
                break;

            case PINPAD:
                port = EUartPort.PINPAD;
                break;

            case USBDEV:
                port = EUartPort.USBDEV;
                break;

            case FTDIUSB:
                port = EUartPort.FTDIUSB;
                break;

            case USBCCID:
                port = EUartPort.USBCCID;
                break;

            case USBHOST:
                port = EUartPort.USBHOST;
                break;

            case USBCOM10:
                port = EUartPort.USBCOM10;
                break;

            case USBCOM30:
                port = EUartPort.USBCOM30;
                break;

            case USBDEV50:
                port = EUartPort.USBDEV50;
                break;

            case WIRELESS:
                port = EUartPort.WIRELESS;
                break;

        }
        this.device.setPort(port);
    }

    /**
     * Copies the same four fields as detectSP(byte) but passes both the byte and the extra array
     * to detect. This version does not print the stack trace before translating.
     */
    @Override
    public SPPiccCardInfo detectSP(byte b, byte[] bytes) throws SPPiccException {
        SPPiccCardInfo info = new SPPiccCardInfo();
        try {
            PiccCardInfo card = this.device.detect(b, bytes);
            info.setCardTypeSP(card.getCardType());
            info.setCidSP(card.getCID());
            info.setSerialInfoSP(card.getSerialInfo());
            info.setOtherSP(card.getOther());
            return info;
        } catch (PiccDevException e) {
            translateError(e);
            return null;
        }
    }

    /**
     * Chooses a device detect mode. ONLY_M, ONLY_A, ONLY_B and ISO14443_AB map by name, and every
     * other SP mode falls back to EMV_AB.
     */
    @Override
    public SPPiccCardInfo detectSP(EDetectModeSP epiccDetectModeSP) throws SPPiccException {
        EDetectMode mode = EDetectMode.EMV_AB;
        switch(epiccDetectModeSP) {
            case ONLY_M:
                mode = EDetectMode.ONLY_M;
                break;
            case ONLY_A:
                mode = EDetectMode.ONLY_A;
                break;
            case ONLY_B:
                mode = EDetectMode.ONLY_B;
                break;
            // This last case needs no break because the switch ends here, but a case added after
            // it would need one.
            case ISO14443_AB:
                mode = EDetectMode.ISO14443_AB;
        }

        // From here the result is built as in the other detect overloads, and a failure is logged
        // before it is translated.
        SPPiccCardInfo info = new SPPiccCardInfo();
        try {
            PiccCardInfo card = this.device.detect(mode);
            info.setCardTypeSP(card.getCardType());
            info.setCidSP(card.getCID());
            info.setSerialInfoSP(card.getSerialInfo());
            info.setOtherSP(card.getOther());
            return info;
        } catch (PiccDevException e) {
            e.printStackTrace();
            translateError(e);
            return null;
        }
    }


}
