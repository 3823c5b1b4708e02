package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A follow as the follower lists send it: the Follower keys plus the followed user and the follower.
 */
public class Followers extends Follower {
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("follower")
    @Expose
    private User follower;

    public User getUser() {
        return user;
    }

    public User getFollower() {
        return follower;
    }
}
