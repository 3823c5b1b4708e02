/*
 * Holds one category as Gson reads it from JSON: names in three languages, counts of posts,
 * articles, videos, albums and users, its regions, and an images string that is itself JSON text.
 * getName picks one of the names from the stored "lang" preference. getMobImage and getWebImage
 * parse images and put the media server base URL in front of the path they find. The isSelected
 * flag is not part of the JSON mapping and changes only through setSelected.
 */
package com.taldalia.turkmenafisha.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldalia.turkmenafisha.app.SPManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Categories implements Serializable {
    @SerializedName("regions")
    @Expose
    private List<Region> regions;
    /**
     * JSON object text, not a URL; getMobImage and getWebImage read its mobImage and webImage keys
     * on every call.
     */
    @SerializedName("images")
    @Expose
    private String images;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("enName")
    @Expose
    private String enName;
    @SerializedName("ruName")
    @Expose
    private String ruName;
    @SerializedName("tmName")
    @Expose
    private String tmName;
    /**
     * The counts are ints, so a key missing from the JSON leaves its field at 0.
     */
    @SerializedName("postCount")
    @Expose
    private int postCount;
    @SerializedName("articleCount")
    @Expose
    private int articleCount;
    @SerializedName("videoCount")
    @Expose
    private int videoCount;
    @SerializedName("albumCount")
    @Expose
    private int albumCount;
    @SerializedName("userCount")
    @Expose
    private int userCount;
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Has no SerializedName or Expose mark, so it stays outside the JSON mapping and starts false.
     */
    private boolean isSelected;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getTmName() {
        return tmName;
    }

    /**
     * Reads the "lang" preference, with "ru" as the default: "ru" returns ruName, "tk" returns
     * tmName, and any other code, such as "en", returns enName. There is no fallback to another
     * language as in Reportage.getName, so an empty or null name is returned as it is.
     */
    public String getName(Context context){
        String language = SPManager.getInstance(context).getData("lang", "ru");
        if (language.equals("ru")){
            return ruName;
        }else if (language.equals("tk")){
            return tmName;
        }else return enName;
    }

    public void setTmName(String tmName) {
        this.tmName = tmName;
    }

    public String getRuName() {
        return ruName;
    }

    public void setRuName(String ruName) {
        this.ruName = ruName;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }



    /**
     * Parses images as a JSON object, takes its mobImage string and appends it to the base URL, so
     * a value "/m.png" gives the base followed by "/m.png". Any exception while parsing or reading
     * the key, such as malformed JSON or a missing mobImage entry, is logged and a fixed
     * placeholder file name is returned instead of a URL.
     */
    public String getMobImage() {
        try {
            JSONObject jsonObject = new JSONObject(images);
            String image = jsonObject.getString("mobImage");
            return "https://media-server.example:3011/api"+image;
        } catch (Exception e) {
            Log.v("Tag","surat error "+e.getMessage());
            return "jkl.jpg";
        }
    }
    /**
     * Same steps as getMobImage but reads the webImage key, with the same logged placeholder
     * fallback.
     */
    public String getWebImage() {
        try {
            JSONObject jsonObject = new JSONObject(images);
            String image = jsonObject.getString("webImage");
            return "https://media-server.example:3011/api"+image;
        } catch (Exception e) {
            Log.v("Tag","surat error "+e.getMessage());
            return "jkl.jpg";
        }
    }

    public void setMobImage(String image) {
        this.images = image;
    }
}
