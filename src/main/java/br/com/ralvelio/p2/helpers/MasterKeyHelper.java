package br.com.ralvelio.p2.helpers;

import android.content.Context;

import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.Environment;
import br.com.ralvelio.p2.enums.TerminalAcquirerDukptKeyPhysicalId;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.HexUtil;

import java.util.ArrayList;
import java.util.List;

import sunmi.paylib.adapter.bean.ECheckModeSP;
import sunmi.paylib.adapter.bean.EPedKeyTypeSP;

/**
 * Utilities for master key operations
 */
public class MasterKeyHelper {

    /**
     * Returns the saved DUKPT KSN (Key Serial Number)
     *
     * @param context  The Android Context
     * @param keyIndex The key index
     * @return The KSN
     */
    public static String getDukptKsn(Context context, byte keyIndex) {
        // Stays null when the KSN read returns nonzero or throws.
        String ksn = null;

        try {
            // A 10-byte buffer, so a successful result is a 20-character hex string.
            byte[] bytes = new byte[10];

            // A return code of 0 means success, and only then is the buffer converted.
            if (RalvelioSdk.getInstance().getSunmiKernelObjects().getSecurityOptV2().dukptCurrentKSN(keyIndex, bytes) == 0) {
                ksn = HexUtil.byteArrayToHex(bytes);
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return ksn;
    }

    /**
     * Returns the list of indexes from available master keys
     *
     * @param context The Android Context
     * @return The list of available indexes
     */
    public static List<Integer> getIndexMasterKeys(Context context) {
        List<Integer> indexes = new ArrayList<Integer>();

        // Probes indexes 1 to 99. Each probe is a separate KSN read, so this makes 99 kernel
        // calls.
        for (int i = 1; i < 100; i++) {
            if (testMasterKeyDukpt(context, i)) {
                indexes.add(i);
            }
        }

        return indexes;
    }

    /**
     * Maps an acquirer index to a logical key index: 21 stays 21, 8 becomes 16, and every other
     * value defaults to 24.
     */
    private static int getMasterKeyIndexByAcquirer(int keyIndex) {
        int result = 24;

        switch (keyIndex) {
            case 21:
                result = 21;
                break;

            case 8:
                result = 16;
                break;
        }

        return result;
    }

    /**
     * Maps a logical key index to a physical slot. 21 depends on the environment (21 in
     * PRODUCTION, 39 otherwise), 16 becomes 1, 24 becomes 47, and anything else becomes -1.
     */
    private static int getPhysicalIndexFromLogicalIndex(int keyIndex, Environment environment) {
        int result;

        if (keyIndex == 21 && environment == Environment.PRODUCTION)
            result = 21;
        else if (keyIndex == 21)
            result = 39;
        else if (keyIndex == 16)
            result = 1;
        else if (keyIndex == 24)
            result = 47;
        else
            result = -1;

        return result;
    }

    /**
     * Returns the list of configured acquirers
     *
     * @param context The Android Context
     * @return The list of configured acquirers
     */
    public static List<Integer> getTerminalAcquirerIndexes(Context context) {
        List<Integer> indexes = new ArrayList<Integer>();

        // A key in either slot 21 or slot 39 counts as acquirer 21, which is added only once. The
        // list order is always 21, 8, 24.
        if (testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.ADIQ_PRODUCTION.value) || testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.ADIQ_TEST.value))
            indexes.add(21);

        if (testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.STONE.value))
            indexes.add(8);

