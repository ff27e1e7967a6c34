/*
 * Reports a rejected PIN with code 301 and the wrong PIN key, and also records how many attempts
 * remain before the PIN locks. Constructors without a count store -1 to mean unknown. The count
 * never enters the message, which is built without parameters, so callers read it through
 * getCounter.
 */
package com.tordafen.exceptions.identity;

import com.tordafen.exceptions.ErrorCodes;
import com.tordafen.exceptions.MessageKeys;

/**
 * Class that represents a wrong PIN exception.
 * 
 */
public class WrongPINException extends DigitalIdentityException {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    
    /** Constant that contains the key to retrieve the message. */
    private static final String KEY = MessageKeys.IDENTITY_PIN_INCORRECT_ERROR;
    
    /** Constant that contains the exception error code. */
    private static final int CODE = ErrorCodes.IDENTITY_PIN_INCORRECT_ERROR;
    
    /**
     * Remaining attempts to try a PIN prior to being locked. Note that -1 is to
     * unknown counter.
     */
    private final int counter;

    
    /**
     * Initializes a new instance of the WrongPINException class.
     */
    public WrongPINException() {
        super(WrongPINException.KEY, WrongPINException.CODE);
        // The value -1 marks an unknown count; callers must test for it before treating the value
        // as attempts left.
        this.counter = -1;
    }
    
    /**
     * Initializes a new instance of the WrongPINException class specifying the
     * number of remaining attempts to try the PIN.
     * 
     * @param counter
     *            Number of remaining attempts.
     */
    public WrongPINException(final int counter) {
        // The counter is not passed as a message parameter, so the text is the same whatever the
        // count.
        super(WrongPINException.KEY, WrongPINException.CODE);
        // Stored as given with no range check, so a caller passing -1 cannot be told apart from
        // the unknown case.
        this.counter = counter;
    }
    
    /**
     * Initializes a new instance of the WrongPINException class.
     * 
     * @param innerException Inner cause.
     */
    public WrongPINException(final Throwable innerException) {
        super(WrongPINException.KEY, WrongPINException.CODE, innerException);
        // Only a cause is available here, so the unknown marker -1 is stored.
        this.counter = -1;
    }
    
    /**
     * Initializes a new instance of the WrongPINException class specifying the
     * number of remaining attempts to try the PIN.
     * 
     * @param counter
     *            Number of remaining attempts.
     * @param innerException Inner cause.
     */
    public WrongPINException(final int counter, final Throwable innerException) {
        super(WrongPINException.KEY, WrongPINException.CODE, innerException);
        // Kept as given; for example, new WrongPINException(2, e) has getCounter() of 2 and
        // getCause() of e.
        this.counter = counter;
    }
    
    /**
     * Returns the number of remaining attempts to try the PIN.
     * 
     * @return counter Number of remaining attempts.
     */
    public int getCounter() {
        // Returns -1 for instances built by the constructors that take no count.
        return counter;
    }
}
