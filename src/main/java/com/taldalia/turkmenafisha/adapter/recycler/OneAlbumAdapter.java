/*
 * Binds a fixed list of album images to square tiles and turns a tap into the launch of the
 * full-screen viewer. The list passed to the constructor is used as is and never replaced, so the
 * grid always mirrors it. The viewer gets that same list through a static field and the tapped
 * index through shared preferences, and both are written before the activity starts, so it can
 * read them as soon as it is created.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.album.ImagesActivity;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Image;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * The image grid of one album. A tap hands the album's images to ImagesActivity through
 * Global.images and its index through "postition".
 */
public class OneAlbumAdapter extends RecyclerView.Adapter<OneAlbumAdapter.ViewHolder> {

    private Context context;
    private List<Image> images;

    public OneAlbumAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView adds the row to the
        // list itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_one_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // fit() with centerCrop() scales each picture to the tile's measured size and crops the
        // overflow, so every tile keeps the same shape whatever the source size.
        Picasso.get().load(images.get(position).getImage()).fit().centerCrop().into(holder.image);
        holder.image.setOnClickListener(v -> {
            Global.images = images;
            // The index is read from the holder when the tap happens, not captured at bind time,
            // so it stays right after rows have shifted.
            SPManager.getInstance(context).setIntData("postition", holder.getAdapterPosition());
            context.startActivity(new Intent(context, ImagesActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
