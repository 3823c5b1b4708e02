/*
 * Pager adapter for four favourites tabs, in the order posts, news, albums and videos. Their
 * titles come from R.array.titles1 with a count suffix taken from the static fields. Each tab
 * fragment sets its field from the server's count and then calls showCounts, which makes the pager
 * call getPageTitle again.
 */
package com.taldalia.turkmenafisha.fragment.favorite;

import android.content.Context;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ideal.hyzmat.afisa.R;

public class TapFav extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment [] frags;
    /**
     * Static strings appended to the tab titles; an empty string leaves a title unchanged.
     * Each Fav*Fragment writes its kind's count.
     */
    public static String post = "";
    public static String news = "";
    public static String album = "";
    public static String videos = "";
    public TapFav(@NonNull FragmentManager fm, Context context) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.titles1);
        // titles1 needs at least four entries, because frags is sized by it and indexes 0 to 3 are
        // written.
        frags = new Fragment[titles.length];
        frags[0] = new FavPostsFragment();
        frags[1] = new FavNewsFragment();
        frags[2] = new FavAlbumsFragment();
        frags[3] = new FavVideoFragment();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0 :
                // Returns a new instance on each call; FragmentPagerAdapter asks only for
                // positions it holds no fragment for yet.
                return new FavPostsFragment();
            case 1 :
                return new FavNewsFragment();
            case 2 :
                return new FavAlbumsFragment();
            case 3 :
                return new FavVideoFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0 :
                // With a title T and post set to "12", the tab reads T directly followed by 12; no
                // separator is added here.
                return titles[0] + post;
            case 1 :
                return titles[1] + news;
            case 2 :
                return titles[2] + album;
            case 3 :
                return titles[3] + videos;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Called by a tab with its view once it has written its count: the tabs read their titles
     * again.
     */
    static void showCounts(View view) {
        // A tab's view sits directly in the ViewPager, so its parent is the pager. A null view, as
        // when the fragment has no view, or any other parent skips the refresh.
        if (view != null && view.getParent() instanceof ViewPager) {
            ((ViewPager) view.getParent()).getAdapter().notifyDataSetChanged();
        }
    }
}
