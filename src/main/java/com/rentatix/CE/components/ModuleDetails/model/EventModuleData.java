/*
 * Holds one scheduled event of a course as parsed from JSON by Gson: when and where it runs, who
 * leads it, its online meeting details, registration counts and flags, and the users attached to
 * it. Each field maps to the JSON key in its @SerializedName and is read and written only through
 * its plain getter and setter; no field is derived from another.
 */
package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every field is a boxed type, so a key missing from the JSON leaves it null; null-check the
 * Boolean flags before using them in conditions, since auto-unboxing a null throws
 * NullPointerException.
 */
public class EventModuleData {

	/**
	 * date, startEndTime, startDate and endDate are kept as raw strings; nothing in this class
	 * parses or formats them.
	 */
	@SerializedName("date")
	@Expose
	private String date;
	@SerializedName("startEndTime")
	@Expose
	private String startEndTime;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("leader")
	@Expose
	private String leader;
	@SerializedName("locationName")
	@Expose
	private String locationName;
	/**
	 * The field keeps the JSON key's name, but its accessors drop the "is" prefix: getZoomMeeting
	 * and setZoomMeeting.
	 */
	@SerializedName("isZoomMeeting")
	@Expose
	private Boolean isZoomMeeting;
	@SerializedName("zoomMeetingLink")
	@Expose
	private String zoomMeetingLink;
	@SerializedName("startDate")
	@Expose
	private String startDate;
	@SerializedName("endDate")
	@Expose
	private String endDate;
	@SerializedName("addAll")
	@Expose
	private Boolean addAll;
	@SerializedName("canReg")
	@Expose
	private Boolean canReg;
	@SerializedName("locationId")
	@Expose
	private Integer locationId;
	/**
	 * courseId is an Integer here but a String in ModuleStartDetails, so matching the two needs a
	 * conversion.
	 */
	@SerializedName("courseId")
	@Expose
	private Integer courseId;
	/**
	 * maxReg arrives as a String while regSum is an Integer, so comparing the two needs maxReg
	 * parsed first.
	 */
	@SerializedName("maxReg")
	@Expose
	private String maxReg;
	@SerializedName("regSum")
	@Expose
	private Integer regSum;
	@SerializedName("openReg")
	@Expose
	private Boolean openReg;
	@SerializedName("canEdit")
	@Expose
	private Boolean canEdit;
	@SerializedName("past")
	@Expose
	private Boolean past;
	@SerializedName("current")
	@Expose
	private Boolean current;
	@SerializedName("waitList")
	@Expose
	private Boolean waitList;
	@SerializedName("ucsd")
	@Expose
	private Boolean ucsd;
	/**
	 * userId and zoomMeetingId use Long rather than Integer, so they can hold values above
	 * Integer.MAX_VALUE (2147483647).
	 */
	@SerializedName("userId")
	@Expose
	private Long userId;
	@SerializedName("courseName")
	@Expose
	private String courseName;
	@SerializedName("zoomMeetingId")
	@Expose
	private Long zoomMeetingId;
	@SerializedName("zoomMeetingPassword")
	@Expose
	private String zoomMeetingPassword;
	/**
	 * Starts as null, not an empty list, and stays null when the JSON has no users key, so check
	 * for null before iterating.
	 */
	@SerializedName("users")
	@Expose
	private List<User> users = null;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * Returns the list instance held by this object, so changes a caller makes to it show up here
	 * too.
	 */
	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public Boolean getAddAll() {
		return addAll;
	}

	public void setAddAll(Boolean addAll) {
		this.addAll = addAll;
	}

	public Boolean getCanReg() {
		return canReg;
	}

	public void setCanReg(Boolean canReg) {
		this.canReg = canReg;
	}

	public Integer getLocationId() {
		return locationId;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Integer getRegSum() {
		return regSum;
	}

	public void setRegSum(Integer regSum) {
		this.regSum = regSum;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public Boolean getOpenReg() {
		return openReg;
	}

	public void setOpenReg(Boolean openReg) {
		this.openReg = openReg;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public Boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(Boolean canEdit) {
		this.canEdit = canEdit;
	}

	public Boolean getPast() {
		return past;
	}

	public void setPast(Boolean past) {
		this.past = past;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Boolean getUcsd() {
		return ucsd;
	}

	public void setUcsd(Boolean ucsd) {
		this.ucsd = ucsd;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getStartEndTime() {
		return startEndTime;
	}

	public void setStartEndTime(String startEndTime) {
		this.startEndTime = startEndTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public Boolean getCurrent() {
		return current;
	}

	public void setCurrent(Boolean current) {
		this.current = current;
	}

	public String getMaxReg() {
		return maxReg;
	}

	public void setMaxReg(String maxReg) {
		this.maxReg = maxReg;
	}

	public Boolean getWaitList() {
		return waitList;
	}

	public void setWaitList(Boolean waitList) {
		this.waitList = waitList;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public Boolean getZoomMeeting() {
		return isZoomMeeting;
	}

	public void setZoomMeeting(Boolean zoomMeeting) {
		isZoomMeeting = zoomMeeting;
	}

	public String getZoomMeetingLink() {
		return zoomMeetingLink;
	}

	public void setZoomMeetingLink(String zoomMeetingLink) {
		this.zoomMeetingLink = zoomMeetingLink;
	}

	public Long getZoomMeetingId() {
		return zoomMeetingId;
	}

	public void setZoomMeetingId(Long zoomMeetingId) {
		this.zoomMeetingId = zoomMeetingId;
	}

	public String getZoomMeetingPassword() {
		return zoomMeetingPassword;
	}

	public void setZoomMeetingPassword(String zoomMeetingPassword) {
		this.zoomMeetingPassword = zoomMeetingPassword;
	}
}
