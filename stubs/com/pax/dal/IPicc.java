/*
 * Answers come from the presented card object, not the field, and detect ignores its mode and
 * parameter arguments, always reporting a type A card with CID 0, whereas a real reader reports
 * the type it actually found.
 */
package com.pax.dal;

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

import java.util.Arrays;

import standin.Hex;
import standin.PresentedCard;

/**
 * Stand-in for the PAX contactless reader: the presented rf card ('A' type, its uid as serial)
 * takes APDUs and Mifare Classic block commands (16-byte blocks of its memory, key checked against
 * its psc). LEDs are kept in leds. Codes: 1 not open, 2 no card, 3 refused, 4 unsupported.
 */
public class IPicc {

    private boolean opened;
    private boolean active;
    private PiccPara para = new PiccPara();
    public byte leds;
    public EUartPort port;

    private PresentedCard card() throws PiccDevException {
        if (!opened) throw new PiccDevException(1, "reader not open");
        PresentedCard card = PresentedCard.current();
        if (card == null || !card.kind.equals("rf")) throw new PiccDevException(2, "no card in the field");
        return card;
    }

    public void open() throws PiccDevException {
        opened = true;
    }

    public void close() throws PiccDevException {
        opened = false;
        active = false;
    }

    public PiccCardInfo detect(byte mode) throws PiccDevException {
        PresentedCard card = card();
        active = true;
        PiccCardInfo info = new PiccCardInfo();
        info.setCardType((byte) 'A');
        info.setCID((byte) 0);
        info.setSerialInfo(Hex.toBytes(card.uid()));
        info.setOther(Hex.toBytes(card.atr()));
        return info;
    }

    public PiccCardInfo detect(byte mode, byte[] para) throws PiccDevException {
        return detect(mode);
    }

    public PiccCardInfo detect(EDetectMode mode) throws PiccDevException {
        return detect((byte) 0);
    }

    private PresentedCard activeCard() throws PiccDevException {
        PresentedCard card = card();
        if (!active) throw new PiccDevException(3, "card not activated");
        return card;
    }

    public byte[] isoCommand(byte cid, byte[] apdu) throws PiccDevException {
        return activeCard().answer(apdu);
    }

    public byte[] cmdExchange(byte[] apdu, int length) throws PiccDevException {
        return activeCard().answer(Arrays.copyOf(apdu, length));
    }

    public ApduRespInfo isoCommandByApdu(byte cid, ApduSendInfo send) throws PiccDevException {
        byte[] data = send.getDataIn() == null ? new byte[0] : Arrays.copyOf(send.getDataIn(), send.getLc());
        byte[] apdu = Arrays.copyOf(send.getCommand(), 4 + (data.length > 0 ? 1 + data.length : 0));
        if (data.length > 0) {
            apdu[4] = (byte) data.length;
            System.arraycopy(data, 0, apdu, 5, data.length);
        }
        byte[] answer = isoCommand(cid, apdu);
        ApduRespInfo resp = new ApduRespInfo();
        resp.setDataOut(Arrays.copyOf(answer, answer.length - 2));
        resp.setSwA(answer[answer.length - 2]);
        resp.setSwB(answer[answer.length - 1]);
        return resp;
    }

    /** Waits up to timeout seconds for the card to leave the field (REMOVE and EMV), or halts it. */
    public void remove(EPiccRemoveMode mode, byte timeout) throws PiccDevException {
        active = false;
        if (mode == EPiccRemoveMode.HALT) return;
        long end = System.currentTimeMillis() + timeout * 1000L;
        while (PresentedCard.current() != null && PresentedCard.current().kind.equals("rf")) {
            if (System.currentTimeMillis() > end) throw new PiccDevException(3, "card not removed");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new PiccDevException(3, "interrupted");
            }
        }
    }

    public void resetCarrier() throws PiccDevException {
        active = false;
    }

    public void setLed(byte leds) throws PiccDevException {
        this.leds = leds;
    }

    public void m1Auth(EM1KeyType type, byte block, byte[] key, byte[] serial) throws PiccDevException {
        PresentedCard card = activeCard();
        // Mifare Classic checks a key per sector and per key type, but this stub ignores type,
        // block and serial and compares the key with one psc for the whole card, so one success
        // unlocks every block.
        card.authenticated = Arrays.equals(key, Hex.toBytes(card.get("psc", "FFFFFFFFFFFF")));
        if (!card.authenticated) throw new PiccDevException(3, "authentication failed");
    }

    private PresentedCard authenticated() throws PiccDevException {
        PresentedCard card = activeCard();
        if (!card.authenticated) throw new PiccDevException(3, "sector not authenticated");
        return card;
    }

    public byte[] m1Read(byte block) throws PiccDevException {
        return authenticated().read(block * 16, 16);
    }

    public void m1Write(byte block, byte[] data) throws PiccDevException {
        authenticated().write(block * 16, Arrays.copyOf(data, 16));
    }

    /** Value blocks: a 4-byte little-endian value at the start of the block. */
    public void m1Operate(EM1OperateType type, byte block, byte[] value, byte target) throws PiccDevException {
        PresentedCard card = authenticated();
        byte[] b = card.read(block * 16, 16);
        int v = (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | b[3] << 24;
        int d = value == null ? 0 : (value[0] & 0xFF) | (value[1] & 0xFF) << 8 | (value[2] & 0xFF) << 16 | value[3] << 24;
        // A real Mifare Classic value block holds the value three times, once inverted, and the
        // card refuses a malformed one; here only the first four bytes are read and written, so
        // any block counts as a value.
        v = type == EM1OperateType.INCREMENT ? v + d : type == EM1OperateType.DECREMENT ? v - d : v;
        byte[] out = Arrays.copyOf(b, 16);
        for (int i = 0; i < 4; i++) out[i] = (byte) (v >> (8 * i));
        card.write(target * 16, out);
    }

    public PiccPara readParam() throws PiccDevException {
        return para;
    }

    public void setParam(PiccPara para) throws PiccDevException {
        this.para = para;
    }

    private static PiccDevException unsupported() {
        return new PiccDevException(4, "not in this stand-in");
    }

    public void initFelica(byte rate, byte polarity) throws PiccDevException { throw unsupported(); }
    public void setFelicaTimeOut(long timeout) throws PiccDevException { throw unsupported(); }
    public void setFelicaTimeout(int timeout) throws PiccDevException { throw unsupported(); }
    public void changeBaudRate(int rate) throws PiccDevException { throw unsupported(); }
    public byte[] extendFunction(byte[] data) throws PiccDevException { throw unsupported(); }
    public void setPort(EUartPort port) {
        this.port = port;
    }
    public byte[] cardEmulateListen(byte mode, int a, int b) throws PiccDevException { throw unsupported(); }
    public byte[] cardEmulateReceive(int a, int b) throws PiccDevException { throw unsupported(); }
    public void cardEmulateSend(byte[] data) throws PiccDevException { throw unsupported(); }
    public void cardEmulateSetListenPara(byte[] a, byte[] b, byte[] c, byte[] d) throws PiccDevException { throw unsupported(); }
}
