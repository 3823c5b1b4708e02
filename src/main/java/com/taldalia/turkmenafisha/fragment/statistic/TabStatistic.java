/*
 * Two-tab pager with ToMeFragment at position 0 and MineFragment at position 1. getItem builds a
 * new instance on each call, and returns null for any other position, which the count of 2 rules
 * out.
 */
package com.taldalia.turkmenafisha.fragment.statistic;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ideal.hyzmat.afisa.R;

public class TabStatistic extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] frags;

    public TabStatistic(FragmentManager fm, Context context) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.reportageTab);
        // The array is sized from the reportageTab strings, so that array needs at least two
        // entries for the two assignments below.
        frags = new Fragment[titles.length];
        frags[0] = new ToMeFragment();
        frags[1] = new MineFragment();

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ToMeFragment();
            case 1:
                return new MineFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
