/*
 * Supplies six weather fragments to a ViewPager, one per fixed position. FragmentPagerAdapter
 * calls getItem only when it holds no fragment yet for a position, so each call creates a fresh
 * instance and the adapter keeps no state of its own.
 */
package com.taldalia.turkmenafisha.adapter.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taldalia.turkmenafisha.fragment.weather.AhalWeather;
import com.taldalia.turkmenafisha.fragment.weather.AshgabatWeather;
import com.taldalia.turkmenafisha.fragment.weather.BalkanWeather;
import com.taldalia.turkmenafisha.fragment.weather.DasoguzWeather;
import com.taldalia.turkmenafisha.fragment.weather.LebapWeather;
import com.taldalia.turkmenafisha.fragment.weather.MaryWeather;

/**
 * The six regions' weather cards, in the order of WeatherActivity's region names.
 */
public class WeatherPagerAdapter extends FragmentPagerAdapter {

    public WeatherPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AshgabatWeather();
            case 1:
                return new AhalWeather();
            case 2:
                return new BalkanWeather();
            case 3:
                return new DasoguzWeather();
            case 4:
                return new LebapWeather();
            // Position 5, and any position outside 0 to 4, yields the Mary fragment.
            default:
                return new MaryWeather();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem: six positions, 0 through 5.
        return 6;
    }
}
