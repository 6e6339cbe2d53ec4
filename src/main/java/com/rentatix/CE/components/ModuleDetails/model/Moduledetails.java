/*
 * Describes a module as parsed from JSON by Gson: its text details, tests, languages, content
 * tags, objectives and status display entries, plus a module type that is turned into a
 * ModuleTypeEnum on request.
 */
package com.rentatix.CE.components.ModuleDetails.model;

import com.rentatix.CE.enums.ModuleTypeEnum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Moduledetails {

	/**
	 * Final and without a setter; like usedLangs, contentTags and objectives, it holds whatever
	 * deserialization writes into it and stays null otherwise.
	 */
	@SerializedName("tests")
	@Expose
	private final List<Test> tests = null;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("pages")
	@Expose
	private Integer pages;
	@SerializedName("usedLanguages")
	@Expose
	private final List<UsedLang> usedLangs = null;
	@SerializedName("topics")
	@Expose
	private String topics;
	@SerializedName("duration")
	@Expose
	private Integer duration;
	@SerializedName("contentTags")
	@Expose
	private final List<ContentTag> contentTags = null;
	@SerializedName("objectives")
	@Expose
	private final List<Objective> objectives = null;
	@SerializedName("courseTypeId")
	@Expose
	private Integer courseTypeId;
	@SerializedName("moduleType")
	@Expose
	private ModuleType moduleType;
	/**
	 * Filled from the "userCourseStatusDisplay" key and, unlike the final lists above, can also be
	 * replaced through setUcsd.
	 */
	@SerializedName("userCourseStatusDisplay")
	@Expose
	private List<Ucsd> ucsd = null;

	public List<Test> getTests() {
		return tests;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPages() {
		return pages;
	}

	public List<UsedLang> getUsedLangs() {
		return usedLangs;
	}

	public String getTopics() {
		return topics;
	}

	public Integer getDuration() {
		return duration;
	}

	public List<ContentTag> getContentTags() {
		return contentTags;
	}

	public List<Objective> getObjectives() {
		return objectives;
	}

	public Integer getCourseTypeId() {
		return courseTypeId;
	}

	public void setCourseTypeId(Integer courseTypeId) {
		this.courseTypeId = courseTypeId;
	}

	public List<Ucsd> getUcsd() {
		return ucsd;
	}

	public void setUcsd(List<Ucsd> ucsd) {
		this.ucsd = ucsd;
	}

	public void setTopics(String topics) {
		this.topics = topics;
	}

	/**
	 * Get module type
	 *
	 * @return module type
	 */
	public ModuleTypeEnum getModuleType() {
		// Parses the id of moduleType as an int and maps it through ModuleTypeEnum.fromValue, so
		// "3" goes to fromValue(3); an id that is not a whole number, such as "abc" or null, is
		// caught and yields OTHER_MODULES. Only NumberFormatException is caught, so moduleType
		// itself must be non-null.
		try{
			return ModuleTypeEnum.fromValue(Integer.parseInt(moduleType.getId()));
		}catch (NumberFormatException e){
			return ModuleTypeEnum.OTHER_MODULES;
		}
	}
}
