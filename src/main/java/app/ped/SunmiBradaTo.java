/*
 * Implements the SPIPed interface by forwarding each supported call to one of three delegates held
 * in final fields: securityOpt for SM2 work, key deletion, RSA key generation, DUKPT KSN handling
 * and AES DUKPT data encryption; pinPadOpt for cancelling PIN entry; and paylibPed for most other
 * calls. SP enums and beans are translated to the paylib types of the same names by switches and
 * field-by-field copies. Most RemoteExceptions, and the negative status codes that are checked,
 * become an SPPedException with GENERIC_ERROR. Per-family index ranges go to PedHelper.checkRange
 * before remote calls. The class holds no mutable state.
 */
package app.ped;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.ped.SPDUKPTResult;
import br.com.calmeza.ped.SPIPed;
import br.com.calmeza.ped.SPKeyInfo;
import br.com.calmeza.ped.SPPedException;
import br.com.calmeza.ped.SPRSAKeyInfo;
import br.com.calmeza.ped.SPRSAPinKey;
import br.com.calmeza.ped.SPRSARecoverInfo;
import br.com.calmeza.ped.SPSM2KeyPair;
import br.com.calmeza.ped.enums.EAesCheckModeSP;
import br.com.calmeza.ped.enums.EAlgorithmTypeSP;
import br.com.calmeza.ped.enums.ECheckModeSP;
import br.com.calmeza.ped.enums.ECryptOperateSP;
import br.com.calmeza.ped.enums.ECryptOptSP;
import br.com.calmeza.ped.enums.EDUKPTDesModeSP;
import br.com.calmeza.ped.enums.EDUKPTMacModeSP;
import br.com.calmeza.ped.enums.EDUKPTPinModeSP;
import br.com.calmeza.ped.enums.EFuncKeyModeSP;
import br.com.calmeza.ped.enums.EIdKeycCalcModeSP;
import br.com.calmeza.ped.enums.EPedDesModeSP;
import br.com.calmeza.ped.enums.EPedKeyTypeSP;
import br.com.calmeza.ped.enums.EPedMacModeSP;
import br.com.calmeza.ped.enums.EPedReturnsSP;
import br.com.calmeza.ped.enums.EPinBlockModeSP;

import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;

import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * 将 SecurityOptV2、PinPadOptV2 及 paylib SPIPed 适配成 PAYLIB-SP 接口.
 * <p>
 * 不支持的 API 抛出 EPedReturnsSP.METHOD_UNAVAILABLE, 例如:
 * 1.byte[] SM4SP (byte keyIndex,byte[] iv,byte[] plaintext,ECryptOperateSP operate,ECryptOptSP opt) throws SPPedException;
 * 2.byte[] SM3SP (byte[] plaintext,byte encryptType) throws SPPedException;
 * 3.void setKeyboardLayoutLandscapeSP(boolean enable) throws SPPedException;
 * 4.void setKeyboardSP(byte mode) throws SPPedException;
 * </p>
 */
public class SunmiBradaTo implements SPIPed {

    /** An SM2 ciphertext holds the plain text plus the C1 point (65 bytes) and the C3 hash (32). */
    private static final int SM2_CIPHER_OVERHEAD = 97;
    /** An SM2 signature is r and s, 32 bytes each. */
    private static final int SM2_SIGNATURE_LENGTH = 64;

    /**
     * Direct device service for SM2 encrypt, decrypt, sign and verify, numbered key-class
     * deletion, RSA key generation and removal, DUKPT KSN read and increment, and AES DUKPT data
     * encryption and decryption.
     */
    public final SecurityOptV2 securityOpt;
    /**
     * Used by cancelInputSP alone; no other method in the class touches the pin pad service.
     */
    public final PinPadOptV2 pinPadOpt;
    /**
     * Delegate for most other supported calls. Its beans and enums are separate types that share
     * names with the SP ones, so every hand-off goes through a switch or a field copy.
     */
    public final sunmi.paylib.adapter.spiped.SPIPed paylibPed;

    /**
     * paylibPed.init() runs once here, so a forwarded call never reaches an uninitialized
     * delegate. A null paylibPed fails with a NullPointerException at construction rather than at
     * the first call.
     */
    public SunmiBradaTo(SecurityOptV2 securityOpt, PinPadOptV2 pinPadOpt, sunmi.paylib.adapter.spiped.SPIPed paylibPed) {
        this.securityOpt = securityOpt;
        this.pinPadOpt = pinPadOpt;
        this.paylibPed = paylibPed;
        this.paylibPed.init();
    }

