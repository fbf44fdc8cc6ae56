/*
 * Keys live in the shared standin.Ped store and the PIN comes from the presented card setting, so
 * no secure keypad or PED hardware is used, and some methods ignore arguments that the library
 * acts on, such as timeouts, PIN length limits and modes.
 */
package com.pax.dal;

import android.view.View;

import com.pax.dal.entity.DUKPTResult;
import com.pax.dal.entity.EAesCheckMode;
import com.pax.dal.entity.EAlgorithmType;
import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.ECryptOperate;
import com.pax.dal.entity.ECryptOpt;
import com.pax.dal.entity.EDUKPTDesMode;
import com.pax.dal.entity.EDUKPTMacMode;
import com.pax.dal.entity.EDUKPTPinMode;
import com.pax.dal.entity.EFuncKeyMode;
import com.pax.dal.entity.EIdKeycCalcMode;
import com.pax.dal.entity.EKeyCode;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.entity.EPedMacMode;
import com.pax.dal.entity.EPinBlockMode;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.KeyInfo;
import com.pax.dal.entity.RSAKeyInfo;
import com.pax.dal.entity.RSAPinKey;
import com.pax.dal.entity.RSARecoverInfo;
import com.pax.dal.entity.SM2KeyPair;
import com.pax.dal.exceptions.PedDevException;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.LinkedHashMap;

import standin.Hex;
import standin.Ped;
import standin.PresentedCard;

/**
 * Stand-in for the PAX PED over the standin.Ped key store. A key written under a source slot that
 * holds a key is deciphered with it; source index 0 or an empty slot means a key in clear. DES
 * uses the TDK of the index (mode bit 0 enciphers, bit 1 chains), MACs the TAK, PIN blocks the TPK
 * (ISO 9564 format 0), DUKPT the group's initial key and KSN (writeTIK). The PIN keyed in is the
 * one of the standin.PresentedCard setting (typed, else pin); each digit then ENTER go to the
 * input listener. SM2/SM3/SM4, AES DUKPT, TR-31 and the vendor CA commands are not in this
 * stand-in. Codes: 1 no key, 5 cancelled, 13 key length, 15 no card, 24 check value, 26 unsupported.
 */
public class IPed {

    public interface IPedInputPinListener {
        void onKeyEvent(EKeyCode key);
    }

    private IPedInputPinListener listener;
    private String enteredPin;
    private boolean randomKeyboard;
    private int keyboardType;
    public String display = "";

    private static PedDevException unsupported() {
        return new PedDevException(26, "not in this stand-in");
    }

    private static byte[] key(String type, int index) throws PedDevException {
        byte[] key = Ped.key(type, index);
        if (key == null) throw new PedDevException(1, "no " + type + " at " + index);
        return key;
    }

    private static void check(byte[] key, ECheckMode mode, byte[] kcv) throws PedDevException {
        if (mode == ECheckMode.KCV_ENCRYPT_0 && kcv != null && !Arrays.equals(Ped.kcv(key), Arrays.copyOf(kcv, 3)))
            throw new PedDevException(24, "key check value does not match");
    }

    private static byte[] clear(EPedKeyType srcType, byte srcIndex, byte[] key) {
        byte[] under = srcIndex == 0 ? null : Ped.key(srcType.name(), srcIndex);
        return under == null ? key : Ped.cipher(under, key, false, null);
    }

    public void writeKey(EPedKeyType srcType, byte srcIndex, EPedKeyType dstType, byte dstIndex, byte[] key, ECheckMode mode, byte[] kcv) throws PedDevException {
        if (key == null || key.length % 8 != 0 || key.length > 24) throw new PedDevException(13, "key length");
        byte[] clear = srcType == dstType && srcIndex == dstIndex ? key : clear(srcType, srcIndex, key);
        check(clear, mode, kcv);
        Ped.putKey(dstType.name(), dstIndex, clear);
    }

    public void writeKeyEx(EPedKeyType srcType, byte srcIndex, EPedKeyType dstType, byte dstIndex, byte[] key, ECheckMode mode, byte[] para, byte[] kcv, byte usage) throws PedDevException {
        // para and usage are ignored here.
        writeKey(srcType, srcIndex, dstType, dstIndex, key, mode, kcv);
    }

