package com.rentatix.CE.components.HomeScreen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the events list. The list also holds program entries, which
 * APIService drops by their type.
 */
public class UpcomingEvent {

    /**
     * "program" for program entries; any other value is kept as an event.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * yyyy-MM-dd; the adapter reads the day from its third "-" part.
     */
    @SerializedName("start")
    @Expose
    private String start;
    @SerializedName("end")
    @Expose
    private String end;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("startEndTime")
    @Expose
    private String startEndTime;
    @SerializedName("courseName")
    @Expose
    private String courseName;
    @SerializedName("leaderName")
    @Expose
    private String leaderName;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("totalReg")
    @Expose
    private Integer totalReg;
    /**
     * May be null. UpcomingEventAdapter puts it into a Bundle with putBoolean, which unboxes it.
     */
    @SerializedName("isZoomMeeting")
    @Expose
    private Boolean isZoomMeeting;
    @SerializedName("zoomMeetingLink")
    @Expose
    private String zoomMeetingLink;
    /**
     * Long, as in EventModuleData.
     */
    @SerializedName("zoomMeetingId")
    @Expose
    private Long zoomMeetingId;
    @SerializedName("zoomMeetingPassword")
    @Expose
    private String zoomMeetingPassword;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getDate() {
        return date;
    }

    public String getStartEndTime() {
        return startEndTime;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLocation() {
        return location;
    }

    public Integer getTotalReg() {
        return totalReg;
    }

    public Boolean getIsZoomMeeting() {
        return isZoomMeeting;
    }

    public String getZoomMeetingLink() {
        return zoomMeetingLink;
    }

    public Long getZoomMeetingId() {
        return zoomMeetingId;
    }

    public String getZoomMeetingPassword() {
        return zoomMeetingPassword;
    }
}
