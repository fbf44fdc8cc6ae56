/*
 * Addresses the presented card's single memory as user zone times 256 plus address, with the
 * configuration zone starting after zone 7, at 2048; a refused write becomes code 2.
 */
package com.pax.dal.memorycard;

import com.pax.dal.entity.QInfo;
import com.pax.dal.exceptions.AT88SC1608DevException;

import java.util.Arrays;

import standin.Hex;
import standin.PresentedCard;

/**
 * Stand-in for the PAX AT88SC1608 card: 8 user zones of 256 bytes and a configuration zone after
 * them, in the presented at88sc1608 card's memory; writes need the security code (verifySC). The
 * card's cipher authentication is not in this stand-in. Codes: 1 no card, 2 refused, 3 unsupported.
 */
public class ICardAT88SC1608 {

    private int zone;
    /**
     * Held in this object, so a new instance reads 1 again; on the real chip the fuse is on the
     * card and stays blown.
     */
    private byte fuse = 1;

    private static PresentedCard card() throws AT88SC1608DevException {
        PresentedCard card = PresentedCard.current();
        if (card == null || !card.kind.equals("at88sc1608")) throw new AT88SC1608DevException(1, "no AT88SC1608 card");
        return card;
    }

    private static void write(int address, byte[] data) throws AT88SC1608DevException {
        try {
            card().write(address, data);
        } catch (IllegalStateException e) {
            throw new AT88SC1608DevException(2, e.getMessage());
        }
    }

    public byte[] open() throws AT88SC1608DevException {
        return Hex.toBytes(card().atr());
    }

    public void close() throws AT88SC1608DevException {
        PresentedCard card = PresentedCard.current();
        if (card != null) card.authenticated = false;
    }

    public void setUserZone(int zone) throws AT88SC1608DevException {
        this.zone = zone;
    }

    public byte[] readUserZone(int address, int length) throws AT88SC1608DevException {
        return card().read(zone * 256 + address, length);
    }

    public void progUserZone(int address, byte[] data) throws AT88SC1608DevException {
        write(zone * 256 + address, data);
    }

    public byte[] readConfigZone(int address, int length) throws AT88SC1608DevException {
        return card().read(8 * 256 + address, length);
    }

    public void progConfigZone(int address, byte[] data) throws AT88SC1608DevException {
        if (fuse == 0) throw new AT88SC1608DevException(2, "configuration zone locked");
        write(8 * 256 + address, data);
    }

    public void verifySC(int index, int mode, byte[] code) throws AT88SC1608DevException {
        if (!card().verify(Arrays.copyOf(code, 3))) throw new AT88SC1608DevException(2, "wrong security code");
    }

    public byte readFuse() throws AT88SC1608DevException {
        card();
        return fuse;
    }

    public void progFuse() throws AT88SC1608DevException {
        if (!card().authenticated) throw new AT88SC1608DevException(2, "security code not presented");
        fuse = 0;
    }

    public void initAuth(byte[] data) throws AT88SC1608DevException {
        throw new AT88SC1608DevException(3, "card authentication is not in this stand-in");
    }

    public void verifyAuth(byte[] data) throws AT88SC1608DevException {
        throw new AT88SC1608DevException(3, "card authentication is not in this stand-in");
    }

    public QInfo cryptoF2(byte[] key, byte[] challenge, byte[] mac) throws AT88SC1608DevException {
        throw new AT88SC1608DevException(3, "card authentication is not in this stand-in");
    }
}
