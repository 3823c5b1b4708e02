package com.taldalia.turkmenafisha.adapter.pager;

import android.content.Context;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Full-screen zoomable pages, one per image URL, for ImageViewActivity: the pages of PostImagePager
 * with a PhotoView.
 */
public class PhotoViewAdapter extends PostImagePager {

    public PhotoViewAdapter(List<String> images, Context context) {
        super(images, context);
    }

    @Override
    protected int pageLayout() {
        return R.layout.item_photo;
    }
}
