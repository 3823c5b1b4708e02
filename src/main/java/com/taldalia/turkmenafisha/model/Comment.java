/*
 * Holds one comment with its author as a nested User; only content, author and a formatted date
 * are read back out.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A comment on a post, article, reportage, video or image.
 */
public class Comment {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("relId")
    @Expose
    private int relId;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    /**
     * createdAt as day.month.year in Ashgabat time, as Reportage shows it.
     */
    public String getDateObject() {
        // A new formatter per call keeps SimpleDateFormat's mutable state unshared, and
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        // Ashgabat is UTC+5, so an instant at 20:30 UTC falls on the next day in the output; a
        // null createdAt makes format throw.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ashgabat"));

        return sdf.format(createdAt);
    }
}
