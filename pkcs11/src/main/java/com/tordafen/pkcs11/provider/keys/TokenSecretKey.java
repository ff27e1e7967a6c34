package com.tordafen.pkcs11.provider.keys;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.SecretKey;

/**
 * A secret key on a token.
 * 
 */
public class TokenSecretKey {

    /** The token. */
    private final LPToken token;

    /** The native secret key. */
    private final SecretKey nativeSecretKey;

    /**
     * Constructor
     * 
     * @param token
     *            the token holding the key
     * @param nativeSecretKey
     *            the native secret key
     */
    public TokenSecretKey(LPToken token, SecretKey nativeSecretKey) {
        this.token = token;
        this.nativeSecretKey = nativeSecretKey;
    }

    /** Gets the token holding the key. */
    public LPToken getToken() {
        return token;
    }

    /** Gets the native secret key. */
    public SecretKey getNativeSecretKey() {
        return nativeSecretKey;
    }
}
