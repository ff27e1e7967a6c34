/*
 * Reports that no PIN was given, with code 303 and the empty PIN key. The message carries no
 * parameters, and one constructor chains a cause.
 */
package com.tordafen.exceptions.identity;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a empty PIN exception.
 * 
 */
public class EmptyPINException extends DigitalIdentityException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.IDENTITY_EMPTY_PIN_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.IDENTITY_EMPTY_PIN_ERROR;

    
    /**
     * Initializes a new instance of the EmptyPINException class.
     */
    public EmptyPINException() {
        // No format parameters are passed, so the message comes from the key alone.
        super(EmptyPINException.KEY, EmptyPINException.CODE);
    }

    /**
     * Initializes a new instance of the EmptyPINException class with the 
     * specified exception inner cause.
     * 
     * @param innerException Exception which has caused the error.
     */
    public EmptyPINException(final Throwable innerException) {
        // The Throwable is chained as the cause; with no other arguments the parameter array is
        // empty.
        super(EmptyPINException.KEY, EmptyPINException.CODE, innerException);
    }
}
