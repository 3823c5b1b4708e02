package com.taldalia.turkmenafisha.fragment.posts;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ideal.hyzmat.afisa.R;

/**
 * Three-tab posts pager in the order categories, followed users' posts, all posts of the region.
 * AllPostsActivity opens on the last one. A page that leaves the pager's range is dropped and built
 * again, so a list fragment never appends a page it already holds.
 */
public class TabPost extends FragmentStatePagerAdapter {
    private String[] titles;

    public TabPost(@NonNull FragmentManager fm, Context context) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.postTab);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CatPostsFragment();
            case 1:
                return new FollowPostsFragment();
            default:
                return new AllPostsFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
