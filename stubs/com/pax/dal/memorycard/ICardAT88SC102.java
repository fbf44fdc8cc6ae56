package com.pax.dal.memorycard;

import com.pax.dal.exceptions.AT88SC102DevException;

import standin.PresentedCard;

/**
 * Stand-in for the PAX AT88SC102 card, whose memory is a row of zones in the presented at88sc102
 * card: IZ 0, SC 8, SCAC 10, CPZ 12, AZ1 22, EZ1 86, AZ2 92, EZ2 156, MTZ 178 (byte offsets);
 * zone 1 and 2 reads and writes address AZ1 and AZ2. Writes need the security code (verifySC).
 * Codes: 1 no card, 2 refused.
 */
public class ICardAT88SC102 {

    private static final int IZ = 0, CPZ = 12, AZ1 = 22, EZ1 = 86, AZ2 = 92, EZ2 = 156, EC2 = 176, MTZ = 178;
    private boolean powered;

    private PresentedCard card() throws AT88SC102DevException {
        PresentedCard card = PresentedCard.current();
        if (!powered || card == null || !card.kind.equals("at88sc102")) throw new AT88SC102DevException(1, "no powered AT88SC102 card");
        return card;
    }

    private void write(int address, byte[] data) throws AT88SC102DevException {
        try {
            card().write(address, data);
        } catch (IllegalStateException e) {
            throw new AT88SC102DevException(2, e.getMessage());
        }
    }

    private static int zone(int zone) {
        return zone == 2 ? AZ2 : AZ1;
    }

    public void powerOn() throws AT88SC102DevException {
        powered = true;
        card();
    }

    public void powerOff() throws AT88SC102DevException {
        PresentedCard card = PresentedCard.current();
        if (card != null) card.authenticated = false;
        powered = false;
    }

    public void reset() throws AT88SC102DevException {
        card().authenticated = false;
    }

    public byte[] readString(int zone, int offset) throws AT88SC102DevException {
        return card().read(zone(zone) + offset, 64 - offset);
    }

    public void verifySC(byte[] code) throws AT88SC102DevException {
        if (!card().verify(code)) throw new AT88SC102DevException(2, "wrong security code");
    }

    public void updateSC(byte[] code) throws AT88SC102DevException {
        try {
            card().changeCode(code);
        } catch (IllegalStateException e) {
            throw new AT88SC102DevException(2, e.getMessage());
        }
    }

    public void writeAZSL1(int zone, int offset, byte[] data) throws AT88SC102DevException {
        write(zone(zone) + offset, data);
    }

    public void writeAZSL2(int zone, int offset, byte[] data) throws AT88SC102DevException {
        write(zone(zone) + offset, data);
    }

    public void eraseAZSL2(int zone, byte[] code) throws AT88SC102DevException {
        write(zone(zone), filled(64));
    }

    public void blockErWrite(int block) throws AT88SC102DevException {
        write(block * 2, filled(2));
    }

    /**
     * This stub only checks that the security code was presented and blows no fuse, whereas on the
     * card a blown fuse cannot be restored.
     */
    public void fusePGM(int fuse) throws AT88SC102DevException {
        if (!card().authenticated) throw new AT88SC102DevException(2, "security code not presented");
    }

    public void writeIZ(byte[] data) throws AT88SC102DevException { write(IZ, data); }
    public void writeCPZ(byte[] data) throws AT88SC102DevException { write(CPZ, data); }
    public void writeEZ1(byte[] data) throws AT88SC102DevException { write(EZ1, data); }
    public void writeEZ2(byte[] data) throws AT88SC102DevException { write(EZ2, data); }
    public void writeEC2(byte[] data) throws AT88SC102DevException { write(EC2, data); }
    public void writeMTZ(byte[] data) throws AT88SC102DevException { write(MTZ, data); }

    private static byte[] filled(int n) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) 0xFF);
        return b;
    }
}
