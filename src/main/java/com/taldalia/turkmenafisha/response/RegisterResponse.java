/*
 * Gson fills the sign-up answer: id as an int, which stays 0 when the key is absent, plus token
 * and user. Success is parsed but has no getter.
 */
package com.taldalia.turkmenafisha.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldalia.turkmenafisha.model.User;

/**
 * Sign-up answer: the new user's id, token and user.
 */
public class RegisterResponse {
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("user")
    @Expose
    private User user;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
