/*
 * Stand-in for the high-level PKCS#11 wrapper API: the token in one slot, handing its calls on to
 * ipkcs11wrapper.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

/**
 * PKCS#11 token.
 * 
 */
public class Token {

    /** The low-level calls. */
    private final PKCS11 pkcs11;

    /** The slot ID. */
    private final long slotID;

    /**
     * Constructor
     * 
     * @param pkcs11
     *            the low-level calls
     * @param slotID
     *            the slot ID
     */
    Token(PKCS11 pkcs11, long slotID) {
        this.pkcs11 = pkcs11;
        this.slotID = slotID;
    }

    /** Gets the token ID, the ID of its slot. */
    public long getTokenID() {
        return slotID;
    }

    /**
     * Reads the token info.
     * 
     * @return the token info
     * @throws TokenException
     *             if an error occurs
     */
    public TokenInfo getTokenInfo() throws TokenException {
        try {
            return new TokenInfo(pkcs11.C_GetTokenInfo(slotID));
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /**
     * Reads the mechanisms of the token.
     * 
     * @return the mechanisms
     * @throws TokenException
     *             if an error occurs
     */
    public Mechanism[] getMechanismList() throws TokenException {
        try {
            long[] codes = pkcs11.C_GetMechanismList(slotID);
            Mechanism[] mechanisms = new Mechanism[codes.length];
            for (int i = 0; i < codes.length; i++) {
                mechanisms[i] = Mechanism.get(codes[i]);
            }
            return mechanisms;
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /**
     * Opens a session.
     * 
     * @param serialSession
     *            true for a serial session
     * @param rwSession
     *            true for a read/write session, false for a read-only one
     * @param application
     *            passed to the notify callback, null
     * @param notify
     *            the notify callback, null
     * @return the session
     * @throws TokenException
     *             if an error occurs
     */
    public Session openSession(boolean serialSession, boolean rwSession, Object application, Object notify)
            throws TokenException {
        long flags = (serialSession ? PKCS11Constants.CKF_SERIAL_SESSION : 0)
                | (rwSession ? PKCS11Constants.CKF_RW_SESSION : 0);
        try {
            return new Session(pkcs11, pkcs11.C_OpenSession(slotID, flags, application, null));
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /**
     * Closes every session of the application on this token.
     * 
     * @throws TokenException
     *             if an error occurs
     */
    public void closeAllSessions() throws TokenException {
        try {
            pkcs11.C_CloseAllSessions(slotID);
        } catch (PKCS11Exception e) {
            throw new TokenException(e.getMessage(), e);
        }
    }
}
