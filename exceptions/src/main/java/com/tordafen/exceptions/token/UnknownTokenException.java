/*
 * Reports a token that could not be identified, with code 501 and the unknown token key. It
 * optionally carries an ATR string as message parameter {0} and a chained cause.
 */
package com.tordafen.exceptions.token;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a unknown token exception.
 * 
 */
public class UnknownTokenException extends TokenException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.UNKNWON_TOKEN_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.UNKNWON_TOKEN_ERROR;

    /**
     * Initializes a new instance of the UnknownTokenException class for the
     * unidentified token.
     */
    public UnknownTokenException() {
        // No ATR is known here, so the message is built without parameters.
        super(UnknownTokenException.KEY, UnknownTokenException.CODE);
    }
    
    /**
     * Initializes a new instance of the UnknownTokenException class with the
     * specified ATR string.
     * 
     * @param atr ATR string.
     */
    public UnknownTokenException(final String atr) {
        // The ATR string is the only format parameter. Because the key and code are passed first,
        // this call reaches the protected varargs constructor rather than TokenException's public
        // description constructor.
        super(UnknownTokenException.KEY, UnknownTokenException.CODE, atr);
    }
    
    /**
     * Initializes a new instance of the UnknownTokenException class with the
     * specified exception inner cause and ATR string.
     * 
     * @param atr ATR string.
     * @param innerException Exception that has caused this exception.
     */
    public UnknownTokenException(final String atr, final Throwable innerException) {
        // The Throwable comes before the ATR, so TokenException's overload with a cause is chosen.
        super(UnknownTokenException.KEY, UnknownTokenException.CODE, innerException, atr);
    }
}
