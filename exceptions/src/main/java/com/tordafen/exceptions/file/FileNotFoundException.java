/*
 * Reports a file that could not be found, with code 602 and the file-not-found key, through
 * FileException's protected constructors. The file location is message parameter {0}, and a cause
 * can optionally be chained.
 */
package com.tordafen.exceptions.file;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a file not found exception.
 * 
 */
public class FileNotFoundException extends FileException {

    /** Serial version ID. */
    private static final long serialVersionUID = 1L;

    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.FILE_NOT_FOUND_ERROR;

    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.FILE_NOT_FOUND_ERROR;

    /**
     * Initializes a new instance of the FileNotFoundException class with the
     * specified file location which is being accessed.
     * 
     * @param file
     *            Location of the file which caused this exception.
     */
    public FileNotFoundException(final String file) {
        // For the argument types (String, int, String), only FileException's protected varargs
        // constructor matches, so the public constructors that fix code 600 are bypassed.
        super(FileNotFoundException.KEY, FileNotFoundException.CODE, file);
    }

    /**
     * Initializes a new instance of the FileNotFoundException class with the
     * specified file location which is being accessed and the inner cause.
     * 
     * @param file
     *            Location of the file which caused this exception.
     * @param innerException
     *            Exception that has caused this exception.
     */
    public FileNotFoundException(final String file, final Throwable innerException) {
        // The Throwable argument selects the protected overload with a cause, which keeps it out
        // of the format parameters.
        super(FileNotFoundException.KEY, FileNotFoundException.CODE, innerException, file);
    }
}
