/*
 * Stand-in for the high-level PKCS#11 wrapper API: an object on a token, or the template of one.
 * Its attributes are kept by CKA type; an object found on or created on the token keeps its
 * handle and comes back as the subclass that its CKA_CLASS names.
 */
package iaik.pkcs.pkcs11.objects;

import iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PKCS#11 object.
 * 
 */
public class Object {

    /** The attributes, by CKA type. */
    private final Map<Long, java.lang.Object> attributes = new LinkedHashMap<Long, java.lang.Object>();

    /** The handle on the token, or -1 for a template. */
    private long objectHandle = -1;

    /**
     * Creates the object of a class read from the token.
     * 
     * @param objectClass
     *            the CKA_CLASS value, or null
     * @param certificateType
     *            the CKA_CERTIFICATE_TYPE value of a certificate, or null
     * @return a new object of the matching subclass
     */
    public static Object newInstance(java.lang.Object objectClass, java.lang.Object certificateType) {
        Object object;
        if (Long.valueOf(PKCS11Constants.CKO_PRIVATE_KEY).equals(objectClass)) {
            object = new PrivateKey();
        } else if (Long.valueOf(PKCS11Constants.CKO_PUBLIC_KEY).equals(objectClass)) {
            object = new PublicKey();
        } else if (Long.valueOf(PKCS11Constants.CKO_SECRET_KEY).equals(objectClass)) {
            object = new SecretKey();
        } else if (Long.valueOf(PKCS11Constants.CKO_CERTIFICATE).equals(objectClass)
                && Long.valueOf(PKCS11Constants.CKC_X_509).equals(certificateType)) {
            object = new X509PublicKeyCertificate();
        } else {
            object = new Object();
        }
        return object;
    }

    /**
     * Gets an attribute value.
     * 
     * @param type
     *            the attribute type (CKA_*)
     * @return the value (Long, Boolean, byte[] or char[]), or null when not set
     */
    public java.lang.Object getAttribute(long type) {
        return attributes.get(type);
    }

    /**
     * Sets an attribute value.
     * 
     * @param type
     *            the attribute type (CKA_*)
     * @param value
     *            the value (Long, Boolean, byte[] or char[]), or null to remove it
     */
    public void setAttribute(long type, java.lang.Object value) {
        if (value == null) {
            attributes.remove(type);
        } else {
            attributes.put(type, value);
        }
    }

    /** Gets the attribute types read from the token for this class of object. */
    public long[] getReadAttributeTypes() {
        return new long[] { PKCS11Constants.CKA_CLASS, PKCS11Constants.CKA_TOKEN, PKCS11Constants.CKA_PRIVATE,
                PKCS11Constants.CKA_LABEL };
    }

    /** Gets the attributes that are set, as a low-level template. */
    public CK_ATTRIBUTE[] toCkAttributes() {
        CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[attributes.size()];
        int i = 0;
        for (Map.Entry<Long, java.lang.Object> entry : attributes.entrySet()) {
            template[i] = new CK_ATTRIBUTE();
            template[i].type = entry.getKey();
            template[i].pValue = entry.getValue();
            i++;
        }
        return template;
    }

    /** Gets the handle on the token, or -1 for a template. */
    public long getObjectHandle() {
        return objectHandle;
    }

    /** Sets the handle on the token. */
    public void setObjectHandle(long objectHandle) {
        this.objectHandle = objectHandle;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(handle " + objectHandle + ")";
    }
}
