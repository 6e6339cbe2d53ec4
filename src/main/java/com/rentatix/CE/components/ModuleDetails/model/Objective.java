package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one learning objective of a module. text may hold HTML, which the details screen
 * converts with Html.fromHtml.
 */
public class Objective {

	@SerializedName("text")
	@Expose
	private String text;

	public String getText() {
		return text;
	}
}
