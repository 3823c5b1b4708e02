/*
 * Pages through a list of image URLs. For each page it inflates the layout named by pageLayout and
 * loads the URL at that position into the view with the id image. The inflated root is both added
 * to the container and returned as the page key, so isViewFromObject compares with equals and
 * destroyItem removes that same root. PhotoViewAdapter swaps in its own layout by overriding
 * pageLayout.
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

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Swipes through the image URLs of one post, article or reportage, one image per page.
 */
public class PostImagePager extends PagerAdapter {
    private Context context;
    private List<String> images;

    public PostImagePager(List<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Not attached during inflation, because the page is added to the container explicitly
        // below and returned as the key.
        View view = LayoutInflater.from(context).inflate(pageLayout(), container, false);
        ImageView imageView = view.findViewById(R.id.image);
        Picasso.get().load(images.get(position)).into(imageView);
        container.addView(view);
        return view;
    }

    /** The page's layout: an image view with the id "image". */
    protected int pageLayout() {
        return R.layout.item_post_image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
