package com.rentatix.CE.components.TakeTest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a take-test response. Fields are set by reflection rather than through the
 * setters. Every key missing from the JSON leaves its field null, including the boxed numbers and
 * the Boolean.
 */
public class TakeTestData {

    @SerializedName("testType")
    @Expose
    private Integer testType;
    @SerializedName("testName")
    @Expose
    private String testName;
    @SerializedName("numQuestions")
    @Expose
    private Integer numQuestions;
    /**
     * Boxed Boolean that is null when the key is absent, so unboxing it in a condition throws
     * NullPointerException. Compare it with Boolean.TRUE instead.
     */
    @SerializedName("cookieFound")
    @Expose
    private Boolean cookieFound;
    /**
     * Stays null, not an empty list, when the JSON has no questions key. numQuestions is parsed
     * separately, and nothing here ties it to the list size.
     */
    @SerializedName("questions")
    @Expose
    private List<Question> questions = null;
    @SerializedName("numAttempts")
    @Expose
    private Integer numAttempts;
    @SerializedName("courseId")
    @Expose
    private Integer courseId;
    @SerializedName("repeatNumber")
    @Expose
    private Integer repeatNumber;
    /**
     * Long, so values beyond the int range still parse. With an Integer field, Gson would throw
     * JsonSyntaxException for them.
     */
    @SerializedName("userId")
    @Expose
    private Long userId;
    /**
     * Null when the response carries no pageStrings object, and every string inside may also be
     * null.
     */
    @SerializedName("pageStrings")
    @Expose
    private PageStrings pageStrings = null;
    /**
     * Also a Long, kept as the raw number sent. No unit or time zone is applied here.
     */
    @SerializedName("testStart")
    @Expose
    private Long testStart;
    @SerializedName("passingScore")
    @Expose
    private Integer passingScore;
    @SerializedName("assessmentId")
    @Expose
    private Integer assessmentId;
    @SerializedName("errorCode")
    @Expose
    private Integer errorCode;
    @SerializedName("testTimeout")
    @Expose
    private Integer testTimeout;

    @SerializedName("courseName")
    @Expose
    private String courseName;
    /**
     * @return The testType
     */
    public Integer getTestType() {
        return testType;
    }

    /**
     * @param testType The testType
     */
    public void setTestType(Integer testType) {
        this.testType = testType;
    }

    /**
     * @return The testName
     */
    public String getTestName() {
        return testName;
    }

    /**
     * @param testName The testName
     */
    public void setTestName(String testName) {
        this.testName = testName;
    }

    /**
     * @return The numQuestions
     */
    public Integer getNumQuestions() {
        return numQuestions;
    }

    /**
     * @param numQuestions The numQuestions
     */
    public void setNumQuestions(Integer numQuestions) {
        this.numQuestions = numQuestions;
    }

    /**
     * @return The cookieFound
     */
    public Boolean getCookieFound() {
        return cookieFound;
    }

    /**
     * @param cookieFound The cookieFound
     */
    public void setCookieFound(Boolean cookieFound) {
        this.cookieFound = cookieFound;
    }

    /**
     * @return The questions
     */
    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * @param questions The questions
     */
    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * @return The numAttempts
     */
    public Integer getNumAttempts() {
        return numAttempts;
    }

    /**
     * @param numAttempts The numAttempts
     */
    public void setNumAttempts(Integer numAttempts) {
        this.numAttempts = numAttempts;
    }

    /**
     * @return The courseId
     */
    public Integer getCourseId() {
        return courseId;
    }

    /**
     * @param courseId The courseId
     */
    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    /**
     * @return The repeatNumber
     */
    public Integer getRepeatNumber() {
        return repeatNumber;
    }

    /**
     * @param repeatNumber The repeatNumber
     */
    public void setRepeatNumber(Integer repeatNumber) {
        this.repeatNumber = repeatNumber;
    }

    /**
     * @return The userId
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * @param userId The userId
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * @return The testStart
     */
    public Long getTestStart() {
        return testStart;
    }

    /**
     * @param testStart The testStart
     */
    public void setTestStart(Long testStart) {
        this.testStart = testStart;
    }

    /**
     * @return The passingScore
     */
    public Integer getPassingScore() {
        return passingScore;
    }

    /**
     * @param passingScore The passingScore
     */
    public void setPassingScore(Integer passingScore) {
        this.passingScore = passingScore;
    }

    /**
     * @return The assessmentId
     */
    public Integer getAssessmentId() {
        return assessmentId;
    }

    /**
     * @param assessmentId The assessmentId
     */
    public void setAssessmentId(Integer assessmentId) {
        this.assessmentId = assessmentId;
    }

    /**
     * @return The errorCode
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode The errorCode
     */
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @return The testTimeout
     */
    public Integer getTestTimeout() {
        return testTimeout;
    }

    /**
     * @param testTimeout The testTimeout
     */
    public void setTestTimeout(Integer testTimeout) {
        this.testTimeout = testTimeout;
    }

    /**
     * @return The pageStrings
     */
    public PageStrings getPageStrings() {
        return pageStrings;
    }

    /**
     * @param pageStrings The pageStrings
     */
    public void setPageStrings(PageStrings pageStrings) {
        this.pageStrings = pageStrings;
    }

    /**
     * @return The courseName
     */
    public String getCourseName() {
        return courseName;
    }

    /**
     * @param courseName The courseName
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

}
