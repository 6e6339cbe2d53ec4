package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one language a module is available in. id is the course id of the module in that
 * language, so choosing the entry loads that course.
 */
public class UsedLang {

	/**
	 * Unboxed when used as a view id, so an entry without "id" throws NullPointerException.
	 */
	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * The short language name shown in the list, e.g. "EN".
	 */
	@SerializedName("short")
	@Expose
	private String shortName;

	public Integer getId() {
		return id;
	}

	public String getShort() {
		return shortName;
	}
}
