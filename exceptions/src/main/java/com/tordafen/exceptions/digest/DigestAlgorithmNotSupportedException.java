/*
 * Reports a requested digest algorithm that is not supported, with code 400 and the matching
 * message key. The algorithm name becomes message parameter {0}, and a cause can optionally be
 * chained.
 */
package com.tordafen.exceptions.digest;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a not supported digest algorithm exception.
 * 
 */
public class DigestAlgorithmNotSupportedException extends DigestException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.DIGEST_ALGORITHM_NOT_SUPPORTED_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.DIGEST_ALGORITHM_NOT_SUPPORTED_ERROR;
    
    
    /**
     * Initializes a new instance of the DigestAlgorithmNotSupportedException
     * class with the specified digest algorithm.
     * 
     * @param digestAlgorithm
     *            Requested digest algorithm which caused the exception.
     */
    public DigestAlgorithmNotSupportedException(final String digestAlgorithm) {
        // The name is passed as the only format parameter. A null name is wrapped in a one-element
        // array rather than passed as a null array.
        super(DigestAlgorithmNotSupportedException.KEY, 
                DigestAlgorithmNotSupportedException.CODE, digestAlgorithm);
    }
    
    /**
     * Initializes a new instance of the DigestAlgorithmNotSupportedException
     * class with the specified digest algorithm and the exception inner cause.
     * 
     * @param digestAlgorithm
     *            Requested digest algorithm which caused the exception.
     * @param innerException
     *            Inner exception which caused the exception.
     */
    public DigestAlgorithmNotSupportedException(final String digestAlgorithm,
            final Throwable innerException) {
        // The cause sits in the Throwable slot before the varargs, so it is chained through
        // getCause and kept out of the message parameters.
        super(DigestAlgorithmNotSupportedException.KEY, 
                DigestAlgorithmNotSupportedException.CODE, innerException, digestAlgorithm);
    }
}
