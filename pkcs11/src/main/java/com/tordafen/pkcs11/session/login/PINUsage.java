package com.tordafen.pkcs11.session.login;

/**
 * What a PIN is asked for.
 * 
 */
public enum PINUsage {
    /** Login. */
    LOGIN,
    /** Initialization of the user PIN. */
    INIT,
    /** The old PIN of a PIN change. */
    SET_OLD,
    /** The new PIN of a PIN change. */
    SET_NEW,
    /** Logout. */
    LOGOUT
}
