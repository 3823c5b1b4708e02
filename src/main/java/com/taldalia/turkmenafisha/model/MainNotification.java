/*
 * Wraps a notification list response: the count as a String, to be parsed before any arithmetic,
 * and the Notification objects, null when the key is absent.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Notification list response.
 */
public class MainNotification {
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("notifications")
    @Expose
    private List<Notification> notifications;

    public String getCount() {
        return count;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
