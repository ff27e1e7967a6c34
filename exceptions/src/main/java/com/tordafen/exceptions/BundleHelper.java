/*
 * Resolves the resource bundle that holds exception messages for a given class, looking it up by
 * that class's package name plus a fixed suffix, in the default locale, through the class's own
 * loader.
 */
package com.tordafen.exceptions;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class that encapsulates the bundle logic.
 * 
 */
public final class BundleHelper {
    
    /** Constant with the bundle file name. */
    private static final String BUNDLE_FILE_NAME = ".Internationalization";

    /**
     * Private constructor for preventing instantiation. Class methods are
     * invoked statically.
     */
    private BundleHelper() {
    }

    /**
     * This utility method returns a resurce bundle object according to the
     * given class object.
     * 
     * @param classObject
     *            Class where the bundle will be found.
     * @return a resource bundle with the message accordingly.
     */
    public static ResourceBundle getBundle(final Class<?> classObject) {
        // For a class in com.tordafen.exceptions the base name becomes
        // com.tordafen.exceptions.Internationalization; ResourceBundle.getBundle throws
        // MissingResourceException when no such bundle can be found.
        return ResourceBundle.getBundle(classObject.getPackage().getName() + BUNDLE_FILE_NAME, 
                Locale.getDefault(), classObject.getClassLoader());
    }
}