    /** A key derived from the source key: the source key XOR the given variant. */
    public void writeKeyVar(EPedKeyType type, byte srcIndex, byte dstIndex, byte[] variant, ECheckMode mode, byte[] kcv) throws PedDevException {
        byte[] src = key(type.name(), srcIndex);
        byte[] k = src.clone();
        for (int i = 0; i < k.length && variant != null && i < variant.length; i++) k[i] ^= variant[i];
        check(k, mode, kcv);
        Ped.putKey(type.name(), dstIndex, k);
    }

    /** Loads a DUKPT initial key (under the TLK srcIndex, or in clear) and its KSN into the group. */
    public void writeTIK(byte group, byte srcIndex, byte[] initialKey, byte[] ksn, ECheckMode mode, byte[] kcv) throws PedDevException {
        byte[] k = clear(EPedKeyType.TLK, srcIndex, initialKey);
        if (k.length != 16 || ksn == null || ksn.length != 10) throw new PedDevException(13, "initial key or KSN length");
        check(k, mode, kcv);
        Ped.loadDukpt(group, k, ksn);
    }

    public void writeTIK(byte group, byte srcIndex, byte algorithm, byte[] keyInfo) throws PedDevException {
        throw unsupported();
    }

    public void writeAesKey(EPedKeyType srcType, byte srcIndex, byte dstIndex, byte[] key, EAesCheckMode mode, byte[] kcv) throws PedDevException {
        // srcType, srcIndex, mode and kcv are ignored, and the key is stored as given, with no
        // deciphering or check-value test, where the library deciphers it under the source key and
        // checks kcv.
        Ped.putKey("TAESK", dstIndex, key);
    }

    public void writeAesKey(byte srcIndex, byte srcAlgorithm, byte dstIndex, byte algorithm, byte[] key, EAesCheckMode mode, byte[] kcv) throws PedDevException {
        // Likewise stores the key unchanged, ignoring the source key, both algorithms, mode and
        // kcv.
        Ped.putKey("TAESK", dstIndex, key);
    }

    public byte[] getKCV(EPedKeyType type, byte index, byte algorithm, byte[] data) throws PedDevException {
        // algorithm and data are ignored, so the result is the Ped.kcv of the stored key whatever
        // is passed.
        return Ped.kcv(key(type.name(), index));
    }

    public KeyInfo queryKeyInfo(byte type, byte index) throws PedDevException {
        EPedKeyType[] types = EPedKeyType.values();
        if (type < 1 || type > types.length) throw new PedDevException(9, "key type " + type);
        byte[] k = key(types[type - 1].name(), index);
        KeyInfo info = new KeyInfo();
        info.setKeyType(type);
        info.setKeyIndex(index);
        info.setKeyLen(k.length);
        info.setKCV(Ped.kcv(k));
        info.setKSN(Ped.ksn(index));
        return info;
    }

    public byte[] readKeyInfo(byte type, byte srcIndex, byte index) throws PedDevException {
        return queryKeyInfo(type, index).getKCV();
    }

    public void eraseKey(byte type, byte index) throws PedDevException {
        EPedKeyType[] types = EPedKeyType.values();
        if (type >= 1 && type <= types.length) Ped.deleteKey(types[type - 1].name(), index);
    }

    public void eraseKeyEx(byte type) throws PedDevException {
        for (int i = 0; i < 100; i++) eraseKey(type, (byte) i);
    }

    public boolean erase() throws PedDevException {
        for (EPedKeyType t : EPedKeyType.values()) for (int i = 0; i < 100; i++) Ped.deleteKey(t.name(), i);
        for (int i = 0; i < 100; i++) Ped.deleteKey("DUKPT", i);
        return true;
    }

    public byte[] calcDes(byte index, byte[] data, byte[] iv, byte mode) throws PedDevException {
        return Ped.cipher(key("TDK", index), data, (mode & 1) != 0, (mode & 2) != 0 ? (iv == null ? new byte[8] : iv) : null);
    }

