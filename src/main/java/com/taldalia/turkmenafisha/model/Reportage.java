/*
 * Holds one reportage as Gson reads it: titles and contents in three languages, a creation time,
 * like, share, view, favorite and comment counts, its regions and categories, and relative paths
 * for a preview, a video and a JSON array of images. The media getters turn those paths into full
 * URLs by putting the media server base in front. getName and getContent pick the text for the
 * "lang" preference and fall through to the other languages. getDateObject and getClock render
 * createdAt in the Asia/Ashgabat zone.
 */
package com.taldalia.turkmenafisha.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldalia.turkmenafisha.app.SPManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class Reportage implements Serializable {
    @SerializedName("enContent")
    @Expose
    private String enContent;
    @SerializedName("ruContent")
    @Expose
    private String ruContent;
    @SerializedName("tmContent")
    @Expose
    private String tmContent;
    @SerializedName("enTitle")
    @Expose
    private String enTitle;
    @SerializedName("ruTitle")
    @Expose
    private String ruTitle;
    @SerializedName("tmTitle")
    @Expose
    private String tmTitle;
    /**
     * Both date getters format this value, so it must be set before either is called.
     */
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;
    @SerializedName("likeCount")
    @Expose
    private int likeCount;
    @SerializedName("shareCount")
    @Expose
    private int shareCount;
    @SerializedName("viewCount")
    @Expose
    private int viewCount;
    /**
     * Sent as an int rather than a boolean and kept that way; getIsFavorite returns it unchanged,
     * as getIsLike does for isLike.
     */
    @SerializedName("isFavorite")
    @Expose
    private int isFavorite;
    @SerializedName("isLike")
    @Expose
    private int isLike;
    @SerializedName("regions")
    @Expose
    private List<Region> regions;
    @SerializedName("categories")
    @Expose
    private List<Categories> categories;
    @SerializedName("favoriteCount")
    @Expose
    private int favoriteCount;
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * A path relative to the media server. getPreview adds the base URL, but setPreview stores
     * whatever it is given, so pass the path and not a full URL, or the base ends up in front
     * twice.
     */
    @SerializedName("preview")
    @Expose
    private String preview;
    /**
     * JSON array text of relative image paths, parsed again on every call to getFirstImage or
     * getImages; there is no getter for the raw text.
     */
    @SerializedName("images")
    @Expose
    private String images;
    @SerializedName("commentCount")
    @Expose
    private int commentCount;
    /**
     * Relative path that getVideo prefixes in the same way as preview.
     */
    @SerializedName("video")
    @Expose
    private String video;

    public String getTmTitle() {
        return tmTitle;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public String getRuTitle() {
        return ruTitle;
    }

    public String getTmContent() {
        return tmContent;
    }

    public String getEnContent() {
        return enContent;
    }

    public String getRuContent() {
        return ruContent;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds the URL on each call by concatenation; a null preview is appended as the text null.
     */
    public String getPreview() {
        return "https://media-server.example:3011/api"+preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getVideo() {
        return "https://media-server.example:3011/api"+video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setTmTitle(String tmTitle) {
        this.tmTitle = tmTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setRuTitle(String ruTitle) {
        this.ruTitle = ruTitle;
    }

    public void setTmContent(String tmContent) {
        this.tmContent = tmContent;
    }

    public void setEnContent(String enContent) {
        this.enContent = enContent;
    }

    public void setRuContent(String ruContent) {
        this.ruContent = ruContent;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * A new SimpleDateFormat is built on each call because instances are not thread-safe; the
     * result is day, month and four-digit year, with two-digit day and month, separated by dots.
     */
    public String getDateObject() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        // Formats in the Asia/Ashgabat zone whatever the device zone is, so near midnight the day
        // shown can differ from the device's local day.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ashgabat"));

        return sdf.format(createdAt);
    }
    /**
     * Hour and minute on a 24-hour clock in the Asia/Ashgabat zone, which is UTC+5: an instant of
     * 06:30 UTC prints as 11:30.
     */
    public String getClock() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ashgabat"));

        return sdf.format(createdAt);
    }

    /**
     * Parses images as a JSON array and puts the base URL in front of its first element; for
     * ["/a.jpg","/b.jpg"] it returns the base followed by /a.jpg.
     */
    public String getFirstImage(){
        try {
            JSONArray array =new JSONArray(images);
            return "https://media-server.example:3011/api"+array.get(0).toString();
        }catch (JSONException e){
            return e.getLocalizedMessage();
        }
    }

    /**
     * Parses images again and returns a new list with every element prefixed by the base URL, in
     * array order; an empty array gives an empty list. A JSONException reaches the caller, so
     * callers must handle text that is not a JSON array.
     */
    public List<String> getImages() throws JSONException {
        JSONArray array =new JSONArray(images);
        List<String>list=new ArrayList<>();
        for(int i=0; i<array.length(); i++) {
            list.add("https://media-server.example:3011/api"+array.getString(i));
        }
        return list;
    }

    // Preferred language first, then falls through to the other languages when empty
    public String getName(Context context){
        switch (SPManager.getInstance(context).getData("lang", "ru")){
            // No breaks: each case falls into the next. "ru" tries ru, tm, then en; "tk" tries tm,
            // then en. Any other language code skips the switch. All titles must be non-null,
            // since isEmpty is called on them.
            case "ru":
                if (!ruTitle.isEmpty()){
                    return ruTitle;
                }
            case "tk":
                if (!tmTitle.isEmpty()){
                    return tmTitle;
                }
            case "en":
                if (!enTitle.isEmpty()){
                    return enTitle;
                }
        }
        // Last resort, in the order en, tm, ru. Example: lang "tk" with tmTitle and enTitle both
        // empty reaches here and returns ruTitle, even if it is empty.
        if (!enTitle.isEmpty()){
            return enTitle;
        }else if (!tmTitle.isEmpty()){
            return tmTitle;
        }else return ruTitle;
    }

    /**
     * Uses the same fall-through as getName over the content fields: lang "ru" with ruContent
     * empty and tmContent "x" returns "x". An unknown code such as "de" skips the switch and tries
     * en, tm, then ru. All three content fields must be non-null.
     */
    public String getContent(Context context){
        switch (SPManager.getInstance(context).getData("lang", "ru")){
            case "ru":
                if (!ruContent.isEmpty()){
                    return ruContent;
                }
            case "tk":
                if (!tmContent.isEmpty()){
                    return tmContent;
                }
            case "en":
                if (!enContent.isEmpty()){
                    return enContent;
                }
        }
        // Reached when the preferred chain found only empty text or the code matched no case;
        // returns ruContent even if it is empty.
        if (!enContent.isEmpty()){
            return enContent;
        }else if (!tmContent.isEmpty()){
            return tmContent;
        }else return ruContent;
    }

}
