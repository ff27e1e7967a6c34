/*
 * Reports invalid arguments with code 201 and the parameter key; its single constructor takes a
 * description that becomes message parameter {0}.
 */
package com.tordafen.exceptions.general;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.LPException;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a parameter exception, which can occur on the
 * invocation of methods/constructors (invalid parameters).
 * 
 */
public class ParameterException extends LPException {

    /** Serial version ID. */
    private static final long serialVersionUID = 1L;

    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.PARAMETER_ERROR;

    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.PARAMETER_ERROR;

    /**
     * Initializes a new instance of the ParameterException class.
     * 
     * @param cause
     *            Exception inner cause.
     */
    public ParameterException(final String cause) {
        // The string is only a format parameter; getCause stays null because no Throwable is
        // passed.
        super(ParameterException.KEY, ParameterException.CODE, cause);
    }
}
