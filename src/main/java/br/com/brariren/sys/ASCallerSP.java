package br.com.brariren.sys;

/**
 * Has no members. It is passed as the caller argument to the whitelist and byte-array
 * settings-password methods of SPISys.
 */
public class ASCallerSP {
}
