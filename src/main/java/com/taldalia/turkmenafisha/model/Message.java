/*
 * Holds one chat message, either as Gson parses it from a conversation or as filled through its
 * setters. Unlike MessageData it also carries id and updatedAt. Getters expose only uuid, sender,
 * body, status and creation time.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One chat message, with the same keys as the socket payload.
 */
public class Message {
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * uuid is a String key kept beside the numeric id; a message filled through the setters can
     * have a uuid while id is still 0, until setId is called.
     */
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("to")
    @Expose
    private int to;
    @SerializedName("from")
    @Expose
    private int from;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("data")
    @Expose
    private String data;
    /**
     * The Date fields are parsed with whatever date format the Gson instance is set up with; a
     * missing key leaves them null.
     */
    @SerializedName("sentAt")
    @Expose
    private Date sentAt;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("updatedAt")
    @Expose
    private Date updatedAt;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the sender's user id; 0 means the key was absent or setFrom was never called.
     */
    public int getFrom() {
        return from;
    }

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSentAt(Date sentAt) {
        this.sentAt = sentAt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
