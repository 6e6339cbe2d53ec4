package com.rentatix.CE.components.HomeScreen.model;

import com.rentatix.CE.enums.CourseType;
import com.rentatix.CE.model.MainAction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one module row in a training plan. The first entry of mainActions is what the
 * row's play icon does.
 */
public class Module {

    /**
     * The module's course id, the id the module details screen loads.
     */
    @SerializedName("courseId")
    @Expose
    private Integer courseId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Display text of the module's status, e.g. "Not Started", "complete" or "passed!".
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null, or an id from 1 to 9 that picks the status icon.
     */
    @SerializedName("statusId")
    @Expose
    private Integer statusId;
    /**
     * For an event module, the event's yyyy-MM-dd date, shown in the status line.
     */
    @SerializedName("action")
    @Expose
    private String action;
    /**
     * Non-null only for event modules.
     */
    @SerializedName("eventDate")
    @Expose
    private String eventDate;
    /**
     * Null when the key is absent, and HomeModuleBaseAdapter unboxes it, so the server must send
     * it.
     */
    @SerializedName("isNew")
    @Expose
    private Boolean isNew;
    @SerializedName("courseTypeId")
    @Expose
    private Integer courseTypeId;
    @SerializedName("mainActions")
    @Expose
    private List<MainAction> mainActions = null;

    /**
     * Returns an int so that Intent.putExtra stores it as an int extra, which the details screen
     * reads with getInt. A module without "courseId" throws NullPointerException here.
     */
    public int getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getAction() {
        return action;
    }

    public String getEventDate() {
        return eventDate;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public List<MainAction> getMainActions() {
        return mainActions;
    }

    /**
     * Get course type
     *
     * @return course type
     */
    public CourseType getCourseType() {
        // A null courseTypeId throws NullPointerException and an unknown one throws
        // IllegalArgumentException; neither is caught here.
        return CourseType.fromId(courseTypeId);
    }

    /**
     * The play icon is hidden when the module has no main action, or when its first main action
     * leads nowhere (link type "none").
     */
    public boolean shouldHidePlayButton() {
        if (mainActions == null || mainActions.isEmpty()) {
            return true;
        }
        String linkType = mainActions.get(0).getLinkType();
        return linkType == null || linkType.equalsIgnoreCase("none");
    }

    /**
     * The play icon is faded when the first main action only reviews content already taken.
     */
    public boolean shouldShowFadedPlayButton() {
        return mainActions != null && !mainActions.isEmpty()
                && "review".equals(mainActions.get(0).getLinkType());
    }
}
