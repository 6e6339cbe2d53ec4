package com.rentatix.CE.components.TakeTest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one wrongly answered question in a test result. All three texts are HTML and are
 * put into the result page as they are.
 */
public class WrongAnswerList {

    @SerializedName("questionText")
    @Expose
    private String questionText;
    /**
     * The answer the user chose.
     */
    @SerializedName("answerText")
    @Expose
    private String answerText;
    @SerializedName("feedback")
    @Expose
    private String feedback;

    public String getQuestionText() {
        return questionText;
    }

    public String getAnswerText() {
        return answerText;
    }

    public String getFeedback() {
        return feedback;
    }
}
