/*
 * Wraps the banner list under "banners"; the list is null when the response lacks that key.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Banner list response.
 */
public class MainBanner {
    @SerializedName("banners")
    @Expose
    private List<Banners> banners;

    public List<Banners> getBanners() {
        return banners;
    }
}
