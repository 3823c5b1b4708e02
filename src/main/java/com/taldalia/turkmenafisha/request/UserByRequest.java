/*
 * Uses the same keys as UserActionRequest without count: type, action and relId. Each is set by
 * its own setter and sent as JSON, with no validation and no getters here.
 */
package com.taldalia.turkmenafisha.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks who did an action on one item.
 */
public class UserByRequest {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("relId")
    @Expose
    private int relId;

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setRelId(int relId) {
        this.relId = relId;
    }
}
