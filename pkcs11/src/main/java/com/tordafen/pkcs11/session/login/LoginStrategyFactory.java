package com.tordafen.pkcs11.session.login;

import com.tordafen.exceptions.identity.EmptyPINException;
import com.tordafen.exceptions.identity.PINLockedException;
import com.tordafen.exceptions.identity.WrongPINException;
import com.tordafen.pkcs11.i18n.PKCS11Messages;
import com.tordafen.pkcs11.session.LPSession;
import com.tordafen.pkcs11.token.LPTokenInfo;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

/**
 * Creates the login strategy of a token.
 * 
 */
public final class LoginStrategyFactory {

    /**
     * Private constructor: class methods are invoked statically.
     */
    private LoginStrategyFactory() {
    }

    /**
     * Creates the login strategy of a token: a token with a protected authentication path logs in
     * with a null PIN, other tokens with the PIN from the token's PIN provider.
     * 
     * @param tokenInfo
     *            the token info
     * @return the login strategy
     */
    public static LoginStrategy create(LPTokenInfo tokenInfo) {
        return new PINLoginStrategy(tokenInfo.isProtectedAuthenticationPath());
    }

    /**
     * Login strategy with a PIN, or with the protected authentication path of the token.
     */
    private static final class PINLoginStrategy implements LoginStrategy {

        /** Whether the token has a protected authentication path. */
        private final boolean protectedAuthenticationPath;

        /**
         * Constructor
         * 
         * @param protectedAuthenticationPath
         *            whether the token has a protected authentication path
         */
        private PINLoginStrategy(boolean protectedAuthenticationPath) {
            this.protectedAuthenticationPath = protectedAuthenticationPath;
        }

        @Override
        public void login(LPSession session) throws TokenException, PKCS11AuthenticationException {
            LoginContext loginContext = session.getLoginContext();
            // The login state is shared by all sessions of the token, so a session already logged
            // as its user type is not logged in again.
            if (session.isLogged(loginContext.getUserType())) {
                return;
            }

            char[] pin = null;
            if (!protectedAuthenticationPath) {
                pin = session.getToken().getPinProvider().askPIN(loginContext);
                if (pin == null || pin.length == 0) {
                    throw new PKCS11AuthenticationException(new EmptyPINException());
                }
            }

            try {
                session.login(pin);
            } catch (TokenException e) {
                if (PKCS11Messages.isPKCS11ErrorCode(e, PKCS11Constants.CKR_PIN_INCORRECT)) {
                    throw new PKCS11AuthenticationException(new WrongPINException(e));
                }
                if (PKCS11Messages.isPKCS11ErrorCode(e, PKCS11Constants.CKR_PIN_LOCKED)) {
                    throw new PKCS11AuthenticationException(new PINLockedException(e));
                }
                throw e;
            }
        }

        @Override
        public void logout(LPSession session) throws TokenException {
            if (session.isLogged()) {
                session.logout();
            }
        }
    }
}
