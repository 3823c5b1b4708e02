package com.taldalia.turkmenafisha.view;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.pager.PhotoViewAdapter;
import com.taldalia.turkmenafisha.app.SPManager;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pager over the shared Global.imageUrls list.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_view_actvity);

        ViewPager p = findViewById(R.id.imagePager);

        List<String> data = new ArrayList<>();

        // Replaces the empty list above with the shared list itself.
        data = Global.imageUrls;

        p.setAdapter(new PhotoViewAdapter(data,this));
        // Opens at the index stored under "postition". The default 0 means the first image.
        p.setCurrentItem(SPManager.getInstance(this).getIntData("postition",0));

    }
}
