/*
 * Reports a failure to load a digital identity, with code 300 and the identity loading key. The
 * description becomes message parameter {0}, and an exception can optionally be chained as the
 * cause.
 */
package com.tordafen.exceptions.identity;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a digital identity loading exception.
 * 
 */
public class DigitalIdentityLoadingException extends DigitalIdentityException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.IDENTITY_LOADING_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.IDENTITY_LOADING_ERROR;
    
    
    /**
     * Initializes a new instance of the DigitalIdentityLoadingException class 
     * with the specified error description.
     * 
     * @param why Description of the setback.
     */
    public DigitalIdentityLoadingException(final String why) {
        // The description is a format parameter, not the message itself; the bundle pattern
        // decides where it appears.
        super(DigitalIdentityLoadingException.KEY, DigitalIdentityLoadingException.CODE, why);
    }
    
    /**
     * Initializes a new instance of the DigitalIdentityLoadingException class 
     * with the specified error description and inner cause.
     * 
     * @param why Description of the setback.
     * @param innerException Inner exception which caused the error.
     */
    public DigitalIdentityLoadingException(final String why, final Throwable innerException) {
        // The Throwable comes before the description, so the overload with a cause is selected.
        super(DigitalIdentityLoadingException.KEY, DigitalIdentityLoadingException.CODE, 
                innerException, why);
    }
}
