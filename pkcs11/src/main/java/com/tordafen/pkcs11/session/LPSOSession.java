/*
 * Security officer session: its only behaviour is to pass false as the user type to the shared
 * base. The login context and each direct native login on it therefore use the SO role.
 */
package com.tordafen.pkcs11.session;

import com.tordafen.pkcs11.token.LPToken;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.TokenException;

/**
 * SO Session
 *
 */
public class LPSOSession extends AbstractLPSession {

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
    public LPSOSession(LPToken token, Session nativeSession) throws TokenException {
        super(token, nativeSession, false);
    }

}
