package com.rentatix.CE.components.Support.model;

import com.rentatix.CE.enums.UserRole;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user details response. Absent keys stay null; the Boolean permissions and
 * userId are unboxed by their callers, so the server must send them.
 */
public class ProfileData {

    /**
     * Long, as in the other models; HomeScreenViewModel stores it with putLong.
     */
    @SerializedName("userId")
    @Expose
    private Long userId;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("canChangeFirstLastName")
    @Expose
    private Boolean canChangeFirstLastName;
    @SerializedName("canChangePassword")
    @Expose
    private Boolean canChangePassword;
    @SerializedName("canChangeSendUpdates")
    @Expose
    private Boolean canChangeSendUpdates;
    /**
     * Parsed from the constant's name, e.g. "DRIVER". A value with no matching constant leaves it
     * null.
     */
    @SerializedName("userRole")
    @Expose
    private UserRole userRole;

    public Long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompany() {
        return company;
    }

    public Boolean getCanChangeFirstLastName() {
        return canChangeFirstLastName;
    }

    public Boolean getCanChangePassword() {
        return canChangePassword;
    }

    public Boolean getCanChangeSendUpdates() {
        return canChangeSendUpdates;
    }

    public UserRole getUserRole() {
        return userRole;
    }
}
