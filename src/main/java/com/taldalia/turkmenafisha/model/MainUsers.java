package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * User list response; count is the total match count, as a String.
 */
public class MainUsers {
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("users")
    @Expose
    private List<User> users;

    public String getCount() {
        return count;
    }

    public List<User> getUsers() {
        return users;
    }
}
