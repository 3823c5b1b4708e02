/*
 * Pager adapter for two chat tabs: position 0 shows OfficialUsers and position 1 shows ChatUsers,
 * with titles taken in the same order from the R.array.chat string array. getItem builds a new
 * fragment each time it is called, and FragmentPagerAdapter asks for a position only when it holds
 * no fragment for it yet.
 */
package com.taldalia.turkmenafisha.fragment.chat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ideal.hyzmat.afisa.R;

public class TabUser extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] frags;

    public TabUser(@NonNull FragmentManager fm, Context context) {
        super(fm);
        // The string array needs at least two entries, because frags is sized by it and indexes 0
        // and 1 are written.
        titles = context.getResources().getStringArray(R.array.chat);
        frags = new Fragment[titles.length];
        frags[0] = new OfficialUsers();
        frags[1] = new ChatUsers();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0 : return new OfficialUsers();
            case 1 : return new ChatUsers();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0 :
                return titles[0];
            case 1 :
                return titles[1];
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at 2, whatever the length of the titles array.
        return 2;
    }
}
