/*
 * Pager adapter for four date-range tabs in a fixed order: all time, week, month and year. Titles
 * come from the statisticTab string array.
 */
package com.taldalia.turkmenafisha.fragment.statistic;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ideal.hyzmat.afisa.R;

public class DateStatisticTab extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] frags;

    public DateStatisticTab(FragmentManager fm, Context context) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.statisticTab);
        // Indexes 0 to 3 are written below, so statisticTab must hold at least four strings or the
        // constructor throws ArrayIndexOutOfBoundsException.
        frags = new Fragment[titles.length];
        frags[0] = new AllFragment();
        frags[1] = new WeekFragment();
        frags[2] = new MontFragment();
        frags[3] = new YearFragment();

    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment rather than reusing the array entries. A position
        // outside 0 to 3 returns null, and the count of 4 keeps the pager from asking for one.
        switch (position) {
            case 0:
                return new AllFragment();
            case 1:
                return new WeekFragment();
            case 2:
                return new MontFragment();
            case 3:
                return new YearFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return titles[0];
            case 1:
                return titles[1];
            case 2:
                return titles[2];
            case 3:
                return titles[3];
        }
        return null;
    }
}
