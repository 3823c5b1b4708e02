/*
 * Gson fills token and user from the login answer. Success is kept as a String but has no getter,
 * so only token and user are reachable from outside.
 */
package com.taldalia.turkmenafisha.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldalia.turkmenafisha.model.User;

/**
 * Login answer: the token and the user.
 */
public class LoginResponse {
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("user")
    @Expose
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
