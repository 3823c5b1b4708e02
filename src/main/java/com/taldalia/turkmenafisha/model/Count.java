/*
 * Gson target for a set of totals: posts, articles, albums, videos, reportages, comments, top100,
 * favorites, messages, followers and followings. Every total is kept as a String, so callers must
 * parse it before doing arithmetic, and a key missing from the JSON leaves its field null. Gson's
 * String adapter also accepts a JSON number and stores its text, so both "5" and 5 end up as "5".
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Count {
    @SerializedName("posts")
    @Expose
    private String posts;
    @SerializedName("articles")
    @Expose
    private String articles;
    @SerializedName("albums")
    @Expose
    private String albums;
    @SerializedName("videos")
    @Expose
    private String videos;
    @SerializedName("reportages")
    @Expose
    private String reportages;
    @SerializedName("comments")
    @Expose
    private String comments;
    /**
     * Bound to the JSON key top100 exactly as written; it is read and written only through
     * getTop100 and setTop100.
     */
    @SerializedName("top100")
    @Expose
    private String top100;
    @SerializedName("favorites")
    @Expose
    private String favorites;
    @SerializedName("messages")
    @Expose
    private String messages;
    @SerializedName("followers")
    @Expose
    private String followers;
    @SerializedName("followings")
    @Expose
    private String followings;

    /**
     * Returns the raw text as received, or null when the key was absent.
     */
    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getArticles() {
        return articles;
    }

    public void setArticles(String articles) {
        this.articles = articles;
    }

    public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getReportages() {
        return reportages;
    }

    public void setReportages(String reportages) {
        this.reportages = reportages;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getTop100() {
        return top100;
    }

    public void setTop100(String top100) {
        this.top100 = top100;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getFollowings() {
        return followings;
    }

    public void setFollowings(String followings) {
        this.followings = followings;
    }
}
