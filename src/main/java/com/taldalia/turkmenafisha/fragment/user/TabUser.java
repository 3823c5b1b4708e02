/*
 * Supplies the three pages of a tabbed users screen, built from OfficialsFragment,
 * PartnersFragment and UsersFragment, with tab titles from the R.array.users string array.
 */
package com.taldalia.turkmenafisha.fragment.user;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ideal.hyzmat.afisa.R;

public class TabUser extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] frags;

    public TabUser(FragmentManager fm, Context context) {
        super(fm);
        // The array needs at least three entries, because indices 0 to 2 are written below and
        // read in getPageTitle.
        titles = context.getResources().getStringArray(R.array.users);

        frags = new Fragment[titles.length];
        frags[0] = new OfficialsFragment();
        frags[1] = new PartnersFragment();
        frags[2] = new UsersFragment();

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for that
        // position yet. Each call builds a new instance, and positions stay within 0 to getCount()
        // - 1.
        switch (position) {
            case 0:
                return new OfficialsFragment();
            case 1:
                return new PartnersFragment();
            case 2:
                return new UsersFragment();
            default:
                return null;
        }

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are returned by array index, so the order of R.array.users must match the order
        // of the pages.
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
        // Fixed at three pages, whatever the length of the title array.
        return 3;
    }
}
