package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the key store of a terminal's PIN pad, shared by the Sunmi and PAX stand-ins: keys
 * by type and index, DES and triple DES, check values, ISO 9564 format 0 PIN blocks, the retail
 * MAC, and DUKPT (ANSI X9.24 triple DES: an initial key and KSN per index, future keys derived
 * from the KSN's counter). Keys live in memory for the run.
 */
public final class Ped {

    private static final Map<String, byte[]> KEYS = new HashMap<>();
    private static final Map<Integer, byte[][]> DUKPT = new HashMap<>();

    private Ped() {
    }

    public static synchronized void putKey(String type, int index, byte[] key) {
        KEYS.put(type + ":" + index, key.clone());
    }

    /** The key, or null when that slot is empty. */
    public static synchronized byte[] key(String type, int index) {
        byte[] k = KEYS.get(type + ":" + index);
        return k == null ? null : k.clone();
    }

    public static synchronized boolean deleteKey(String type, int index) {
        if (type.equals("DUKPT")) return DUKPT.remove(index) != null;
        return KEYS.remove(type + ":" + index) != null;
    }

    /** DES (8-byte key) or triple DES (16 or 24), ECB when iv is null, else CBC; data is padded with zeros to 8 bytes. */
    public static byte[] cipher(byte[] key, byte[] data, boolean encrypt, byte[] iv) {
        try {
            byte[] k = key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
            String alg = k.length == 8 ? "DES" : "DESede";
            Cipher c = Cipher.getInstance(alg + (iv == null ? "/ECB/NoPadding" : "/CBC/NoPadding"));
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (iv == null) c.init(mode, new SecretKeySpec(k, alg));
            else c.init(mode, new SecretKeySpec(k, alg), new IvParameterSpec(Arrays.copyOf(iv, 8)));
            return c.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = a.clone();
        for (int i = 0; i < out.length && i < b.length; i++) out[i] ^= b[i];
        return out;
    }

    /** Key check value: the first 3 bytes of zeros enciphered. */
    public static byte[] kcv(byte[] key) {
        return Arrays.copyOf(cipher(key, new byte[8], true, null), 3);
    }

    /** ISO 9564 format 0: PIN field XOR the 12 PAN digits left of the check digit. */
    public static byte[] pinBlock(String pin, String pan) {
        StringBuilder field = new StringBuilder(String.format("0%X", pin.length())).append(pin);
        while (field.length() < 16) field.append('F');
        String digits = pan.replaceAll("\\D", "");
        String account = "000000000000" + digits.substring(0, Math.max(0, digits.length() - 1));
        String panPart = "0000" + account.substring(account.length() - 12);
        return xor(Hex.toBytes(field.toString()), Hex.toBytes(panPart));
    }

    /** ISO 9797-1 MAC algorithm 3 (single DES chain, triple DES on the last block); plain CBC-MAC for a DES key. */
    public static byte[] mac(byte[] key, byte[] data) {
        byte[] padded = Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
        if (key.length == 8) return Arrays.copyOfRange(cipher(key, padded, true, new byte[8]), padded.length - 8, padded.length);
        byte[] left = Arrays.copyOf(key, 8);
        byte[] chain = new byte[8];
        for (int i = 0; i < padded.length; i += 8) chain = cipher(left, xor(chain, Arrays.copyOfRange(padded, i, i + 8)), true, null);
        chain = cipher(Arrays.copyOfRange(key, 8, 16), chain, false, null);
        return cipher(left, chain, true, null);
    }

    public static synchronized void loadDukpt(int index, byte[] initialKey, byte[] ksn) {
        DUKPT.put(index, new byte[][]{initialKey.clone(), Arrays.copyOf(ksn, 10)});
    }

    /** The current KSN, or null when no DUKPT key is at that index. */
    public static synchronized byte[] ksn(int index) {
        byte[][] d = DUKPT.get(index);
        return d == null ? null : d[1].clone();
    }

    public static synchronized boolean nextKsn(int index) {
        byte[][] d = DUKPT.get(index);
        if (d == null) return false;
        for (int i = 9; i >= 7; i--) if (++d[1][i] != 0) break;
        return true;
    }

    /**
     * The current transaction key of index with a variant: "pin", "mac" (request) or "data"
     * (request, with the extra encryption step); null when no DUKPT key is there.
     */
    public static synchronized byte[] dukptKey(int index, String variant) {
        byte[][] d = DUKPT.get(index);
        if (d == null) return null;
        byte[] ksn = d[1];
        long counter = ((ksn[7] & 0x1FL) << 16) | ((ksn[8] & 0xFFL) << 8) | (ksn[9] & 0xFFL);
        byte[] reg = Arrays.copyOfRange(ksn, 2, 10);
        reg[5] &= (byte) 0xE0;
        reg[6] = 0;
        reg[7] = 0;
        byte[] key = d[0];
        for (long bit = 0x100000; bit > 0; bit >>= 1) {
            if ((counter & bit) == 0) continue;
            reg[5] |= (byte) (bit >> 16);
            reg[6] |= (byte) (bit >> 8);
            reg[7] |= (byte) bit;
            key = nonReversible(key, reg);
        }
        String mask = variant.equals("pin") ? "00000000000000FF" : variant.equals("mac") ? "000000000000FF00" : "0000000000FF0000";
        key = xor(key, Hex.toBytes(mask + mask));
        if (variant.equals("data")) {
            key = concat(cipher(key, Arrays.copyOf(key, 8), true, null), cipher(key, Arrays.copyOfRange(key, 8, 16), true, null));
        }
        return key;
    }

    private static byte[] nonReversible(byte[] key, byte[] reg) {
        byte[] right = half(key, 8);
        byte[] r2 = xor(cipher(Arrays.copyOf(key, 8), xor(reg, right), true, null), right);
        byte[] k = xor(key, Hex.toBytes("C0C0C0C000000000C0C0C0C000000000"));
        byte[] kr = half(k, 8);
        byte[] r1 = xor(cipher(Arrays.copyOf(k, 8), xor(reg, kr), true, null), kr);
        return concat(r1, r2);
    }

    private static byte[] half(byte[] key, int from) {
        return Arrays.copyOfRange(key, from, from + 8);
    }
}
