/*
 * Wraps a comment page: count arrives as a String and must be parsed before arithmetic, and
 * comments is null if the key is missing.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Comment list response.
 */
public class MainComment {
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("comments")
    @Expose
    private List<Comment> comments;

    public String getCount() {
        return count;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
