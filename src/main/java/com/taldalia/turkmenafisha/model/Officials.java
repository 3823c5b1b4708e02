/*
 * Maps a user list response whose list is read through getUser; count is parsed but has no getter.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * User list response read through getUser().
 */
public class Officials {
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("users")
    @Expose
    private List<User> user;

    public List<User> getUser() {
        return user;
    }
}
