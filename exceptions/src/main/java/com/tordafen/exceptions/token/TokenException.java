/*
 * Signals a token failure. Its public constructors use code 500 and the token key, with a
 * description as message parameter {0} and an optional chained cause. The protected constructors
 * take any key and code, so NoSmartCardException and UnknownTokenException report their own codes
 * while still being TokenExceptions.
 */
package com.tordafen.exceptions.token;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.LPException;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a token error.
 * 
 */
public class TokenException extends LPException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.TOKEN_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.TOKEN_ERROR;
    

    /**
     * Initializes a new instance of the TokenException class with the 
     * specified error description.
     * 
     * @param why Description of the setback.
     */
    public TokenException(final String why) {
        // The description becomes format parameter {0}; this constructor always uses the general
        // token code 500.
        super(TokenException.KEY, TokenException.CODE, why);
    }
    
    /**
     * Initializes a new instance of the TokenException class with the 
     * specified error description and exception cause.
     * 
     * @param why Description of the setback.
     * @param innerException Exception that originated this error.
     */
    public TokenException(final String why, final Throwable innerException) {
        // The cause is chained and kept out of the format parameters, which hold only the
        // description.
        super(TokenException.KEY, TokenException.CODE, innerException, why);
    }
    
    /**
     * Protected constructor to be used by the subclasses.
     * <p>
     * Initializes a new instance of the TokenException class with the
     * given key and code error.
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param parameters The parameters to build  the message.
     */
    protected TokenException(final String key, final int code, 
            final Object... parameters) {
        // Entry point for subclasses; a call of the form super(key, code) with no further
        // arguments resolves here with an empty parameter array.
        super(key, code, parameters);
    }

    /**
     * Protected constructor to be used by the subclasses.
     * <p>
     * Initializes a new instance of the TokenException class with the
     * given key and code error, inner exception cause .
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param innerException Exception that has caused this exception.
     * @param parameters The parameters to build the message.
     */
    protected TokenException(final String key, final int code, 
            final Throwable innerException, final Object... parameters) {
        // Entry point for subclasses with a cause; it is chosen over the varargs overload whenever
        // the third argument is a Throwable.
        super(key, code, innerException, parameters);
    }
}
