package com.tordafen.pkcs11.session;

import com.tordafen.commons.utils.LPLogger;

import iaik.pkcs.pkcs11.TokenException;

/**
 * Utilities to log out and close LP Sessions and pools.
 * 
 */
public final class LPSessionUtils {

    /**
     * LPLogger implementation
     */
    private static final LPLogger logger = LPLogger.getLogger(LPSessionUtils.class);

    /**
     * Private constructor: class methods are invoked statically.
     */
    private LPSessionUtils() {
    }

    /**
     * Logs out a session when logged, then closes it. A null or dead session is skipped.
     * 
     * @param session
     *            the session, or null
     * @throws TokenException
     *             if logging out or closing fails
     */
    public static void logoutAndClose(LPSession session) throws TokenException {
        if (session != null && session.isAlive()) {
            if (session.isLogged()) {
                session.logout();
            }
            session.closeSession();
        }
    }

    /**
     * Closes a session; a null or dead session is skipped and errors are only logged.
     * 
     * @param session
     *            the session, or null
     */
    public static void closeSession(LPSession session) {
        try {
            if (session != null && session.isAlive()) {
                session.closeSession();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Closes every session of a pool; a null pool is skipped and errors are only logged.
     * 
     * @param sessionPool
     *            the session pool, or null
     */
    public static void closeSessionPool(LPSessionPool sessionPool) {
        try {
            if (sessionPool != null) {
                sessionPool.close();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
}
