/*
 * Ordinary user session: its only behaviour is to pass true as the user type to the shared base.
 * The login context and each direct native login on it therefore use the user role.
 */
package com.tordafen.pkcs11.session;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.TokenException;

/**
 * User Session
 * 
 */
public class LPUserSession extends AbstractLPSession {

    /**
     * Constructor
     * 
     * @param token
     *            a LP Token on which this session will be opened
     * @param nativeSession
     *            the native session to use with LP Session
     * @throws TokenException
     *             if an error occurs
     */
    public LPUserSession(LPToken token, Session nativeSession) throws TokenException {
        super(token, nativeSession, true);
    }

}
