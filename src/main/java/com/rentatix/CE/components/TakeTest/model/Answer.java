package com.rentatix.CE.components.TakeTest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one answer of a question. The id becomes the radio button or checkbox id, so it is
 * the value submitted when the answer is chosen.
 */
public class Answer {

    /**
     * Unboxed into a view id by its callers, so every answer must carry one.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * HTML text, which may hold images or an audio tag.
     */
    @SerializedName("text")
    @Expose
    private String text;

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
