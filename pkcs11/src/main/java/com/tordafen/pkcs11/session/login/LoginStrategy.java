package com.tordafen.pkcs11.session.login;

import com.tordafen.pkcs11.session.LPSession;

import iaik.pkcs.pkcs11.TokenException;

/**
 * How the sessions of a token log in and out.
 * 
 */
public interface LoginStrategy {

    /**
     * Logs a session in.
     * 
     * @param session
     *            the session
     * @throws TokenException
     *             if the token fails
     * @throws PKCS11AuthenticationException
     *             if the PIN is wrong, locked or empty
     */
    void login(LPSession session) throws TokenException, PKCS11AuthenticationException;

    /**
     * Logs a session out.
     * 
     * @param session
     *            the session
     * @throws TokenException
     *             if the token fails
     */
    void logout(LPSession session) throws TokenException;
}
