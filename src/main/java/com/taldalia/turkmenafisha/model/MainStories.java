/*
 * Wraps the story list under "stories"; each Stories entry is Serializable, and the list is null
 * if absent.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Story list response.
 */
public class MainStories {
    @SerializedName("stories")
    @Expose
    private List<Stories> stories;

    public List<Stories> getStories() {
        return stories;
    }
}
