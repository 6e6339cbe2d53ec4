/*
 * Holds the single "success" flag that Gson reads from or writes to JSON; as a boxed Boolean it
 * stays null when the key is missing.
 */
package com.rentatix.CE.components.Support.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationNotificationModel{

    @SerializedName("success")
    @Expose
    private Boolean success;

     public Boolean getSuccess() {
      return success;
    }
    public void setSuccess(Boolean success) {
      this.success = success;
    }
}
