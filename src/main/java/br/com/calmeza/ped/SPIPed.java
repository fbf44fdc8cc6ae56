/*
 * Declares key loading and erasure, PIN-related calls, DUKPT and fixed-key ciphers and MACs, RSA,
 * SM2, SM3 and SM4 operations, and keypad and display control. Keys are usually picked by a byte
 * index, often alongside an EPedKeyTypeSP or a raw key-type byte. Several operations come as
 * overloads where one takes a raw byte mode and another a typed enum. Every SPIPed method declares
 * SPPedException, and the DUKPT data, MAC and PIN calls return SPDUKPTResult, which pairs output
 * bytes with a KSN.
 */
package br.com.calmeza.ped;

import android.view.View;
import br.com.calmeza.commmanager.enums.EUartPortSP;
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
import br.com.calmeza.ped.enums.EPinBlockModeSP;
import java.util.LinkedHashMap;

/**
 * PED: key loading, PIN entry, DUKPT, MAC and cipher operations.
 */
public interface SPIPed {
    byte[] CARecoverSP(byte keyIndex, byte caIndex, byte[] encryptData) throws SPPedException;
    /**
     * Returns SPRSARecoverInfo, which holds both the recovered data and key information bytes,
     * unlike the plain byte[] of CARecoverSP.
     */
    SPRSARecoverInfo RSARecoverSP(byte keyIndex, byte[] encData) throws SPPedException;
    byte[] SM2RecoverSP(byte keyIndex, byte[] encData, ECryptOperateSP eCryptOperate) throws SPPedException;
    byte[] SM2SignSP(byte keyIndex, byte signType, byte[] data, byte[] id) throws SPPedException;
    /**
     * Returns nothing, so the only outcome the signature exposes is whether SPPedException is
     * thrown.
     */
    void SM2VerifySP(byte keyIndex, byte[] encData, byte[] decData, byte[] sm2Id) throws SPPedException;
    byte[] SM3SP(byte[] data, byte mode) throws SPPedException;
    byte[] SM4SP(byte keyIndex, byte[] iv, byte[] plaintext, ECryptOperateSP operate, ECryptOptSP mode) throws SPPedException;
    /**
     * Like calcDUKPTDataSP but also takes an EAlgorithmTypeSP, whose constants are TDEA, AES and
     * HMAC variants with key lengths.
     */
    SPDUKPTResult calcAesDUKPTDataSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, EAlgorithmTypeSP algorithmType, byte set) throws SPPedException;
    SPDUKPTResult calcDUKPTDataSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, byte set) throws SPPedException;
    /**
     * Enum-typed DES counterpart; each EDUKPTDesModeSP value combines ECB or CBC with encryption
     * or decryption.
     */
    SPDUKPTResult calcDUKPTDesSP(byte keyIndex, byte flag, byte[] ksn, byte[] data, EDUKPTDesModeSP mode) throws SPPedException;
    /**
     * Takes a raw-byte desMode with an explicit iv; the overload near the end takes an
     * EPedDesModeSP and no iv.
     */
    byte[] calcDesSP(byte keyIndex, byte[] src, byte[] iv, byte desMode) throws SPPedException;
    byte[] calcDesfireAuthSP(byte keyIndex, byte desfireNumber, byte[] betData, byte[] src, byte[] keyNumber, byte desMode) throws SPPedException;
    /**
     * Unlike most calls here, the key index is an int, and the mode is an int named encryMode.
     */
    byte[] calcHMACSP(int keyIndex, byte[] data, int encryMode) throws SPPedException;
    void cancelInputSP() throws SPPedException;
    byte[] challengeWICKeySP(byte keyIndex, byte keyType, byte[] riData, byte[] randomNum) throws SPPedException;
    void clearScreenSP() throws SPPedException;
    /**
     * eraseKeySP targets one typed key at an index, eraseKeyExSP takes only a raw key-type byte,
     * and eraseSP reports a boolean.
     */
    void eraseKeyExSP(byte keyType) throws SPPedException;
    void eraseKeySP(EPedKeyTypeSP keyType, byte keyIndex) throws SPPedException;
    boolean eraseSP() throws SPPedException;
    String genCSRSP(byte pkIndex, byte format, String pin) throws SPPedException;
    void genRSAKeySP(byte keyIndex, byte exponentType, short length, byte intput) throws SPPedException;
    SPSM2KeyPair genSM2KeyPairSP(int numberBits) throws SPPedException;
    byte[] getAesDUKPTKsnSP(byte index) throws SPPedException;
    SPDUKPTResult getAesDUKPTMacSP(byte keyIndex, byte[] data, EAlgorithmTypeSP algorithmType, byte mode) throws SPPedException;
    /**
     * Takes the PAN as a String, a timeout as bytes and a long bca, alongside the algorithm type
     * and the encryMode byte.
     */
    SPDUKPTResult getAesDUKPTPinSP(byte keyIndex, String pan, byte[] timeout, EAlgorithmTypeSP algorithmType, byte encryMode, long bca) throws SPPedException;
    byte[] getDUKPTKsnSP(byte keyIndex) throws SPPedException;
    SPDUKPTResult getDUKPTMacSP(byte keyIndex, byte[] data, byte mode) throws SPPedException;
    /**
     * Distinct from the overload that takes EDUKPTPinModeSP and a timeout: this one takes PIN
     * bytes, a first-time flag, two strings and an int isOnline.
     */
    SPDUKPTResult getDUKPTPinSP(byte keyIndex, String pan, byte[] pin, boolean isExternalFirstTime, String desAESExpectedMode, String keyboardShow, int isOnline) throws SPPedException;
    byte[] getKcvSP(EPedKeyTypeSP keyType, byte keyIndex, byte algorithm, byte[] output) throws SPPedException;
    int getKeyBoardTypeSP() throws SPPedException;
    byte[] getMacSMSP(byte keyIndex, byte[] iv, byte[] dataBlock, byte mode) throws SPPedException;
    byte[] getMacSP(byte keyIndex, byte[] data, EPedMacModeSP mode) throws SPPedException;
    byte[] getPinBlockSM4SP(byte keyIndex, String pan, byte[] pin, EPinBlockModeSP mode, int timeout) throws SPPedException;
    /**
     * One of three getPinBlockSP overloads: this one takes keyboard bytes and inputTimes, another
     * adds a raw algorithm byte and pinKeyboardInputTimes, and the third takes an EPinBlockModeSP.
     */
    byte[] getPinBlockSP(byte keyIndex, String pan, byte[] keyboard, byte inputTimes, int timeout) throws SPPedException;
    String getSnSP() throws SPPedException;
    String getVersionSP() throws SPPedException;
    byte[] idKeyCalcSP(byte keyIndex, byte[] idInfo, byte[] data, EIdKeycCalcModeSP mode) throws SPPedException;
    void incAesDUKPTKsnSP(byte keyIndex) throws SPPedException;
    void incDUKPTKsnSP(byte groupIndex) throws SPPedException;
    void inputPinSP(String magneticCardNumber, long bca, byte need) throws SPPedException;
    String inputStrSP(byte left, byte min, byte max, int timeout) throws SPPedException;
    byte[] keyCalcMacSP(byte keyIndex, byte mode, byte[] ivData, byte macMode) throws SPPedException;
    /**
     * The pinEnd methods take a mode byte first and return bytes or an SPDUKPTResult;
     * pinEndVerifyCipherPinSP also takes an SPRSAPinKey.
     */
    SPDUKPTResult pinEndGetAesDUKPTPinSP(byte mode, byte[] output, EAlgorithmTypeSP seek, byte keyIndex) throws SPPedException;
    SPDUKPTResult pinEndGetDUKPTPinSP(byte mode, byte[] output, byte algorithm) throws SPPedException;
    byte[] pinEndGetPinBlockSP(byte mode, byte[] algorithm, byte output) throws SPPedException;
    byte[] pinEndVerifyCipherPinSP(byte mode, SPRSAPinKey pinKey, byte algorithm) throws SPPedException;
    byte[] pinEndVerifyPlainPinSP(byte mode, byte keyboard) throws SPPedException;
    SPKeyInfo querySPKeyInfoSP(byte keyType, byte keyIndex) throws SPPedException;
    byte[] readCASP(byte caIndex) throws SPPedException;
    byte[] readKeyInfoSP(byte keyIndex, byte keyType, byte data) throws SPPedException;
    /**
     * readRSAKeySP and writeRSAKeySP exchange SPRSAKeyInfo, the base class of the SPRSAPinKey used
     * by verifyCipherPinSP.
     */
    SPRSAKeyInfo readRSAKeySP(byte index) throws SPPedException;
    void setAmountSP(String amount) throws SPPedException;
    void setDoubleTapKeyboardLanguageSP(byte lang) throws SPPedException;
    void setExModeSP(int mode) throws SPPedException;
    void setFunctionKeySP(byte fun) throws SPPedException;
    /**
     * Takes the nested SPIPedInputPinListener, whose callback receives an EKeyCodeSP.
     */
    void setInputPinListenerSP(SPIPedInputPinListener l) throws SPPedException;
    void setIntervalTimeSP(int time, int count) throws SPPedException;
    /**
     * Both setKeyBoardLayoutSP overloads return bytes. This one maps View objects to strings, and
     * the LinkedHashMap keeps them in insertion order. The other takes a landscape flag and an app
     * name.
     */
    byte[] setKeyBoardLayoutSP(boolean headInfo, LinkedHashMap<View, String> extend) throws SPPedException;
    void setKeyBoardTypeSP(int input) throws SPPedException;
    void setKeyboardLayoutLandscapeSP(boolean enable) throws SPPedException;
    void setKeyboardRandomSP(boolean enable) throws SPPedException;
    void setKeyboardSP(byte mode) throws SPPedException;
    void setPortSP(EUartPortSP data) throws SPPedException;
    void showInputBoxSP(boolean enable, String data) throws SPPedException;
    void showStrSP(byte line, byte col, String data) throws SPPedException;
    /**
     * One of two verifyCipherPinSP overloads: this one takes an algorithm byte and one timeout,
     * the other an exponent byte and int min and max.
     */
    byte[] verifyCipherPinSP(byte keyIndex, String magneticCardNumber, SPRSAPinKey pinKey, byte algorithm, int timeout) throws SPPedException;
    /**
     * Likewise there are two verifyPlainPinSP overloads: this one takes a timeout, the later one
     * min and max.
     */
    byte[] verifyPlainPinSP(byte mode, String magneticCardNumber, byte keyboard, int timeout) throws SPPedException;
    void writeAesDUKPTTIKSP(byte keyIndex, byte groupIndex, byte[] ipek, byte[] checkValue, byte keyType, byte[] initialKsn) throws SPPedException;
    /**
     * The other writeAesKeySP overload takes an EPedKeyTypeSP in place of the key-type and
     * algorithm bytes.
     */
    void writeAesKeySP(byte keyIndex, byte keyType, byte algorithm, byte methodUsed, byte[] importKey, EAesCheckModeSP checkValueType, byte[] checkValue) throws SPPedException;
    void writeCipherKeySP(byte fKeyId, byte masterType, byte[] masterKeyCipher, byte[] tdkCipher, byte masterKeyIndex) throws SPPedException;
    /**
     * Takes the same parameters as writeKeySP plus calcArgs and an exponentType byte.
     */
    void writeKeyExSP(EPedKeyTypeSP mkeyType, byte mkeyIndex, EPedKeyTypeSP wkeyType, byte wkeyIndex, byte[] wkey, ECheckModeSP checkMode, byte[] pkey, byte[] calcArgs, byte exponentType) throws SPPedException;
    void writeKeySP(EPedKeyTypeSP mkeyType, byte mkeyIndex, EPedKeyTypeSP wkeyType, byte wkeyIndex, byte[] wkey, ECheckModeSP checkMode, byte[] pkey) throws SPPedException;
    void writeKeyVarSP(EPedKeyTypeSP mkeyType, byte mkeyIndex, byte keyanotherModel, byte[] pkey, ECheckModeSP checkMode, byte[] data) throws SPPedException;
    void writeRSAKeySP(byte keyIndex, SPRSAKeyInfo info) throws SPPedException;
    void writeSM2CipherKeySP(EPedKeyTypeSP mkeyType, byte mkeyIndex, EPedKeyTypeSP wkeyType, byte wkeyIndex, byte[] wkey) throws SPPedException;
    void writeSM2KeySP(byte keyIndex, EPedKeyTypeSP mode, byte[] key) throws SPPedException;
    void writeSaltKeySP(byte[] salt) throws SPPedException;
    /**
     * The other writeTIKSP overload takes a writeType byte and one data array in place of separate
     * tik, ksn and check fields.
     */
    void writeTIKSP(byte index, byte groupIndex, byte[] tik, byte[] ksn, ECheckModeSP checkModeType, byte[] checkData) throws SPPedException;
    void writeTR31KeySP(byte desType, byte keyIndex, byte ksnBigEndian, byte[] tlvData) throws SPPedException;
    SPDUKPTResult getDUKPTPinSP(byte groupIndex, String magneticCardNumber, byte[] pinLimit, EDUKPTPinModeSP isOnline, int timeout) throws SPPedException;
    byte[] getPinBlockSP(byte keyIndex, String magneticCardNumber, byte[] pinLimit, byte algorithm, int timeout, int pinKeyboardInputTimes) throws SPPedException;
    /**
     * Enum overload of setFunctionKeySP; EFuncKeyModeSP has the single constant CLEAR_ALL.
     */
    void setFunctionKeySP(EFuncKeyModeSP funcKeyModeType) throws SPPedException;
    byte[] setKeyBoardLayoutSP(boolean landscape, String appName) throws SPPedException;
    byte[] verifyCipherPinSP(byte keyIndex, String magneticCardNumber, SPRSAPinKey rsaKeyModel, byte exponent, int min, int max) throws SPPedException;
    void writeTIKSP(byte keyIndex, byte groupIndex, byte writeType, byte[] data) throws SPPedException;
    byte[] getPinBlockSP(byte keyIndex, String magneticCardNumber, byte[] pinLimit, EPinBlockModeSP mode, int timeout) throws SPPedException;
    /**
     * The parameter named decrypt is an ECryptOperateSP, so it can hold ENCRYPT as well.
     */
    byte[] calcAesSP(byte keyIndex, byte[] iv, byte[] data, ECryptOperateSP decrypt, ECryptOptSP mode) throws SPPedException;
    byte[] calcDesSP(byte keyIndex, byte[] src, EPedDesModeSP mode) throws SPPedException;
    /**
     * EDUKPTMacModeSP overload of getDUKPTMacSP, taking a group index where the byte-mode overload
     * takes a key index.
     */
    SPDUKPTResult getDUKPTMacSP(byte groupIndex, byte[] data, EDUKPTMacModeSP mode) throws SPPedException;
    byte[] verifyPlainPinSP(byte mode, String magneticCardNumber, byte keyboard, int min, int max) throws SPPedException;
    void writeAesKeySP(EPedKeyTypeSP keyType, byte index, byte method_used, byte[] importKey, EAesCheckModeSP checkValueType, byte[] checkValue) throws SPPedException;

    /**
     * Told of each key pressed during PIN entry.
     */
    interface SPIPedInputPinListener {
        /**
         * Receives any EKeyCodeSP constant, including NO_KEY, KEY_CANCEL, KEY_CLEAR and KEY_ENTER,
         * and declares no checked exception.
         */
        void onKeyEventSP(EKeyCodeSP key);
    }
}
