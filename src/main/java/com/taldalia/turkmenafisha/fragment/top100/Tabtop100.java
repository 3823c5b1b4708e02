/*
 * Feeds a ViewPager three top-100 tabs: titles come from the top100 string array, and positions 0,
 * 1 and 2 map to the brands, services and specialists fragments.
 */
package com.taldalia.turkmenafisha.fragment.top100;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ideal.hyzmat.afisa.R;

public class Tabtop100 extends FragmentPagerAdapter {
 
    private String[] titles;
    private Fragment[] frags;

    /**
     * The top100 array must have at least three entries, or filling frags[2] throws.
     */
    public Tabtop100(FragmentManager fragmentManager, Context ctx) {
        super(fragmentManager);
        titles = ctx.getResources().getStringArray(R.array.top100);
        frags = new Fragment[titles.length];
        frags[0] = new BrandsFragment();
        frags[1] = new ServicesFragment();
        frags[2] = new SpecialistsFragment();
    }
 
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BrandsFragment();
            case 1:
                return new ServicesFragment();
            case 2:
                return new SpecialistsFragment();
        }
        return null;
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
        }
        return null;
    }
 
    @Override
    public int getCount() {
        return 3;
    }
}
