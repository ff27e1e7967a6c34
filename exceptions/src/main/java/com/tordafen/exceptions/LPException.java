/*
 * Base of the checked exceptions in this hierarchy. Each constructor turns a message key and its
 * format parameters into finished text through MessageFactory, then stores a numeric error code
 * and the raw parameters alongside it. Subclasses choose the key and code, usually from
 * MessageKeys and ErrorCodes, and pass them up. Because the text is built at construction time,
 * later changes to the bundle or the default locale do not alter an existing instance.
 */
package com.tordafen.exceptions;

/**
 * Base exception class. This class,
 * provides as defaul the class+message parameter construction/inicialization
 * and provides method to access already defined exception parameters in
 * bundles(obtains a i18n message/s)
 * 
 */
public abstract class LPException extends Exception {
    
    /** Serial version ID. */
    private static final long serialVersionUID = 1L;
    /** Constant that holds the code error which originates the exception. */
    private final int code;
    /** Constant array with the parameter/s of the exception. */
    private final transient Object[] parameters;

    /**
     * Initializes a new instance of the LPException class with a specified error
     * code and the parameters used to build the corresponding localized message.
     * 
     * @param key The key to be used to retrieve the message from de bundle.
     * @param code Code error which originates the exception.
     * @param parameters Parameters to build the message.
     */
    protected LPException(final String key, final int code, final Object... parameters) {
        // The message is resolved before the fields are set; the key itself is not kept, only the
        // formatted text.
        super(MessageFactory.create(key, parameters));
        this.code = code;
        // With varargs, a call with no parameters stores an empty array, not null. The field is
        // transient, so it reads as null after deserialization.
        this.parameters = parameters;
    }
    
    /**
     * Initializes a new instance of the LPException class with a specified error
     * code, inner exception and the parameters used to build the corresponding 
     * localized message.
     * 
     * @param key The key to be used to retrieve the message from de bundle.
     * @param code Code error which originates the exception.
     * @param innerException Inner exception to be included in this exception.
     * @param parameters Parameters to build the message.
     */
    protected LPException(final String key, final int code, final Throwable innerException,
            final Object... parameters) {
        super(MessageFactory.create(key, parameters), innerException);
        this.code = code;
        this.parameters = parameters;
    }

    /**
     * Gets the code error which originates the exception.
     * 
     * @return the error's code
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Get the exception parameters to build the message.
     * 
     * @return array with the parameter/s.
     */
    public Object[] getParameters() {
        // Returns a shallow copy, so callers cannot replace the stored elements. The null check
        // covers a deserialized instance or an explicit null array.
        return this.parameters == null ? null : this.parameters.clone();
    }
}
