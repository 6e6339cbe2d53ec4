/*
 * Serves both as a Gson model, through the serialized names, and as a row of the User table, whose
 * columns carry the same names. One object can therefore go from a response straight into the
 * database.
 */
package com.rentatix.CE.helper.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user: the credentials entered at sign-in and what carriers/details answered.
 */
public class User {

    @SerializedName("password")
    @Expose
    private String password;
    /**
     * The table's primary key, so storing another user with the same username clashes with or
     * replaces the stored row, depending on the DAO's conflict rule.
     */
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * The JSON key is fixed by SerializedName, but the column name comes from the field name, so
     * renaming this field changes the column and not the JSON key.
     */
    @SerializedName("NonEncryptedPassword")
    @Expose
    private String NonEncryptedPassword;
    @SerializedName("news")
    @Expose
    private String news;
    /**
     * Boxed, so a missing value stays null rather than false. Callers must check it before
     * unboxing.
     */
    @SerializedName("found")
    @Expose
    private Boolean found;
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNonEncryptedPassword() {
        return NonEncryptedPassword;
    }

    public void setNonEncryptedPassword(String NonEncryptedPassword) {
        this.NonEncryptedPassword = NonEncryptedPassword;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    /**
     * Returns the boxed value, which may be null when the response or row lacked it.
     */
    public Boolean getFound() {
        return found;
    }

    public void setFound(Boolean found) {
        this.found = found;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
