package com.pax.dal.memorycard;

import com.pax.dal.exceptions.Sle4442DevException;

import java.util.Arrays;

import standin.Hex;
import standin.PresentedCard;

/**
 * Stand-in for the PAX SLE4442 memory card: the presented sle4442 card's 256 bytes; writes need
 * the 3-byte security code (verifySc). Protection memory (first 32 bytes) is kept as 4 bytes of
 * bits, all writable. Codes: 1 no card, 2 refused.
 */
public class ICardSle4442 {

    private final byte[] protection = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    private static PresentedCard card() throws Sle4442DevException {
        PresentedCard card = PresentedCard.current();
        if (card == null || !card.kind.equals("sle4442")) throw new Sle4442DevException(1, "no SLE4442 card");
        return card;
    }

    public void open() throws Sle4442DevException {
        card();
    }

    public void close() throws Sle4442DevException {
        PresentedCard card = PresentedCard.current();
        if (card != null) card.authenticated = false;
    }

    public byte[] reset() throws Sle4442DevException {
        return Hex.toBytes(card().atr());
    }

    /**
     * The body is empty, so the slot is ignored and every call reaches the presented card, whereas
     * the PAX DAL selects the slot used by later calls.
     */
    public void setSlot(byte slot) {
    }

    public byte[] readMMem(int address, int length) throws Sle4442DevException {
        return card().read(address, length);
    }

    public void writeMMem(int address, int length, byte[] data) throws Sle4442DevException {
        try {
            card().write(address, Arrays.copyOf(data, length));
        } catch (IllegalStateException e) {
            throw new Sle4442DevException(2, e.getMessage());
        }
    }

    public byte[] readProMMem() throws Sle4442DevException {
        card();
        return protection.clone();
    }

    public void writeProMMem(int address, int length, byte[] data) throws Sle4442DevException {
        if (!card().authenticated) throw new Sle4442DevException(2, "security code not presented");
        for (int i = 0; i < length && address + i < 32; i++)
            if (data[i] == card().memory[address + i]) protection[(address + i) / 8] &= (byte) ~(0x80 >> ((address + i) % 8));
    }

    public void verifySc(byte[] code) throws Sle4442DevException {
        if (!card().verify(code)) throw new Sle4442DevException(2, "wrong security code");
    }

    public void updateSc(byte[] code) throws Sle4442DevException {
        try {
            card().changeCode(code);
        } catch (IllegalStateException e) {
            throw new Sle4442DevException(2, e.getMessage());
        }
    }
}
