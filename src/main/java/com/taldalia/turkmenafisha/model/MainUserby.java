/*
 * Gson target for a users list of UserBy; getUser and setUser read and replace that whole list
 * despite the singular name.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainUserby {

    @SerializedName("users")
    @Expose
    private List<UserBy> users;

    public List<UserBy> getUser() {
        return users;
    }

    public void setUser(List<UserBy> user) {
        this.users = user;
    }
}
