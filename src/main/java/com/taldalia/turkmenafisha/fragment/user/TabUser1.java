/*
 * Supplies the three pages of the Top100Activity-driven users screen, built from
 * OfficialsFragment1, PartnersFragment1 and UsersFragment1, with tab titles from R.array.users.
 */
package com.taldalia.turkmenafisha.fragment.user;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ideal.hyzmat.afisa.R;

public class TabUser1 extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] frags;

    public TabUser1(FragmentManager fm, Context context) {
        super(fm);
        // R.array.users must hold at least three strings, because indices 0 to 2 are used below
        // and in getPageTitle.
        titles = context.getResources().getStringArray(R.array.users);

        frags = new Fragment[titles.length];
        frags[0] = new OfficialsFragment1();
        frags[1] = new PartnersFragment1();
        frags[2] = new UsersFragment1();

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for positions that have no fragment in the manager yet. Each
        // call returns a new instance for position 0, 1 or 2.
        switch (position) {
            case 0:
                return new OfficialsFragment1();
            case 1:
                return new PartnersFragment1();
            case 2:
                return new UsersFragment1();
            default:
                return null;
        }

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are taken by index, so their order in R.array.users sets each tab's label.
        switch (position) {
            case 0:
                return titles[0];
            case 1:
                return titles[1];
            case 2:
                return titles[2];
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        // Always three pages, whatever the length of the title array.
        return 3;
    }
}
