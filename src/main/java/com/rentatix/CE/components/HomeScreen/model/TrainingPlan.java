package com.rentatix.CE.components.HomeScreen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one training plan on the home screen. type 0 is required, 1 optional and 2
 * reference; -1 marks a plan without a help tooltip.
 */
public class TrainingPlan {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Integer, and HomeTrainingAdapter unboxes it, so a plan without "type" throws
     * NullPointerException there.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    /**
     * A yyyy-MM-dd date, or "" for a plan without a deadline.
     */
    @SerializedName("deadline")
    @Expose
    private String deadline;
    @SerializedName("modules")
    @Expose
    private List<Module> modules = null;

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public String getDeadline() {
        return deadline;
    }

    public List<Module> getModules() {
        return modules;
    }
}
