/*
 * Reports that no smart card is available, with code 502 and the no smart card key. It extends
 * TokenException, so token handlers catch it too, and it carries no message parameters.
 */
package com.tordafen.exceptions.token;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a no smart card error.
 * 
 */
public class NoSmartCardException extends TokenException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.NO_SMART_CARD_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.NO_SMART_CARD_ERROR;
    
    
    /**
     * Initializes a new instance of the NoSmartCardException class.
     */
    public NoSmartCardException() {
        // For (String, int), only TokenException's protected varargs constructor matches, so the
        // public constructors that fix code 500 are bypassed and the code stays 502.
        super(NoSmartCardException.KEY, NoSmartCardException.CODE);
    }
    
    /**
     * Initializes a new instance of the NoSmartCardException class with the
     * specified inner exception.
     * 
     * @param innerException Exception that has caused this exception.
     */
    public NoSmartCardException(final Throwable innerException) {
        // The Throwable overload chains the cause; the parameter array stays empty.
        super(NoSmartCardException.KEY, NoSmartCardException.CODE, innerException);
    }
}
