/*
 * Holds one post as parsed by Gson: author, texts, category and region lists, phone strings,
 * counters and flags, with createdAt as a Date and images as raw JSON text. getDateObject and
 * getImages derive display values on each call. The setters let counters and the like and favorite
 * flags change in place on the held copy.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A user post with its images, phones, categories, regions and counters. images is a
 * JSON array string of relative paths, as in Reportage.
 */
public class Post {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("categories")
    @Expose
    private List<Categories> categories;
    @SerializedName("regions")
    @Expose
    private List<Region> regions;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;
    /**
     * Raw JSON text rather than a list, parsed again by getImages on every call.
     */
    @SerializedName("images")
    @Expose
    private String images;
    /**
     * Unlike images, phones is a real JSON array that Gson turns into a list directly; a missing
     * key leaves it null.
     */
    @SerializedName("phones")
    @Expose
    private List<String> phones;
    @SerializedName("viewCount")
    @Expose
    private int viewCount;
    @SerializedName("likeCount")
    @Expose
    private int likeCount;
    @SerializedName("commentCount")
    @Expose
    private int commentCount;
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

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public List<String> getPhones() {
        return phones;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Only stores the value; keeping likeCount in step with isLike is up to the caller.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * createdAt as day.month.year in Ashgabat time, as Reportage shows it.
     */
    public String getDateObject() {
        // A new formatter each call keeps SimpleDateFormat's mutable state unshared;
        // Locale.ENGLISH keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        // Formatting in UTC+5 means an instant at 22:00 UTC shows the following day; a null
        // createdAt makes format throw.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ashgabat"));

        return sdf.format(createdAt);
    }

    /**
     * images is a JSON array string of relative paths, as in Reportage; each gets the media prefix.
     */
    public List<String> getImages() throws JSONException {
        // Throws JSONException when images is not JSON array text, and the exception reaches the
        // caller.
        JSONArray array = new JSONArray(images);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each relative path gets the media server prefix, in array order; an empty array
            // yields an empty list.
            list.add("https://media-server.example:3011/api" + array.getString(i));
        }
        return list;
    }
}
