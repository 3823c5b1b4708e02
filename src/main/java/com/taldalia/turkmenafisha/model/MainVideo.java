/*
 * Gson target for a list of Video items under videos, with count kept as a String; absent keys
 * leave null.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainVideo {

    @SerializedName("videos")
    @Expose
    private List<Video> videos;
    @SerializedName("count")
    @Expose
    private String count;

    public String getCount() {
        return count;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
