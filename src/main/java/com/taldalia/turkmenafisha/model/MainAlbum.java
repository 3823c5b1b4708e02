/*
 * Wraps an album list response: the total as a String, which callers must parse, and the parsed
 * Album objects, null when absent.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Album list response.
 */
public class MainAlbum {
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("albums")
    @Expose
    private List<Album> albums;

    public String getCount() {
        return count;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
