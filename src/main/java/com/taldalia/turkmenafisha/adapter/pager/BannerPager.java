/*
 * Supplies a ViewPager with one inflated ImageView per Banners entry, filled from the entry's
 * image URL by Picasso. instantiateItem adds the view to the container and returns that same view
 * as the page key. destroyItem later removes that key from the container, and isViewFromObject
 * matches a page to its key by identity.
 */
package com.taldalia.turkmenafisha.adapter.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.model.Banners;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Banner images, one page each; SliderTask turns the pages by itself.
 */
public class BannerPager extends PagerAdapter {
    private Context context;
    private List<Banners> banners;

    public BannerPager(Context context, List<Banners> banners) {
        this.context = context;
        this.banners = banners;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
        // If the banner image cannot be loaded, the bundled banner_afisha drawable is shown
        // instead, so a page is never left blank after a failure.
        Picasso.get().load(banners.get(position).getImage()).error(R.drawable.banner_afisha).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
