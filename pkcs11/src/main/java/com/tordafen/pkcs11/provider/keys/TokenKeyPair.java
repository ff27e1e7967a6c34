package com.tordafen.pkcs11.provider.keys;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.KeyPair;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;

/**
 * A key pair on a token.
 * 
 */
public class TokenKeyPair {

    /** The token. */
    private final LPToken token;

    /** The native key pair. */
    private final KeyPair nativeKeyPair;

    /**
     * Constructor
     * 
     * @param token
     *            the token holding the key pair
     * @param nativeKeyPair
     *            the native key pair
     */
    public TokenKeyPair(LPToken token, KeyPair nativeKeyPair) {
        this.token = token;
        this.nativeKeyPair = nativeKeyPair;
    }

    /** Gets the token holding the key pair. */
    public LPToken getToken() {
        return token;
    }

    /** Gets the native private key. */
    public PrivateKey getNativePrivateKey() {
        return nativeKeyPair.getPrivateKey();
    }

    /** Gets the native public key. */
    public PublicKey getNativePublicKey() {
        return nativeKeyPair.getPublicKey();
    }
}
