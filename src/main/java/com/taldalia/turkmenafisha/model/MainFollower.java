/*
 * Gson target for a follower listing. success and count arrive as Strings, and followers and
 * followings are two lists of the same Followers element type, either of which is null when its
 * key is absent. There are getters only.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainFollower {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("followers")
    @Expose
    private List<Followers> followers;
    @SerializedName("followings")
    @Expose
    private List<Followers> followings;

    public List<Followers> getFollowings() {
        return followings;
    }

    public String getSuccess() {
        return success;
    }

    public String getCount() {
        return count;
    }

    public List<Followers> getFollowers() {
        return followers;
    }

}
