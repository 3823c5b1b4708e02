/*
 * Holds the fields of an outgoing chat message, filled through setters and serialized by Gson. It
 * has no id or updatedAt, and only uuid can be read back.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A chat message as the app posts it.
 */
public class MessageData {
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("to")
    @Expose
    private int to;
    /**
     * to and from default to 0 until set, and as primitives they are always written, so an unset
     * recipient or sender goes out as 0 rather than being left out.
     */
    @SerializedName("from")
    @Expose
    private int from;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("data")
    @Expose
    private String data;
    @SerializedName("sentAt")
    @Expose
    private Date sentAt;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;
    /**
     * status is a free String here, as is type; nothing in this class limits their values.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getUuid() {
        return uuid;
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

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
