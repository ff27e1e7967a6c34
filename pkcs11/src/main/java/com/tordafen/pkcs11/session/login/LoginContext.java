package com.tordafen.pkcs11.session.login;

import com.tordafen.pkcs11.token.LPTokenInfo;

/**
 * Login status of a session, given to the PIN provider: the token, the user type, the read/write
 * behavior, what the PIN is asked for and the item that needs it.
 * 
 */
public class LoginContext {

    /** The token info. */
    private final LPTokenInfo tokenInfo;

    /** User type: true for a user, false for the SO. */
    private final boolean userType;

    /** Behavior: true for a read/write session, false for a read-only one. */
    private final boolean behavior;

    /** What the PIN is asked for. */
    private PINUsage usage;

    /** The item that needs the login, or null. */
    private Object item;

    /**
     * Constructor
     * 
     * @param tokenInfo
     *            the token info
     * @param userType
     *            true for a user, false for the SO
     * @param behavior
     *            true for a read/write session, false for a read-only one
     */
    public LoginContext(LPTokenInfo tokenInfo, boolean userType, boolean behavior) {
        this.tokenInfo = tokenInfo;
        this.userType = userType;
        this.behavior = behavior;
    }

    /** Gets the token info. */
    public LPTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    /** Gets the user type: true for a user, false for the SO. */
    public boolean getUserType() {
        return userType;
    }

    /** Gets the behavior: true for a read/write session, false for a read-only one. */
    public boolean getBehavior() {
        return behavior;
    }

    /** Gets what the PIN is asked for. */
    public PINUsage getUsage() {
        return usage;
    }

    /** Sets what the PIN is asked for. */
    public void setUsage(PINUsage usage) {
        this.usage = usage;
    }

    /** Gets the item that needs the login. */
    public Object getItem() {
        return item;
    }

    /** Sets the item that needs the login. */
    public void setItem(Object item) {
        this.item = item;
    }
}
