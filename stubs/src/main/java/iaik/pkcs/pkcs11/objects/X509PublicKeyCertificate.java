/*
 * Stand-in for the high-level PKCS#11 wrapper API: an X.509 certificate on a token, or the
 * template of one.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * PKCS#11 X.509 public key certificate.
 * 
 */
public class X509PublicKeyCertificate extends Object {

    /**
     * Constructor of an empty template.
     */
    public X509PublicKeyCertificate() {
        setAttribute(PKCS11Constants.CKA_CLASS, PKCS11Constants.CKO_CERTIFICATE);
        setAttribute(PKCS11Constants.CKA_CERTIFICATE_TYPE, PKCS11Constants.CKC_X_509);
    }

    @Override
    public long[] getReadAttributeTypes() {
        return new long[] { PKCS11Constants.CKA_CLASS, PKCS11Constants.CKA_TOKEN, PKCS11Constants.CKA_PRIVATE,
                PKCS11Constants.CKA_LABEL, PKCS11Constants.CKA_CERTIFICATE_TYPE, PKCS11Constants.CKA_ID,
                PKCS11Constants.CKA_SUBJECT, PKCS11Constants.CKA_VALUE };
    }
}