    /**
     * Methods whose whole body is a throw of METHOD_UNAVAILABLE make no device call at all. A
     * caller can catch that code to detect unsupported features without side effects.
     */
    @Override
    public byte[] CARecoverSP(byte keyIndex, byte caIndex, byte[] encryptData) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPRSARecoverInfo RSARecoverSP(byte keyIndex, byte[] encData) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] SM2RecoverSP(byte keyIndex, byte[] encData, ECryptOperateSP eCryptOperate) throws SPPedException {
        // SM2 slots 0 to 9 are the accepted range. The check comes before encData is read, so an
        // out-of-range slot is rejected before the buffer is sized.
        PedHelper.checkRange(keyIndex, 0, 9);
        // Room for the longer of the two results; the service returns the length it wrote.
        byte[] output = new byte[encData.length + SM2_CIPHER_OVERHEAD];
        int length;
        // Only DECRYPT takes this branch. ENCRYPT, any other value and null all go to
        // sm2EncryptData, because the test is a reference comparison and not a switch.
        if (eCryptOperate == ECryptOperateSP.DECRYPT) {
            try {
                length = securityOpt.sm2DecryptData(keyIndex, encData, output);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
            }
        } else {
            try {
                length = securityOpt.sm2EncryptData(keyIndex, encData, output);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
            }
        }
        // A negative count is the service's failure signal. Zero or more is taken as the number of
        // bytes written into output.
        if (length < 0) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
        // Trims the oversized buffer to what the service wrote. For example, decrypting a 129-byte
        // ciphertext allocates 129 + 97 = 226 bytes; if the service reports 32, only the first 32
        // are returned.
        return Arrays.copyOf(output, length);
    }

    @Override
    public byte[] SM2SignSP(byte keyIndex, byte signType, byte[] data, byte[] id) throws SPPedException {
        PedHelper.checkRange(keyIndex, 0, 9);
        // The signature buffer is fixed at 64 bytes and returned whole. ret is only tested for a
        // negative value and is never compared with the buffer length.
        byte[] signature = new byte[SM2_SIGNATURE_LENGTH];
        int ret;
        try {
            // signType, data and id reach the service unchanged; none of them is validated here.
            ret = securityOpt.sm2Sign(keyIndex, signType, data , id, signature);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
        if (ret < 0) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
        return signature;
    }

    @Override
    public void SM2VerifySP(byte keyIndex, byte[] encData, byte[] decData, byte[] sm2Id) throws SPPedException {
        PedHelper.checkRange(keyIndex, 0, 9);
        int ret;
        try {
            // Any non-negative result counts as a valid signature. Success is reported only by
            // returning normally, failure only by the exception below.
            ret = securityOpt.sm2VerifySign(keyIndex, encData, decData, sm2Id);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
        if (ret < 0) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] SM3SP(byte[] data, byte mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] SM4SP(byte keyIndex, byte[] iv, byte[] plaintext, ECryptOperateSP operate, ECryptOptSP mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    /**
     * Single-key deletion used by eraseKeySP. keyType is the service's numeric key class:
     * eraseKeySP passes 0 for TMK, 1 for TIK and 3 for the SM2 types. No index check is made here.
     */
    public final void deleteKeyAt(int keyType, byte keyIndex) throws SPPedException {
        try {
            securityOpt.deleteKey(keyType, keyIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public SPDUKPTResult calcAesDUKPTDataSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, EAlgorithmTypeSP algorithmType, byte set) throws SPPedException {
        try {
            return PedHelper.convertDukptResult(paylibPed.calcAesDUKPTDataSP(keyIndex, flag, ksn, data, set));
        } catch (RemoteException e) {
            e.printStackTrace();
            PedHelper.throwGenericError();
            // The compiler treats the helper call as one that may return, so this return null is
            // required for the catch path to compile.
            return null;
        }
    }

    @Override
    public SPDUKPTResult calcDUKPTDataSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, byte set) throws SPPedException {
        try {
            return PedHelper.convertDukptResult(paylibPed.calcDUKPTDataSP(keyIndex, flag, ksn, data, set));
        } catch (RemoteException e) {
            // Same translation as calcAesDUKPTDataSP, but this path prints no stack trace before
            // reporting the generic error.
            PedHelper.throwGenericError();
            return null;
        }
    }

    @Override
    public SPDUKPTResult calcDUKPTDesSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, EDUKPTDesModeSP mode) throws SPPedException {
        sunmi.paylib.adapter.bean.EDUKPTDesModeSP ipMode;
        // The four DES DUKPT modes map one to one onto the paylib enum. Any other value is refused
        // with INVALID_PARAMETER before a remote call. A null mode throws NullPointerException
        // from the switch itself.
        switch (mode) {
            case CBC_DECRYPTION:
                ipMode = sunmi.paylib.adapter.bean.EDUKPTDesModeSP.CBC_DECRYPTION;
                break;
            case CBC_ENCRYPTION:
                ipMode = sunmi.paylib.adapter.bean.EDUKPTDesModeSP.CBC_ENCRYPTION;
                break;
            case ECB_DECRYPTION:
                ipMode = sunmi.paylib.adapter.bean.EDUKPTDesModeSP.ECB_DECRYPTION;
                break;
            case ECB_ENCRYPTION:
                ipMode = sunmi.paylib.adapter.bean.EDUKPTDesModeSP.ECB_ENCRYPTION;
                break;
            default:
                throw new SPPedException(EPedReturnsSP.INVALID_PARAMETER);
        }
        try {
            return PedHelper.convertDukptResult(paylibPed.calcDUKPTDesSP(keyIndex, flag, ksn, data, ipMode));
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
            return null;
        }
    }

    @Override
    public byte[] calcDesSP(byte keyIndex, byte[] src, byte[] iv, byte desMode) throws SPPedException {
        try {
            // iv is passed ahead of src, the reverse of this method's own parameter order. Keep
            // that order if either signature changes.
            return paylibPed.calcDesSP(keyIndex, iv, src, desMode);
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
            return null;
        }
    }

    @Override
    public byte[] calcDesfireAuthSP(byte keyIndex, byte desfireNumber, byte[] betData, byte[] src, byte[] keyNumber, byte desMode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] calcHMACSP(int keyIndex, byte[] data, int encryMode) throws SPPedException {
        try {
            // keyIndex and encryMode go through as ints with no range check in this adapter.
            return paylibPed.calcHMACSP(keyIndex, data, encryMode);
        } catch (RemoteException e) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void cancelInputSP() throws SPPedException {
        try {
            // Cancels PIN entry on the pin pad service, while inputPinSP starts entry through
            // paylibPed. The two calls therefore reach different delegates.
            pinPadOpt.cancelInputPin();
        } catch (RemoteException e) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] challengeWICKeySP(byte keyIndex, byte keyType, byte[] riData, byte[] randomNum) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void clearScreenSP() throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void eraseKeyExSP(byte keyType) throws SPPedException {
        // keyType here is a raw selector byte, not a key class. 0x00, 0x01 and 0x02 pick three
        // erase sets with different failure handling; any other byte is INVALID_PARAMETER.
        switch (keyType) {
            case 0x00:
                try {
                    // Clears key class 1 over slots 0 to 99, then class 3 over 0 to 19. A
                    // RemoteException part-way leaves earlier slots deleted and is reported as
                    // GENERIC_ERROR.
                    for (int i = 0; i <= 99; i++) {
                        securityOpt.deleteKey(1, i);
                    }
                    for (int i = 0; i <= 19; i++) {
                        securityOpt.deleteKey(3, i);
                    }
                } catch (RemoteException e) {
                    throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
                }
                break;

            // 出错时停止删除, 不抛出异常
            case 0x01:
                try {
                    // Runs the same 180 deletions as eraseSP: 100 of class 1, then for each index
                    // 0 to 19 classes 0, 2 and 3 plus the RSA key.
                    for (int i = 0; i <= 99; i++) {
                        securityOpt.deleteKey(1, i);
                    }
                    for (int i = 0; i <= 19; i++) {
                        securityOpt.deleteKey(0, i);
                        securityOpt.deleteKey(2, i);
                        securityOpt.deleteKey(3, i);
                        securityOpt.removeRSAKey(i);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            // 出错时继续删除下一个索引
            case 0x02:
                for (int i = 0; i <= 19; i++) {
                    try {
                        // If deleteKey fails for index i, removeRSAKey(i) is skipped for that
                        // index and the loop moves on to i + 1. Each index makes at most two
                        // calls.
                        securityOpt.deleteKey(2, i);
                        securityOpt.removeRSAKey(i);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                throw new SPPedException(EPedReturnsSP.INVALID_PARAMETER);
        }
    }

    @Override
    public void eraseKeySP(EPedKeyTypeSP keyType, byte keyIndex) throws SPPedException {
        // Only TIK, TMK and the two SM2 types reach the device. Every other key type falls to the
        // default and returns without deleting anything or raising an error. keyIndex is not
        // range-checked before deleteKeyAt.
        switch (keyType) {
            case TIK:
                deleteKeyAt(1, keyIndex);
                break;
            case TMK:
                deleteKeyAt(0, keyIndex);
                break;
            case SM2_PUB_KEY:
            case SM2_PVT_KEY:
                deleteKeyAt(3, keyIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean eraseSP() {
        // Makes 180 service calls when all succeed: 100 deletions of class 1, then four calls for
        // each index 0 to 19. The boolean replaces exceptions: true only if every call returned,
        // false at the first RemoteException. Deletions made before the failure remain.
        try {
            for (int i = 0; i <= 99; i++) {
                securityOpt.deleteKey(1, i);
            }
            for (int i = 0; i <= 19; i++) {
                securityOpt.deleteKey(0, i);
                securityOpt.deleteKey(2, i);
                securityOpt.deleteKey(3, i);
                securityOpt.removeRSAKey(i);
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public String genCSRSP(byte pkIndex, byte format, String pin) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void genRSAKeySP(byte keyIndex, byte exponentType, short length, byte intput) throws SPPedException {
        // RSA slots 0 to 19 match the index range that eraseSP and eraseKeyExSP clear with
        // removeRSAKey.
        PedHelper.checkRange(keyIndex, 0, 19);
        PedHelper.checkRange(exponentType, 0, 19);
        PedHelper.checkRange(length, 512, 0x1_0000);

        try {
            // The input byte is passed as its decimal text, so 3 becomes "3" and a negative byte
            // such as -1 becomes "-1".
            securityOpt.generateRSAKeys(keyIndex, exponentType, length, String.valueOf(intput));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public SPSM2KeyPair genSM2KeyPairSP(int numberBits) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] getAesDUKPTKsnSP(byte index) throws SPPedException {
        // Accepted indices are 100 to 199, as for the other AES DUKPT calls. The KSN is read
        // through securityOpt directly rather than paylibPed.
        PedHelper.checkRange(index, 100, 199);
        // The service fills this 10-byte buffer, which is returned whole. A non-negative status is
        // not used as a length, so unwritten bytes stay zero.
        byte[] ksn = new byte[10];
        try {
            if (securityOpt.dukptCurrentKSN(index, ksn) < 0) {
                PedHelper.throwGenericError();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
        return ksn;
    }

    @Override
    public SPDUKPTResult getAesDUKPTMacSP(byte keyIndex, byte[] data, EAlgorithmTypeSP algorithmType, byte mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPDUKPTResult getAesDUKPTPinSP(byte keyIndex, String pan, byte[] timeout, EAlgorithmTypeSP algorithmType, byte encryMode, long bca) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] getDUKPTKsnSP(byte keyIndex) throws SPPedException {
        // This uses the same KSN call as getAesDUKPTKsnSP, on the DES DUKPT indices 0 to 99.
        PedHelper.checkRange(keyIndex, 0, 99);
        byte[] ksn = new byte[10];
        try {
            if (securityOpt.dukptCurrentKSN(keyIndex, ksn) < 0) {
                PedHelper.throwGenericError();
            }
        } catch (RemoteException e) {
            // Same KSN read as the AES variant, but this path prints no stack trace. The return
            // null exists only so the catch path compiles.
            PedHelper.throwGenericError();
            return null;
        }
        return ksn;
    }

    @Override
    public SPDUKPTResult getDUKPTMacSP(byte keyIndex, byte[] data, byte mode) throws SPPedException {
        try {
            // This byte-mode overload forwards to paylibPed. The EDUKPTMacModeSP overload further
            // down throws METHOD_UNAVAILABLE.
            return PedHelper.convertDukptResult(paylibPed.getDUKPTMacSP(keyIndex, data, mode));
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
            return null;
        }
    }

    @Override
    public SPDUKPTResult getDUKPTPinSP(byte keyIndex, String pan, byte[] pin, boolean isExternalFirstTime, String desAESExpectedMode, String keyboardShow, int isOnline) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] getKcvSP(EPedKeyTypeSP keyType, byte keyIndex, byte algorithm, byte[] output) throws SPPedException {
        // The key type is translated first, so SM4 and SM2 types fail with UNAVAILABLE_PARAMETER
        // before any remote call. The caller receives whatever array paylibPed returns; output is
        // only handed through.
        sunmi.paylib.adapter.bean.EPedKeyTypeSP ipKeyType = toPaylibKeyType(keyType);
        try {
            return paylibPed.getKcvSP(ipKeyType, keyIndex, algorithm, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public int getKeyBoardTypeSP() {
        // paylibPed's method declares no RemoteException, so there is no translation here. The
        // value, and any unchecked exception, pass straight through.
        return paylibPed.getKeyBoardTypeSP();
    }

    @Override
    public byte[] getMacSMSP(byte keyIndex, byte[] iv, byte[] dataBlock, byte mode) {
        // Like getKeyBoardTypeSP, there is no exception translation. The array from paylibPed,
        // whatever its length, is returned as is.
        return paylibPed.getMacSMSP(keyIndex, iv, dataBlock, mode);
    }

    @Override
    public byte[] getMacSP(byte keyIndex, byte[] data, EPedMacModeSP mode) throws SPPedException {
        sunmi.paylib.adapter.bean.EPedMacModeSP ipMode;
        // Five MAC modes map by name onto the paylib enum. Any mode not listed is refused with
        // INVALID_PARAMETER before the call, and null throws from the switch.
        switch (mode) {
            case MODE_00:
                ipMode = sunmi.paylib.adapter.bean.EPedMacModeSP.MODE_00;
                break;
            case MODE_01:
                ipMode = sunmi.paylib.adapter.bean.EPedMacModeSP.MODE_01;
                break;
            case MODE_02:
                ipMode = sunmi.paylib.adapter.bean.EPedMacModeSP.MODE_02;
                break;
            case MODE_03:
                ipMode = sunmi.paylib.adapter.bean.EPedMacModeSP.MODE_03;
                break;
            case MODE_05:
                ipMode = sunmi.paylib.adapter.bean.EPedMacModeSP.MODE_05;
                break;
            default:
                throw new SPPedException(EPedReturnsSP.INVALID_PARAMETER);
        }
        try {
            return paylibPed.getMacSP(keyIndex, data, ipMode);
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
            return null;
        }
    }

    @Override
    public byte[] getPinBlockSM4SP(byte keyIndex, String pan, byte[] pin, EPinBlockModeSP mode, int timeout) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] getPinBlockSP(byte keyIndex, String pan, byte[] keyboard, byte inputTimes, int timeout) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public String getSnSP() throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public String getVersionSP() throws SPPedException {
        try {
            return paylibPed.getVersionSP();
        } catch (RemoteException e) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] idKeyCalcSP(byte keyIndex, byte[] idInfo, byte[] data, EIdKeycCalcModeSP mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void incAesDUKPTKsnSP(byte keyIndex) throws SPPedException {
        // AES DUKPT slots 100 to 199. The same dukptIncreaseKSN call serves incDUKPTKsnSP, so only
        // the index range separates AES from DES DUKPT slots.
        PedHelper.checkRange(keyIndex, 100, 199);
        try {
            if (securityOpt.dukptIncreaseKSN(keyIndex) < 0) {
                PedHelper.throwGenericError();
            }
        } catch (RemoteException e) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void incDUKPTKsnSP(byte groupIndex) throws SPPedException {
        // DES DUKPT groups 0 to 99, matching getDUKPTKsnSP. A negative service status becomes the
        // generic error.
        PedHelper.checkRange(groupIndex, 0, 99);
        try {
            if (securityOpt.dukptIncreaseKSN(groupIndex) < 0) {
                PedHelper.throwGenericError();
            }
        } catch (RemoteException e) {
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void inputPinSP(String magneticCardNumber, long bca, byte need) throws SPPedException {
        try {
            // The card number, bca and need flag reach paylibPed unchanged. Cancelling this entry
            // goes through pinPadOpt in cancelInputSP.
            paylibPed.inputPinSP(magneticCardNumber, bca, need);
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
        }
    }

    @Override
    public String inputStrSP(byte left, byte min, byte max, int timeout) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] keyCalcMacSP(byte keyIndex, byte mode, byte[] ivData, byte macMode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPDUKPTResult pinEndGetAesDUKPTPinSP(byte mode, byte[] output, EAlgorithmTypeSP seek, byte keyIndex) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPDUKPTResult pinEndGetDUKPTPinSP(byte mode, byte[] output, byte algorithm) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] pinEndGetPinBlockSP(byte mode, byte[] algorithm, byte output) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] pinEndVerifyCipherPinSP(byte mode, SPRSAPinKey pinKey, byte algorithm) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] pinEndVerifyPlainPinSP(byte mode, byte keyboard) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPKeyInfo querySPKeyInfoSP(byte keyType, byte keyIndex) throws SPPedException {
        try {
            // Five fields are copied one by one because paylibPed returns its own SPKeyInfo type.
            // A field added to either bean needs a matching line here.
            SPKeyInfo info = new SPKeyInfo();
            sunmi.paylib.adapter.bean.SPKeyInfo iInfo = paylibPed.querySPKeyInfoSP(keyType, keyIndex);
            info.setKcvSP(iInfo.getKcvSP());
            info.setKeyIndexSP(iInfo.getKeyIndexSP());
            info.setKeyLenSP(iInfo.getKeyLenSP());
            info.setKsnSP(iInfo.getKsnSP());
            info.setKeyTypeSP(iInfo.getKeyTypeSP());
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public byte[] readCASP(byte caIndex) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] readKeyInfoSP(byte keyIndex, byte keyType, byte data) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPRSAKeyInfo readRSAKeySP(byte index) throws SPPedException {
        try {
            SPRSAKeyInfo info = new SPRSAKeyInfo();
            // Copies the same five RSA fields that writeRSAKeySP copies in the other direction;
            // keep both lists in step.
            sunmi.paylib.adapter.bean.SPRSAKeyInfo iInfo = paylibPed.readRSAKeySP(index);
            info.setKeyInfoSP(iInfo.getKeyInfoSP());
            info.setExponentLenSP(iInfo.getExponentLenSP());
            info.setExponentSP(iInfo.getExponentSP());
            info.setModulusLenSP(iInfo.getModulusLenSP());
            info.setModulusSP(iInfo.getModulusSP());
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setAmountSP(String amount) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setDoubleTapKeyboardLanguageSP(byte lang) throws SPPedException {
        try {
            // lang is forwarded unchanged. A RemoteException prints its stack trace and becomes
            // GENERIC_ERROR.
            paylibPed.setDoubleTapKeyboardLanguageSP(lang);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setExModeSP(int mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setFunctionKeySP(byte fun) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setInputPinListenerSP(SPIPedInputPinListener l) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setIntervalTimeSP(int time, int count) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] setKeyBoardLayoutSP(boolean headInfo, LinkedHashMap<View, String> extend) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setKeyBoardTypeSP(int input) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setKeyboardLayoutLandscapeSP(boolean enable) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setKeyboardRandomSP(boolean enable) throws SPPedException {
        try {
            // The random-layout flag is forwarded unchanged. Failure is reported through the
            // PedHelper generic-error helper.
            paylibPed.setKeyboardRandomSP(enable);
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
        }
    }

    @Override
    public void setKeyboardSP(byte mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setPortSP(EUartPortSP data) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void showInputBoxSP(boolean enable, String data) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void showStrSP(byte line, byte col, String data) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] verifyCipherPinSP(byte keyIndex, String magneticCardNumber, SPRSAPinKey pinKey, byte algorithm, int timeout) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] verifyPlainPinSP(byte mode, String magneticCardNumber, byte keyboard, int timeout) throws SPPedException {
        try {
            // This timeout overload forwards to paylibPed; the min/max overload of
            // verifyPlainPinSP throws METHOD_UNAVAILABLE. The result array is returned as
            // paylibPed gives it.
            return paylibPed.verifyPlainPinSP(mode, magneticCardNumber, keyboard, timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void writeAesDUKPTTIKSP(byte keyIndex, byte groupIndex, byte[] ipek, byte[] checkValue, byte keyType, byte[] initialKsn) throws SPPedException {
        try {
            // All six arguments reach paylibPed unchanged, with no index check in this adapter.
            paylibPed.writeAesDUKPTTIKSP(keyIndex, groupIndex, ipek, checkValue, keyType, initialKsn);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void writeAesKeySP(byte keyIndex, byte keyType, byte algorithm, byte methodUsed, byte[] importKey, EAesCheckModeSP checkValueType, byte[] checkValue) throws SPPedException {
        // The check mode is converted by PedHelper before the call, so a failure in that
        // conversion prevents the write entirely.
        sunmi.paylib.adapter.bean.EAesCheckModeSP exCheckValueType = PedHelper.convertAesCheckMode(checkValueType);
        try {
            paylibPed.writeAesKeySP(keyIndex, keyType, algorithm, methodUsed, importKey, exCheckValueType, checkValue);
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
        }
    }

    @Override
    public void writeCipherKeySP(byte fKeyId, byte masterType, byte[] masterKeyCipher, byte[] tdkCipher, byte masterKeyIndex) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeKeyExSP(EPedKeyTypeSP mkeyType, byte mkeyIndex, EPedKeyTypeSP wkeyType, byte wkeyIndex, byte[] wkey, ECheckModeSP checkMode, byte[] pkey, byte[] calcArgs, byte exponentType) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeKeySP(EPedKeyTypeSP mkeyType, byte mkeyIndex, EPedKeyTypeSP wkeyType, byte wkeyIndex, byte[] wkey, ECheckModeSP checkMode, byte[] pkey) throws SPPedException {
        sunmi.paylib.adapter.bean.ECheckModeSP paylibCheckMode;
        // Five check modes map by name. Any other value gives INVALID_PARAMETER, and null throws
        // from the switch, both before any key type is converted.
        switch (checkMode) {
            case KCV_ENCRYPT_0:
                paylibCheckMode = sunmi.paylib.adapter.bean.ECheckModeSP.KCV_ENCRYPT_0;
                break;
            case KCV_ENCRYPT_FIX_DATA:
                paylibCheckMode = sunmi.paylib.adapter.bean.ECheckModeSP.KCV_ENCRYPT_FIX_DATA;
                break;
            case KCV_MAC_INPUT_DATA:
                paylibCheckMode = sunmi.paylib.adapter.bean.ECheckModeSP.KCV_MAC_INPUT_DATA;
                break;
            case KCV_SM4_ENCRYPT_0:
                paylibCheckMode = sunmi.paylib.adapter.bean.ECheckModeSP.KCV_SM4_ENCRYPT_0;
                break;
            case KCV_NONE:
                paylibCheckMode = sunmi.paylib.adapter.bean.ECheckModeSP.KCV_NONE;
                break;
            default:
                throw new SPPedException(EPedReturnsSP.INVALID_PARAMETER);
        }
        try {
            // Both key types are converted inside the argument list, master first, since Java
            // evaluates arguments left to right. An unsupported type throws its own
            // SPPedException, which the RemoteException catch does not intercept, before paylibPed
            // is called.
            paylibPed.writeKeySP(toPaylibKeyType(mkeyType), mkeyIndex, toPaylibKeyType(wkeyType), wkeyIndex, wkey, paylibCheckMode, pkey);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void writeKeyVarSP(EPedKeyTypeSP mkeyType, byte mkeyIndex, byte keyanotherModel, byte[] pkey, ECheckModeSP checkMode, byte[] data) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeRSAKeySP(byte keyIndex, SPRSAKeyInfo info) throws SPPedException {
        // Builds the paylib bean from info field by field. A null info throws NullPointerException
        // at the first getter, before any remote call.
        sunmi.paylib.adapter.bean.SPRSAKeyInfo ipSPRSAKeyInfo = new sunmi.paylib.adapter.bean.SPRSAKeyInfo();
        ipSPRSAKeyInfo.setKeyInfoSP(info.getKeyInfoSP());
        ipSPRSAKeyInfo.setExponentLenSP(info.getExponentLenSP());
        ipSPRSAKeyInfo.setExponentSP(info.getExponentSP());
        ipSPRSAKeyInfo.setModulusSP(info.getModulusSP());
        ipSPRSAKeyInfo.setModulusLenSP(info.getModulusLenSP());
        try {
            paylibPed.writeRSAKeySP(keyIndex, ipSPRSAKeyInfo);
        } catch (InvalidKeySpecException | RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void writeSM2CipherKeySP(EPedKeyTypeSP mkeyType, byte mkeyIndex, EPedKeyTypeSP wkeyType, byte wkeyIndex, byte[] wkey) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeSM2KeySP(byte keyIndex, EPedKeyTypeSP mode, byte[] key) throws SPPedException {
        // The key bytes go to injectSM2Key under the bundle key "data". keyIndex is not
        // range-checked here, and mode is not passed on.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", key);
        try {
            securityOpt.injectSM2Key(keyIndex, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void writeSaltKeySP(byte[] salt) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeTIKSP(byte index, byte groupIndex, byte[] tik, byte[] ksn, ECheckModeSP checkModeType, byte[] checkData) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeTR31KeySP(byte desType, byte keyIndex, byte ksnBigEndian, byte[] tlvData) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPDUKPTResult getDUKPTPinSP(byte groupIndex, String magneticCardNumber, byte[] pinLimit, EDUKPTPinModeSP isOnline, int timeout) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] getPinBlockSP(byte keyIndex, String magneticCardNumber, byte[] pinLimit, byte algorithm, int timeout, int pinKeyboardInputTimes) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setFunctionKeySP(EFuncKeyModeSP funcKeyModeType) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] setKeyBoardLayoutSP(boolean landscape, String appName) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] verifyCipherPinSP(byte keyIndex, String magneticCardNumber, SPRSAPinKey rsaKeyModel, byte exponent, int min, int max) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeTIKSP(byte keyIndex, byte groupIndex, byte writeType, byte[] data) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] getPinBlockSP(byte keyIndex, String magneticCardNumber, byte[] pinLimit, EPinBlockModeSP mode, int timeout) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] calcAesSP(byte keyIndex, byte[] iv, byte[] data, ECryptOperateSP decrypt, ECryptOptSP mode) throws SPPedException {
        // The output is sized to the input and returned whole; for example, 32 bytes of data give
        // a 32-byte result. The status is only checked for a negative value.
        byte[] output = new byte[data.length];
        int aeMode;
        // CBC maps to 1, OFB to 2 and CFB to 3. Every other ECryptOptSP value maps to 0, and a
        // null mode throws from the switch before the index is checked.
        switch (mode) {
            case CBC:
                aeMode = 1;
                break;
            case OFB:
                aeMode = 2;
                break;
            case CFB:
                aeMode = 3;
                break;
            default:
                aeMode = 0;
                break;
        }
        // AES DUKPT slots 100 to 199. This check runs after the buffer and mode are prepared but
        // before any service call.
        PedHelper.checkRange(keyIndex, 100, 199);
        // Only ENCRYPT encrypts. DECRYPT, any other value and null go to dataDecryptDukpt because
        // of the reference comparison.
        if (decrypt == ECryptOperateSP.ENCRYPT) {
            try {
                if (securityOpt.dataEncryptDukpt(keyIndex, iv, aeMode, data, output) < 0) {
                    PedHelper.throwGenericError();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
            }
        } else {
            try {
                if (securityOpt.dataDecryptDukpt(keyIndex, iv, aeMode, data, output) < 0) {
                    PedHelper.throwGenericError();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SPPedException(EPedReturnsSP.GENERIC_ERROR);
            }
        }
        return output;
    }

    @Override
    public byte[] calcDesSP(byte keyIndex, byte[] src, EPedDesModeSP mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    /**
     * Shared by getKcvSP and writeKeySP. Fourteen key types map by name. SM4 and SM2 types give
     * UNAVAILABLE_PARAMETER, any other value INVALID_PARAMETER, and null a NullPointerException
     * from the switch.
     */
    public final sunmi.paylib.adapter.bean.EPedKeyTypeSP toPaylibKeyType(EPedKeyTypeSP keyType) throws SPPedException {
        sunmi.paylib.adapter.bean.EPedKeyTypeSP ipKeyType;
        switch (keyType) {
            case TDK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TDK;
                break;
            case TLK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TLK;
                break;
            case TIK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TIK;
                break;
            case TMK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TMK;
                break;
            case TAK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TAK;
                break;
            case TPK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TPK;
                break;
            case AES_TIK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TIK;
                break;
            case AES_TMK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TMK;
                break;
            case AES_TPK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TPK;
                break;
            case AES_TAK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TAK;
                break;
            case AES_TLK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TLK;
                break;
            case TAESK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TAESK;
                break;
            case PPAD_TPK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.PPAD_TPK;
                break;
            case AES_TCHDK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TCHDK;
                break;
            case SM4_TDK:
            case SM4_TPK:
            case SM4_TMK:
            case SM4_TAK:
            case SM2_PVT_KEY:
            case SM2_PUB_KEY:
                throw new SPPedException(EPedReturnsSP.UNAVAILABLE_PARAMETER);
            default:
                throw new SPPedException(EPedReturnsSP.INVALID_PARAMETER);
        }
        return ipKeyType;
    }

    @Override
    public SPDUKPTResult getDUKPTMacSP(byte groupIndex, byte[] data, EDUKPTMacModeSP mode) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] verifyPlainPinSP(byte mode, String magneticCardNumber, byte keyboard, int min, int max) throws SPPedException {
        throw new SPPedException(EPedReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeAesKeySP(EPedKeyTypeSP keyType, byte index, byte method_used, byte[] importKey, EAesCheckModeSP checkValueType, byte[] checkValue) throws SPPedException {
        // The check mode is converted before the key type is examined, so its failure comes first.
        sunmi.paylib.adapter.bean.EAesCheckModeSP exAesCheckModeSP = PedHelper.convertAesCheckMode(checkValueType);
        sunmi.paylib.adapter.bean.EPedKeyTypeSP ipKeyType;
        // Maps the same fourteen types as toPaylibKeyType, but in a separate switch. Here every
        // other type, SM4 and SM2 included, gives UNAVAILABLE_PARAMETER rather than
        // INVALID_PARAMETER. Update both lists when a key type is added.
        switch (keyType) {
            case TDK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TDK;
                break;
            case TLK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TLK;
                break;
            case TIK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TIK;
                break;
            case TMK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TMK;
                break;
            case TAK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TAK;
                break;
            case TPK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TPK;
                break;
            case AES_TMK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TMK;
                break;
            case TAESK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.TAESK;
                break;
            case AES_TPK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TPK;
                break;
            case AES_TIK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TIK;
                break;
            case AES_TAK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TAK;
                break;
            case AES_TLK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TLK;
                break;
            case AES_TCHDK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.AES_TCHDK;
                break;
            case PPAD_TPK:
                ipKeyType = sunmi.paylib.adapter.bean.EPedKeyTypeSP.PPAD_TPK;
                break;
            default:
                throw new SPPedException(EPedReturnsSP.UNAVAILABLE_PARAMETER);
        }
        try {
            // This overload passes a mapped key type and no algorithm byte, while the byte-keyType
            // overload above forwards keyType and algorithm raw.
            paylibPed.writeAesKeySP(ipKeyType, index, method_used, importKey, exAesCheckModeSP, checkValue);
        } catch (RemoteException e) {
            PedHelper.throwGenericError();
        }
    }
}
