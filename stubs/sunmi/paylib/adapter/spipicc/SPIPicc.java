package sunmi.paylib.adapter.spipicc;

import standin.Hex;
import standin.PresentedCard;
import sunmi.paylib.adapter.exception.SPPiccException;
import sunmi.paylib.adapter.spipicc.enums.EPiccRemoveModeSP;

/**
 * Stand-in for the Sunmi pay SDK adapter's contactless reader: detects the rf card of the
 * standin.PresentedCard setting ('A' type card, its uid as serial), exchanges APDUs with it, and
 * waits for its removal.
 */
public class SPIPicc {

    private static final SPIPicc INSTANCE = new SPIPicc();
    private boolean active;

    public static SPIPicc getInstance() {
        return INSTANCE;
    }

    private static PresentedCard card() {
        PresentedCard card = PresentedCard.current();
        return card != null && card.kind.equals("rf") ? card : null;
    }

    public SPPiccCardInfo detectSP(byte mode) throws SPPiccException {
        return detectSP(mode, null);
    }

    public SPPiccCardInfo detectSP(byte mode, byte[] para) throws SPPiccException {
        PresentedCard card = card();
        if (card == null) throw new SPPiccException("no card in the field");
        active = true;
        return new SPPiccCardInfo((byte) 'A', (byte) 0, Hex.toBytes(card.uid()), Hex.toBytes(card.atr()));
    }

    public byte[] isoCommandSP(byte cid, byte[] apdu) throws SPPiccException {
        PresentedCard card = card();
        if (card == null || !active) throw new SPPiccException("no card activated");
        return card.answer(apdu);
    }

    /** Waits up to timeout seconds for the card to leave the field. */
    public void removeSP(EPiccRemoveModeSP mode, byte timeout) throws SPPiccException {
        active = false;
        if (mode != EPiccRemoveModeSP.REMOVE) return;
        long end = System.currentTimeMillis() + timeout * 1000L;
        while (card() != null) {
            if (System.currentTimeMillis() > end) throw new SPPiccException("card not removed");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new SPPiccException("interrupted");
            }
        }
    }

    public void resetCarrierSP() throws SPPiccException {
        active = false;
    }

    public void closeSP() throws SPPiccException {
        active = false;
    }
}
