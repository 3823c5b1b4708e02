/*
 * Body for a profile edit: the three texts are set through setters, and since it has no getters,
 * its values leave only when Gson serializes the object.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The profile texts the user edits in the settings.
 */
public class UpdateProfile {
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("userName")
    @Expose
    private String userName;

    public void setAbout(String about) {
        this.about = about;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
