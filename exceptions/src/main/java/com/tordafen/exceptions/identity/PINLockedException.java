/*
 * Reports a locked PIN with code 302 and the locked PIN key; its only constructor requires a cause
 * and adds no message parameters.
 */
package com.tordafen.exceptions.identity;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a locked PIN fail exception.
 * 
 */
public class PINLockedException extends DigitalIdentityException {
    
     /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.IDENTITY_PIN_LOCKED_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.IDENTITY_PIN_LOCKED_ERROR;

    
    /**
     * Initializes a new instance of the PINLockedException class.
     * 
     * @param innerException Inner cause.
     */
    public PINLockedException(final Throwable innerException) {
        // This exception can only be built with a cause; the Throwable overload chains it and
        // leaves the parameters empty.
        super(PINLockedException.KEY, PINLockedException.CODE, innerException);
    }
}
