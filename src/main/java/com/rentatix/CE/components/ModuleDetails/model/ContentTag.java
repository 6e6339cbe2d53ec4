package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one content tag of a module. Only its name is shown.
 */
public class ContentTag {

	@SerializedName("name")
	@Expose
	private String name;

	public String getName() {
		return name;
	}
}
