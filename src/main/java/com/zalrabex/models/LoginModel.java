/*
 * Holds the user, password and portal URL of one login. The SerializedName keys fix the JSON
 * names, so renaming a field does not change how a stored login is written or read back.
 */
package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

/**
 * The portal login of the current server, stored whole through Gson by SharedPreferenceHelper.
 */
public class LoginModel {

    @SerializedName("user")
    private String user;

    @SerializedName("password")
    private String password;

    @SerializedName("url")
    private String url;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
