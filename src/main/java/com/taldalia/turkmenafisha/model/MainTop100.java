/*
 * Wraps the top-100 list under "users", parsing each entry into a top100 object.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-100 list response.
 */
public class MainTop100 {
    @SerializedName("users")
    @Expose
    private List<top100> users;

    public List<top100> getUsers() {
        return users;
    }
}
