/*
 * Stand-in for the high-level PKCS#11 wrapper API: the token info read from the token.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * Token info.
 * 
 */
public class TokenInfo {

    /** The low-level token info. */
    private final CK_TOKEN_INFO info;

    /**
     * Constructor
     * 
     * @param info
     *            the low-level token info
     */
    TokenInfo(CK_TOKEN_INFO info) {
        this.info = info;
    }

    /** Gets the label, without its padding. */
    public String getLabel() {
        return new String(info.label).trim();
    }

    /** Gets the manufacturer, without its padding. */
    public String getManufacturerID() {
        return new String(info.manufacturerID).trim();
    }

    /** Gets the model, without its padding. */
    public String getModel() {
        return new String(info.model).trim();
    }

    /** Gets the serial number, without its padding. */
    public String getSerialNumber() {
        return new String(info.serialNumber).trim();
    }

    /** Gets the maximum number of sessions. */
    public long getMaxSessionCount() {
        return info.ulMaxSessionCount;
    }

    /** Gets the maximum number of read/write sessions. */
    public long getMaxRwSessionCount() {
        return info.ulMaxRwSessionCount;
    }

    /** Checks whether the token has a protected authentication path (e.g. a PIN pad). */
    public boolean isProtectedAuthenticationPath() {
        return (info.flags & PKCS11Constants.CKF_PROTECTED_AUTHENTICATION_PATH) != 0;
    }
}
