package com.dorrora.twenty20.sdk.utils;

/**
 * Utility class which handles language specific interfaces.
 */
public class LangUtils {

    /**
     * A utility method to check equality of two objects.
     *
     *
     * @param obj1 First object for equality check.
     * @param obj2 Second object for equality check.
     * @return True if both objects are equal otherwise false.
     */
    public static boolean equals(final Object obj1, final Object obj2) {
        // Two nulls are equal and one null is not. Otherwise obj1.equals decides.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

}
