/*
 * Carries the card type, cid, serial and other bytes detectSP reports.
 */
package sunmi.paylib.adapter.spipicc;

/** Stand-in for the Sunmi pay SDK adapter's contactless card description. */
public class SPPiccCardInfo {
    private final byte cardType;
    private final byte cid;
    private final byte[] serialInfo;
    private final byte[] other;

    public SPPiccCardInfo(byte cardType, byte cid, byte[] serialInfo, byte[] other) {
        this.cardType = cardType;
        this.cid = cid;
        this.serialInfo = serialInfo;
        this.other = other;
    }

    public byte getCardTypeSP() {
        return cardType;
    }

    public byte getCidSP() {
        return cid;
    }

    public byte[] getSerialInfoSP() {
        return serialInfo;
    }

    public byte[] getOtherSP() {
        return other;
    }
}
