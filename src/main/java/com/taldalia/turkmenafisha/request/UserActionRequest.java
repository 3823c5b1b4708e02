/*
 * Body built with four setters and sent as JSON under the keys type, action, relId and count. Type
 * and action are free strings that nothing here checks against a fixed set, so whatever the caller
 * passes goes out unchanged.
 */
package com.taldalia.turkmenafisha.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A view, like, favorite or share of one item.
 */
public class UserActionRequest {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("relId")
    @Expose
    private int relId;
    @SerializedName("count")
    @Expose
    private int count;

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setRelId(int relId) {
        this.relId = relId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
