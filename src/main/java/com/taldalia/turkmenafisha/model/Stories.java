/*
 * Holds one story with its owner, relative image path, Date and view count. It is Serializable so
 * it can go through Java serialization, which needs the nested User to stay Serializable too.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A story: one image of a user, with its view count.
 */
public class Stories implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;
    @SerializedName("viewCount")
    @Expose
    private int viewCount;

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    /**
     * Prefixes the media server on each call; a null image gives the prefix followed by "null".
     */
    public String getImage() {
        return "https://media-server.example:3011/api" + image;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * createdAt as day.month.year in Ashgabat time, as Reportage shows it.
     */
    public String getDateObject() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        // In UTC+5 an instant late in the UTC day shows the next date; a null createdAt makes
        // format throw.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ashgabat"));

        return sdf.format(createdAt);
    }
}
