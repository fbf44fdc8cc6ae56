/*
 * Card answers come from the presented card setting here, not from a reader.
 */
package com.pax.dal;

import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.entity.IccPara;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.memorycard.ICardAT24Cxx;
import com.pax.dal.memorycard.ICardAT88SC102;
import com.pax.dal.memorycard.ICardAT88SC153;
import com.pax.dal.memorycard.ICardAT88SC1608;
import com.pax.dal.memorycard.ICardSle4428;
import com.pax.dal.memorycard.ICardSle4442;

import java.util.Arrays;

import standin.PresentedCard;

/**
 * Stand-in for the PAX contact card reader: slot 0 holds the presented chip or memory card, the
 * SAM slots are empty. Error codes: 1 no card, 2 not powered on.
 */
public class IIcc {

    private final boolean[] powered = new boolean[8];
    private final IccPara[] params = new IccPara[8];
    private final ICardAT24Cxx at24 = new ICardAT24Cxx();
    private final ICardAT88SC102 at102 = new ICardAT88SC102();
    private final ICardAT88SC153 at153 = new ICardAT88SC153();
    private final ICardAT88SC1608 at1608 = new ICardAT88SC1608();
    private final ICardSle4428 sle4428 = new ICardSle4428();
    private final ICardSle4442 sle4442 = new ICardSle4442();

    private static PresentedCard card(byte slot) throws IccDevException {
        PresentedCard card = PresentedCard.current();
        if (slot != 0 || card == null || !card.inSlot()) throw new IccDevException(1, "no card in slot " + slot);
        return card;
    }

    public boolean detect(byte slot) throws IccDevException {
        PresentedCard card = PresentedCard.current();
        return slot == 0 && card != null && card.inSlot();
    }

    /** Powers the card on and returns its answer to reset. */
    public byte[] init(byte slot) throws IccDevException {
        byte[] atr = standin.Hex.toBytes(card(slot).atr());
        powered[slot & 7] = true;
        return atr;
    }

    public void close(byte slot) throws IccDevException {
        powered[slot & 7] = false;
    }

    /**
     * Does nothing here, while the library switches the reader's automatic handling of
     * response-pending status words.
     */
    public void autoResp(byte slot, boolean auto) throws IccDevException {
    }

    /**
     * Does nothing here; the library turns the reader's light on or off.
     */
    public void light(boolean on) throws IccDevException {
    }

    private PresentedCard poweredCard(byte slot) throws IccDevException {
        PresentedCard card = card(slot);
        if (!powered[slot & 7]) throw new IccDevException(2, "card not powered on");
        return card;
    }

    public byte[] isoCommand(byte slot, byte[] apdu) throws IccDevException {
        return poweredCard(slot).answer(apdu);
    }

    public byte[] cmdExchange(byte slot, byte[] apdu) throws IccDevException {
        return isoCommand(slot, apdu);
    }

    public ApduRespInfo isoCommandByApdu(byte slot, ApduSendInfo send) throws IccDevException {
        byte[] data = send.getDataIn() == null ? new byte[0] : Arrays.copyOf(send.getDataIn(), send.getLc());
        // The command holds the four header bytes and the Lc data only, and the Le of ApduSendInfo
        // is never appended, unlike the library.
        byte[] apdu = Arrays.copyOf(send.getCommand(), 4 + (data.length > 0 ? 1 + data.length : 0));
        if (data.length > 0) {
            apdu[4] = (byte) data.length;
            System.arraycopy(data, 0, apdu, 5, data.length);
        }
        byte[] answer = isoCommand(slot, apdu);
        ApduRespInfo resp = new ApduRespInfo();
        resp.setDataOut(Arrays.copyOf(answer, answer.length - 2));
        resp.setSwA(answer[answer.length - 2]);
        resp.setSwB(answer[answer.length - 1]);
        return resp;
    }

    public IccPara readParam(byte slot) throws IccDevException {
        IccPara para = params[slot & 7];
        return para != null ? para : new IccPara();
    }

    public void setParam(byte slot, IccPara para) throws IccDevException {
        params[slot & 7] = para;
    }

    public ICardAT24Cxx getCardAT24Cxx() { return at24; }
    public ICardAT88SC102 getCardAT88SC102() { return at102; }
    public ICardAT88SC153 getCardAT88SC153() { return at153; }
    public ICardAT88SC1608 getCardAT88SC1608() { return at1608; }
    public ICardSle4428 getCardSle4428() { return sle4428; }
    public ICardSle4442 getCardSle4442() { return sle4442; }
}
