package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home page data of a region: banners, stories, the signed-in user, the ids
 * that user follows and the counters.
 */
public class MainPage {
    @SerializedName("banners")
    @Expose
    private List<Banners> banners;
    @SerializedName("stories")
    @Expose
    private List<Stories> stories;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("followings")
    @Expose
    private List<Integer> followings;
    @SerializedName("count")
    @Expose
    private Count count;

    public List<Banners> getBanners() {
        return banners;
    }

    public List<Stories> getStories() {
        return stories;
    }

    public User getUser() {
        return user;
    }

    public List<Integer> getFollowings() {
        return followings;
    }

    public Count getCount() {
        return count;
    }
}
