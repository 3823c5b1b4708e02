/*
 * Supplies a ViewPager with one zoomable PhotoView page per Image, loading each image URL with
 * Picasso. The page count comes from the Image list, but a tap hands over a second, separate list
 * of URL strings. It puts that list in Global.imageUrls and the tapped index in SPManager under
 * "postition", then starts ImageViewActivity. That string list stays null until setStringsImage is
 * called.
 */
package com.taldalia.turkmenafisha.adapter.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Image;
import com.taldalia.turkmenafisha.view.ImageViewActivity;

import ideal.hyzmat.afisa.R;

import java.util.List;

public class ImagePager extends PagerAdapter {
    private Context context;
    private List<Image> images;
    private List<String> stringsImage;
    private LayoutInflater inflater;

    public ImagePager(List<Image> images, Context context) {
        this.images = images;
        this.context = context;

    }

    public void setStringsImage(List<String> stringsImage) {
        this.stringsImage = stringsImage;
    }

    @Override
    public int getCount() {
        // Counts only the Image list; the size of the string list plays no part.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, @SuppressLint("RecyclerView") int position) {
        inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.item_photo, container, false);
        PhotoView imageView = imageLayout.findViewById(R.id.image);
        DisplayMetrics display = new DisplayMetrics();

        int height = display.heightPixels;
        int width = display.widthPixels;

        imageView.setMinimumWidth(100);
        imageView.setMinimumHeight(width);
        imageView.setMinimumHeight(100);
        imageView.setMinimumHeight(height);

        String image = images.get(position).getImage();
        // Picasso scales the image to fit inside 2000 by 2000 and keeps its aspect ratio, so a
        // 4000x3000 photo is decoded at 2000x1500.
        Picasso.get().load(image).resize(2000, 2000).centerInside().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                Global.imageUrls = stringsImage;
                // Stores the page index in the Image list, not in the string list; the two only
                // line up if they hold the same images in the same order.
                SPManager.getInstance(context).setIntData("postition", position);
                context.startActivity(intent);
            }
        });
        // The inflated layout is added to the container and also returned as the page key.
        // isViewFromObject matches that key by equality, and destroyItem removes it.
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
