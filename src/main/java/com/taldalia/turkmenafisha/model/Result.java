/*
 * Gson target that groups four PostCount breakdowns, one each for post, article, album and video,
 * so each content kind carries its own week, month, year and all totals. A missing key leaves that
 * PostCount null, so callers must check it before reading its counts.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("post")
    @Expose
    private PostCount post;
    @SerializedName("article")
    @Expose
    private PostCount article;
    @SerializedName("album")
    @Expose
    private PostCount album;
    @SerializedName("video")
    @Expose
    private PostCount video;

    public PostCount getPost() {
        return post;
    }

    public void setPost(PostCount post) {
        this.post = post;
    }

    public PostCount getArticle() {
        return article;
    }

    public void setArticle(PostCount article) {
        this.article = article;
    }

    public PostCount getAlbum() {
        return album;
    }

    public void setAlbum(PostCount album) {
        this.album = album;
    }

    public PostCount getVideo() {
        return video;
    }

    public void setVideo(PostCount video) {
        this.video = video;
    }
}
