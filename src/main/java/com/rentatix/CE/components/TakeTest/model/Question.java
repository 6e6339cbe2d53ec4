package com.rentatix.CE.components.TakeTest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one entry of a test's questions list. Entries are not only questions: type 1 is a
 * section description, and group ids mark section titles (7), comment boxes (5), checkbox
 * questions (6) and the rows of a survey grid (8).
 */
public class Question {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * HTML text of the question.
     */
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * 1 section description, 4 survey question, 5 comment question; others are plain choice
     * questions.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    /**
     * Doubles, because callers test membership with values such as 7.0 and 8.0. Expected empty,
     * not null, when a question has no group.
     */
    @SerializedName("groupIds")
    @Expose
    private List<Double> groupIds = null;
    /**
     * Null for section titles and descriptions, which callers tell apart by that null.
     */
    @SerializedName("answers")
    @Expose
    private List<Answer> answers = null;
    /**
     * Whether the entry is a row of a survey grid. Unboxed by its callers, so the server must send
     * it.
     */
    @SerializedName("hasRows")
    @Expose
    private Boolean hasRows;

    /**
     * Set on the device when a grid row gets an answer; not part of the response.
     */
    private boolean answered;
    /**
     * Ids of the option rows of a survey question, set on the device; not part of the response.
     */
    private List<Integer> subQuestions;

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Integer getType() {
        return type;
    }

    public List<Double> getGroupIds() {
        return groupIds;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public Boolean getHasRows() {
        return hasRows;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setSubQuestions(List<Integer> subQuestions) {
        this.subQuestions = subQuestions;
    }
}
