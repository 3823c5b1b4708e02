/*
 * Holds app-wide state in public static fields that any class reads and writes directly, with no
 * locking or lifecycle handling. Every list starts as an empty ArrayList, while each single-object
 * field starts null until some code assigns it. ImagePager, for example, replaces imageUrls just
 * before it opens the image viewer.
 */
package com.taldalia.turkmenafisha.Global;

import android.net.Uri;

import com.taldalia.turkmenafisha.model.Banners;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.model.Followers;
import com.taldalia.turkmenafisha.model.Image;
import com.taldalia.turkmenafisha.model.MainPage;
import com.taldalia.turkmenafisha.model.News;
import com.taldalia.turkmenafisha.model.Notification;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.model.Region;
import com.taldalia.turkmenafisha.model.Result;
import com.taldalia.turkmenafisha.model.Stories;
import com.taldalia.turkmenafisha.model.Tariff;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.model.Video;
import com.taldalia.turkmenafisha.request.feedback;
import com.taldalia.turkmenafisha.response.WeatherResponse;

import java.util.ArrayList;
import java.util.List;

public class Global {
    /**
     * Both profile fields start null, so readers must handle the case where nothing has been
     * assigned yet.
     */
    public static User user;
    public static User myProfile;
    public static     List<Region> regions = new ArrayList<>();
    public static    List<Stories> stories = new ArrayList<>(), userStory= new ArrayList<>();
    public static  List<Post> posts = new ArrayList<>();
    public static  List<News> news = new ArrayList<>();
    public static List<Region> selectRegions = new ArrayList<>();
    public static  List<Notification> notifications = new ArrayList<>();
    public static    List<Banners> banners = new ArrayList<>();
    public static List<Categories> postCat = new ArrayList<>();
    public static   List<Categories> newsCat = new ArrayList<>();
    public static MainPage mainPage;
    public static   List<Image> images = new ArrayList<>();
    /**
     * ImagePager's tap handler replaces this by reference, not by copy. It becomes null if that
     * pager's string list was never set.
     */
    public static   List<String> imageUrls = new ArrayList<>();
    public static   List<Video> videos = new ArrayList<>();
    public static    List<Integer> followings= new ArrayList<>();
    public static   List<Followers> followers = new ArrayList<>();

    public static Uri video;
    public static List<Uri> postImages = new ArrayList<>();
    public static List<Tariff> tariffs = new ArrayList<>();
    public static Result statistic;
    public static Categories selectedCategories;
    /**
     * Six separate weather results, one field each, all null until assigned; they are not kept in
     * a list.
     */
    public static WeatherResponse Ashgabat, Ahal, Mary,Balkan, Dasoguz,Lebap ;
    public static String  catName;
    public static feedback feedback;



    public static void setStories(List<Stories> stories) {
    }
}
