/*
 * Gson target for a news listing, with success and count kept as Strings.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainNews {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("count")
    @Expose
    private String count;
    /**
     * The JSON key is articles, but the list of News is stored in and returned by the news field.
     */
    @SerializedName("articles")
    @Expose
    private List<News> news;

    public String getSuccess() {
        return success;
    }

    public String getCount() {
        return count;
    }

    public List<News> getNews() {
        return news;
    }
}
