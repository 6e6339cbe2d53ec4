/*
 * Maps numeric module type values to named constants, with OTHER_MODULES as the catch-all.
 */
package com.rentatix.CE.enums;

public enum ModuleTypeEnum {
    FULL_LENGTH(1),
    REFRESHER(2),
    BASELINE(3),
    CLASSROOM(4),
    SURVEYS(5),
    CUSTOM_CONTENT(6),
    PRACTICAL_ACTIVITY(11),
    SCORM(14),
    AICC(15),
    OTHER_MODULES(-1); // Default for undefined values

    private final int value;

    ModuleTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unlike CourseType.fromId, an unknown value such as 7 returns OTHER_MODULES instead of
     * throwing.
     */
    public static ModuleTypeEnum fromValue(int value) {
        for (ModuleTypeEnum moduleType : values()) {
            if (moduleType.value == value) {
                return moduleType;
            }
        }
        return OTHER_MODULES; // Return default if no match
    }
}
