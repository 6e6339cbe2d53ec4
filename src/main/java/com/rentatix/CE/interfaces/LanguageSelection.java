package com.rentatix.CE.interfaces;

/**
 * Told which language a user picked from the module start language list.
 */
public interface LanguageSelection {

    /**
     * @param courseId course id of the module in the chosen language
     */
    void appendingLanguageSelection(int courseId);
}
