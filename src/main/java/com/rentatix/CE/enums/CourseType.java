/*
 * Enumerates course kinds, each carrying a numeric id, a display label and a short description,
 * several of which are empty. The ids run from 1 to 15 with no gaps, and fromId matches against
 * them.
 */
package com.rentatix.CE.enums;

public enum CourseType {
    EXTENDED(1, "Extended", "standard + pretest"),
    COURSE_ONLY(2, "Course Only", "no tests"),
    TEST_ONLY(3, "Test Only", "no course"),
    CLASSROOM(4, "Classroom", "no online course"),
    SURVEY(5, "Survey", "no course, no scores"),
    USER_CONTENT(6, "User Content", ""),
    USER_TEST(7, "User Test", ""),
    SERVER_COURSE(8, "Server Course", "Endicott + final"),
    FOREIGN_COURSE(9, "Foreign Course", ""),
    SERVER_COURSE_NO_TEST(10, "Server Course Only", "Endicott + no test"),
    PRACTICAL_ACTIVITY(11, "Practical Activity", ""),
    PUTTING_IT_INTO_PRACTICE(12, "PiiP - Putting it into Practice", ""),
    STANDARD(13, "Standard", "course + final"),
    SCORM(14, "Scorm", ""),
    AICC(15, "AICC", "");

    private final int id;
    private final String label;
    private final String description;

    CourseType(int id, String label, String description) {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Does a linear search over the constants. An unmatched id such as 0 or 16 throws
     * IllegalArgumentException rather than returning null, so callers passing outside data must
     * validate it or catch the exception.
     */
    public static CourseType fromId(int id) {
        for (CourseType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid CourseType id: " + id);
    }
}
