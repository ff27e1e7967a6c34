package com.tordafen.exceptions;

/**
 * Constant class that contains the message keys of the LPException and it's
 * subclasses.
 * 
 */
public final class MessageKeys {
    //GENERAL
    /** Key for internal error. */
    public static final String INTERNAL_ERROR = "internal.error";
    /** Key for cancel error. */
    public static final String CANCEL_ERROR = "cancel.error";
    /** Key for parameter error. */
    public final static String PARAMETER_ERROR = "parameter.error";
    
    
    //TOKEN 
    /** Key for token error. */
    public static final String TOKEN_ERROR = "token.error";
    /** Key for unknown token error. */
    public static final String UNKNWON_TOKEN_ERROR = "unknown.token.error";
    /** Key for no smart car error. */
    public static final String NO_SMART_CARD_ERROR = "no.smart.card.error";
    
    
    //IDENTITY
    /** Key for identity loading error. */
    public static final String IDENTITY_LOADING_ERROR = "identity.loading.error";
    /** Key for identity wrong pin error. */
    public static final String IDENTITY_PIN_INCORRECT_ERROR = "identity.pin.incorrect.error";
    /** Key for identity empty pin error. */
    public static final String IDENTITY_EMPTY_PIN_ERROR = "identity.empty.pin.error";
    /** Key for identity locked pin error. */
    public static final String IDENTITY_PIN_LOCKED_ERROR = "identity.pin.locked.error";
    
    
    //DIGEST
    /** Key for not supported digest algorithm error. */
    public static final String DIGEST_ALGORITHM_NOT_SUPPORTED_ERROR = 
            "digest.algorithm.not.supported.error";


    //FILE
    /** Key for file error. */
    public final static String FILE_ERROR = "file.error";
    /** Key for invalid file error. */
    public final static String INVALID_FILE_ERROR = "invalid.file.error";
    /** Key for file not found error. */
    public final static String FILE_NOT_FOUND_ERROR = "file.not.found.error";
    

    /**
     * Private constructor. This class doesn't provides way of instantiating it.
     */
    private MessageKeys() {
    }
}
