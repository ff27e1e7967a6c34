/*
 * Stand-in for the high-level PKCS#11 wrapper API: a public key on a token, or the template of one.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * PKCS#11 public key.
 * 
 */
public class PublicKey extends Key {

    /**
     * Constructor of an empty template.
     */
    public PublicKey() {
        super(PKCS11Constants.CKO_PUBLIC_KEY);
    }
}
