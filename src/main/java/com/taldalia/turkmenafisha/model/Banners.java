/*
 * Carries one banner's id and relative image path, and hands out the full image address.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A banner image shown in the home and profile sliders.
 */
public class Banners {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("image")
    @Expose
    private String image;

    public int getId() {
        return id;
    }

    /**
     * Prepends the media server prefix at each call; a null path gives the prefix followed by
     * "null", never null itself.
     */
    public String getImage() {
        return "https://media-server.example:3011/api" + image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
