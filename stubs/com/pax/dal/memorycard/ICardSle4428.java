/*
 * Reads and writes the presented card's memory by address. Protection is kept per address in a
 * set: each write checks it first, and writeWithPB or a matching setPB adds to it.
 */
package com.pax.dal.memorycard;

import com.pax.dal.exceptions.Sle4428DevException;

import java.util.Arrays;

import standin.Hex;
import standin.PresentedCard;

/**
 * Stand-in for the PAX SLE4428 memory card: the presented sle4428 card's memory; writes need the
 * 2-byte PIN (verifyPin); "with PB" reads give each data byte followed by its protection bit.
 * Codes: 1 no card, 2 refused.
 */
public class ICardSle4428 {

    /**
     * Lives in this object, so a new instance sees no byte protected; a real SLE4428 keeps its
     * protection bits on the chip for good.
     */
    private final java.util.Set<Integer> protectedBytes = new java.util.HashSet<>();

    private static PresentedCard card() throws Sle4428DevException {
        PresentedCard card = PresentedCard.current();
        if (card == null || !card.kind.equals("sle4428")) throw new Sle4428DevException(1, "no SLE4428 card");
        return card;
    }

    public void open() throws Sle4428DevException {
        card();
    }

    public void close() throws Sle4428DevException {
        PresentedCard card = PresentedCard.current();
        if (card != null) card.authenticated = false;
    }

    public byte[] iccInit() throws Sle4428DevException {
        return reset();
    }

    public byte[] reset() throws Sle4428DevException {
        return Hex.toBytes(card().atr());
    }

    public byte[] readWithoutPB(short address, short length) throws Sle4428DevException {
        return card().read(address, length);
    }

    public byte[] readWithPB(short address, short length) throws Sle4428DevException {
        byte[] data = card().read(address, length);
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = data[i];
            out[2 * i + 1] = (byte) (protectedBytes.contains(address + i) ? 0 : 1);
        }
        return out;
    }

    private void write(short address, short length, byte[] data, boolean protect) throws Sle4428DevException {
        for (int i = 0; i < length; i++)
            if (protectedBytes.contains(address + i)) throw new Sle4428DevException(2, "byte " + (address + i) + " is protected");
        try {
            card().write(address, Arrays.copyOf(data, length));
        } catch (IllegalStateException e) {
            throw new Sle4428DevException(2, e.getMessage());
        }
        if (protect) for (int i = 0; i < length; i++) protectedBytes.add(address + i);
    }

    public void writeWithoutPB(short address, short length, byte[] data) throws Sle4428DevException {
        write(address, length, data, false);
    }

    public void writeWithPB(short address, short length, byte[] data) throws Sle4428DevException {
        write(address, length, data, true);
    }

    /** Protects bytes whose content equals data, as the card compares before it sets the bit. */
    public void setPB(short address, short length, byte[] data) throws Sle4428DevException {
        byte[] now = card().read(address, length);
        if (!card().authenticated || !Arrays.equals(now, Arrays.copyOf(data, length))) throw new Sle4428DevException(2, "data does not match");
        for (int i = 0; i < length; i++) protectedBytes.add(address + i);
    }

    public void verifyPin(byte[] pin) throws Sle4428DevException {
        if (!card().verify(pin)) throw new Sle4428DevException(2, "wrong PIN");
    }

    public void editPin(byte[] pin) throws Sle4428DevException {
        try {
            card().changeCode(pin);
        } catch (IllegalStateException e) {
            throw new Sle4428DevException(2, e.getMessage());
        }
    }

    public byte readPinCounter() throws Sle4428DevException {
        return (byte) card().attemptsLeft;
    }

    public void editPinCounter(byte counter) throws Sle4428DevException {
        if (!card().authenticated) throw new Sle4428DevException(2, "PIN not presented");
        card().attemptsLeft = counter;
    }
}
