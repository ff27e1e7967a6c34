/*
 * Stand-in for the high-level PKCS#11 wrapper API: a secret key on a token, or the template of one.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * PKCS#11 secret key.
 * 
 */
public class SecretKey extends Key {

    /**
     * Constructor of an empty template.
     */
    public SecretKey() {
        super(PKCS11Constants.CKO_SECRET_KEY);
    }
}
