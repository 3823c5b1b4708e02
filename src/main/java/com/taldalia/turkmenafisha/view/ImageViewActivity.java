/*
 * Shows the images in Global.imageUrls in a swipeable full-screen pager and opens it at the index
 * saved under the "postition" preference, defaulting to the first image.
 */
package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.pager.PhotoViewAdapter;
import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

/**
 * Full-screen image pager over the shared Global.imageUrls list.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_view_actvity);

        ViewPager pager = findViewById(R.id.imagePager);

        pager.setAdapter(new PhotoViewAdapter(Global.imageUrls,this));
        // The saved index is applied after the adapter is attached, because the pager needs its
        // pages before it can move to one.
        pager.setCurrentItem(SPManager.getInstance(this).getIntData("postition",0));

    }
}
