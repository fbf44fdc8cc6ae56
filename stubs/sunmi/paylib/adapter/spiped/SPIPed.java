package sunmi.paylib.adapter.spiped;

import android.os.RemoteException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.Hex;
import standin.Ped;
import standin.PresentedCard;
import sunmi.paylib.adapter.bean.EAesCheckModeSP;
import sunmi.paylib.adapter.bean.ECheckModeSP;
import sunmi.paylib.adapter.bean.EDUKPTDesModeSP;
import sunmi.paylib.adapter.bean.EPedKeyTypeSP;
import sunmi.paylib.adapter.bean.EPedMacModeSP;
import sunmi.paylib.adapter.bean.SPDUKPTResult;
import sunmi.paylib.adapter.bean.SPKeyInfo;
import sunmi.paylib.adapter.bean.SPRSAKeyInfo;

/**
 * Stand-in for the Sunmi pay SDK adapter's PED over the standin.Ped key store. A key written under
 * another key (a loaded source slot other than the target) is deciphered with it first. DES
 * operations use the TDK of the index, or its TMK when there is no TDK; DUKPT uses the index's
 * DUKPT key (SecurityOptV2.saveKeyDukpt). PIN entry takes the PIN the cardholder keys in from the
 * standin.PresentedCard setting (typed, else pin). AES DUKPT and SM4 are not there. Failures come
 * as RemoteException.
 */
public class SPIPed {

    private String enteredPin;
    private boolean randomKeyboard;
    private byte doubleTapLanguage;

    public void init() {
        enteredPin = null;
    }

    private static RemoteException fail(String why) {
        return new RemoteException(why);
    }

    private static byte[] require(byte[] key, String what) throws RemoteException {
        if (key == null) throw fail("no " + what);
        return key;
    }

    private static byte[] desKey(byte index) throws RemoteException {
        byte[] key = Ped.key("TDK", index);
        return require(key != null ? key : Ped.key("TMK", index), "DES key at " + index);
    }

    /** mode 1 enciphers, 0 deciphers; with iv, CBC. */
    public byte[] calcDesSP(byte keyIndex, byte[] iv, byte[] data, byte mode) throws RemoteException {
        return Ped.cipher(desKey(keyIndex), data, mode == 1, iv);
    }

    private static SPDUKPTResult dukpt(byte index, String variant, boolean encrypt, byte[] iv, byte[] data) throws RemoteException {
        byte[] key = require(Ped.dukptKey(index, variant), "DUKPT key at " + index);
        return new SPDUKPTResult(Ped.cipher(key, data, encrypt, iv), Ped.ksn(index));
    }

