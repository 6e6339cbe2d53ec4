/*
 * Lists the three supported languages, each with its name written in that language, an upper-case
 * two-letter code and the same code in lower case. No lookup by code is provided here.
 */
package com.rentatix.CE.enums;

/**
 * Enum for Languages
 */
public enum  Languages {
    ENGLISH("English", "EN", "en"),
    FRENCH("Français", "FR", "fr"),
    SPANISH("Español", "ES", "es");

    private final String languageName;
    private final String shortName;
    private final String shortNameLowercased;

    Languages(String languageName, String shortName, String shortNameLowercased) {
        this.languageName = languageName;
        this.shortName = shortName;
        this.shortNameLowercased = shortNameLowercased;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getShortNameLowercased() {
        return shortNameLowercased;
    }
}
