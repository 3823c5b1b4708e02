/*
 * Gson target holding one Video under the key video, kept in the plural-named field videos, plus a
 * count String.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainOneVideo {

    @SerializedName("video")
    @Expose
    private Video videos;
    @SerializedName("count")
    @Expose
    private String count;

    public String getCount() {
        return count;
    }

    public Video getVideos() {
        return videos;
    }
}
