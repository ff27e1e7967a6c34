/*
 * Reports an internal error with code 100 and the internal error key. A description is used as
 * message parameter {0}, and the exception that led to the error can optionally be chained.
 */
package com.tordafen.exceptions.internal;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.LPException;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents an internal error.
 * 
 */
public class InternalException extends LPException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.INTERNAL_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.INTERNAL_ERROR;
    
    
    /**
     * Initializes a new instance of the InternalException class with the 
     * specified error description.
     * 
     * @param why Description of the setback.
     */
    public InternalException(final String why) {
        // The description is formatted into the bundle pattern rather than used directly as the
        // message.
        super(InternalException.KEY, InternalException.CODE, why);
    }
    
    /**
     * Initializes a new instance of the InternalException class with the 
     * specified error description and inner exception.
     * 
     * @param why Description of the setback.
     * @param innerException Inner exception which originated the exception.
     */
    public InternalException(final String why, final Throwable innerException) {
        // The Throwable comes before the description, which selects LPException's overload with a
        // cause, so getCause returns it.
        super(InternalException.KEY, InternalException.CODE, innerException, why);
    }
}
