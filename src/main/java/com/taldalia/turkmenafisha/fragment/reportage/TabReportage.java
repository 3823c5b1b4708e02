/*
 * Feeds a two-page pager: position 0 is the reportage fragment and position 1 is the article
 * fragment, and the titles come from the reportageTab string array.
 */
package com.taldalia.turkmenafisha.fragment.reportage;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ideal.hyzmat.afisa.R;

public class TabReportage extends FragmentPagerAdapter {

    private String[] titles;
    private Fragment[] frags;

    public TabReportage(FragmentManager fm, Context context){
        super(fm);
        titles = context.getResources().getStringArray(R.array.reportageTab);
        // The reportageTab array needs at least two entries, or the writes to slots 0 and 1 throw
        // an out-of-bounds error.
        frags = new Fragment[titles.length];
        frags[0] = new ReportageFragment();
        frags[1] = new MakalaFragment();

    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new instance on each call; FragmentPagerAdapter calls this only when that page
        // has no fragment yet.
        switch (position){
            case 0:
                return new ReportageFragment();
            case 1:
                return  new MakalaFragment();

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return titles[position];
            case 1:
                return titles[position];
        }
        // getCount limits the pager to positions 0 and 1, so this null is not reached through the
        // pager.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
