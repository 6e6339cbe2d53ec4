package com.rentatix.CE.components.HomeScreen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the home screen (curriculum) response: the user's training plans, each with its
 * modules.
 */
public class HomeScreenData {

    /**
     * Stays null, not empty, when "trainingPlans" is missing from the JSON.
     */
    @SerializedName("trainingPlans")
    @Expose
    private List<TrainingPlan> trainingPlans = null;

    public List<TrainingPlan> getTrainingPlans() {
        return trainingPlans;
    }
}
