package br.com.calmeza.ped.enums;

/**
 * AES DUKPT algorithm type of the PED calls; TDEA, AES and HMAC with their key lengths.
 */
public enum EAlgorithmTypeSP {
    _2TDEA_,
    _3TDEA_,
    _AES128_,
    _AES192_,
    _AES256_,
    _HMAC128_,
    _HMAC192_,
    _HMAC256_,
}
