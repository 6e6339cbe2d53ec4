package com.dorrora.twenty20.sdk.driver;

/**
 * Null-safe string checks for the driver classes.
 */
public class StringUtils {

    /**
     * Two nulls are equal and one null is not. Otherwise the comparison is case-sensitive.
     */
    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * Same null rules as equals, with the comparison ignoring case.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * True for null, "" and whitespace-only strings.
     */
    public static boolean isBlank(String str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