        if (testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.RALVELIO.value))
            indexes.add(24);

        return indexes;
    }

    /**
     * Returns the list of configured acquirer keys
     *
     * @param context The Android Context
     * @return The list of configured acquirer keys
     */
    public static List<Integer> getTerminalLogicalKeysIndexes(Context context) {
        // Runs the same probes as getTerminalAcquirerIndexes but reports logical indexes, so slot
        // 1 yields 16 instead of 8.
        List<Integer> indexes = new ArrayList<Integer>();

        if (testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.ADIQ_PRODUCTION.value) || testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.ADIQ_TEST.value))
            indexes.add(AcquirerLogicalIndex.ADIQ.value);

        if (testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.STONE.value))
            indexes.add(AcquirerLogicalIndex.STONE.value);

        if (testMasterKeyDukpt(context, TerminalAcquirerDukptKeyPhysicalId.RALVELIO.value))
            indexes.add(AcquirerLogicalIndex.RALVELIO.value);

        return indexes;
    }

    /**
     * Decrypts data using the DES algorithm and a given key
     *
     * @param context  The Android Context
     * @param keyIndex The key index
     * @param data     The data
     * @return The decrypted data
     */
    public static byte[] testDesDecrypt(Context context, byte keyIndex, byte[] data) {
        byte[] result = null;

        try {
            // The last argument selects the operation: 0 here, 1 in testDesEncrypt. Returns null
            // if the call throws.
            result = RalvelioSdk.getInstance().getSunmiKernelObjects().getSpiPed().calcDesSP(keyIndex, null, data, (byte) 0);
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return result;
    }

    /**
     * Encrypts data using the DES algorithm and a given key
     *
     * @param context  The Android Context
     * @param keyIndex The key index
     * @param data     The data
     * @return The encrypted data
     */
    public static byte[] testDesEncrypt(Context context, byte keyIndex, byte[] data) {
        byte[] result = null;

        try {
            result = RalvelioSdk.getInstance().getSunmiKernelObjects().getSpiPed().calcDesSP(keyIndex, null, data, (byte) 1);
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return result;
    }

    /**
     * Checks if a key index is available for DES usage
     *
     * @param context  The Android Context
     * @param keyIndex The key index
     * @return Whether it is available
     */
    public static boolean testMasterKeyDes(Context context, int keyIndex) {
        // Starts as true, so only an exception marks the index unavailable. The value returned by
        // calcDesSP is not inspected.
        boolean result = true;

        try {
            // Encrypts a single all-zero 8-byte block purely as a probe, and the output is
            // discarded.
            RalvelioSdk.getInstance().getSunmiKernelObjects().getSpiPed().calcDesSP((byte) keyIndex, null, new byte[8], (byte) 1);
        } catch (Throwable error) {
            error.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Checks if a key index is available for DUKPT usage
     *
     * @param context  The Android Context
     * @param keyIndex The key index
     * @return Whether it is available
     */
    public static boolean testMasterKeyDukpt(Context context, int keyIndex) {
        boolean result = false;

        try {
            byte[] bytes = new byte[10];

            // Available only when the KSN read returns 0. An exception also yields false.
            result = RalvelioSdk.getInstance().getSunmiKernelObjects().getSecurityOptV2().dukptCurrentKSN(keyIndex, bytes) == 0;
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return result;
    }

    /**
     * Writes a DUKPT key
     *
     * @param context The Android Context
     * @param keyIndex The master key index
     * @param key      The key
     * @param ksn      The key serial number
     */
    public static void writeDukpt(Context context, byte keyIndex, byte[] key, byte[] ksn) {
        try {
            // The check value is the ASCII bytes of "0000". Errors from the write are logged and rethrown.
            byte[] keyCv = "0000".getBytes();
            RalvelioSdk.getInstance().getSunmiKernelObjects().getSecurityOptV2().saveKeyDukpt(8, key, keyCv, ksn, 1, keyIndex);
        } catch (Throwable error) {
            error.printStackTrace();
            throw new RuntimeException(error);
        }
    }

    /**
     * Writes a TMK key
     *
     * @param context  The Android Context
     * @param keyIndex The master key index
     * @param key      The key
     */
    public static void writeMasterKeyTmk(Context context, byte keyIndex, byte[] key) {
        try {
            byte[] keyCv = "0000".getBytes();
            // The same type and index are given both as the protecting slot and as the target
            // slot. KCV_NONE means keyCv is not checked.
            RalvelioSdk.getInstance().getSunmiKernelObjects().getSpiPed().writeKeySP(EPedKeyTypeSP.TMK, keyIndex, EPedKeyTypeSP.TMK, keyIndex, key, ECheckModeSP.KCV_NONE, keyCv);
        } catch (Throwable error) {
            error.printStackTrace();
            throw new RuntimeException(error);
        }
    }

}
