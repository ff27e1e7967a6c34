/*
 * Abstract base for digest failures. It adds no state and forwards a caller-chosen key, code,
 * optional cause and message parameters to LPException, so a single catch of this type handles
 * DigestAlgorithmNotSupportedException as well.
 */
package com.tordafen.exceptions.digest;

import com.tordafen.exceptions.LPException;

/**
 * Class that represents a digest exception.
 * 
 */
public abstract class DigestException extends LPException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    

    /**
     * Initializes a new instance of the DigestException class with the given
     * key and code error.
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param parameters The parameters to build  the message.
     */
    protected DigestException(final String key, final int code, 
            final Object... parameters) {
        // Forwards the parameters array unchanged. Subclasses must supply both key and code,
        // because this class defines none of its own.
        super(key, code, parameters);
    }
    
    /**
     * Initializes a new instance of the DigestException class with the given
     * key and code error and inner exception cause.
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param innerException Exception that has caused this exception.
     * @param parameters The parameters to build the message.
     */
    protected DigestException(final String key, final int code, 
            final Throwable innerException, final Object... parameters) {
        // The overload with a cause; Java selects it over the varargs constructor whenever the
        // third argument is a Throwable.
        super(key, code, innerException, parameters);
    }
}
