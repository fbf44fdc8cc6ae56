package sunmi.paylib.adapter.spiicc;

import standin.PresentedCard;
import sunmi.paylib.adapter.exception.SPICCException;

/**
 * Stand-in for the Sunmi pay SDK adapter's contact card slots: slot 0 holds the chip card of the
 * standin.PresentedCard setting; the SAM slots (2 to 4) are empty.
 */
public class SPIICC {

    private static final SPIICC INSTANCE = new SPIICC();

    public static SPIICC getInstance() {
        return INSTANCE;
    }

    private static PresentedCard card(byte slot) throws SPICCException {
        PresentedCard card = PresentedCard.current();
        if (slot != 0 || card == null || !card.inSlot()) throw new SPICCException("no card in slot " + slot);
        return card;
    }

    public boolean detectSP(byte slot) throws SPICCException {
        if (slot < 0 || slot > 4) throw new SPICCException("no slot " + slot);
        PresentedCard card = PresentedCard.current();
        return slot == 0 && card != null && card.inSlot();
    }

    public void closeSP(byte slot) throws SPICCException {
        if (slot < 0 || slot > 4) throw new SPICCException("no slot " + slot);
    }

    /** Sends an APDU to the card and returns its answer, status words included. */
    public byte[] isoCommandSP(byte slot, byte[] apdu) throws SPICCException {
        PresentedCard card = card(slot);
        return card.answer(apdu);
    }
}
