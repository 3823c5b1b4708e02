/*
 * Holds one video with its owner, relative poster and video paths, counters and flags; the full
 * media addresses are built at each getter call.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video with its poster and owner. createdAt stays the String received.
 */
public class Video {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("poster")
    @Expose
    private String poster;
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("viewCount")
    @Expose
    private int viewCount;
    @SerializedName("likeCount")
    @Expose
    private int likeCount;
    @SerializedName("isFavorite")
    @Expose
    private int isFavorite;
    @SerializedName("isLike")
    @Expose
    private int isLike;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    /**
     * getPoster and getVideo share the media server prefix; a null path yields the prefix followed
     * by "null", not null.
     */
    public String getPoster() {
        return "https://media-server.example:3011/api" + poster;
    }

    public String getVideo() {
        return "https://media-server.example:3011/api" + video;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Counters and flags default to 0 when their keys are missing, so 0 also stands for absent.
     */
    public int getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Only the two flags have setters; view and like counts stay as parsed, so a like toggled
     * through setIsLike leaves likeCount unchanged.
     */
    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
