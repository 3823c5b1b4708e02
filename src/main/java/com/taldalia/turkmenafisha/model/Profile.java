/*
 * Pairs one parsed User with that user's banner list; either is null when its key is missing from
 * the JSON.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One user with that user's banners.
 */
public class Profile {
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("banners")
    @Expose
    private List<Banners> banners;

    public User getUser() {
        return user;
    }

    public List<Banners> getBanners() {
        return banners;
    }
}
