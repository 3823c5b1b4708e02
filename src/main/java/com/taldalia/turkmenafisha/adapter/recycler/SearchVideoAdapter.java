package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;

import com.taldalia.turkmenafisha.model.Video;

import java.util.List;

/**
 * The video cards of the favourites tab: the same cards, favourite, like and player as VideoAdapter.
 */
public class SearchVideoAdapter extends VideoAdapter {

    public SearchVideoAdapter(Context context, List<Video> videos) {
        super(context, videos);
    }
}
