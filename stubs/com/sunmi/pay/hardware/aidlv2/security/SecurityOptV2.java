package com.sunmi.pay.hardware.aidlv2.security;

import android.os.Bundle;
import android.os.RemoteException;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import standin.Ped;

/**
 * Stand-in for the Sunmi pay SDK's security module over the standin.Ped key store. Key types by
 * number: 0 TMK, 1 DUKPT, 2 AES, 3 SM2. DUKPT keys are the initial key and KSN given to
 * saveKeyDukpt; data is enciphered with the data key of the current KSN (mode 0 ECB, 1 CBC). RSA
 * keys are made here; SM2 keys are only kept, as SM2 is not in this stand-in. Results: 0 or a
 * length, negative on failure.
 */
public class SecurityOptV2 {

    private static final String[] TYPES = {"TMK", "DUKPT", "AES", "SM2"};

    public int saveKeyDukpt(int keyType, byte[] key, byte[] kcv, byte[] ksn, int algorithm, int index) throws RemoteException {
        if (key == null || key.length != 16 || ksn == null || ksn.length != 10) return -1;
        Ped.loadDukpt(index, key, ksn);
        return 0;
    }

    public int dukptCurrentKSN(int index, byte[] ksn) throws RemoteException {
        byte[] current = Ped.ksn(index);
        if (current == null) return -1;
        System.arraycopy(current, 0, ksn, 0, Math.min(current.length, ksn.length));
        return 0;
    }

    public int dukptIncreaseKSN(int index) throws RemoteException {
        return Ped.nextKsn(index) ? 0 : -1;
    }

    private static int dukptData(int index, byte[] iv, int mode, byte[] data, byte[] out, boolean encrypt) {
        byte[] key = Ped.dukptKey(index, "data");
        if (key == null) return -1;
        byte[] result = Ped.cipher(key, data, encrypt, mode == 1 ? (iv == null ? new byte[8] : iv) : null);
        System.arraycopy(result, 0, out, 0, Math.min(result.length, out.length));
        return result.length;
    }

    public int dataEncryptDukpt(int index, byte[] iv, int mode, byte[] data, byte[] out) throws RemoteException {
        return dukptData(index, iv, mode, data, out, true);
    }

    public int dataDecryptDukpt(int index, byte[] iv, int mode, byte[] data, byte[] out) throws RemoteException {
        return dukptData(index, iv, mode, data, out, false);
    }

    public int deleteKey(int keyType, int index) throws RemoteException {
        if (keyType < 0 || keyType >= TYPES.length) return -1;
        Ped.deleteKey(TYPES[keyType], index);
        return 0;
    }

    public int removeRSAKey(int index) throws RemoteException {
        Ped.deleteKey("RSA", index);
        return 0;
    }

    /** Makes an RSA key pair of length bits; the public part is stored as with SPIPed.writeRSAKeySP. */
    public int generateRSAKeys(int index, int exponentType, int length, String exponent) throws RemoteException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(new RSAKeyGenParameterSpec(length, exponentType == 0 ? BigInteger.valueOf(3) : RSAKeyGenParameterSpec.F4));
            RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
            byte[] mod = key.getModulus().toByteArray();
            if (mod[0] == 0) mod = java.util.Arrays.copyOfRange(mod, 1, mod.length);
            Ped.putKey("RSA", index, Ped.concat(Ped.concat(new byte[]{(byte) (mod.length >> 8), (byte) mod.length}, mod), key.getPublicExponent().toByteArray()));
            return 0;
        } catch (java.security.GeneralSecurityException e) {
            return -1;
        }
    }

    public int injectSM2Key(int index, Bundle key) throws RemoteException {
        byte[] data = key.getByteArray("data");
        if (data == null) return -1;
        Ped.putKey("SM2", index, data);
        return 0;
    }

    public int sm2EncryptData(int index, byte[] data, byte[] out) throws RemoteException {
        return -1;
    }

    public int sm2DecryptData(int index, byte[] data, byte[] out) throws RemoteException {
        return -1;
    }

    public int sm2Sign(int index, int signType, byte[] data, byte[] id, byte[] signature) throws RemoteException {
        return -1;
    }

    public int sm2VerifySign(int index, byte[] data, byte[] signature, byte[] id) throws RemoteException {
        return -1;
    }
}