    /** flag 0 enciphers, else deciphers, with the data key of the current KSN (ECB). */
    public SPDUKPTResult calcDUKPTDataSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, byte set) throws RemoteException {
        // The ksn and set arguments are ignored; the key comes only from the index's DUKPT state
        // in Ped.
        return dukpt(keyIndex, "data", flag == 0, null, data);
    }

    public SPDUKPTResult calcDUKPTDesSP(byte keyIndex, byte flag, byte[] iv, byte[] data, EDUKPTDesModeSP mode) throws RemoteException {
        boolean cbc = mode == EDUKPTDesModeSP.CBC_ENCRYPTION || mode == EDUKPTDesModeSP.CBC_DECRYPTION;
        boolean encrypt = mode == EDUKPTDesModeSP.CBC_ENCRYPTION || mode == EDUKPTDesModeSP.ECB_ENCRYPTION;
        return dukpt(keyIndex, "data", encrypt, cbc ? (iv == null ? new byte[8] : iv) : null, data);
    }

    public SPDUKPTResult calcAesDUKPTDataSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, byte set) throws RemoteException {
        throw fail("AES DUKPT is not in this stand-in");
    }

    /** Retail MAC with the MAC key of the current KSN. */
    public SPDUKPTResult getDUKPTMacSP(byte keyIndex, byte[] data, byte mode) throws RemoteException {
        byte[] key = require(Ped.dukptKey(keyIndex, "mac"), "DUKPT key at " + keyIndex);
        return new SPDUKPTResult(Ped.mac(key, data), Ped.ksn(keyIndex));
    }

    /**
     * The mode argument is ignored in this stub, so every MAC mode gives the same Ped.mac result
     * from the TAK.
     */
    public byte[] getMacSP(byte keyIndex, byte[] data, EPedMacModeSP mode) throws RemoteException {
        return Ped.mac(require(Ped.key("TAK", keyIndex), "TAK at " + keyIndex), data);
    }

    /**
     * Ignores all its arguments and returns null, computing no MAC.
     */
    public byte[] getMacSMSP(byte keyIndex, byte[] iv, byte[] data, byte mode) {
        return null;
    }

    public byte[] calcHMACSP(int keyIndex, byte[] data, int mode) throws RemoteException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(require(Ped.key("TAK", keyIndex), "TAK at " + keyIndex), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw fail(e.getMessage());
        }
    }

    public byte[] getKcvSP(EPedKeyTypeSP keyType, byte keyIndex, byte algorithm, byte[] output) throws RemoteException {
        byte[] kcv = Ped.kcv(require(Ped.key(keyType.name(), keyIndex), keyType + " at " + keyIndex));
        if (output != null) System.arraycopy(kcv, 0, output, 0, Math.min(kcv.length, output.length));
        return kcv;
    }

    public int getKeyBoardTypeSP() {
        return randomKeyboard ? 1 : 0;
    }

    /**
     * A fixed string in this stub, not a version read from a PED.
     */
    public String getVersionSP() throws RemoteException {
        return "standin-ped 1.0";
    }

    /** Takes the cardholder's PIN; it stays for verifyPlainPinSP. */
    public void inputPinSP(String pan, long bca, byte need) throws RemoteException {
        // No PIN pad is shown in this stub: the PIN comes from the PresentedCard setting, and pan,
        // bca and need are ignored, unlike a real PED, which takes the PIN on its keypad.
        PresentedCard card = PresentedCard.current();
        enteredPin = card == null ? null : card.typedPin();
        if (enteredPin == null) throw fail("PIN entry cancelled");
    }

    /** Takes the PIN and sends it in clear (VERIFY) to the chip card; returns the card's status words. */
    public byte[] verifyPlainPinSP(byte mode, String pan, byte keyboard, int timeout) throws RemoteException {
        if (enteredPin == null) inputPinSP(pan, 0, (byte) 0);
        PresentedCard card = PresentedCard.current();
        if (card == null || !card.inSlot()) throw fail("no card in the slot");
        StringBuilder block = new StringBuilder(String.format("2%X", enteredPin.length())).append(enteredPin);
        while (block.length() < 16) block.append('F');
        byte[] answer = card.answer(Hex.toBytes("0020008008" + block));
        enteredPin = null;
        return Arrays.copyOfRange(answer, answer.length - 2, answer.length);
    }

    public SPKeyInfo querySPKeyInfoSP(byte keyType, byte keyIndex) throws RemoteException {
        EPedKeyTypeSP[] types = EPedKeyTypeSP.values();
        if (keyType < 0 || keyType >= types.length) throw fail("no key type " + keyType);
        byte[] key = require(Ped.key(types[keyType].name(), keyIndex), types[keyType] + " at " + keyIndex);
        return new SPKeyInfo(keyType, keyIndex, key.length, Ped.kcv(key), Ped.ksn(keyIndex));
    }

    public SPRSAKeyInfo readRSAKeySP(byte index) throws RemoteException {
        byte[] stored = require(Ped.key("RSA", index), "RSA key at " + index);
        int modLen = ((stored[0] & 0xFF) << 8) | (stored[1] & 0xFF);
        SPRSAKeyInfo info = new SPRSAKeyInfo();
        info.setModulusSP(Arrays.copyOfRange(stored, 2, 2 + modLen));
        info.setModulusLenSP(modLen * 8);
        info.setExponentSP(Arrays.copyOfRange(stored, 2 + modLen, stored.length));
        info.setExponentLenSP((stored.length - 2 - modLen) * 8);
        return info;
    }

    /** Stores an RSA public key; the modulus and exponent must make one. */
    public void writeRSAKeySP(byte index, SPRSAKeyInfo info) throws RemoteException, InvalidKeySpecException {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, info.getModulusSP()), new BigInteger(1, info.getExponentSP())));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw fail(e.getMessage());
        }
        byte[] mod = info.getModulusSP();
        Ped.putKey("RSA", index, Ped.concat(Ped.concat(new byte[]{(byte) (mod.length >> 8), (byte) mod.length}, mod), info.getExponentSP()));
    }

    /**
     * Only recorded for getKeyBoardTypeSP; no keypad layout changes in this stub.
     */
    public void setKeyboardRandomSP(boolean random) throws RemoteException {
        randomKeyboard = random;
    }

    public void setDoubleTapKeyboardLanguageSP(byte language) throws RemoteException {
        doubleTapLanguage = language;
    }

    private static void check(byte[] key, ECheckModeSP mode, byte[] kcv) throws RemoteException {
        if (mode == ECheckModeSP.KCV_ENCRYPT_0 && kcv != null
                && !Arrays.equals(Ped.kcv(key), Arrays.copyOf(kcv, 3))) throw fail("key check value does not match");
    }

    /**
     * Writes key into dstType/dstIndex; when srcType/srcIndex holds another key, key comes
     * enciphered under it.
     */
    public void writeKeySP(EPedKeyTypeSP srcType, byte srcIndex, EPedKeyTypeSP dstType, byte dstIndex, byte[] key, ECheckModeSP checkMode, byte[] kcv) throws RemoteException {
        byte[] under = srcType == dstType && srcIndex == dstIndex ? null : Ped.key(srcType.name(), srcIndex);
        byte[] clear = under == null ? key : Ped.cipher(under, key, false, null);
        check(clear, checkMode, kcv);
        Ped.putKey(dstType.name(), dstIndex, clear);
    }

    /**
     * Both AES key writers store the key as given: checkMode and kcv are ignored, so no check
     * value is verified.
     */
    public void writeAesKeySP(byte keyIndex, byte keyType, byte algorithm, byte methodUsed, byte[] key, EAesCheckModeSP checkMode, byte[] kcv) throws RemoteException {
        Ped.putKey("AES" + keyType, keyIndex, key);
    }

    public void writeAesKeySP(EPedKeyTypeSP keyType, byte keyIndex, byte algorithm, byte[] key, EAesCheckModeSP checkMode, byte[] kcv) throws RemoteException {
        Ped.putKey(keyType.name(), keyIndex, key);
    }

    public void writeAesDUKPTTIKSP(byte keyIndex, byte groupIndex, byte[] ipek, byte[] checkValue, byte keyType, byte[] initialKsn) throws RemoteException {
        throw fail("AES DUKPT is not in this stand-in");
    }
}
