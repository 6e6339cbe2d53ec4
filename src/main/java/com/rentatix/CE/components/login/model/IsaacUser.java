/*
 * Holds one account's username, password, driver number, active flag and server name for Gson
 * mapping. Each field is bound by @SerializedName to its JSON key, and @Expose marks it for
 * inclusion when Gson honours exposure annotations.
 */
package com.rentatix.CE.components.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsaacUser {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * The JSON key "driverno" differs from the field name, so only the annotation links them.
     */
    @SerializedName("driverno")
    @Expose
    private String driverNo;
    /**
     * Boxed Boolean, so it stays null when the key is absent; unboxing that getter result in a
     * condition throws NullPointerException.
     */
    @SerializedName("is_active")
    @Expose
    private Boolean isActive;
    @SerializedName("server_name")
    @Expose
    private String serverName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
