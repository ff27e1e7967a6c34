package com.tordafen.commons.utils;

/**
 * Utility class for checked casts.
 * 
 */
public final class CastUtils {

    /**
     * Private constructor. This class doesn't provides way of instantiating it.
     */
    private CastUtils() {
    }

    /**
     * Casts an object to the given class.
     * 
     * @param object
     *            Object to cast.
     * @param objectClass
     *            Class the object must be an instance of.
     * @param <O>
     *            Type of the result.
     * @return the object as the given class.
     * @throws ClassCastException
     *             if the object is null or not an instance of the class.
     */
    public static <O> O dynamicCastStrict(final Object object, final Class<? extends O> objectClass) {
        if (!objectClass.isInstance(object)) {
            throw new ClassCastException((object == null ? "null" : object.getClass().getName())
                    + " is not an instance of " + objectClass.getName());
        }
        return objectClass.cast(object);
    }
}
