package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One actor of a user action (for example one liker); the user sits under "users".
 */
public class UserBy {
    @SerializedName("users")
    @Expose
    private User users;

    public User getUsers() {
        return users;
    }
}
