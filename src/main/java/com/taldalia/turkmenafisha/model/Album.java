/*
 * Holds one album as Gson fills it from JSON: scalar ids, the owner as a nested User and the
 * album's Image objects. Only the favorite flag can change after parsing.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A photo album with its images and owner. createdAt stays the String received.
 */
public class Album {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Gson leaves this null when the key is absent, so callers that iterate it must check it
     * first.
     */
    @SerializedName("images")
    @Expose
    private List<Image> images;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    /**
     * An int flag rather than a boolean; the setter lets the held Album reflect a favorite toggle
     * without parsing again.
     */
    @SerializedName("isFavorite")
    @Expose
    private int isFavorite;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }
}
