package br.com.calmeza.sys;

/**
 * Passed as the caller argument to the whitelist and byte-array settings-password methods of
 * SPISys; the system asks it to encrypt data with the caller's key.
 */
public abstract class ASCallerSP {
    public abstract byte[] getEncryptData(byte[] data);
}
