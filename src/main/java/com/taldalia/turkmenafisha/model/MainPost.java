/*
 * Maps success, count and posts from a post list response; only count and posts have getters.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Post list response; count is the total, as a String.
 */
public class MainPost {
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("count")
    @Expose
    private String count;
    /**
     * Each element is a Post, whose images stay a JSON string until getImages parses them.
     */
    @SerializedName("posts")
    @Expose
    private List<Post> posts;

    public String getCount() {
        return count;
    }

    public List<Post> getPosts() {
        return posts;
    }
}
