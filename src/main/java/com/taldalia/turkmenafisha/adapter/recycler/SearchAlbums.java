package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;

import com.taldalia.turkmenafisha.model.Album;

import java.util.List;

/**
 * The latest albums on the search screen, as AlbumAdapter shows them.
 */
public class SearchAlbums extends AlbumAdapter {

    public SearchAlbums(Context context, List<Album> items) {
        super(context);
        setAlbums(items);
    }
}
