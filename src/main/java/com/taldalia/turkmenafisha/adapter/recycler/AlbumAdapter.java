/*
 * Binds a list of Album objects to cards whose layout depends on one adapter-wide display type.
 * getItemViewType returns the layout resource itself, so onCreateViewHolder inflates the view type
 * directly, and setType rebinds every row. Each bind loads the album's first image when there is
 * one and wires a click that hands the album id to the next screen through SPManager.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.album.AlbumsUserActivity;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Album;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Album cards (first image, description, owner). STANDARD fills a grid, LARGE a horizontal row;
 * a tap stores the album id under "albumId" and opens AlbumsUserActivity.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Public and mutable rather than constants. Only the LARGE value selects the large layout;
     * every other value, including unknown ones, falls back to the standard card.
     */
    public static int STANDARD = 1, LARGE = 2;
    private int type = STANDARD;
    private Context context;
    private List<Album> albums = new ArrayList<>();

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference itself and redraws all rows.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning a layout id as the view type lets onCreateViewHolder inflate viewType as is.
        // Every row shares the same type at any moment.
        return type == LARGE ? R.layout.item_album_large : R.layout.item_album;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Album album = albums.get(position);
        if (!album.getImages().isEmpty()) {
            Picasso.get().load(album.getImages().get(0).getImage()).fit().centerCrop().into(holder.image);
        }
        holder.description.setText(album.getDescription());
        holder.userName.setText(album.getUser().getUsername());
        holder.itemView.setOnClickListener(v -> {
            // The album id is passed through SPManager under the key albumId, not as an Intent
            // extra.
            SPManager.getInstance(context).setIntData("albumId", album.getId());
            context.startActivity(new Intent(context, AlbumsUserActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView description, userName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.albumImage);
            description = itemView.findViewById(R.id.albumDesc);
            userName = itemView.findViewById(R.id.userName);
        }
    }
}
