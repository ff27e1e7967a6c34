/*
 * Signals a problem with a file. The public constructors always use the general file key and code
 * 600, with the file location as message parameter {0}, an optional cause text as {1}, and an
 * optional chained exception. The protected constructors let FileNotFoundException and
 * InvalidFileException supply their own key and code while they can still be caught as
 * FileException.
 */
package com.tordafen.exceptions.file;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.LPException;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a file exception.
 * 
 */
public class FileException  extends LPException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.FILE_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.FILE_ERROR;

    /**
     * Initializes a new instance of the FileException class with the specified
     * file location which is having issues.
     * 
     * @param file Location of the file which caused this exception.
     */
    public FileException(final String file) {
        // The parameters are just the file, so only {0} in the file.error pattern receives a
        // value.
        super(FileException.KEY, FileException.CODE, file);
    }
    
    /**
     * Initializes a new instance of the FileException class with the specified
     * file location which is having issues and the inner cause.
     * 
     * @param file Location of the file which caused this exception.
     * @param innerException Exception that has caused this exception.
     */
    public FileException(final String file, final Throwable innerException) {
        // The Throwable is chained as the cause and is not a format parameter, so the message
        // still has only the file as {0}.
        super(FileException.KEY, FileException.CODE, innerException, file);
    }
    
    /**
     * Initializes a new instance of the FileException class with the specified
     * file location and the inner cause message.
     * 
     * @param file Location of the file which caused this exception.
     * @param cause The inner cause message.
     */
    public FileException(final String file, final String cause) {
        // Both strings become format parameters, {0} the file and {1} the cause text. This
        // resolves to LPException's varargs constructor because a String is not a Throwable.
        super(FileException.KEY, FileException.CODE, file, cause);
    }
    
    /**
     * Initializes a new instance of the FileException class with the specified
     * file location and the inner cause message.
     * 
     * @param file Location of the file which caused this exception.
     * @param cause The inner cause message.
     * @param innerException Exception that has caused this exception.
     */
    public FileException(final String file, final String cause, final Throwable innerException) {
        // Combines both forms: the file and the cause text fill {0} and {1}, and the exception is
        // chained through getCause.
        super(FileException.KEY, FileException.CODE, innerException, file, cause);
    }
    

    /**
     * Protected constructor to be used by the subclasses.
     * <p>
     * Initializes a new instance of the FileException class with the given
     * key and code error.
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param parameters The parameters to build the message.
     */
    protected FileException(final String key, final int code, 
            final Object... parameters) {
        // Entry point for subclasses. The given key and code replace the file key and 600, so
        // getCode reports the subclass code, for example 602 from FileNotFoundException.
        super(key, code, parameters);
    }
    
    /**
     * Protected constructor to be used by the subclasses.
     * Initializes a new instance of the FileException class with the given
     * key and code error and inner exception cause.
     * 
     * @param key The key to retrieve the message with.
     * @param code The code error corresponding to this inicialization.
     * @param innerException Exception that has caused this exception.
     * @param parameters The parameters to build the message.
     */
    protected FileException(final String key, final int code, 
            final Throwable innerException, final Object... parameters) {
        // Same as the constructor above but with a chained cause; a subclass call of the form
        // super(key, code, throwable, ...) lands here rather than in the varargs overload.
        super(key, code, innerException, parameters);
    }
}
