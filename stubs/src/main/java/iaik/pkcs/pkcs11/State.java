/*
 * Stand-in for the high-level PKCS#11 wrapper API: the state of a session (CKS_*).
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * Session state.
 * 
 */
public class State {

    public static final State RO_PUBLIC_SESSION = new State(PKCS11Constants.CKS_RO_PUBLIC_SESSION);
    public static final State RO_USER_FUNCTIONS = new State(PKCS11Constants.CKS_RO_USER_FUNCTIONS);
    public static final State RW_PUBLIC_SESSION = new State(PKCS11Constants.CKS_RW_PUBLIC_SESSION);
    public static final State RW_USER_FUNCTIONS = new State(PKCS11Constants.CKS_RW_USER_FUNCTIONS);
    public static final State RW_SO_FUNCTIONS = new State(PKCS11Constants.CKS_RW_SO_FUNCTIONS);

    /** The state code (CKS_*). */
    private final long code;

    /**
     * Constructor
     * 
     * @param code
     *            the state code (CKS_*)
     */
    State(long code) {
        this.code = code;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(code);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof State && ((State) obj).code == code;
    }

    @Override
    public String toString() {
        return "CKS_" + code;
    }
}
