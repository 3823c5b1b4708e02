package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One album, sent under "album" and read through getAlbums().
 */
public class MainOneAlbum {
    @SerializedName("album")
    @Expose
    private Album albums;

    public Album getAlbums() {
        return albums;
    }
}
