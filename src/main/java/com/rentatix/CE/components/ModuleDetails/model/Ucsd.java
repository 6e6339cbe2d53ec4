package com.rentatix.CE.components.ModuleDetails.model;

import com.rentatix.CE.model.Action;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one user course status display entry of a module. Only the first entry is read:
 * its course type and the actions offered as options.
 */
public class Ucsd {

	/**
	 * 5 marks a survey. Null when the key is absent, and comparing it with an int then throws
	 * NullPointerException.
	 */
	@SerializedName("courseType")
	@Expose
	private Integer courseType;
	/**
	 * Stays null, not empty, when "actions" is missing.
	 */
	@SerializedName("actions")
	@Expose
	private List<Action> actions = null;

	public Integer getCourseType() {
		return courseType;
	}

	public List<Action> getActions() {
		return actions;
	}
}
