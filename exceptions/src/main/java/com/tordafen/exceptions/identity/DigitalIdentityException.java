/*
 * Abstract base for digital identity and PIN failures. It holds no state and forwards the key,
 * code, optional cause and parameters to LPException, so the loading, empty PIN, locked PIN and
 * wrong PIN exceptions can be caught together.
 */
package com.tordafen.exceptions.identity;

import com.tordafen.exceptions.LPException;

/**
 * Class that represents a digital identity exception.
 * 
 */
public abstract class DigitalIdentityException extends LPException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Protected constructor to be used by the subclasses.
     * <p>
     * Initializes a new instance of the DigitalIdentityException class with the
     * given key and code error.
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param parameters The parameters to build  the message.
     */
    protected DigitalIdentityException(final String key, final int code, 
            final Object... parameters) {
        // Subclasses that have no cause and no parameters reach this constructor with an empty
        // parameter array, as EmptyPINException and WrongPINException do.
        super(key, code, parameters);
    }

    /**
     * Protected constructor to be used by the subclasses.
     * <p>
     * Initializes a new instance of the DigitalIdentityException class with the
     * given key and code error and inner exception cause.
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param innerException Exception that has caused this exception.
     * @param parameters The parameters to build the message.
     */
    protected DigitalIdentityException(final String key, final int code, 
            final Throwable innerException, final Object... parameters) {
        // Selected whenever the third argument is a Throwable, which keeps the cause out of the
        // format parameters.
        super(key, code, innerException, parameters);
    }
}
