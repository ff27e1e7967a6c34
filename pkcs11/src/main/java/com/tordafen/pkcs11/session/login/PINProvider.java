package com.tordafen.pkcs11.session.login;

/**
 * Gives the PIN of a token, for example by asking the user. The library's caller supplies it.
 * 
 */
public interface PINProvider {

    /**
     * Asks a PIN.
     * 
     * @param context
     *            the login context: token, user type, usage and item
     * @return the PIN
     * @throws PKCS11AuthenticationException
     *             if no PIN can be given, for example when the user cancels
     */
    char[] askPIN(LoginContext context) throws PKCS11AuthenticationException;
}
