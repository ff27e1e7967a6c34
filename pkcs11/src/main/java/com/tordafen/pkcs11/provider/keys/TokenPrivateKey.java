package com.tordafen.pkcs11.provider.keys;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * A private key that stays on its token: the key of a digital identity, used by the Signature
 * service of the token's provider.
 * 
 */
public class TokenPrivateKey implements java.security.PrivateKey {

    private static final long serialVersionUID = 1L;

    /** The token. */
    private final transient LPToken token;

    /** The native private key. */
    private final transient PrivateKey nativePrivateKey;

    /**
     * Constructor
     * 
     * @param token
     *            the token holding the key
     * @param nativePrivateKey
     *            the native private key
     */
    public TokenPrivateKey(LPToken token, PrivateKey nativePrivateKey) {
        this.token = token;
        this.nativePrivateKey = nativePrivateKey;
    }

    /** Gets the token holding the key. */
    public LPToken getToken() {
        return token;
    }

    /** Gets the native private key. */
    public PrivateKey getNativePrivateKey() {
        return nativePrivateKey;
    }

    /** Gets the key algorithm from the key type: RSA, EC, or null for another type. */
    @Override
    public String getAlgorithm() {
        Object keyType = nativePrivateKey.getAttribute(PKCS11Constants.CKA_KEY_TYPE);
        if (Long.valueOf(PKCS11Constants.CKK_RSA).equals(keyType)) {
            return "RSA";
        }
        return Long.valueOf(PKCS11Constants.CKK_EC).equals(keyType) ? "EC" : null;
    }

    /** The key is not exported: no format. */
    @Override
    public String getFormat() {
        return null;
    }

    /** The key is not exported: no encoding. */
    @Override
    public byte[] getEncoded() {
        return null;
    }
}
