package com.tordafen.commons.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the LP classes, on top of java.util.logging.
 * 
 */
public final class LPLogger {

    /** The java.util.logging logger that receives the messages. */
    private final Logger logger;

    /**
     * Private constructor. Instances are obtained through getLogger.
     * 
     * @param logger
     *            The java.util.logging logger to write to.
     */
    private LPLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Gets the logger of the given class.
     * 
     * @param classObject
     *            Class whose name names the logger.
     * @return a logger for the class.
     */
    public static LPLogger getLogger(final Class<?> classObject) {
        return new LPLogger(Logger.getLogger(classObject.getName()));
    }

    /**
     * Logs a debug message.
     * 
     * @param message
     *            The message to log.
     */
    public void debug(final String message) {
        logger.fine(message);
    }

    /**
     * Logs an error message with its cause.
     * 
     * @param message
     *            The message to log.
     * @param throwable
     *            The cause of the error.
     */
    public void error(final String message, final Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }
}