    public byte[] calcDes(byte index, byte[] data, EPedDesMode mode) throws PedDevException {
        return Ped.cipher(key("TDK", index), data, mode == EPedDesMode.ENCRYPT, null);
    }

    public byte[] calcAes(byte index, byte[] data, byte[] iv, ECryptOperate operate, ECryptOpt opt) throws PedDevException {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(opt == ECryptOpt.ECB ? "AES/ECB/NoPadding" : "AES/" + opt + "/NoPadding");
            javax.crypto.spec.SecretKeySpec k = new javax.crypto.spec.SecretKeySpec(key("TAESK", index), "AES");
            int m = operate == ECryptOperate.ENCRYPT ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
            if (opt == ECryptOpt.ECB) c.init(m, k); else c.init(m, k, new javax.crypto.spec.IvParameterSpec(iv == null ? new byte[16] : iv));
            return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new PedDevException(13, e.getMessage());
        }
    }

    public byte[] getMac(byte index, byte[] data, EPedMacMode mode) throws PedDevException {
        // mode is ignored, so every EPedMacMode gives the same Ped.mac result here, while the
        // library computes a different MAC for each mode.
        return Ped.mac(key("TAK", index), data);
    }

    public byte[] calcHMAC(int algorithm, byte[] data, int keyLength) throws PedDevException {
        throw unsupported();
    }

    private static byte[] dukptKey(byte group, String variant) throws PedDevException {
        byte[] k = Ped.dukptKey(group, variant);
        if (k == null) throw new PedDevException(1, "no DUKPT key in group " + group);
        return k;
    }

    private static DUKPTResult result(byte group, byte[] data) {
        DUKPTResult r = new DUKPTResult();
        r.setResult(data);
        r.setKsn(Ped.ksn(group));
        return r;
    }

    public byte[] getDUKPTKsn(byte group) throws PedDevException {
        byte[] ksn = Ped.ksn(group);
        if (ksn == null) throw new PedDevException(1, "no DUKPT key in group " + group);
        return ksn;
    }

    public void incDUKPTKsn(byte group) throws PedDevException {
        if (!Ped.nextKsn(group)) throw new PedDevException(1, "no DUKPT key in group " + group);
    }

    /** Data with the group's data key: mode bit 0 enciphers, bit 1 chains from iv. */
    public DUKPTResult calcDUKPTData(byte group, byte variant, byte[] data, byte[] iv, byte mode) throws PedDevException {
        return result(group, Ped.cipher(dukptKey(group, "data"), data, (mode & 1) != 0, (mode & 2) != 0 ? (iv == null ? new byte[8] : iv) : null));
    }

    public DUKPTResult calcDUKPTDes(byte group, byte variant, byte[] data, byte[] iv, EDUKPTDesMode mode) throws PedDevException {
        boolean encrypt = mode == EDUKPTDesMode.ECB_ENCRYPTION || mode == EDUKPTDesMode.CBC_ENCRYPTION;
        boolean cbc = mode == EDUKPTDesMode.CBC_ENCRYPTION || mode == EDUKPTDesMode.CBC_DECRYPTION;
        return result(group, Ped.cipher(dukptKey(group, "data"), data, encrypt, cbc ? (iv == null ? new byte[8] : iv) : null));
    }

    public DUKPTResult getDUKPTMac(byte group, byte[] data, byte mode) throws PedDevException {
        // mode is ignored here as well.
        return result(group, Ped.mac(dukptKey(group, "mac"), data));
    }

    public DUKPTResult getDUKPTMac(byte group, byte[] data, EDUKPTMacMode mode) throws PedDevException {
        return getDUKPTMac(group, data, (byte) mode.ordinal());
    }

    /** Takes the PIN: each digit, then ENTER, goes to the input listener. */
    private String takePin() throws PedDevException {
        PresentedCard card = PresentedCard.current();
        String pin = card == null ? null : card.typedPin();
        if (pin == null) throw new PedDevException(5, "PIN entry cancelled");
        if (listener != null) {
            for (char c : pin.toCharArray()) listener.onKeyEvent(EKeyCode.valueOf("KEY_" + c));
            listener.onKeyEvent(EKeyCode.KEY_ENTER);
        }
        return pin;
    }

    public DUKPTResult getDUKPTPin(byte group, String pan, byte[] limits, EDUKPTPinMode mode, int timeout) throws PedDevException {
        // limits, mode and timeout are ignored, and the PIN is taken at once from the presented
        // card setting with no length check, where the library enforces the allowed lengths and
        // the timeout.
        byte[] key = dukptKey(group, "pin");
        return result(group, Ped.cipher(key, Ped.pinBlock(takePin(), pan), true, null));
    }

    public DUKPTResult getDUKPTPin(byte group, String pan, byte[] limits, boolean emv, String f70, String arpc, int flag) throws PedDevException {
        return getDUKPTPin(group, pan, limits, EDUKPTPinMode.ISO9564_0, flag);
    }

    /** The PIN block under the TPK; pan is the card number's digits as text bytes. */
    public byte[] getPinBlock(byte index, String limits, byte[] pan, byte mode, int timeout) throws PedDevException {
        // As in getDUKPTPin, limits, mode and timeout have no effect here.
        byte[] key = key("TPK", index);
        return Ped.cipher(key, Ped.pinBlock(takePin(), new String(pan)), true, null);
    }

    public byte[] getPinBlock(byte index, String limits, byte[] pan, byte mode, int timeout, int strip) throws PedDevException {
        return getPinBlock(index, limits, pan, mode, timeout);
    }

    public byte[] getPinBlock(byte index, String limits, byte[] pan, EPinBlockMode mode, int timeout) throws PedDevException {
        return getPinBlock(index, limits, pan, (byte) 0, timeout);
    }

    public void inputPin(String pan, long timeout, byte minLength) throws PedDevException {
        enteredPin = takePin();
        if (enteredPin.length() < minLength) throw new PedDevException(5, "PIN too short");
    }

    private String entered() throws PedDevException {
        if (enteredPin == null) throw new PedDevException(5, "no PIN entered");
        String pin = enteredPin;
        enteredPin = null;
        return pin;
    }

    public byte[] pinEndGetPinBlock(byte index, byte[] pan, byte sm4) throws PedDevException {
        return Ped.cipher(key("TPK", index), Ped.pinBlock(entered(), new String(pan)), true, null);
    }

    public DUKPTResult pinEndGetDukptPin(byte group, byte[] pan, byte mode) throws PedDevException {
        return result(group, Ped.cipher(dukptKey(group, "pin"), Ped.pinBlock(entered(), new String(pan)), true, null));
    }

    private static byte[] verify(String pin) throws PedDevException {
        PresentedCard card = PresentedCard.current();
        if (card == null || !card.inSlot()) throw new PedDevException(15, "no card in the slot");
        StringBuilder block = new StringBuilder(String.format("2%X", pin.length())).append(pin);
        while (block.length() < 16) block.append('F');
        byte[] answer = card.answer(Hex.toBytes("0020008008" + block));
        return Arrays.copyOfRange(answer, answer.length - 2, answer.length);
    }

    /** Takes the PIN and presents it in clear to the chip card; returns the card's status words. */
    public byte[] verifyPlainPin(byte slot, String limits, byte mode, int timeout) throws PedDevException {
        // slot, limits, mode and timeout are ignored, and the PIN goes to whatever card is
        // presented in slot 0.
        return verify(takePin());
    }

    public byte[] verifyPlainPin(byte slot, String limits, byte mode, int timeout, int strip) throws PedDevException {
        return verifyPlainPin(slot, limits, mode, timeout);
    }

    public byte[] pinEndVerifyPlainPin(byte slot, byte mode) throws PedDevException {
        return verify(entered());
    }

    public void cancelInput() throws PedDevException {
        enteredPin = null;
    }

    public void setInputPinListener(IPedInputPinListener listener) {
        this.listener = listener;
    }

    public void writeRSAKey(byte index, RSAKeyInfo info) throws PedDevException {
        byte[] mod = info.getModulus();
        Ped.putKey("RSA", index, Ped.concat(Ped.concat(new byte[]{(byte) (mod.length >> 8), (byte) mod.length}, mod), info.getExponent()));
    }

    public RSAKeyInfo readRSAKey(byte index) throws PedDevException {
        byte[] stored = key("RSA", index);
        int n = ((stored[0] & 0xFF) << 8) | (stored[1] & 0xFF);
        RSAKeyInfo info = new RSAKeyInfo();
        info.setModulus(Arrays.copyOfRange(stored, 2, 2 + n));
        info.setModulusLen(n * 8);
        info.setExponent(Arrays.copyOfRange(stored, 2 + n, stored.length));
        info.setExponentLen((stored.length - 2 - n) * 8);
        return info;
    }

    /** data to the power of the stored key's exponent, modulo its modulus. */
    public RSARecoverInfo RSARecover(byte index, byte[] data) throws PedDevException {
        RSAKeyInfo key = readRSAKey(index);
        BigInteger m = new BigInteger(1, key.getModulus());
        byte[] out = new BigInteger(1, data).modPow(new BigInteger(1, key.getExponent()), m).toByteArray();
        byte[] fixed = new byte[key.getModulus().length];
        System.arraycopy(out, Math.max(0, out.length - fixed.length), fixed, Math.max(0, fixed.length - out.length), Math.min(out.length, fixed.length));
        RSARecoverInfo info = new RSARecoverInfo();
        info.setData(fixed);
        return info;
    }

    public void genRSAKey(byte index, byte exponent, short bits, byte flag) throws PedDevException {
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(bits);
            java.security.interfaces.RSAPublicKey k = (java.security.interfaces.RSAPublicKey) g.generateKeyPair().getPublic();
            RSAKeyInfo info = new RSAKeyInfo();
            byte[] mod = k.getModulus().toByteArray();
            info.setModulus(mod[0] == 0 ? Arrays.copyOfRange(mod, 1, mod.length) : mod);
            info.setExponent(k.getPublicExponent().toByteArray());
            writeRSAKey(index, info);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new PedDevException(13, e.getMessage());
        }
    }

    public String getSN() throws PedDevException {
        return android.os.Build.SERIAL;
    }

    public String getVersion() throws PedDevException {
        // A fixed text here, where the library reports the PED's own version.
        return "standin-ped 1.0";
    }

    public int getKeyBoardType() throws PedDevException {
        return keyboardType;
    }

    public void setKeyBoardType(int type) throws PedDevException {
        keyboardType = type;
    }

    public void setKeyboardRandom(boolean random) throws PedDevException {
        randomKeyboard = random;
    }

    public void showStr(byte line, byte mode, String text) throws PedDevException {
        // Only records the text in display, ignoring line and mode, and nothing is drawn, unlike
        // the library, which shows it on the PED screen.
        display = text;
    }

    public void clearScreen() throws PedDevException {
        display = "";
    }

    public void showInputBox(boolean show, String title) throws PedDevException {
        display = show ? title : "";
    }

    public void setAmount(String amount) throws PedDevException {
        display = amount;
    }

    public byte[] setKeyBoardLayout(boolean landscape, LinkedHashMap<View, String> keys) throws PedDevException {
        // No layout is applied here, while the library uses these key positions for PIN entry.
        return new byte[0];
    }

    public byte[] setKeyBoardLayout(boolean landscape, String keys) throws PedDevException {
        return new byte[0];
    }

    /**
     * This and the following setters up to setPort do nothing here, while each changes PED
     * settings in the library.
     */
    public void setKeyboardLayoutLandscape(boolean landscape) throws PedDevException {
    }

    public void setKeyboard(byte mode) throws PedDevException {
    }

    public void setDoubleTapKeyboardLanguage(byte language) throws PedDevException {
    }

    public void setExMode(int mode) {
    }

    public void setFunctionKey(byte mode) throws PedDevException {
    }

    public void setFunctionKey(EFuncKeyMode mode) throws PedDevException {
    }

    public void setIntervalTime(int min, int increment) throws PedDevException {
    }

    public void setPort(EUartPort port) {
    }

    public String inputStr(byte x, byte y, byte limit, int timeout) throws PedDevException { throw unsupported(); }
    public byte[] SM2Recover(byte index, byte[] data, ECryptOperate operate) throws PedDevException { throw unsupported(); }
    public byte[] SM2Sign(byte index, byte signIndex, byte[] id, byte[] data) throws PedDevException { throw unsupported(); }
    public void SM2Verify(byte index, byte[] id, byte[] data, byte[] sign) throws PedDevException { throw unsupported(); }
    public byte[] SM3(byte[] data, byte mode) throws PedDevException { throw unsupported(); }
    public byte[] SM4(byte index, byte[] data, byte[] iv, ECryptOperate operate, ECryptOpt opt) throws PedDevException { throw unsupported(); }
    public SM2KeyPair genSM2KeyPair(int bits) throws PedDevException { throw unsupported(); }
    public void writeSM2Key(byte index, EPedKeyType type, byte[] key) throws PedDevException { throw unsupported(); }
    public void writeSM2CipherKey(EPedKeyType srcType, byte srcIndex, EPedKeyType dstType, byte dstIndex, byte[] key) throws PedDevException { throw unsupported(); }
    public byte[] getMacSM(byte index, byte[] data, byte[] iv, byte mode) throws PedDevException { throw unsupported(); }
    public byte[] getPinBlockSM4(byte index, String limits, byte[] pan, EPinBlockMode mode, int timeout) throws PedDevException { throw unsupported(); }
    public byte[] idKeyCalc(byte index, byte[] a, byte[] b, EIdKeycCalcMode mode) throws PedDevException { throw unsupported(); }
    public void writeAesDUKPTTIK(byte group, byte algorithm, byte[] key, byte[] kcv, byte usage, byte[] iv) throws PedDevException { throw unsupported(); }
    public DUKPTResult calcAesDUKPTData(byte group, byte index, byte[] data, byte[] ksn, EAlgorithmType type, byte mode) throws PedDevException { throw unsupported(); }
    public byte[] getAesDUKPTKsn(byte group) throws PedDevException { throw unsupported(); }
    public void incAesDUKPTKsn(byte group) throws PedDevException { throw unsupported(); }
    public DUKPTResult getAesDUKPTMac(byte group, byte[] data, EAlgorithmType type, byte mode) throws PedDevException { throw unsupported(); }
    public DUKPTResult getAesDUKPTPin(byte group, String pan, byte[] iv, EAlgorithmType type, byte flag, long timeout) throws PedDevException { throw unsupported(); }
    public DUKPTResult pinEndGetAesDukptPin(byte group, byte[] iv, EAlgorithmType type, byte flag) throws PedDevException { throw unsupported(); }
    public void writeTR31Key(byte srcIndex, byte algorithm, byte index, byte[] block) throws PedDevException { throw unsupported(); }
    public void writeCipherKey(byte srcIndex, byte algorithm, byte[] key, byte[] kcv, byte index) throws PedDevException { throw unsupported(); }
    public void writeSaltKey(byte[] salt) throws PedDevException { throw unsupported(); }
    public byte[] paxCARecover(byte index, byte ca, byte[] modulus) throws PedDevException { throw unsupported(); }
    public byte[] readPaxCA(byte index) throws PedDevException { throw unsupported(); }
    public String genCSR(byte index, byte ca, String subject) throws PedDevException { throw unsupported(); }
    public byte[] challengeWICKey(byte flag, byte position, byte[] random, byte[] text) throws PedDevException { throw unsupported(); }
    public byte[] calcDesfireAuth(byte limit, byte group, byte[] ksn, byte[] card, byte[] kti, byte algorithm) throws PedDevException { throw unsupported(); }
    public byte[] keyCalcMac(byte srcIndex, byte index, byte[] data, byte algorithm) throws PedDevException { throw unsupported(); }
    public byte[] verifyCipherPin(byte slot, String limits, RSAPinKey key, byte mode, int timeout) throws PedDevException { throw unsupported(); }
    public byte[] verifyCipherPin(byte slot, String limits, RSAPinKey key, byte mode, int timeout, int strip) throws PedDevException { throw unsupported(); }
    public byte[] pinEndVerifyCipherPin(byte slot, RSAPinKey key, byte mode) throws PedDevException { throw unsupported(); }
}
