/*
 * Stand-in for the high-level PKCS#11 wrapper API: the session info read from the token.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_SESSION_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * Session info.
 * 
 */
public class SessionInfo {

    /** The low-level session info. */
    private final CK_SESSION_INFO info;

    /**
     * Constructor
     * 
     * @param info
     *            the low-level session info
     */
    SessionInfo(CK_SESSION_INFO info) {
        this.info = info;
    }

    /** Checks whether the session is read/write. */
    public boolean isRwSession() {
        return (info.flags & PKCS11Constants.CKF_RW_SESSION) != 0;
    }

    /** Gets the session state. */
    public State getState() {
        return new State(info.state);
    }
}
