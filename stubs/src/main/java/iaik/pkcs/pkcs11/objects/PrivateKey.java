/*
 * Stand-in for the high-level PKCS#11 wrapper API: a private key on a token, or the template of one.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * PKCS#11 private key.
 * 
 */
public class PrivateKey extends Key {

    /**
     * Constructor of an empty template.
     */
    public PrivateKey() {
        super(PKCS11Constants.CKO_PRIVATE_KEY);
    }
}
