package com.tordafen.exceptions;

/**
 * Constant class that contains the error codes of the LPException and it's
 * subclasses.
 * 
 */
public final class ErrorCodes {
    
    //GENERAL
    /** Code for a internal error. */
    public static final int INTERNAL_ERROR = 100;
    /** Code for a cancel error. */
    public static final int CANCEL_ERROR = 200;
    /** Code for a error on method parameters(invalid parameters) */
    public static final int PARAMETER_ERROR = 201;
    
    
    //IDENTITY
    /** Code for identity loading error. */
    public static final int IDENTITY_LOADING_ERROR = 300;
    /** Code for identity wrong pin error. */
    public static final int IDENTITY_PIN_INCORRECT_ERROR = 301;
    /** Code for identity locked pin error. */
    public static final int IDENTITY_PIN_LOCKED_ERROR = 302;
    /** Code for identity empty pin error. */
    public static final int IDENTITY_EMPTY_PIN_ERROR = 303;
    
    
    //DIGEST
    /** Code for not supported digest algorithm error. */
    public static final int DIGEST_ALGORITHM_NOT_SUPPORTED_ERROR = 400;
    
    
    //TOKEN 
    /** Code for token error. */
    public static final int TOKEN_ERROR = 500;
    /** Code for unknown token error. */
    public static final int UNKNWON_TOKEN_ERROR = 501;
    /** Code for no smart cart error. */
    public static final int NO_SMART_CARD_ERROR = 502;
    
    
    //FILE
    /** Code for file error. */
    public static final int FILE_ERROR = 600;
    /** Code for invalid file error. */
    public static final int INVALID_FILE_ERROR = 601;
    /** Code for file not found error. */
    public static final int FILE_NOT_FOUND_ERROR = 602;
    

    /**
     * Private constructor. This class doesn't provides way of instantiating it.
     */
    private ErrorCodes() {
    }
}
