package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EAlgorithmType constants. */
public enum EAlgorithmType {
    _2TDEA_, _3TDEA_, _AES128_, _AES192_, _AES256_, _HMAC128_, _HMAC192_, _HMAC256_
}
