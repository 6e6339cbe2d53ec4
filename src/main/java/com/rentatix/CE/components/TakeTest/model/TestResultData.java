package com.rentatix.CE.components.TakeTest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a test result response. Like TakeTestData, it sets fields by reflection and
 * leaves any absent key null.
 */
public class TestResultData {

    @SerializedName("testType")
    @Expose
    private Integer testType;
    @SerializedName("numQuestions")
    @Expose
    private Integer numQuestions;
    /**
     * Double because the value may be fractional; Gson rejects a value such as 77.5 for an Integer
     * field. The counts stay Integer and are not checked against each other here, for example
     * whether rightAnswers plus wrongAnswers equals numQuestions.
     */
    @SerializedName("percentage")
    @Expose
    private Double percentage;
    @SerializedName("ucrStatus")
    @Expose
    private Integer ucrStatus;
    @SerializedName("rightAnswers")
    @Expose
    private Integer rightAnswers;
    /**
     * grade and passedfailed are plain strings, stored as sent with no mapping to fixed values.
     */
    @SerializedName("grade")
    @Expose
    private String grade;
    @SerializedName("evalTries")
    @Expose
    private Integer evalTries;
    /**
     * Null when the key is absent, so unboxing it directly throws NullPointerException.
     */
    @SerializedName("locked")
    @Expose
    private Boolean locked;
    @SerializedName("passedfailed")
    @Expose
    private String passedfailed;
    @SerializedName("wrongAnswers")
    @Expose
    private Integer wrongAnswers;
    @SerializedName("passingScore")
    @Expose
    private Integer passingScore;
    @SerializedName("errorCode")
    @Expose
    private Integer errorCode;
    /**
     * Null rather than an empty list when the key is missing.
     */
    @SerializedName("wrongAnswerList")
    @Expose
    private List<WrongAnswerList> wrongAnswerList = null;
    @SerializedName("pageStrings")
    @Expose
    private PageStrings pageStrings = null;
    @SerializedName("courseName")
    @Expose
    private String courseName;
    /**
     * Kept as the string sent. No date parsing happens in this class, so its format is whatever
     * the JSON holds.
     */
    @SerializedName("curDate")
    @Expose
    private String curDate;

    /**
     * @return The curDate
     */
    public String getCurDate() {
        return curDate;
    }

    /**
     * @param curDate The curDate
     */
    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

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
     * @return The percentage
     */
    public Double getPercentage() {
        return percentage;
    }

    /**
     * @param percentage The percentage
     */
    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    /**
     * @return The ucrStatus
     */
    public Integer getUcrStatus() {
        return ucrStatus;
    }

    /**
     * @param ucrStatus The ucrStatus
     */
    public void setUcrStatus(Integer ucrStatus) {
        this.ucrStatus = ucrStatus;
    }

    /**
     * @return The rightAnswers
     */
    public Integer getRightAnswers() {
        return rightAnswers;
    }

    /**
     * @param rightAnswers The rightAnswers
     */
    public void setRightAnswers(Integer rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    /**
     * @return The evalTries
     */
    public Integer getEvalTries() {
        return evalTries;
    }

    /**
     * @param evalTries The evalTries
     */
    public void setEvalTries(Integer evalTries) {
        this.evalTries = evalTries;
    }

    /**
     * @return The passedfailed
     */
    public String getPassedfailed() {
        return passedfailed;
    }

    /**
     * @param passedfailed The passedfailed
     */
    public void setPassedfailed(String passedfailed) {
        this.passedfailed = passedfailed;
    }

    /**
     * @return The wrongAnswers
     */
    public Integer getWrongAnswers() {
        return wrongAnswers;
    }

    /**
     * @param wrongAnswers The wrongAnswers
     */
    public void setWrongAnswers(Integer wrongAnswers) {
        this.wrongAnswers = wrongAnswers;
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
     * @return The wrongAnswerList
     */
    public List<WrongAnswerList> getWrongAnswerList() {
        return wrongAnswerList;
    }

    /**
     * @param wrongAnswerList The wrongAnswerList
     */
    public void setWrongAnswerList(List<WrongAnswerList> wrongAnswerList) {
        this.wrongAnswerList = wrongAnswerList;
    }

    /**
     * @return The grade
     */
    public String getGrade() {
        return grade;
    }

    /**
     * @param grade The grade
     */
    public void setGrade(String grade) {
        this.grade = grade;
    }
    /**
     * @return The locked
     */
    public Boolean getLocked() {
        return locked;
    }

    /**
     * @param locked The locked
     */
    public void setLocked(Boolean locked) {
        this.locked = locked;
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
