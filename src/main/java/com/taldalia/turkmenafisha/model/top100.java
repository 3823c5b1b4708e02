/*
 * Holds one entry of a top-100 list as Gson maps it from JSON keys of the same names: id,
 * username, image path, status, categories and eight counters. The class has getters and no
 * setters, so the app only reads these values after parsing. getUserImage is the one getter that
 * returns something other than the stored field.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user in a top-100 list; the counters are shown as they are, so they are Strings.
 */
public class top100 {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("userImage")
    @Expose
    private String userImage;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("categories")
    @Expose
    private List<Categories> categories;
    @SerializedName("favoriteCount")
    @Expose
    private String favoriteCount;
    @SerializedName("videoCount")
    @Expose
    private String videoCount;
    @SerializedName("postCount")
    @Expose
    private String postCount;
    @SerializedName("viewCount")
    @Expose
    private String viewCount;
    @SerializedName("albumCount")
    @Expose
    private String albumCount;
    @SerializedName("articleCount")
    @Expose
    private String articleCount;
    @SerializedName("followerCount")
    @Expose
    private String followerCount;
    @SerializedName("commentCount")
    @Expose
    private String commentCount;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The server sends only a path, and this getter prepends a fixed API host prefix on every
     * call. No separator is added, so the path needs its own leading slash: "/u/1.png" comes back
     * as the prefix followed by "/u/1.png". A null path gives the prefix followed by the text
     * "null", because Java string concatenation turns null into that word.
     */
    public String getUserImage() {
        return "https://media-server.example:3011/api" + userImage;
    }

    public String getStatus() {
        return status;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public String getPostCount() {
        return postCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public String getCommentCount() {
        return commentCount;
    }
}
