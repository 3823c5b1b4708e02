package com.taldalia.turkmenafisha.app;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The app's preferences (token, auth flag, own id, language, last opened ids) in one
 * SharedPreferences file, plus the multipart helpers and the share-link prefixes.
 */
public class SPManager {
    public static final MediaType IMAGE_TYPE = MediaType.parse("image/*");
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain");
    // Share links: the id of the item is appended to these.
    public static final String USER_LINK = "https://afisha.example/user/";
    public static final String POST_LINK = "https://afisha.example/post/";
    public static final String ARTICLE_LINK = "https://afisha.example/article/";
    public static final String VIDEO_LINK = "https://afisha.example/video/";
    public static final String PHOTOGALLERY_LINK = "https://afisha.example/photogallery/";

    private static SPManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SPManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("afisha", Context.MODE_PRIVATE);
    }

    // One instance per application context.
    public static synchronized SPManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SPManager(app);
        }
        return instance;
    }

    public String getData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getIntData(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setIntData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // A file part under the given form name, e.g. "images0" with the file name "images0.jpg".
    public static MultipartBody.Part partGenerate(RequestBody body, String name) {
        return MultipartBody.Part.createFormData(name, name + ".jpg", body);
    }
}
