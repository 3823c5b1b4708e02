package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;

import com.taldalia.turkmenafisha.model.Video;

import java.util.List;

/**
 * The latest videos on the search screen, as VideoAdapter shows them.
 */
public class SearchVideos extends VideoAdapter {

    public SearchVideos(Context context, List<Video> items) {
        super(context, items);
    }
}
