/*
 * Reports a file judged invalid, with code 601 and the invalid-file key, through FileException's
 * protected constructors. Every constructor passes the location as message parameter {0}. The two
 * with a cause string add it as {1}, and the two with a Throwable chain it as the cause.
 */
package com.tordafen.exceptions.file;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a invalid file exception.
 * 
 */
public class InvalidFileException extends FileException {

    /** Serial version ID. */
    private static final long serialVersionUID = 1L;

    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.INVALID_FILE_ERROR;

    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.INVALID_FILE_ERROR;

    /**
     * Initializes a new instance of the InvalidFileException class with the
     * specified file location which is having issues.
     * 
     * @param file
     *            Location of the file which caused this exception.
     */
    public InvalidFileException(final String file) {
        // Only {0} is supplied here, so a {1} in the bundle pattern would stay as literal text.
        super(InvalidFileException.KEY, InvalidFileException.CODE, file);
    }

    /**
     * Initializes a new instance of the InvalidFileException class with the
     * specified file location which is having issues.
     * 
     * @param file
     *            Location of the file which caused this exception.
     * @param innerException
     *            Exception that has caused this exception.
     */
    public InvalidFileException(final String file, final Throwable innerException) {
        // The Throwable selects the protected overload that chains the cause without adding it to
        // the parameters.
        super(InvalidFileException.KEY, InvalidFileException.CODE, innerException, file);
    }
    
    /**
     * Initializes a new instance of the InvalidFileException class with the
     * specified file location and inner cause.
     * 
     * @param file
     *            Location of the file which caused this exception.
     * @param cause
     *            The inner cause message.
     */
    public InvalidFileException(final String file, final String cause) {
        // Both String arguments become format parameters, in the order file then cause.
        super(InvalidFileException.KEY, InvalidFileException.CODE, file, cause);
    }

    /**
     * Initializes a new instance of the InvalidFileException class with the
     * specified file location, inner cause and exception inner cause.
     * 
     * @param file
     *            Location of the file which caused this exception.
     * @param cause The inner cause message.
     * @param innerException Exception that has caused this exception.
     */
    public InvalidFileException(final String file, final String cause, final Throwable innerException) {
        // Both strings fill {0} and {1} and the exception is chained; their order must match the
        // placeholders in the bundle pattern.
        super(InvalidFileException.KEY, InvalidFileException.CODE, innerException, file, cause);
    }
}
