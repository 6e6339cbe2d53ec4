/*
 * Carries a course id and four strings between JSON and Java through Gson, with each field bound
 * to the JSON key in its @SerializedName; the getters and setters only read and write the fields,
 * with no checks.
 */
package com.rentatix.CE.helper.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FailedSubmission {

    /**
     * Boxed Integer, so JSON without this key leaves the field null rather than 0.
     */
    @SerializedName("courseId")
    @Expose
    private Integer courseId;
    @SerializedName("failedTitle")
    @Expose
    private String failedTitle;
    @SerializedName("failedBody")
    @Expose
    private String failedBody;
    @SerializedName("submitButton")
    @Expose
    private String submitButton;
    /**
     * This JSON key starts with a capital letter, unlike the other keys, and must match the
     * incoming JSON exactly.
     */
    @SerializedName("GoToButton")
    @Expose
    private String GoToButton;

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getFailedTitle() {
        return failedTitle;
    }

    public void setFailedTitle(String failedTitle) {
        this.failedTitle = failedTitle;
    }

    public String getFailedBody() {
        return failedBody;
    }

    public void setFailedBody(String failedBody) {
        this.failedBody = failedBody;
    }

    public String getSubmitButton() {
        return submitButton;
    }

    public void setSubmitButton(String submitButton) {
        this.submitButton = submitButton;
    }

    public String getGoToButton() {
        return GoToButton;
    }

    public void setGoToButton(String GoToButton) {
        this.GoToButton = GoToButton;
    }

}
