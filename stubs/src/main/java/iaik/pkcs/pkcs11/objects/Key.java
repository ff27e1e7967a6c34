/*
 * Stand-in for the high-level PKCS#11 wrapper API: a key on a token, or the template of one.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * PKCS#11 key.
 * 
 */
public class Key extends Object {

    /**
     * Constructor
     * 
     * @param objectClass
     *            the CKA_CLASS value
     */
    protected Key(long objectClass) {
        setAttribute(PKCS11Constants.CKA_CLASS, objectClass);
    }

    @Override
    public long[] getReadAttributeTypes() {
        return new long[] { PKCS11Constants.CKA_CLASS, PKCS11Constants.CKA_TOKEN, PKCS11Constants.CKA_PRIVATE,
                PKCS11Constants.CKA_LABEL, PKCS11Constants.CKA_KEY_TYPE, PKCS11Constants.CKA_ID };
    }
}
