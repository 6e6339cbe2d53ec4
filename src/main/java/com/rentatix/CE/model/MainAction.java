package com.rentatix.CE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a home module's main action, read from the module's "mainActions" list. params is
 * a query string such as "testType=3&courseId=77", passed on as it is.
 */
public class MainAction {

    @SerializedName("text")
    @Expose
    private String text;
    /**
     * What the action opens, e.g. "moduleStart", "takeTest", "retakeTest", "review", "event" or
     * "none".
     */
    @SerializedName("linkType")
    @Expose
    private String linkType;
    @SerializedName("params")
    @Expose
    private String params;

    public String getText() {
        return text;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getParams() {
        return params;
    }
}
