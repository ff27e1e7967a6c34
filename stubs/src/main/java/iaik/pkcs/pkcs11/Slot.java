/*
 * Stand-in for the high-level PKCS#11 wrapper API: a slot of a module.
 */
package iaik.pkcs.pkcs11;

/**
 * PKCS#11 slot.
 * 
 */
public class Slot {

    /** The token of this slot. */
    private final Token token;

    /**
     * Constructor
     * 
     * @param token
     *            the token of this slot
     */
    Slot(Token token) {
        this.token = token;
    }

    /** Gets the token of this slot. */
    public Token getToken() {
        return token;
    }
}
