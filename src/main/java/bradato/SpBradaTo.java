/*
 * Adapts a PIN pad and key store, reached through the library's IPed, to the SPIPed interface by
 * forwarding each SP call to the one IPed held in pedDevice. Arguments typed with SP enums are
 * mapped to the library's enums, either by switch-based converters or by two-way ternaries.
 * Library result objects (DUKPT results, RSA key data, SM2 key pairs, key info) are copied field
 * by field into SP objects, and the reverse happens on writes. Every PedDevException raised by the
 * device is printed and then handed to translateError, which always throws an SPPedException
 * carrying a mapped EPedReturnsSP code. Key events run the other way: device key codes are mapped
 * to EKeyCodeSP and passed to the caller's listener.
 */
package bradato;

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
import br.com.calmeza.ped.enums.EKeyCodeSP;
import br.com.calmeza.ped.enums.EPedDesModeSP;
import br.com.calmeza.ped.enums.EPedKeyTypeSP;
import br.com.calmeza.ped.enums.EPedMacModeSP;
import br.com.calmeza.ped.enums.EPedReturnsSP;
import br.com.calmeza.ped.enums.EPinBlockModeSP;

import com.pax.dal.IPed;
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

import java.util.LinkedHashMap;

/**
 * The SPIPed methods here share one pattern: convert SP-typed arguments, call the matching
 * pedDevice method inside a try, convert any returned object, and on PedDevException print the
 * stack trace and rethrow through translateError. Exceptions other than PedDevException are not
 * caught and reach the caller unchanged. Examples are a NullPointerException from a converter's
 * switch on a null enum, or one from unpacking a null result object.
 */
public class SpBradaTo implements SPIPed {

    /**
     * The only state of the adapter. Being final, it is fixed by the constructor, and being
     * public, other classes can read it. Every device call in this class goes through it.
     */
    public final IPed pedDevice;

    /**
     * No null check is made, so a null device is accepted here. It then fails with a
     * NullPointerException on the first forwarded call, which no catch block in this class
     * handles.
     */
    public SpBradaTo(IPed pedDevice){
        this.pedDevice = pedDevice;
    }

    @Override
    public byte[] CARecoverSP(byte mKeyId, byte CAId, byte[] pubModulus) throws SPPedException {
        try {
            // The device's byte array is returned as is, so a null result from paxCARecover
            // reaches the caller unchanged.
            return pedDevice.paxCARecover(mKeyId, CAId, pubModulus);
        } catch (PedDevException e) {
            // Printing comes before translation because translateError throws and nothing after it
            // in the block runs. The original exception's message and stack are only visible in
            // this output, since translateError keeps just the mapped error code.
            e.printStackTrace();
            translateError(e);
            // Never reached, because translateError always throws. The statement lets the compiler
            // accept the block as ending without a missing return value or fall-through. Every
            // catch block below uses the same form.
            throw null;
        }
    }

