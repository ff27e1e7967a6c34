package com.tordafen.commons.utils;

/**
 * Utility class with common validations.
 * 
 */
public final class ValidationUtils {

    /**
     * Private constructor. This class doesn't provides way of instantiating it.
     */
    private ValidationUtils() {
    }

    /**
     * Checks whether an array is null or has no elements.
     * 
     * @param array
     *            Array to check.
     * @return true if the array is null or empty, false otherwise.
     */
    public static boolean isArrayNullOrEmpty(final Object[] array) {
        return array == null || array.length == 0;
    }
}
