/*
 * One test or survey submission as Room stores it in the TakeTest table: the assessment and course
 * ids, the start time, the user and the response text to send again.
 */
package com.rentatix.CE.helper.database.entity;

/**
 * A test or survey submission kept while offline, sent again from the failed-submission screen.
 */
public class TakeTest {

    private int assessmentId;
    /**
     * Boxed because it is the table's primary key, which allows only one kept submission per
     * course.
     */
    private Integer courseId;
    /**
     * Kept as a long, which maps to the NOT NULL INTEGER column.
     */
    private long testStart;
    private long userId;
    /**
     * Stored in a nullable TEXT column, so a null response is kept as null.
     */
    private String response;

    public int getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public long getTestStart() {
        return testStart;
    }

    public void setTestStart(long testStart) {
        this.testStart = testStart;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