    @Override
    public SPRSARecoverInfo RSARecoverSP(byte keyIndex, byte[] encData) throws SPPedException {
        try {
            // The device's RSARecoverInfo is unpacked into a new SPRSARecoverInfo. A null result
            // would throw a NullPointerException at getKeyInfo, which the PedDevException catch
            // does not handle.
            RSARecoverInfo rsaRecoverInfo = pedDevice.RSARecover(keyIndex, encData);

            SPRSARecoverInfo spRsaRecoverInfo = new SPRSARecoverInfo();
            // Only the key info and data fields are carried across, one setter per getter.
            spRsaRecoverInfo.setKeyInfoSP(rsaRecoverInfo.getKeyInfo());
            spRsaRecoverInfo.setDataSP(rsaRecoverInfo.getData());

            return spRsaRecoverInfo;
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] SM2RecoverSP(byte mKeyIdx, byte[] encData, ECryptOperateSP cryptOperate) throws SPPedException {
        try {
            // Only DECRYPT maps to DECRYPT. Any other value, null included, becomes ENCRYPT,
            // because the test is an == comparison against one constant rather than a switch. For
            // example, passing null for cryptOperate sends ENCRYPT to SM2Recover.
            return pedDevice.SM2Recover(mKeyIdx, encData, ECryptOperateSP.DECRYPT == cryptOperate ?
                    ECryptOperate.DECRYPT : ECryptOperate.ENCRYPT);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] SM2SignSP(byte mKeyIndex, byte signKeyIndex, byte[] userID, byte[] waitSign) throws SPPedException {
        try {
            // All four arguments go to SM2Sign unchanged, and the signature bytes come back
            // without conversion.
            return pedDevice.SM2Sign(mKeyIndex, signKeyIndex, userID, waitSign);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void SM2VerifySP(byte mKeyIndex, byte[] userID, byte[] dealedData, byte[] sign) throws SPPedException {
        try {
            // The method returns nothing, so the only way a result other than success can reach
            // the caller is an exception thrown by SM2Verify.
            pedDevice.SM2Verify(mKeyIndex, userID, dealedData, sign);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] SM3SP(byte[] data, byte mode) throws SPPedException {
        try {
            // The mode byte is forwarded raw, with no enum mapping or range check in this class.
            return pedDevice.SM3(data, mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] SM4SP(byte idx, byte[] data, byte[] iv, ECryptOperateSP cryptOperate, ECryptOptSP cryptOpt) throws SPPedException {
        try {
            // The operation uses the same DECRYPT-or-else-ENCRYPT test as SM2RecoverSP, while the
            // chaining option goes through convertCryptOpt. A null cryptOpt therefore throws a
            // NullPointerException before SM4 is called.
            return pedDevice.SM4(idx, data, iv, ECryptOperateSP.DECRYPT == cryptOperate ? ECryptOperate.DECRYPT : ECryptOperate.ENCRYPT, convertCryptOpt(cryptOpt));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    // Maps a PAX PED error code to its SP counterpart; always throws
    public final void translateError(PedDevException e) throws SPPedException {
        // Starts at GENERIC_ERROR so that any code without a case keeps it. For example, an error
        // code of 150 or 0 matches nothing, and the thrown exception carries GENERIC_ERROR.
        EPedReturnsSP ret = EPedReturnsSP.GENERIC_ERROR;
        // The cases are not in numeric order, but each code appears only once, so order has no
        // effect. By value: cases between 1 and 41 map to plain PED_ERR_ codes, 42 to 74 to
        // PED_ERR_EX_A_ codes, 75 to 86 to TRSYS_RET_ codes, 87 to PED_ERR_NO_PIN_INPUT, 88 to 94
        // to PED_ERR_ALLOCATE_ codes, and 200 to 213 to PED_ERR_EX_C_ codes.
        switch (e.getErrCode()) {
            // Worked example: a PedDevException with code 210 sets ret to PED_ERR_EX_C_TIMEOUT and
            // breaks out of the switch. The throw after the switch then raises an SPPedException
            // built from PED_ERR_EX_C_TIMEOUT.
            case 200:
                ret = EPedReturnsSP.PED_ERR_EX_C_LEN;
                break;
            case 201:
                ret = EPedReturnsSP.PED_ERR_EX_C_INVALID_INDEX;
                break;
            case 202:
                ret = EPedReturnsSP.PED_ERR_EX_C_SUSPEND;
                break;
            case 203:
                ret = EPedReturnsSP.PED_ERR_EX_C_INVALID_ARG;
                break;
            case 204:
                ret = EPedReturnsSP.PED_ERR_EX_C_KEY;
                break;
            case 205:
                ret = EPedReturnsSP.PED_ERR_EX_C_KSN_LEN;
                break;
            case 206:
                ret = EPedReturnsSP.PED_ERR_EX_C_WKEY_LEN;
                break;
            case 207:
                ret = EPedReturnsSP.PED_ERR_EX_C_INPUT_LEN;
                break;
            case 208:
                ret = EPedReturnsSP.PED_ERR_EX_C_INVALID_RESP;
                break;
            case 209:
                ret = EPedReturnsSP.PED_ERR_EX_C_COMM;
                break;
            case 210:
                ret = EPedReturnsSP.PED_ERR_EX_C_TIMEOUT;
                break;
            case 211:
                ret = EPedReturnsSP.PED_ERR_EX_C_LRC;
                break;
            case 212:
                ret = EPedReturnsSP.PED_ERR_EX_C_NOT_SUPPORT;
                break;
            case 213:
                ret = EPedReturnsSP.PED_ERR_EX_C_OTHER;
                break;
            // Codes 100, 101 and 102 sit outside the device-range blocks and map to general SP
            // results: METHOD_UNAVAILABLE, NO_PERMISSION and DISABLED_ERR.
            case 100:
                ret = EPedReturnsSP.METHOD_UNAVAILABLE;
                break;
            case 22:
                ret = EPedReturnsSP.PED_ERR_NEED_ADMIN;
                break;
            case 28:
                ret = EPedReturnsSP.PED_ERR_NO_UAPUK;
                break;
            case 29:
                ret = EPedReturnsSP.PED_ERR_ADMIN;
                break;
            case 31:
                ret = EPedReturnsSP.PED_ERR_KCV_ODD_CHECK_FAIL;
                break;
            case 35:
                ret = EPedReturnsSP.PED_ERR_NO_FREE_FLASH;
                break;
            case 40:
                ret = EPedReturnsSP.PED_ERR_MAC;
                break;
            case 60:
                ret = EPedReturnsSP.PED_ERR_EX_A_BDK_LEN;
                break;
            case 61:
                ret = EPedReturnsSP.PED_ERR_EX_A_KSN_LEN;
                break;
            case 101:
                ret = EPedReturnsSP.NO_PERMISSION;
                break;
            case 102:
                ret = EPedReturnsSP.DISABLED_ERR;
                break;
            case 17:
                ret = EPedReturnsSP.PED_ERR_GROUP_IDX;
                break;
            case 9:
                ret = EPedReturnsSP.PED_ERR_KEY_TYPE;
                break;
            case 1:
                ret = EPedReturnsSP.PED_ERR_NO_KEY;
                break;
            case 8:
                ret = EPedReturnsSP.PED_ERR_NO_RIGHT_USE;
                break;
            case 14:
                ret = EPedReturnsSP.PED_ERR_INPUT_TIMEOUT;
                break;
            case 5:
                ret = EPedReturnsSP.PED_ERR_INPUT_CANCEL;
                break;
            case 25:
                ret = EPedReturnsSP.PED_ERR_SRC_KEY_TYPE;
                break;
            case 6:
                ret = EPedReturnsSP.PED_ERR_WAIT_INTERVAL;
                break;
            case 16:
                ret = EPedReturnsSP.PED_ERR_ICC_NO_INIT;
                break;
            case 33:
                ret = EPedReturnsSP.PED_ERR_ICC_CMD;
                break;
            case 15:
                ret = EPedReturnsSP.PED_ERR_NO_ICC;
                break;
            case 7:
                ret = EPedReturnsSP.PED_ERR_CHECK_MODE;
                break;
            case 24:
                ret = EPedReturnsSP.PED_ERR_KCV_CHECK_FAIL;
                break;
            case 34:
                ret = EPedReturnsSP.PED_ERR_INPUT_CLEAR;
                break;
            case 37:
                ret = EPedReturnsSP.PED_ERR_KCV_MODE;
                break;
            case 41:
                ret = EPedReturnsSP.PED_ERR_CRC;
                break;
            case 30:
                ret = EPedReturnsSP.PED_ERR_DOWNLOAD_INACTIVE;
                break;
            case 2:
                ret = EPedReturnsSP.PED_ERR_KEY_IDX;
                break;
            case 4:
                ret = EPedReturnsSP.PED_ERR_CHECK_KEY_FAIL;
                break;
            case 19:
                ret = EPedReturnsSP.PED_ERR_LOCKED;
                break;
            case 11:
                ret = EPedReturnsSP.PED_ERR_DST_KEY_IDX;
                break;
            case 27:
                ret = EPedReturnsSP.PED_ERR_COMM;
                break;
            case 23:
                ret = EPedReturnsSP.PED_ERR_DUKPT_OVERFLOW;
                break;
            case 32:
                ret = EPedReturnsSP.PED_ERR_DATA_RW_FAIL;
                break;
            case 12:
                ret = EPedReturnsSP.PED_ERR_SRC_KEY_IDX;
                break;
            case 13:
                ret = EPedReturnsSP.PED_ERR_KEY_LEN;
                break;
            case 3:
                ret = EPedReturnsSP.PED_ERR_DERIVE;
                break;
            case 38:
                ret = EPedReturnsSP.PED_ERR_DUKPT_NO_KCV;
                break;
            case 10:
                ret = EPedReturnsSP.PED_ERR_EXPLEN;
                break;
            case 36:
                ret = EPedReturnsSP.PED_ERR_DUKPT_NEED_INC_KSN;
                break;
            case 43:
                ret = EPedReturnsSP.PED_ERR_EX_A_INVALID_INDEX;
                break;
            case 51:
                ret = EPedReturnsSP.PED_ERR_EX_A_MEMERY;
                break;
            case 39:
                ret = EPedReturnsSP.PED_ERR_PIN_BYPASS_BY_FUN_KEY;
                break;
            case 53:
                ret = EPedReturnsSP.PED_ERR_EX_A_TMK;
                break;
            case 26:
                ret = EPedReturnsSP.PED_ERR_UNSPT_CMD;
                break;
            case 46:
                ret = EPedReturnsSP.PED_ERR_EX_A_INPUT_LEN;
                break;
            case 63:
                ret = EPedReturnsSP.PED_ERR_EX_A_CANCEL;
                break;
            case 67:
                ret = EPedReturnsSP.PED_ERR_EX_A_TXK;
                break;
            case 18:
                ret = EPedReturnsSP.PED_ERR_PARAM_PTR_NULL;
                break;
            case 72:
                ret = EPedReturnsSP.PED_ERR_EX_A_COMM;
                break;
            case 21:
                ret = EPedReturnsSP.PED_ERR_NO_MORE_BUF;
                break;
            case 58:
                ret = EPedReturnsSP.PED_ERR_EX_A_APP_NO;
                break;
            case 56:
                ret = EPedReturnsSP.PED_ERR_EX_A_KEY;
                break;
            case 47:
                ret = EPedReturnsSP.PED_ERR_EX_A_SUSPEND;
                break;
            case 71:
                ret = EPedReturnsSP.PED_ERR_EX_A_OTHER;
                break;
            case 54:
                ret = EPedReturnsSP.PED_ERR_EX_A_MAC2;
                break;
            case 69:
                ret = EPedReturnsSP.PED_ERR_EX_A_MAC_CIPHER_FLAG;
                break;
            case 48:
                ret = EPedReturnsSP.PED_ERR_EX_A_TIMEOUT;
                break;
            case 66:
                ret = EPedReturnsSP.PED_ERR_EX_A_CMD;
                break;
            case 64:
                ret = EPedReturnsSP.PED_ERR_EX_A_LOCK;
                break;
            case 59:
                ret = EPedReturnsSP.PED_ERR_EX_A_KEY_CHECK;
                break;
            case 65:
                ret = EPedReturnsSP.PED_ERR_EX_A_UNLOCK;
                break;
            case 73:
                ret = EPedReturnsSP.PED_ERR_EX_A_LRC;
                break;
            case 42:
                ret = EPedReturnsSP.PED_ERR_EX_A_LEN;
                break;
            case 44:
                ret = EPedReturnsSP.PED_ERR_EX_A_INVALID_MODE;
                break;
            case 62:
                ret = EPedReturnsSP.PED_ERR_EX_A_NO_EXIST;
                break;
            case 45:
                ret = EPedReturnsSP.PED_ERR_EX_A_COORDONATE;
                break;
            case 50:
                ret = EPedReturnsSP.PED_ERR_EX_A_NOT_EXIST;
                break;
            case 49:
                ret = EPedReturnsSP.PED_ERR_EX_A_NOT_CONSISTENT;
                break;
            case 52:
                ret = EPedReturnsSP.PED_ERR_EX_A_ODD_CHECK;
                break;
            case 57:
                ret = EPedReturnsSP.PED_ERR_EX_A_DUKPT_FULL;
                break;
            case 55:
                ret = EPedReturnsSP.PED_ERR_EX_A_TIME_INTERVAL;
                break;
            case 68:
                ret = EPedReturnsSP.PED_ERR_EX_A_WKEY_LEN;
                break;
            case 70:
                ret = EPedReturnsSP.PED_ERR_EX_A_CLEAR_CANCEL;
                break;
            case 74:
                ret = EPedReturnsSP.PED_ERR_EX_A_NOT_SUPPORT;
                break;
            case 94:
                ret = EPedReturnsSP.PED_ERR_ALLOCATE_LOGICAL_ALLOCATED;
                break;
            case 92:
                ret = EPedReturnsSP.PED_ERR_ALLOCATE_GET_SLOT_ALLOCATOR_LOCK;
                break;
            case 91:
                ret = EPedReturnsSP.PED_ERR_ALLOCATE_DEALLOCATE;
                break;
            case 88:
                ret = EPedReturnsSP.PED_ERR_ALLOCATE_FIND;
                break;
            case 90:
                ret = EPedReturnsSP.PED_ERR_ALLOCATE_SET_ALLOCATED;
                break;
            case 89:
                ret = EPedReturnsSP.PED_ERR_ALLOCATE_PREALLOCATE;
                break;
            case 93:
                ret = EPedReturnsSP.PED_ERR_ALLOCATE_RELEASE_SLOT_ALLOCATOR_LOCK;
                break;
            case 76:
                ret = EPedReturnsSP.TRSYS_RET_CERT_FORMAT_ERR;
                break;
            case 77:
                ret = EPedReturnsSP.TRSYS_RET_ERROR;
                break;
            case 78:
                ret = EPedReturnsSP.TRSYS_RET_KCV_CHECK_FAIL;
                break;
            case 79:
                ret = EPedReturnsSP.TRSYS_RET_KCV_MODE_ERR;
                break;
            case 84:
                ret = EPedReturnsSP.TRSYS_RET_RSA_PADDING_ERROR;
                break;
            case 80:
                ret = EPedReturnsSP.TRSYS_RET_KEY_PRESENT;
                break;
            case 75:
                ret = EPedReturnsSP.TRSYS_RET_BUF_TOO_SMALL;
                break;
            case 85:
                ret = EPedReturnsSP.TRSYS_RET_TAMPERED;
                break;
            case 82:
                ret = EPedReturnsSP.TRSYS_RET_NO_RSA_KEY;
                break;
            case 86:
                ret = EPedReturnsSP.TRSYS_RET_VERIFY_KEY_FAIL;
                break;
            case 87:
                ret = EPedReturnsSP.PED_ERR_NO_PIN_INPUT;
                break;
            case 81:
                ret = EPedReturnsSP.TRSYS_RET_NO_RSA_CERT;
                break;
            case 83:
                ret = EPedReturnsSP.TRSYS_RET_PARAM_INVALID;
                break;
            // Codes 98 and 99 likewise map to general results, INVALID_PARAMETER and CONN_ERR,
            // rather than to a PED_ERR_ constant.
            case 98:
                ret = EPedReturnsSP.INVALID_PARAMETER;
                break;
            case 99:
                ret = EPedReturnsSP.CONN_ERR;
                break;
        }
        // Reached for every input, matched or not, so the method never returns normally; each
        // caller's unreachable throw depends on this. Only the mapped code is passed to the new
        // exception, not the original message or cause.
        throw new SPPedException(ret);
    }

    @Override
    public SPDUKPTResult calcAesDUKPTDataSP(byte mkIdx, byte dukptKeyIdx,
                                            byte[] calcData, byte[] ksn, EAlgorithmTypeSP algo, byte Mode) throws SPPedException {
        try {
            // The algorithm is mapped before the device call, so a null algo throws a
            // NullPointerException in convertAlgorithmType before pedDevice is reached. The raw
            // Mode byte passes through, and a null DUKPTResult from the device becomes a null
            // SPDUKPTResult.
            return convertDukptResult(pedDevice.calcAesDUKPTData(mkIdx, dukptKeyIdx, calcData, ksn, convertAlgorithmType(algo), Mode));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] calcAesSP(byte keyIdx, byte[] calcData, byte[] iv, ECryptOperateSP cyptOperate, ECryptOptSP cryptOpt) throws SPPedException {
        try {
            // Uses the same operation and option mapping as SM4SP. Only DECRYPT selects
            // decryption, and the chaining option is mapped by convertCryptOpt.
            return pedDevice.calcAes(keyIdx, calcData, iv, ECryptOperateSP.DECRYPT == cyptOperate ? ECryptOperate.DECRYPT : ECryptOperate.ENCRYPT, convertCryptOpt(cryptOpt));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult calcDUKPTDataSP(byte mKeyIdx, byte dukptGroupIdx,
                                         byte[] data, byte[] ksn, byte mode) throws SPPedException {
        try {
            // Unlike the AES variant, no enum is mapped here. Group index, data, KSN and mode byte
            // go through as given, and only the result object is converted.
            return convertDukptResult(pedDevice.calcDUKPTData(mKeyIdx, dukptGroupIdx, data, ksn, mode));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult calcDUKPTDesSP(byte mKeyIdx, byte dukptGroupIdx,
                                        byte[] calcData, byte[] ksn, EDUKPTDesModeSP dukptDesMode) throws SPPedException {
        try {
            // The DES mode is mapped by convertDesMode. Any constant it has no case for reaches
            // calcDUKPTDes as null.
            return convertDukptResult(pedDevice.calcDUKPTDes(mKeyIdx, dukptGroupIdx, calcData, ksn, convertDesMode(dukptDesMode)));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] calcDesSP(byte keyIdx, byte[] calcData, byte[] iv, byte mode) throws SPPedException {
        try {
            // This overload takes the mode as a raw byte plus an IV. The EPedDesModeSP overload
            // further down takes neither the byte nor the IV.
            return pedDevice.calcDes(keyIdx, calcData, iv, mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] calcDesfireAuthSP(byte retryLimit, byte termKeyGrp, byte[] terminalKsn,
                                    byte[] cardEncrypted, byte[] cardKTI, byte algorithm) throws SPPedException {
        try {
            // All six arguments, including the retry limit and algorithm byte, are forwarded
            // without checks or conversion.
            return pedDevice.calcDesfireAuth(retryLimit, termKeyGrp, terminalKsn, cardEncrypted, cardKTI, algorithm);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] calcHMACSP(int alg, byte[] message, int keyLength) throws SPPedException {
        try {
            // Here alg and keyLength are ints, unlike the byte-typed indexes of most other
            // methods, and both are passed on unchanged.
            return pedDevice.calcHMAC(alg, message, keyLength);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void cancelInputSP() throws SPPedException {
        try {
            // Only forwards the cancel. This class keeps no input state of its own to reset.
            pedDevice.cancelInput();
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] challengeWICKeySP(byte wicKeyOpFlag, byte PPPostion, byte[] randomNum, byte[] signText) throws SPPedException {
        try {
            // The four arguments and the returned bytes pass through unconverted.
            return pedDevice.challengeWICKey(wicKeyOpFlag, PPPostion, randomNum, signText);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void clearScreenSP() throws SPPedException {
        try {
            pedDevice.clearScreen();
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void eraseKeyExSP(byte keyType) throws SPPedException {
        try {
            // Takes the key type as a raw byte, so it skips the enum switch that eraseKeySP
            // performs.
            pedDevice.eraseKeyEx(keyType);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void eraseKeySP(EPedKeyTypeSP keyType, byte KeyIndex) throws SPPedException {
        // Starts at 0x00, which is what reaches eraseKey if keyType matches none of the cases
        // below.
        byte type = 0x00;
        // Maps the SP key type straight to the library's byte code via getPedkeyType, rather than
        // through convertPedKeyType. A null keyType throws a NullPointerException here, outside
        // the try, so it is neither printed nor translated.
        switch (keyType) {
            case AES_TAK:
                type = EPedKeyType.AES_TAK.getPedkeyType();
                break;
            case AES_TCHDK:
                type = EPedKeyType.AES_TCHDK.getPedkeyType();
                break;
            case AES_TIK:
                type = EPedKeyType.AES_TIK.getPedkeyType();
                break;
            case AES_TLK:
                // AES_TLK is refused before the device is contacted. This SPPedException is thrown
                // outside the try block, so it does not pass through printStackTrace or
                // translateError.
                throw new SPPedException(EPedReturnsSP.DEPRECATED);
            case AES_TMK:
                type = EPedKeyType.AES_TMK.getPedkeyType();
                break;
            case AES_TPK:
                type = EPedKeyType.AES_TPK.getPedkeyType();
                break;
            case PPAD_TPK:
                type = EPedKeyType.PPAD_TPK.getPedkeyType();
                break;
            case SM2_PUB_KEY:
                type = EPedKeyType.SM2_PUB_KEY.getPedkeyType();
                break;
            case SM2_PVT_KEY:
                type = EPedKeyType.SM2_PVT_KEY.getPedkeyType();
                break;
            case SM4_TAK:
                type = EPedKeyType.SM4_TAK.getPedkeyType();
                break;
            case SM4_TDK:
                type = EPedKeyType.SM4_TDK.getPedkeyType();
                break;
            case SM4_TMK:
                type = EPedKeyType.SM4_TMK.getPedkeyType();
                break;
            case SM4_TPK:
                type = EPedKeyType.SM4_TPK.getPedkeyType();
                break;
            case TAESK:
                type = EPedKeyType.TAESK.getPedkeyType();
                break;
            case TAK:
                type = EPedKeyType.TAK.getPedkeyType();
                break;
            case TDK:
                type = EPedKeyType.TDK.getPedkeyType();
                break;
            case TIK:
                type = EPedKeyType.TIK.getPedkeyType();
                break;
            case TLK:
                type = EPedKeyType.TLK.getPedkeyType();
                break;
            case TMK:
                type = EPedKeyType.TMK.getPedkeyType();
                break;
            case TPK:
                type = EPedKeyType.TPK.getPedkeyType();
                break;
        }
        try {
            // Runs only after the switch has settled the type byte. The index goes to eraseKey
            // unchanged.
            pedDevice.eraseKey(type, KeyIndex);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public boolean eraseSP() throws SPPedException {
        try {
            // The boolean comes straight from erase. A false result is returned to the caller, not
            // turned into an exception.
            return pedDevice.erase();
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public String genCSRSP(byte mKeyIndex, byte CAId, String subject) throws SPPedException {
        try {
            // The subject string and the returned string pass through unchanged; no encoding or
            // validation happens here.
            return pedDevice.genCSR(mKeyIndex, CAId, subject);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void genRSAKeySP(byte mKeyIndex, byte CAId, short astLen, byte param) throws SPPedException {
        try {
            // Here astLen is a short and param a byte, both forwarded as given, and nothing is
            // returned to the caller.
            pedDevice.genRSAKey(mKeyIndex, CAId, astLen, param);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPSM2KeyPair genSM2KeyPairSP(int mkIdx) throws SPPedException {
        try {
            // The public and private parts of the device's SM2KeyPair are copied into a new
            // SPSM2KeyPair. A null pair would throw a NullPointerException at getPubKey, which the
            // catch does not handle.
            SM2KeyPair sm2KeyPair = pedDevice.genSM2KeyPair(mkIdx);

            SPSM2KeyPair spSm2KeyPair = new SPSM2KeyPair();
            spSm2KeyPair.setPubKeySP(sm2KeyPair.getPubKey());
            spSm2KeyPair.setPvtKeySP(sm2KeyPair.getPvtKey());

            return spSm2KeyPair;
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getAesDUKPTKsnSP(byte mkIdx) throws SPPedException {
        try {
            // The AES and non-AES KSN reads call different device methods: getAesDUKPTKsn here and
            // getDUKPTKsn in getDUKPTKsnSP.
            return pedDevice.getAesDUKPTKsn(mkIdx);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult getAesDUKPTMacSP(byte mkIdx, byte[] macData, EAlgorithmTypeSP algo, byte mode) throws SPPedException {
        try {
            // The algorithm is the only mapped argument. The mode byte and MAC data pass raw, and
            // the result is wrapped by convertDukptResult.
            return convertDukptResult(pedDevice.getAesDUKPTMac(mkIdx, macData, convertAlgorithmType(algo), mode));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult getAesDUKPTPinSP(byte mkIdx, String pan,
                                          byte[] aesDUKPTIv, EAlgorithmTypeSP algo, byte aesDUKPTPinOpFlag, long aesDUKPTTimeOutMs) throws SPPedException {
        try {
            // The IV, the op flag and the long timeout are passed through untouched. The algorithm
            // is the only converted argument.
            return convertDukptResult(pedDevice.getAesDUKPTPin(mkIdx, pan, aesDUKPTIv, convertAlgorithmType(algo), aesDUKPTPinOpFlag, aesDUKPTTimeOutMs));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getDUKPTKsnSP(byte mkIdx) throws SPPedException {
        try {
            return pedDevice.getDUKPTKsn(mkIdx);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult getDUKPTMacSP(byte mKeyGrpIdx,
                                       byte[] macdata, byte mode) throws SPPedException {
        try {
            // In this byte-mode overload the mode goes through raw. The EDUKPTMacModeSP overload
            // further down maps it through convertDUKPTMacModeSP first.
            return convertDukptResult(pedDevice.getDUKPTMac(mKeyGrpIdx, macdata, mode));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult getDUKPTPinSP(byte mKeyGrpIdx, String pan, byte[] amount, boolean isEmvPin, String f70, String arpc, int pinFlag) throws SPPedException {
        try {
            // Forwards all seven arguments, including f70 and arpc, unchanged. The EDUKPTPinModeSP
            // overload further down takes a smaller set, with the mode as an enum.
            return convertDukptResult(pedDevice.getDUKPTPin(mKeyGrpIdx, pan, amount, isEmvPin, f70, arpc, pinFlag));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getKcvSP(EPedKeyTypeSP keyType, byte mKeyIndex, byte algo, byte[] para) throws SPPedException {
        try {
            // The key type is mapped by convertPedKeyType, so AES_TLK, or any constant without a
            // case there, reaches getKCV as null. The algorithm byte and para bytes pass raw.
            return pedDevice.getKCV(convertPedKeyType(keyType), mKeyIndex, algo, para);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public int getKeyBoardTypeSP() throws SPPedException {
        try {
            // The int is returned exactly as the device reports it.
            return pedDevice.getKeyBoardType();
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getMacSMSP(byte mKeyIdx, byte[] macData, byte[] IV, byte mode) throws SPPedException {
        try {
            // Unlike getMacSP, this takes an IV and a raw mode byte, with no enum mapping.
            return pedDevice.getMacSM(mKeyIdx, macData, IV, mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getMacSP(byte mKeyIndex, byte[] data, EPedMacModeSP macMode) throws SPPedException {
        try {
            // The MAC mode goes through convertMacMode. A constant outside its cases reaches
            // getMac as null.
            return pedDevice.getMac(mKeyIndex, data, convertMacMode(macMode));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getPinBlockSM4SP(byte mKeyIndex, String pinInfo,
                                   byte[] pan, EPinBlockModeSP pinBlockMode, int flag) throws SPPedException {
        try {
            // Shares convertPinBlockMode with the enum overload of getPinBlockSP, while the flag
            // int passes raw.
            return pedDevice.getPinBlockSM4(mKeyIndex, pinInfo, pan, convertPinBlockMode(pinBlockMode), flag);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getPinBlockSP(byte mKeyIndex, String pinInfo,
                                byte[] pan, byte mode, int flag) throws SPPedException {
        try {
            // The first of three getPinBlockSP overloads; this one takes the block format as a raw
            // byte and forwards every argument unchanged.
            return pedDevice.getPinBlock(mKeyIndex, pinInfo, pan, mode, flag);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public String getSnSP() throws SPPedException {
        try {
            return pedDevice.getSN();
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public String getVersionSP() throws SPPedException {
        try {
            return pedDevice.getVersion();
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] idKeyCalcSP(byte mKeyIdx, byte[] idData1, byte[] idData2, EIdKeycCalcModeSP idKeyCalcMode) throws SPPedException {
        try {
            // Only SM4_CBC_ENCRYPT selects the CBC mode. Every other value, null included, selects
            // SM4_ECB_ENCRYPT.
            return pedDevice.idKeyCalc(mKeyIdx, idData1, idData2, EIdKeycCalcModeSP.SM4_CBC_ENCRYPT == idKeyCalcMode ?
                    EIdKeycCalcMode.SM4_CBC_ENCRYPT : EIdKeycCalcMode.SM4_ECB_ENCRYPT);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void incAesDUKPTKsnSP(byte mkIdx) throws SPPedException {
        try {
            // Forwarded once per call; no KSN value is kept or cached in this class.
            pedDevice.incAesDUKPTKsn(mkIdx);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void incDUKPTKsnSP(byte mkIdx) throws SPPedException {
        try {
            pedDevice.incDUKPTKsn(mkIdx);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void inputPinSP(String pan, long timeOutMs, byte minLen) throws SPPedException {
        try {
            // Here timeOutMs is a long and minLen a byte. Neither is checked before forwarding.
            pedDevice.inputPin(pan, timeOutMs, minLen);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public String inputStrSP(byte x, byte y, byte limit, int timeOutMs) throws SPPedException {
        try {
            // The position bytes, length limit and int timeout go through unchecked, and the
            // entered string is returned as is.
            return pedDevice.inputStr(x, y, limit, timeOutMs);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] keyCalcMacSP(byte mKeyIndex, byte keyIndex, byte[] data, byte algo) throws SPPedException {
        try {
            return pedDevice.keyCalcMac(mKeyIndex, keyIndex, data, algo);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult pinEndGetAesDUKPTPinSP(byte mkIdx, byte[] aesDUKPTIv, EAlgorithmTypeSP algo, byte aesDUKPTPinOpFlag) throws SPPedException {
        try {
            // The AES pin-end variant converts only the algorithm on the way in and the DUKPT
            // result on the way out.
            return convertDukptResult(pedDevice.pinEndGetAesDukptPin(mkIdx, aesDUKPTIv, convertAlgorithmType(algo), aesDUKPTPinOpFlag));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult pinEndGetDUKPTPinSP(byte mKeyGrpIdx, byte[] amount, byte posmode) throws SPPedException {
        try {
            // The amount bytes and posmode byte pass raw, and only the result is converted.
            return convertDukptResult(pedDevice.pinEndGetDukptPin(mKeyGrpIdx, amount, posmode));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] pinEndGetPinBlockSP(byte mkIdx, byte[] pan, byte supportSM4) throws SPPedException {
        try {
            return pedDevice.pinEndGetPinBlock(mkIdx, pan, supportSM4);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] pinEndVerifyCipherPinSP(byte mKeyIndex, SPRSAPinKey pinKey, byte mode) throws SPPedException {
        try {
            // convertRsaPinKey runs inside the try, but a null pinKey throws a
            // NullPointerException during that copy. This happens before the device is called and
            // is not caught by the PedDevException handler.
            return pedDevice.pinEndVerifyCipherPin(mKeyIndex, convertRsaPinKey(pinKey), mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] pinEndVerifyPlainPinSP(byte mKeyIndex, byte mode) throws SPPedException {
        try {
            return pedDevice.pinEndVerifyPlainPin(mKeyIndex, mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPKeyInfo querySPKeyInfoSP(byte keyType, byte mKeyIndex) throws SPPedException {
        try {
            // The five KeyInfo fields (index, length, type, KSN and KCV) are copied into a new
            // SPKeyInfo. A null KeyInfo would fail at the first getter.
            KeyInfo keyInfo = pedDevice.queryKeyInfo(keyType, mKeyIndex);

            SPKeyInfo spKeyInfo = new SPKeyInfo();
            spKeyInfo.setKeyIndexSP(keyInfo.getKeyIndex());
            spKeyInfo.setKeyLenSP(keyInfo.getKeyLen());
            spKeyInfo.setKeyTypeSP(keyInfo.getKeyType());
            spKeyInfo.setKsnSP(keyInfo.getKSN());
            spKeyInfo.setKcvSP(keyInfo.getKCV());

            return spKeyInfo;
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] readCASP(byte mKeyId) throws SPPedException {
        try {
            // Forwards to the device's CA read and returns the bytes unchanged.
            return pedDevice.readPaxCA(mKeyId);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] readKeyInfoSP(byte keyType, byte mkIdx, byte keyIndex) throws SPPedException {
        try {
            // Unlike querySPKeyInfoSP, this returns the raw bytes from readKeyInfo without
            // building an SP object.
            return pedDevice.readKeyInfo(keyType, mkIdx, keyIndex);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPRSAKeyInfo readRSAKeySP(byte keyIndex) throws SPPedException {
        try {
            // Copies key info, exponent and modulus with their two lengths. writeRSAKeySP performs
            // the same copy in the opposite direction, so the two stay symmetric.
            RSAKeyInfo rsaKeyInfo = pedDevice.readRSAKey(keyIndex);

            SPRSAKeyInfo spRsaKeyInfo = new SPRSAKeyInfo();
            spRsaKeyInfo.setKeyInfoSP(rsaKeyInfo.getKeyInfo());
            spRsaKeyInfo.setExponentSP(rsaKeyInfo.getExponent());
            spRsaKeyInfo.setExponentLenSP(rsaKeyInfo.getExponentLen());
            spRsaKeyInfo.setModulusSP(rsaKeyInfo.getModulus());
            spRsaKeyInfo.setModulusLenSP(rsaKeyInfo.getModulusLen());

            return spRsaKeyInfo;

        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setAmountSP(String amount) throws SPPedException {
        try {
            pedDevice.setAmount(amount);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setDoubleTapKeyboardLanguageSP(byte layout) throws SPPedException {
        try {
            pedDevice.setDoubleTapKeyboardLanguage(layout);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setExModeSP(int mode) {
        // Called outside any try block. This method declares no SPPedException, and nothing
        // setExMode throws passes through translateError.
        pedDevice.setExMode(mode);
    }

    @Override
    public void setFunctionKeySP(byte mode) throws SPPedException {
        try {
            pedDevice.setFunctionKey(mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setInputPinListenerSP(SPIPedInputPinListener keyListener) {
        // The lambda captures keyListener, so a null listener is accepted here and fails only when
        // the first key event reaches notifyKeyEvent.
        IPed.IPedInputPinListener kListen = keyCode -> notifyKeyEvent(keyListener, keyCode);

        // Hands the adapter to the device. Key events then arrive as EKeyCode and are converted
        // before the caller's listener sees them.
        pedDevice.setInputPinListener(kListen);
    }

    @Override
    public void setIntervalTimeSP(int minInterval, int incInterval) throws SPPedException {
        try {
            // Both interval ints go to setIntervalTime unchanged.
            pedDevice.setIntervalTime(minInterval, incInterval);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] setKeyBoardLayoutSP(boolean n6KeyboardFlag, LinkedHashMap<View, String> mapKey) throws SPPedException {
        try {
            // The caller's map of views to key strings is passed as the same object reference, so
            // its LinkedHashMap insertion order is what the device receives.
            return pedDevice.setKeyBoardLayout(n6KeyboardFlag, mapKey);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setKeyBoardTypeSP(int mode) throws SPPedException {
        try {
            // The int mode is forwarded as given.
            pedDevice.setKeyBoardType(mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setKeyboardLayoutLandscapeSP(boolean mode) throws SPPedException {
        try {
            pedDevice.setKeyboardLayoutLandscape(mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setKeyboardRandomSP(boolean mode) throws SPPedException {
        try {
            // The boolean is forwarded as given.
            pedDevice.setKeyboardRandom(mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setKeyboardSP(byte mode) throws SPPedException {
        try {
            pedDevice.setKeyboard(mode);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setPortSP(EUartPortSP com) {
        // COM1 is the starting value and has no case of its own. So COM1, and any SP port without
        // a case below, both select EUartPort.COM1.
        EUartPort port = EUartPort.COM1;
        // A null com throws a NullPointerException here. setPortSP declares no checked exception
        // and has no try block.
        switch (com) {
            case COM2:
                port = EUartPort.COM2;
                break;
            case WIFI:
                port = EUartPort.WIFI;
                break;
            case COM19:
                port = EUartPort.COM19;
                break;
            case MODEM:
                port = EUartPort.MODEM;
                break;
            case PINPAD:
                port = EUartPort.PINPAD;
                break;
            case USBDEV:
                port = EUartPort.USBDEV;
                break;
            case FTDIUSB:
                port = EUartPort.FTDIUSB;
                break;
            case USBCCID:
                port = EUartPort.USBCCID;
                break;
            case USBHOST:
                port = EUartPort.USBHOST;
                break;
            case USBCOM10:
                port = EUartPort.USBCOM10;
                break;
            case USBCOM30:
                port = EUartPort.USBCOM30;
                break;
            case USBDEV50:
                port = EUartPort.USBDEV50;
                break;
            case WIRELESS:
                port = EUartPort.WIRELESS;
                break;
        }
        // Called after the mapping and outside any try, as in setExModeSP.
        pedDevice.setPort(port);
    }

    @Override
    public void showInputBoxSP(boolean flag, String name) throws SPPedException {
        try {
            pedDevice.showInputBox(flag, name);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void showStrSP(byte line, byte mode, String msg) throws SPPedException {
        try {
            // The line and mode bytes and the message go through unchanged.
            pedDevice.showStr(line, mode, msg);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] verifyCipherPinSP(byte mKeyIndex, String pinInfo, SPRSAPinKey rsaInfo, byte PINBlockFmt, int timeoutms) throws SPPedException {
        try {
            // Uses the same RSA pin key conversion as pinEndVerifyCipherPinSP. The stripChar
            // overload further down differs only by the extra int.
            return pedDevice.verifyCipherPin(mKeyIndex, pinInfo, convertRsaPinKey(rsaInfo), PINBlockFmt, timeoutms);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] verifyPlainPinSP(byte serviceId, String title, byte pinType, int timeoutms) throws SPPedException {
        try {
            // The service id, title, pin type and timeout pass raw, and the returned bytes are not
            // converted.
            return pedDevice.verifyPlainPin(serviceId, title, pinType, timeoutms);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeAesDUKPTTIKSP(byte groupIdx, byte algorithm, byte[] key, byte[] KCV, byte keyUse, byte[] IV) throws SPPedException {
        try {
            // All six arguments, including KCV and IV, go through unconverted.
            pedDevice.writeAesDUKPTTIK(groupIdx, algorithm, key, KCV, keyUse, IV);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeAesKeySP(byte srcKeyIndex, byte algSrc, byte keyIndex, byte algorithm,
                              byte[] data, EAesCheckModeSP checkMode, byte[] para) throws SPPedException {
        try {
            // This overload gives the source index with byte algorithms for source and target. The
            // EPedKeyTypeSP overload further down identifies the source by key type instead. Both
            // map the check mode through convertAesCheckMode.
            pedDevice.writeAesKey(srcKeyIndex, algSrc, keyIndex, algorithm, data, convertAesCheckMode(checkMode), para);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeCipherKeySP(byte srcKeyIndex, byte algSrc, byte[] maskKey, byte[] kcv, byte keyIndex) throws SPPedException {
        try {
            // The source index, algorithm byte, mask key, KCV and target index are forwarded
            // without conversion.
            pedDevice.writeCipherKey(srcKeyIndex, algSrc, maskKey, kcv, keyIndex);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeKeyExSP(EPedKeyTypeSP srcKeyType, byte srcKeyIndex,
                             EPedKeyTypeSP dstKeyType, byte dstKeyIndex,
                             byte[] data, ECheckModeSP checkMode, byte[] para, byte[] kcv, byte keyUsage) throws SPPedException {
        try {
            // Source and destination key types are each mapped by convertPedKeyType, and the check
            // mode by convertCheckMode. The data, para, KCV and keyUsage byte are passed
            // unchanged.
            pedDevice.writeKeyEx(convertPedKeyType(srcKeyType), srcKeyIndex, convertPedKeyType(dstKeyType),
                    dstKeyIndex, data, convertCheckMode(checkMode), para, kcv, keyUsage);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeKeySP(EPedKeyTypeSP keyType, byte srcKeyIndex, EPedKeyTypeSP destKeyType, byte destKeyIndex,
                           byte[] keyInfo, ECheckModeSP checkMode, byte[] para) throws SPPedException {
        try {
            // The same mappings as writeKeyExSP, without the KCV and usage arguments.
            pedDevice.writeKey(convertPedKeyType(keyType), srcKeyIndex, convertPedKeyType(destKeyType),
                    destKeyIndex, keyInfo, convertCheckMode(checkMode), para);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeKeyVarSP(EPedKeyTypeSP keyType, byte mKeyIndex, byte keyIndex, byte[] keyInfo, ECheckModeSP checkMode, byte[] para) throws SPPedException {
        try {
            // One key type is mapped, plus the check mode. Both indexes go through as bytes.
            pedDevice.writeKeyVar(convertPedKeyType(keyType), mKeyIndex, keyIndex, keyInfo, convertCheckMode(checkMode), para);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeRSAKeySP(byte keyIndex, SPRSAKeyInfo rsaInfo) throws SPPedException {
        try {
            // Builds the library RSAKeyInfo from the SP object before the device call. A null
            // rsaInfo therefore throws a NullPointerException here, which the catch below does not
            // handle.
            RSAKeyInfo rsaKeyInfo = new RSAKeyInfo();
            rsaKeyInfo.setKeyInfo(rsaInfo.getKeyInfoSP());
            rsaKeyInfo.setExponent(rsaInfo.getExponentSP());
            rsaKeyInfo.setExponentLen(rsaInfo.getExponentLenSP());
            rsaKeyInfo.setModulus(rsaInfo.getModulusSP());
            rsaKeyInfo.setModulusLen(rsaInfo.getModulusLenSP());

            // Called only after all five fields are copied.
            pedDevice.writeRSAKey(keyIndex, rsaKeyInfo);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeSM2CipherKeySP(EPedKeyTypeSP srcKeyType, byte srcKeyIndex, EPedKeyTypeSP destKeyType,
                                    byte destKeyIndex, byte[] destKeyInfo) throws SPPedException {
        try {
            // Both key types are mapped by convertPedKeyType, so AES_TLK on either side reaches
            // the device as null.
            pedDevice.writeSM2CipherKey(convertPedKeyType(srcKeyType), srcKeyIndex,
                    convertPedKeyType(destKeyType), destKeyIndex, destKeyInfo);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeSM2KeySP(byte keyIndex, EPedKeyTypeSP keyType, byte[] pubKey) throws SPPedException {
        try {
            // The key type is mapped, while the index and public key bytes pass raw.
            pedDevice.writeSM2Key(keyIndex, convertPedKeyType(keyType), pubKey);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeSaltKeySP(byte[] data) throws SPPedException {
        try {
            // The salt bytes go through untouched.
            pedDevice.writeSaltKey(data);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeTIKSP(byte keyIndex, byte algorithm, byte[] keyInfo,
                           byte[] kcv, ECheckModeSP checkMode, byte[] para) throws SPPedException {
        try {
            // The check mode is the only converted argument. The second writeTIKSP overload takes
            // a group and a source key index instead of a KCV and a check mode.
            pedDevice.writeTIK(keyIndex, algorithm, keyInfo, kcv, convertCheckMode(checkMode), para);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeTR31KeySP(byte srcKeyIdx, byte algSrc, byte mKeyIdx, byte[] keyInfo) throws SPPedException {
        try {
            pedDevice.writeTR31Key(srcKeyIdx, algSrc, mKeyIdx, keyInfo);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] calcDesSP(byte keyIdx, byte[] calcData, EPedDesModeSP pedDesMode) throws SPPedException {
        try {
            // Only DECRYPT maps to decryption; every other value, null included, maps to ENCRYPT.
            // No IV or raw mode byte is passed in this overload.
            return pedDevice.calcDes(keyIdx, calcData, pedDesMode == EPedDesModeSP.DECRYPT ?
                    EPedDesMode.DECRYPT : EPedDesMode.ENCRYPT);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult getDUKPTMacSP(byte mKeyGrpIdx, byte[] macdata, EDUKPTMacModeSP mode) throws SPPedException {
        try {
            // The enum mode goes through convertDUKPTMacModeSP, then the result through
            // convertDukptResult.
            return convertDukptResult(pedDevice.getDUKPTMac(mKeyGrpIdx, macdata, convertDUKPTMacModeSP(mode)));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public SPDUKPTResult getDUKPTPinSP(byte mKeyGrpIdx, String pan,
                                       byte[] amount, EDUKPTPinModeSP pinMode, int pinFlag) throws SPPedException {
        try {
            // The pin mode goes through convertDukptPinMode. A constant outside its cases reaches
            // getDUKPTPin as null.
            return convertDukptResult(pedDevice.getDUKPTPin(mKeyGrpIdx, pan, amount, convertDukptPinMode(pinMode), pinFlag));
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getPinBlockSP(byte mKeyIndex, String pinInfo, byte[] pan,
                                byte mode, int flag, int stripChar) throws SPPedException {
        try {
            // The same as the raw-byte overload, plus the stripChar int passed through.
            return pedDevice.getPinBlock(mKeyIndex, pinInfo, pan, mode, flag, stripChar);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void setFunctionKeySP(EFuncKeyModeSP mode) throws SPPedException {
        try {
            // Only CLEAR_ALL maps to CLEAR_ALL. Any other value, null included, becomes
            // CLEAR_LAST.
            pedDevice.setFunctionKey(mode == EFuncKeyModeSP.CLEAR_ALL ? EFuncKeyMode.CLEAR_ALL : EFuncKeyMode.CLEAR_LAST);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] setKeyBoardLayoutSP(boolean n6KeyboardFlag, String keySeq) throws SPPedException {
        try {
            // The key sequence string is forwarded unchanged; the view-map overload above takes a
            // LinkedHashMap instead.
            return pedDevice.setKeyBoardLayout(n6KeyboardFlag, keySeq);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] verifyCipherPinSP(byte mKeyIndex, String pinInfo,
                                    SPRSAPinKey rsaInfo, byte PINBlockFmt, int timeoutms, int stripChar) throws SPPedException {
        try {
            // The stripChar variant of verifyCipherPinSP, with the same RSA pin key copy.
            return pedDevice.verifyCipherPin(mKeyIndex, pinInfo, convertRsaPinKey(rsaInfo), PINBlockFmt, timeoutms, stripChar);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] verifyPlainPinSP(byte serviceId, String title,
                                   byte pinType, int timeoutms, int stripChar) throws SPPedException {
        try {
            // The stripChar variant of verifyPlainPinSP; the extra int is forwarded as is.
            return pedDevice.verifyPlainPin(serviceId, title, pinType, timeoutms, stripChar);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeAesKeySP(EPedKeyTypeSP srcKeyType, byte srcKeyIdx,
                              byte destKeyIndex, byte[] keyInfo,
                              EAesCheckModeSP checkMode, byte[] para) throws SPPedException {
        try {
            // The source key type is mapped by convertPedKeyType and the check mode by
            // convertAesCheckMode. The destination index and key info pass raw.
            pedDevice.writeAesKey(convertPedKeyType(srcKeyType), srcKeyIdx, destKeyIndex, keyInfo, convertAesCheckMode(checkMode), para);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public void writeTIKSP(byte groupIdx, byte srcKeyIdx,
                           byte algorithm, byte[] keyInfo) throws SPPedException {
        try {
            // All four byte arguments go through unconverted.
            pedDevice.writeTIK(groupIdx, srcKeyIdx, algorithm, keyInfo);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    @Override
    public byte[] getPinBlockSP(byte mKeyIndex, String pinInfo, byte[] pan, EPinBlockModeSP pinBlockMode, int flag) throws SPPedException {
        try {
            // The third getPinBlockSP overload: the format is an EPinBlockModeSP mapped by
            // convertPinBlockMode.
            return pedDevice.getPinBlock(mKeyIndex, pinInfo, pan, convertPinBlockMode(pinBlockMode), flag);
        } catch (PedDevException e) {
            e.printStackTrace();
            translateError(e);
            throw null;
        }
    }

    /**
     * Maps the four chaining options CBC, CFB, ECB and OFB one to one, and any other constant to
     * null via default. A null argument throws a NullPointerException from the switch itself.
     */
    public final ECryptOpt convertCryptOpt(ECryptOptSP convert) {
        switch (convert) {
            case CBC:
                return ECryptOpt.CBC;
            case CFB:
                return ECryptOpt.CFB;
            case ECB:
                return ECryptOpt.ECB;
            case OFB:
                return ECryptOpt.OFB;
            default:
                return null;
        }
    }

    /**
     * Returns null for null, so a device call that yields no result passes through as null rather
     * than failing. Otherwise it copies the result bytes and KSN into a new SPDUKPTResult.
     */
    public final SPDUKPTResult convertDukptResult(DUKPTResult result) {
        if (result == null) return null;

        SPDUKPTResult spdukptResult = new SPDUKPTResult();
        spdukptResult.setResultSP((result.getResult()));
        spdukptResult.setKsnSP(result.getKsn());
        return spdukptResult;
    }

    /**
     * Copies exponent, modulus, modulus length and ICC random into a new RSAPinKey. There is no
     * null check on rsaInfo.
     */
    public final RSAPinKey convertRsaPinKey(SPRSAPinKey rsaInfo) {
        RSAPinKey rsaPinKey = new RSAPinKey();
        rsaPinKey.setExponent(rsaInfo.getExponentSP());
        rsaPinKey.setModulus(rsaInfo.getModulusSP());
        rsaPinKey.setModulusLen(rsaInfo.getModulusLenSP());
        rsaPinKey.setIccRandom(rsaInfo.getIccRandomSP());
        return rsaPinKey;
    }

    /**
     * Covers two TDEA sizes, three AES sizes and three HMAC sizes. Any other constant maps to
     * null, and a null argument throws from the switch.
     */
    public final EAlgorithmType convertAlgorithmType(EAlgorithmTypeSP algo) {
        switch (algo) {
            case _2TDEA_:
                return EAlgorithmType._2TDEA_;
            case _3TDEA_:
                return EAlgorithmType._3TDEA_;
            case _AES128_:
                return EAlgorithmType._AES128_;
            case _AES192_:
                return EAlgorithmType._AES192_;
            case _AES256_:
                return EAlgorithmType._AES256_;
            case _HMAC128_:
                return EAlgorithmType._HMAC128_;
            case _HMAC192_:
                return EAlgorithmType._HMAC192_;
            case _HMAC256_:
                return EAlgorithmType._HMAC256_;
            default:
                return null;
        }
    }

    /**
     * Covers MODE_00 to MODE_03 and MODE_05. Any other constant, MODE_04 for instance if the SP
     * enum has one, returns null.
     */
    private EPedMacMode convertMacMode(EPedMacModeSP macMode) {
        switch (macMode) {
            case MODE_00:
                return EPedMacMode.MODE_00;
            case MODE_01:
                return EPedMacMode.MODE_01;
            case MODE_02:
                return EPedMacMode.MODE_02;
            case MODE_03:
                return EPedMacMode.MODE_03;
            case MODE_05:
                return EPedMacMode.MODE_05;
            default:
                return null;
        }
    }

    /**
     * Accepts only the four CBC and ECB encryption and decryption constants; anything else returns
     * null.
     */
    private EDUKPTDesMode convertDesMode(EDUKPTDesModeSP dukptDesMode) {
        switch (dukptDesMode) {
            case CBC_DECRYPTION:
                return EDUKPTDesMode.CBC_DECRYPTION;
            case CBC_ENCRYPTION:
                return EDUKPTDesMode.CBC_ENCRYPTION;
            case ECB_DECRYPTION:
                return EDUKPTDesMode.ECB_DECRYPTION;
            case ECB_ENCRYPTION:
                return EDUKPTDesMode.ECB_ENCRYPTION;
            default:
                return null;
        }
    }

    /**
     * Differs from the switch in eraseKeySP in two ways: it returns enum constants rather than
     * byte codes, and AES_TLK has no case. AES_TLK therefore falls to default and returns null
     * instead of throwing DEPRECATED.
     */
    public final EPedKeyType convertPedKeyType(EPedKeyTypeSP keyType) {
        switch (keyType) {
            case AES_TAK:
                return EPedKeyType.AES_TAK;
            case AES_TCHDK:
                return EPedKeyType.AES_TCHDK;
            case AES_TIK:
                return EPedKeyType.AES_TIK;
            case AES_TMK:
                return EPedKeyType.AES_TMK;
            case AES_TPK:
                return EPedKeyType.AES_TPK;
            case PPAD_TPK:
                return EPedKeyType.PPAD_TPK;
            case SM2_PUB_KEY:
                return EPedKeyType.SM2_PUB_KEY;
            case SM2_PVT_KEY:
                return EPedKeyType.SM2_PVT_KEY;
            case SM4_TAK:
                return EPedKeyType.SM4_TAK;
            case SM4_TDK:
                return EPedKeyType.SM4_TDK;
            case SM4_TMK:
                return EPedKeyType.SM4_TMK;
            case SM4_TPK:
                return EPedKeyType.SM4_TPK;
            case TAESK:
                return EPedKeyType.TAESK;
            case TAK:
                return EPedKeyType.TAK;
            case TDK:
                return EPedKeyType.TDK;
            case TIK:
                return EPedKeyType.TIK;
            case TLK:
                return EPedKeyType.TLK;
            case TMK:
                return EPedKeyType.TMK;
            case TPK:
                return EPedKeyType.TPK;
            default:
                return null;
        }
    }

    /**
     * Maps four KCV modes. Unlike convertCheckMode, it has no SM4 case.
     */
    public final EAesCheckMode convertAesCheckMode(EAesCheckModeSP checkMode) {
        switch (checkMode) {
            case KCV_ENCRYPT_0:
                return EAesCheckMode.KCV_ENCRYPT_0;
            case KCV_ENCRYPT_FIX_DATA:
                return EAesCheckMode.KCV_ENCRYPT_FIX_DATA;
            case KCV_MAC_INPUT_DATA:
                return EAesCheckMode.KCV_MAC_INPUT_DATA;
            case KCV_NONE:
                return EAesCheckMode.KCV_NONE;
            default:
                return null;
        }
    }

    /**
     * The same four KCV modes as convertAesCheckMode, plus KCV_SM4_ENCRYPT_0. Any other constant
     * returns null.
     */
    public final ECheckMode convertCheckMode(ECheckModeSP checkMode) {
        switch (checkMode) {
            case KCV_ENCRYPT_0:
                return ECheckMode.KCV_ENCRYPT_0;
            case KCV_ENCRYPT_FIX_DATA:
                return ECheckMode.KCV_ENCRYPT_FIX_DATA;
            case KCV_MAC_INPUT_DATA:
                return ECheckMode.KCV_MAC_INPUT_DATA;
            case KCV_NONE:
                return ECheckMode.KCV_NONE;
            case KCV_SM4_ENCRYPT_0:
                return ECheckMode.KCV_SM4_ENCRYPT_0;
            default:
                return null;
        }
    }

    /**
     * Maps nine modes in three groups of three: MODE_00 to MODE_02, MODE_20 to MODE_22 and MODE_40
     * to MODE_42. Any other constant returns null.
     */
    private EDUKPTMacMode convertDUKPTMacModeSP(EDUKPTMacModeSP macMode) {
        switch (macMode) {
            case MODE_00:
                return EDUKPTMacMode.MODE_00;
            case MODE_01:
                return EDUKPTMacMode.MODE_01;
            case MODE_02:
                return EDUKPTMacMode.MODE_02;
            case MODE_20:
                return EDUKPTMacMode.MODE_20;
            case MODE_21:
                return EDUKPTMacMode.MODE_21;
            case MODE_22:
                return EDUKPTMacMode.MODE_22;
            case MODE_40:
                return EDUKPTMacMode.MODE_40;
            case MODE_41:
                return EDUKPTMacMode.MODE_41;
            case MODE_42:
                return EDUKPTMacMode.MODE_42;
            default:
                return null;
        }
    }

    /**
     * Covers AS2805, HKEPS and ISO9564 formats 0 to 2, each with an _INC variant, for ten cases in
     * all. Any other constant returns null.
     */
    private EDUKPTPinMode convertDukptPinMode(EDUKPTPinModeSP dukptPinMode) {
        switch (dukptPinMode) {
            case AS2805:
                return EDUKPTPinMode.AS2805;
            case AS2805_INC:
                return EDUKPTPinMode.AS2805_INC;
            case HKEPS:
                return EDUKPTPinMode.HKEPS;
            case HKEPS_INC:
                return EDUKPTPinMode.HKEPS_INC;
            case ISO9564_0:
                return EDUKPTPinMode.ISO9564_0;
            case ISO9564_0_INC:
                return EDUKPTPinMode.ISO9564_0_INC;
            case ISO9564_1:
                return EDUKPTPinMode.ISO9564_1;
            case ISO9564_1_INC:
                return EDUKPTPinMode.ISO9564_1_INC;
            case ISO9564_2:
                return EDUKPTPinMode.ISO9564_2;
            case ISO9564_2_INC:
                return EDUKPTPinMode.ISO9564_2_INC;
            default:
                return null;
        }
    }

    /**
     * Covers HKEPS and ISO9564 formats 0, 1 and 3. Any other constant, including ISO9564_2 if the
     * SP enum has it, returns null.
     */
    public final EPinBlockMode convertPinBlockMode(EPinBlockModeSP pinBlockMode) {
        switch (pinBlockMode) {
            case HKEPS:
                return EPinBlockMode.HKEPS;
            case ISO9564_0:
                return EPinBlockMode.ISO9564_0;
            case ISO9564_1:
                return EPinBlockMode.ISO9564_1;
            case ISO9564_3:
                return EPinBlockMode.ISO9564_3;
            default:
                return null;
        }
    }

    /**
     * Runs on each device key event. key starts at null, so an EKeyCode without a case below
     * reaches the listener as null rather than being dropped. A null keyCode throws a
     * NullPointerException at the switch.
     */
    private void notifyKeyEvent(SPIPedInputPinListener keyListener, EKeyCode keyCode) {
        EKeyCodeSP key = null;
        switch (keyCode) {
            case KEY_0:
                key = EKeyCodeSP.KEY_0;
                break;
            case KEY_1:
                key = EKeyCodeSP.KEY_1;
                break;
            case KEY_2:
                key = EKeyCodeSP.KEY_2;
                break;
            case KEY_3:
                key = EKeyCodeSP.KEY_3;
                break;
            case KEY_4:
                key = EKeyCodeSP.KEY_4;
                break;
            case KEY_5:
                key = EKeyCodeSP.KEY_5;
                break;
            case KEY_6:
                key = EKeyCodeSP.KEY_6;
                break;
            case KEY_7:
                key = EKeyCodeSP.KEY_7;
                break;
            case KEY_8:
                key = EKeyCodeSP.KEY_8;
                break;
            case KEY_9:
                key = EKeyCodeSP.KEY_9;
                break;
            case KEY_ENTER:
                key = EKeyCodeSP.KEY_ENTER;
                break;
            case KEY_CANCEL:
                key = EKeyCodeSP.KEY_CANCEL;
                break;
            case KEY_CLEAR:
                key = EKeyCodeSP.KEY_CLEAR;
                break;
            case KEY_FUNC:
                key = EKeyCodeSP.KEY_FUNC;
                break;
            case KEY_ALPH:
                key = EKeyCodeSP.KEY_ALPH;
                break;
            case KEY_STAR:
                key = EKeyCodeSP.KEY_STAR;
                break;
            case NO_KEY:
                key = EKeyCodeSP.NO_KEY;
                break;
        }

        // Called for every event, mapped or not, so the listener has to cope with a null key.
        keyListener.onKeyEventSP(key);
    }
}
