package com.tordafen.pkcs11.key.association;

import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.util.Objects;

/**
 * Checks that two key templates make a key pair.
 * 
 */
public final class KeyPairChecker {

    /**
     * Private constructor: class methods are invoked statically.
     */
    private KeyPairChecker() {
    }

    /**
     * Checks that both templates are present and of one key type.
     * 
     * @param publicKey
     *            the public key template
     * @param privateKey
     *            the private key template
     * @return true when they make a key pair
     */
    public static boolean isKeyPair(PublicKey publicKey, PrivateKey privateKey) {
        return publicKey != null && privateKey != null && Objects.equals(
                publicKey.getAttribute(PKCS11Constants.CKA_KEY_TYPE), privateKey.getAttribute(PKCS11Constants.CKA_KEY_TYPE));
    }
}
