/*
 * Holds one user as Gson parses it. It implements Serializable so a whole User can go through Java
 * serialization, which requires every field type to be serializable too. Getters return the parsed
 * values, except getUserImage, which prefixes the media server, getDateObject, which formats
 * createdAt, and getLat and getLng, which parse the maps JSON text on every call.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A user profile: identity, status, contacts, location and counters. Media paths
 * are relative and the getter prefixes the media server, as in Reportage.
 */
public class User implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("partnerType")
    @Expose
    private String partnerType;
    @SerializedName("userImage")
    @Expose
    private String userImage;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("domain")
    @Expose
    private String domain;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * Declared as ArrayList, while links and phones are List; Gson fills each with an ArrayList
     * and leaves it null when the key is absent.
     */
    @SerializedName("contacts")
    @Expose
    private ArrayList<String> contacts;
    @SerializedName("links")
    @Expose
    private List<String> links;
    @SerializedName("phones")
    @Expose
    private List<String> phones;
    /**
     * Raw JSON text, parsed only by readMap and never turned into numbers here, so lat and lng
     * come back as strings.
     */
    @SerializedName("maps")
    @Expose
    private String maps;
    @SerializedName("regions")
    @Expose
    private List<Region> regions;
    @SerializedName("categories")
    @Expose
    private List<Categories> categories;
    @SerializedName("followerCount")
    @Expose
    private int followerCount;
    @SerializedName("followingCount")
    @Expose
    private int followingCount;
    @SerializedName("albumCount")
    @Expose
    private int albumCount;
    @SerializedName("videoCount")
    @Expose
    private int videoCount;
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getPartnerType() {
        return partnerType;
    }

    /**
     * A null userImage gives the prefix followed by "null" instead of null.
     */
    public String getUserImage() {
        return "https://media-server.example:3011/api" + userImage;
    }

    public String getAbout() {
        return about;
    }

    public String getNote() {
        return note;
    }

    public String getDomain() {
        return domain;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ArrayList<String> getContacts() {
        return contacts;
    }

    public List<String> getLinks() {
        return links;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getMaps() {
        return maps;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * createdAt as day.month.year in Ashgabat time, as Reportage shows it.
     */
    public String getDateObject() {
        // A new formatter per call keeps SimpleDateFormat's state unshared; Locale.ENGLISH keeps
        // the digits ASCII on any device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ashgabat"));

        // A null createdAt makes format throw instead of returning a placeholder.
        return sdf.format(createdAt);
    }

    /**
     * maps is a JSON object string {"lat":"..","lng":".."}; like Categories' images, a missing or
     * unreadable value gives "jkl.jpg".
     */
    public String getLat() {
        return readMap("lat");
    }

    public String getLng() {
        return readMap("lng");
    }

    /**
     * Parses maps afresh on each call, so getLat and getLng each parse it once; for maps of
     * {"lat":"37.9","lng":"58.4"}, key "lat" returns "37.9".
     */
    private String readMap(String key) {
        try {
            return new JSONObject(maps).getString(key);
        } catch (Exception e) {
            return "jkl.jpg";
        }
    }
}
