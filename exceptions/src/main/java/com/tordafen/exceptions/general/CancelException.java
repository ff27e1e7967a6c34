/*
 * Represents a cancelled operation, with code 200 and the cancel key, optionally carrying a text
 * that becomes message parameter {0}.
 */
package com.tordafen.exceptions.general;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.LPException;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a cancel exception.
 * 
 */
public class CancelException extends LPException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.CANCEL_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.CANCEL_ERROR;

    /**
     * Initializes a new instance of the CancelException class.
     */
    public CancelException() {
        // No format parameters are passed, so getParameters returns an empty array.
        super(CancelException.KEY, CancelException.CODE);
    }
    
    /**
     * Initializes a new instance of the CancelException class with the
     * inner exception cause.
     * @param cause The inner cause message.
     */
    public CancelException(final String cause) {
        // Despite the parameter's name, the string is not chained as a Throwable cause; it becomes
        // format parameter {0}.
        super(CancelException.KEY, CancelException.CODE, cause);
    }
}
