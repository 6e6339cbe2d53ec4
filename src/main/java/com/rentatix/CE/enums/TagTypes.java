package com.rentatix.CE.enums;

/**
 * Enum to define Tag Types
 */
public enum TagTypes {
    /**
     * The trailing underscore is part of each constant's name and of name().
     */
    LANGUAGE_,
    OPTIONSTAG_
}
