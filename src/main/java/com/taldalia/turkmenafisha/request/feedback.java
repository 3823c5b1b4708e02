/*
 * Gathers the fields of a status request: official, username, phone, about text, email, a chosen
 * cat and a regions number. Gson writes them under the keys shown. Every field is set through a
 * setter, and official is the only one that can also be read back.
 */
package com.taldalia.turkmenafisha.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldalia.turkmenafisha.model.cat;

/**
 * An official or partner status request, sent as the content of a feedback.
 */
public class feedback {
    @SerializedName("official")
    @Expose
    private String official;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("cat")
    @Expose
    private cat cat;
    /**
     * Regions is a primitive int, so exactly one number is written, and a value that was never set
     * goes out as 0.
     */
    @SerializedName("regions")
    @Expose
    private int regions;

    public String getOfficial() {
        return official;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCat(cat cat) {
        this.cat = cat;
    }

    public void setRegions(int regions) {
        this.regions = regions;
    }
}
