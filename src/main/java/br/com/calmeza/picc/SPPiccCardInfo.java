/*
 * Mutable result of contactless card detection: card type, serial info, cid and extra bytes, each
 * behind a get/set pair that stores values without checks.
 */
package br.com.calmeza.picc;

/**
 * Contactless card found by SPIPicc.detectSP.
 */
public class SPPiccCardInfo {
    private byte cardType;
    private byte[] serialInfo;
    /**
     * Same byte type that SPIPicc's isoCommandSP, isoCommandByApduSP and removeSP take as cid.
     */
    private byte cid;
    private byte[] other;

    public byte getCardTypeSP() {
        return cardType;
    }

    public void setCardTypeSP(byte cardType) {
        this.cardType = cardType;
    }

    public byte[] getSerialInfoSP() {
        return serialInfo;
    }

    public void setSerialInfoSP(byte[] serialInfo) {
        this.serialInfo = serialInfo;
    }

    public byte getCidSP() {
        return cid;
    }

    public void setCidSP(byte cid) {
        this.cid = cid;
    }

    public byte[] getOtherSP() {
        return other;
    }

    public void setOtherSP(byte[] other) {
        this.other = other;
    }
}
