/*
 * A TimerTask that moves a banner ViewPager forward one page on each run and wraps from the last
 * page back to the first. The page change is posted to the activity's UI thread because Timer runs
 * its tasks on its own background thread.
 */
package com.taldalia.turkmenafisha.app;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.adapter.pager.BannerPager;

import java.util.TimerTask;

public class SliderTask extends TimerTask {
    private BannerPager adapter;
    private Activity activity;
    private ViewPager bannerPager;

    public SliderTask(BannerPager adapter, Activity activity, ViewPager bannerPager){
        this.adapter=adapter;
        this.activity=activity;
        this.bannerPager=bannerPager;
    }
    @Override
    public void run() {
        if(activity!=null){
            activity.runOnUiThread(()->{
                // Example with count 3: items go 0, 1, 2; at 2 the test 2 < 2 fails, so the pager
                // goes back to 0.
                if (bannerPager.getCurrentItem() < adapter.getCount() - 1)
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                else bannerPager.setCurrentItem(0, true);
            });
        }
    }
}
