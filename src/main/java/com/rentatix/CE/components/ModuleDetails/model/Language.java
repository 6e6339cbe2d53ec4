package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one language offered when a module is started. id is the course id of the module in
 * that language.
 */
public class Language {

	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * The language code, e.g. "en". ModuleMultiLanguageAdapter capitalises its first letter, so it
	 * must not be empty.
	 */
	@SerializedName("lang")
	@Expose
	private String lang;
	@SerializedName("langFull")
	@Expose
	private String langFull;

	public Integer getId() {
		return id;
	}

	public String getLang() {
		return lang;
	}

	public String getLangFull() {
		return langFull;
	}
}
