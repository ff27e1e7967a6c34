package com.tordafen.pkcs11.session.login;

import com.tordafen.exceptions.LPException;

/**
 * Authentication failure on a token: its cause tells why (for example a wrong, locked or empty
 * PIN).
 * 
 */
public class PKCS11AuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param cause
     *            the coded exception that tells why
     */
    public PKCS11AuthenticationException(LPException cause) {
        super(cause.getMessage(), cause);
    }
}
