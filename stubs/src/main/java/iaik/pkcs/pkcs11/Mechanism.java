/*
 * Stand-in for the high-level PKCS#11 wrapper API: a mechanism without parameters, handed on to
 * ipkcs11wrapper as a CK_MECHANISM.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_MECHANISM;

/**
 * PKCS#11 mechanism.
 * 
 */
public class Mechanism {

    /** The mechanism code (CKM_*). */
    private final long mechanismCode;

    /**
     * Constructor
     * 
     * @param mechanismCode
     *            the mechanism code (CKM_*)
     */
    private Mechanism(long mechanismCode) {
        this.mechanismCode = mechanismCode;
    }

    /**
     * Gets the mechanism of a code.
     * 
     * @param mechanismCode
     *            the mechanism code (CKM_*)
     * @return the mechanism
     */
    public static Mechanism get(long mechanismCode) {
        return new Mechanism(mechanismCode);
    }

    /** Gets the mechanism code (CKM_*). */
    public long getMechanismCode() {
        return mechanismCode;
    }

    /** Gets the low-level mechanism. */
    CK_MECHANISM toCkMechanism() {
        CK_MECHANISM mechanism = new CK_MECHANISM();
        mechanism.mechanism = mechanismCode;
        return mechanism;
    }

    @Override
    public String toString() {
        return "0x" + Long.toHexString(mechanismCode);
    }
}
