/*
 * Gson mapping for a reply carrying three Boolean flags and a list of untyped user entries; every
 * field is boxed, so each stays null when its key is absent.
 */
package com.rentatix.CE.components.Support.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveProfileResponseModel {

    @SerializedName("isNewUser")
    @Expose
    private Boolean isNewUser;
    @SerializedName("isUserDeleted")
    @Expose
    private Boolean isUserDeleted;
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Elements are typed Object, so Gson fills the list with its generic maps, lists or primitives
     * rather than a user class.
     */
    @SerializedName("users")
    @Expose
    private List<Object> users = null;

    public List<Object> getUsers() {
        return users;
    }

    public void setUsers(List<Object> users) {
        this.users = users;
    }

    public Boolean getUserDeleted() {
        return isUserDeleted;
    }

    public void setUserDeleted(Boolean userDeleted) {
        isUserDeleted = userDeleted;
    }

    public Boolean getNewUser() {
        return isNewUser;
    }

    public void setNewUser(Boolean newUser) {
        isNewUser = newUser;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
