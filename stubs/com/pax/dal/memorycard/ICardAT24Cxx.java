package com.pax.dal.memorycard;

import com.pax.dal.exceptions.AT24CxxDevException;

import standin.PresentedCard;

/** Stand-in for the PAX AT24Cxx EEPROM card: the presented at24c card's memory, no security code. Code 1: no card or not open. */
public class ICardAT24Cxx {

    private boolean opened;

    private PresentedCard card() throws AT24CxxDevException {
        PresentedCard card = PresentedCard.current();
        if (!opened || card == null || !card.kind.equals("at24c")) throw new AT24CxxDevException(1, "no open AT24Cxx card");
        return card;
    }

    public void open(int type, byte voltage) throws AT24CxxDevException {
        opened = true;
        card();
    }

    public void close() throws AT24CxxDevException {
        opened = false;
    }

    public byte[] read(int address, int length) throws AT24CxxDevException {
        return card().read(address, length);
    }

    public void write(int address, byte[] data) throws AT24CxxDevException {
        card().write(address, data);
    }
}
