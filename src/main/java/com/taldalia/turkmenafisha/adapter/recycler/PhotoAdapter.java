/*
 * Shows thumbnails of local image URIs picked by the user. The list starts empty and is only ever
 * replaced whole through setData, which redraws every row.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the images picked for a new post or news item.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    Context context;
    /**
     * Starts as an empty list so that getItemCount returns 0 and the grid shows nothing until
     * setData is called.
     */
    List<Uri> uris = new ArrayList<>();

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself; notifyDataSetChanged is needed because the adapter
     * cannot tell which rows differ.
     */
    public void setData(List<Uri> uris) {
        this.uris = uris;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_picked_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Picasso reads the URI and scales the picture to the tile's size with fit(), so large
        // photos are drawn at thumbnail size.
        Picasso.get().load(uris.get(position)).fit().centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
