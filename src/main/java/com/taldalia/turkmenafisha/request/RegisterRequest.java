/*
 * Carries the three sign-up fields, username, phone number and password, under the JSON keys
 * shown. The object is filled only by setters and has no getters and no validation of its own.
 */
package com.taldalia.turkmenafisha.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-up body, sent after the phone number is verified.
 */
public class RegisterRequest {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("password")
    @Expose
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
