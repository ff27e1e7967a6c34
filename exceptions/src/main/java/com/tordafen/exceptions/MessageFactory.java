/*
 * Turns a message key and optional parameters into display text. It uses one bundle, loaded
 * through BundleHelper when the class is first initialized, and falls back to the key itself when
 * the bundle has no entry for it. If the bundle cannot be loaded, initialization of this class
 * fails.
 */
package com.tordafen.exceptions;

import com.tordafen.commons.utils.ValidationUtils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Class that builds the exception message. This utility class builds the message
 * bases in a key, retrieve it from the bundle file and then formats it
 * according to some parameters. In this case, in order to obtain i18n message.
 * 
 */
final class MessageFactory {

    /**
     * This constant holds the Bundle where the messages are stored in order to
     * obtain i18n messages.
     */
    private static final ResourceBundle BUNDLE = BundleHelper.getBundle(MessageFactory.class);

    /**
     * Private constructor. This class doesn't provides way of instantiating it.
     */
    private MessageFactory() {
    }

    /**
     * Obtains from a bundle the corresponding exception message, defined by the
     * key and build it with the given parameters. In this case, in order to
     * obtain i18n messages.
     * 
     * @param key
     *            Key to retrieve message from bundle.
     * @param parameters
     *            Parameters to build message.
     * @return a exception message.
     */
    public static String create(final String key, final Object... parameters) {
        String string = null;
        // A missing key is not an error: the key string becomes the text, so an unknown key such
        // as file.error still yields a message.
        if (MessageFactory.BUNDLE.containsKey(key)) {
            string = MessageFactory.BUNDLE.getString(key);
        } else {
            string = key;
        }
        String message = null;
        // With no parameters the text is returned raw, so any apostrophes and braces in it stay as
        // written instead of being interpreted by MessageFormat.
        if (ValidationUtils.isArrayNullOrEmpty(parameters)) {
            message = string;
        } else {
            // The placeholders {0}, {1} take the parameters in order. A pattern such as 'File {0}:
            // {1}' with 'a.txt' and 'bad header' gives 'File a.txt: bad header'; a placeholder
            // with no matching parameter stays as literal text.
            message = MessageFormat.format(string, parameters);
        }
        return message;
    }
}
