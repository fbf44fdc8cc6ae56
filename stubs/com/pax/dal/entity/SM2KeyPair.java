package com.pax.dal.entity;

/** Stand-in for the PAX DAL's an SM2 key pair. */
public class SM2KeyPair {
    private byte[] pubKey;
    private byte[] pvtKey;

    public byte[] getPubKey() { return pubKey; }
    public void setPubKey(byte[] pubKey) { this.pubKey = pubKey; }
    public byte[] getPvtKey() { return pvtKey; }
    public void setPvtKey(byte[] pvtKey) { this.pvtKey = pvtKey; }
}
