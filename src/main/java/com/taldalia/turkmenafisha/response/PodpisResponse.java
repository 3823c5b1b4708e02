package com.taldalia.turkmenafisha.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Follow / unfollow answer; success arrives as "true" or "false".
 */
public class PodpisResponse {
    @SerializedName("success")
    @Expose
    private String success;

    public String getSuccess() {
        return success;
    }
}
