/*
 * Holds what the app reads before starting a course module, as parsed from JSON by Gson: its id,
 * name and type, the course languages, restart and redirect values, and the course frame width and
 * height. ModuleMultiLanguageAdapter reads getLanguages both for its row count and for each row's
 * content.
 */
package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModuleStartDetails {

	/**
	 * courseId is a String here, unlike the Integer courseId in EventModuleData.
	 */
	@SerializedName("courseId")
	@Expose
	private String courseId;
	@SerializedName("courseName")
	@Expose
	private String courseName;
	@SerializedName("courseType")
	@Expose
	private Integer courseType;
	/**
	 * Java names differ from the JSON keys here: flashReq reads "flashRequired" and iEReq reads
	 * "internetExplorerRequired".
	 */
	@SerializedName("flashRequired")
	@Expose
	private Boolean flashReq;
	@SerializedName("internetExplorerRequired")
	@Expose
	private Boolean iEReq;
	/**
	 * Filled from the "courseLanguages" key and null until set or parsed; the adapter calls size()
	 * on it, so it must be non-null before the adapter is attached.
	 */
	@SerializedName("courseLanguages")
	@Expose
	private List<Language> languages = null;
	@SerializedName("restart")
	@Expose
	private String restart;
	@SerializedName("redirectURL")
	@Expose
	private String redirectURL;
	@SerializedName("courseWidth")
	@Expose
	private Integer courseWidth;
	@SerializedName("courseHeight")
	@Expose
	private Integer courseHeight;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public Integer getCourseType() {
		return courseType;
	}

	public void setCourseType(Integer courseType) {
		this.courseType = courseType;
	}

	public Boolean getFlashReq() {
		return flashReq;
	}

	public void setFlashReq(Boolean flashReq) {
		this.flashReq = flashReq;
	}

	public Boolean getIEReq() {
		return iEReq;
	}

	public void setIEReq(Boolean iEReq) {
		this.iEReq = iEReq;
	}

	public List<Language> getLanguages() {
		return languages;
	}

	public void setLanguages(List<Language> languages) {
		this.languages = languages;
	}

	public String getRestart() {
		return restart;
	}

	public void setRestart(String restart) {
		this.restart = restart;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	public Integer getCourseWidth() {
		return courseWidth;
	}

	public void setCourseWidth(Integer courseWidth) {
		this.courseWidth = courseWidth;
	}

	public Integer getCourseHeight() {
		return courseHeight;
	}

	public void setCourseHeight(Integer courseHeight) {
		this.courseHeight = courseHeight;
	}
}
