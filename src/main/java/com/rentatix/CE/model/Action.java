package com.rentatix.CE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one option of a module's course status display, read from its "actions" list.
 * ModuleDetailsFragment shows text, switches on linkType and passes params on as it is.
 */
public class Action {

    @SerializedName("text")
    @Expose
    private String text;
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
