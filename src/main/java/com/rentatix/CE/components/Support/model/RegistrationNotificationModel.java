package com.rentatix.CE.components.Support.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationNotificationModel{

    @SerializedName("success")
    @Expose
    private Boolean success;

     public Boolean getLoggedOut() {
      return success;
    }
    public void setLoggedOut(Boolean loggedOut) {
      this.success = loggedOut;
    }
}
