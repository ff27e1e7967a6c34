package com.tordafen.pkcs11.i18n;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

/**
 * PKCS#11 error codes of exceptions.
 * 
 */
public final class PKCS11Messages {

    /**
     * Private constructor: class methods are invoked statically.
     */
    private PKCS11Messages() {
    }

    /**
     * Checks whether an exception, or one of its causes, carries a PKCS#11 error code.
     * 
     * @param exception
     *            the exception
     * @param errorCode
     *            the PKCS#11 error code (CKR_*)
     * @return true when the exception or a cause carries the code
     */
    public static boolean isPKCS11ErrorCode(Exception exception, long errorCode) {
        for (Throwable cause = exception; cause != null; cause = cause.getCause()) {
            if (cause instanceof PKCS11Exception && ((PKCS11Exception) cause).getErrorCode() == errorCode) {
                return true;
            }
        }
        return false;
    }
}
