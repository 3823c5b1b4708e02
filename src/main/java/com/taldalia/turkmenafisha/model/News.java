/*
 * Holds one article: a title, body text in three languages, regions, counters and flags, with
 * createdAt as a Date and images as raw JSON text. getDateObject and getImages turn those two into
 * a display date and full image addresses on each call. The setters let counters and flags change
 * in place.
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
 * An article (news item) with its content in three languages. images is a JSON array
 * string of relative paths, as in Reportage.
 */
public class News {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("tmContent")
    @Expose
    private String tmContent;
    @SerializedName("ruContent")
    @Expose
    private String ruContent;
    @SerializedName("enContent")
    @Expose
    private String enContent;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;
    @SerializedName("regions")
    @Expose
    private List<Region> regions;
    /**
     * Kept as raw JSON text; getImages parses it again on every call rather than caching a list.
     */
    @SerializedName("images")
    @Expose
    private String images;
    @SerializedName("likeCount")
    @Expose
    private int likeCount;
    @SerializedName("viewCount")
    @Expose
    private int viewCount;
    @SerializedName("isFavorite")
    @Expose
    private int isFavorite;
    @SerializedName("isLike")
    @Expose
    private int isLike;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTmContent() {
        return tmContent;
    }

    public String getRuContent() {
        return ruContent;
    }

    public String getEnContent() {
        return enContent;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Setters only store the value; nothing ties likeCount to isLike, so keeping them in step is
     * up to the caller.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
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
        // A fresh formatter per call keeps SimpleDateFormat's mutable state unshared, and
        // Locale.ENGLISH fixes ASCII digits.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ashgabat"));

        return sdf.format(createdAt);
    }

    /**
     * images is a JSON array string of relative paths, as in Reportage; each gets the media prefix.
     */
    public List<String> getImages() throws JSONException {
        // Text that is not a JSON array makes this constructor throw JSONException, which
        // propagates to the caller.
        JSONArray array = new JSONArray(images);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // For images of ["/a.jpg","/b.jpg"] the list holds the prefix plus /a.jpg, then the
            // prefix plus /b.jpg, in array order; an empty array gives an empty list.
            list.add("https://media-server.example:3011/api" + array.getString(i));
        }
        return list;
    }
}
