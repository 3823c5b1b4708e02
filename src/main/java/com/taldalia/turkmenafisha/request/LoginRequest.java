/*
 * Gson body for the login call, with username and password under keys of the same names. Both are
 * set through the setters, and there are no getters to read them back.
 */
package com.taldalia.turkmenafisha.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login body.
 */
public class LoginRequest {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
