package com.taldalia.turkmenafisha.adapter.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Full-screen zoomable pages, one per image URL, for ImageViewActivity.
 */
public class PhotoViewAdapter extends PagerAdapter {
    private List<String> images;
    private Context context;

    public PhotoViewAdapter(List<String> images, Context context) {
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
        View page = LayoutInflater.from(context).inflate(R.layout.item_photo, container, false);
        PhotoView photoView = page.findViewById(R.id.image);
        Picasso.get().load(images.get(position)).into(photoView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
