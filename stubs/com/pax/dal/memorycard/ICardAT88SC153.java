/*
 * Maps each zone and address onto the presented card's single memory as zone times 64 plus
 * address, and turns a refused write into code 2.
 */
package com.pax.dal.memorycard;

import com.pax.dal.entity.QInfo;
import com.pax.dal.exceptions.AT88SC153DevException;

import java.util.Arrays;

import standin.Hex;
import standin.PresentedCard;

/**
 * Stand-in for the PAX AT88SC153 card: 3 zones of 64 bytes in the presented at88sc153 card's
 * memory; writes need the security code. The card's cipher authentication is not in this
 * stand-in. Codes: 1 no card, 2 refused, 3 unsupported.
 */
public class ICardAT88SC153 {

    /**
     * Held in this object, and progFuse can set it back to any value; on the real chip the fuses
     * are on the card and can only be blown.
     */
    private byte fuse = 1;

    private static PresentedCard card() throws AT88SC153DevException {
        PresentedCard card = PresentedCard.current();
        if (card == null || !card.kind.equals("at88sc153")) throw new AT88SC153DevException(1, "no AT88SC153 card");
        return card;
    }

    public byte[] open() throws AT88SC153DevException {
        return Hex.toBytes(card().atr());
    }

    public void close() throws AT88SC153DevException {
        PresentedCard card = PresentedCard.current();
        if (card != null) card.authenticated = false;
    }

    public byte[] readEEPROM(byte zone, int address, int length) throws AT88SC153DevException {
        return card().read(zone * 64 + address, length);
    }

    public void progEEPROM(byte zone, int address, byte[] data) throws AT88SC153DevException {
        try {
            card().write(zone * 64 + address, data);
        } catch (IllegalStateException e) {
            throw new AT88SC153DevException(2, e.getMessage());
        }
    }

    public void verifySC(int zone, int type, byte[] code) throws AT88SC153DevException {
        if (!card().verify(Arrays.copyOf(code, 3))) throw new AT88SC153DevException(2, "wrong security code");
    }

    public byte readFuse() throws AT88SC153DevException {
        card();
        return fuse;
    }

    public void progFuse(byte value) throws AT88SC153DevException {
        if (!card().authenticated) throw new AT88SC153DevException(2, "security code not presented");
        fuse = value;
    }

    public void initAuth(byte[] data) throws AT88SC153DevException {
        throw new AT88SC153DevException(3, "card authentication is not in this stand-in");
    }

    public void verifyAuth(byte[] data) throws AT88SC153DevException {
        throw new AT88SC153DevException(3, "card authentication is not in this stand-in");
    }

    public QInfo cryptoF2_153(byte[] key, byte[] challenge, byte[] mac) throws AT88SC153DevException {
        throw new AT88SC153DevException(3, "card authentication is not in this stand-in");
    }
}
