/*
 * Immutable CA public key held as hex strings: HCLESS_Util.addCAPKList cuts it from a record and
 * attaches it to apps whose AID starts with its RID, and defDataCapkV2 turns it into a CapkV2.
 */
package br.com.talrezo.sunmi.ppcomp.hcless;

/**
 * Chave publica de uma bandeira (CAPK), em hexadecimal.
 */
public class HCLESS_CAPK {
    private final String rid;
    /**
     * defDataCapkV2 reads only the first two hex digits of this as the key index byte.
     */
    private final String index;
    private final String exponent;
    private final String modulus;

    public HCLESS_CAPK(String rid, String index, String exponent, String modulus) {
        this.rid = rid;
        this.index = index;
        this.exponent = exponent;
        this.modulus = modulus;
    }

    public String getRid() {
        return rid;
    }

    public String getIndex() {
        return index;
    }

    public String getExponent() {
        return exponent;
    }

    public String getModulus() {
        return modulus;
    }
}
