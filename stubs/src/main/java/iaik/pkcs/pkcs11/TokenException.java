/*
 * Stand-in for the high-level PKCS#11 wrapper API: the exception of every token call. A native
 * failure is its cause, an iaik.pkcs.pkcs11.wrapper.PKCS11Exception carrying the error code.
 */
package iaik.pkcs.pkcs11;

/**
 * Exception of a token operation.
 * 
 */
public class TokenException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param message
     *            the message
     */
    public TokenException(String message) {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param message
     *            the message
     * @param cause
     *            the cause, for example the native exception
     */
    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
