/*
 * Represents one album image with its relative path, view and like counters, and favorite and like
 * flags as ints. The setters let the held copy change in place, while getImage builds the full
 * address on each call.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of an album, with its own counters and flags.
 */
public class Image {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("isFavorite")
    @Expose
    private int isFavorite;
    @SerializedName("isLike")
    @Expose
    private int isLike;
    @SerializedName("viewCount")
    @Expose
    private int viewCount;
    @SerializedName("likeCount")
    @Expose
    private int likeCount;

    public int getId() {
        return id;
    }

    /**
     * Builds the full address by prefixing the media server; a missing path gives the prefix plus
     * "null" rather than null.
     */
    public String getImage() {
        return "https://media-server.example:3011/api" + image;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Stores whatever it is given; keeping likeCount consistent with isLike is left to the caller.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
