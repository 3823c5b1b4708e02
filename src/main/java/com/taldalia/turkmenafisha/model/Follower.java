package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One follow: followerId follows userId since createdAt. Gson fills the fields. createdAt is parsed
 * with whatever date format the Gson instance uses.
 */
public class Follower {

    @SerializedName("followerId")
    @Expose
    private int followerId;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getUserId() {
        return userId;
    }
}
