/*
 * Shows image file paths as thumbnails and keeps the selection in AddStoryActivity.selectedImages,
 * a static collection shared with that screen. Binding reads the shared selection to show or hide
 * each check mark. A tap changes the selection and rebinds only the tapped cell.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.view.AddStoryActivity;

import ideal.hyzmat.afisa.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's images (file paths) in a grid. A tap picks or drops an image in
 * AddStoryActivity.selectedImages, up to selectedImages_size of them.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private ArrayList<String> images;
    private Context context;

    public GalleryAdapter(ArrayList<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String image = images.get(position);
        // Thumbnails are decoded from local files at 200 by 200 pixels and center-cropped, so
        // full-size images are not held per cell.
        Picasso.get().load(new File(image)).resize(200, 200).centerCrop().into(holder.image);
        holder.check.setVisibility(AddStoryActivity.selectedImages.contains(image) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // A selected image can always be deselected. An unselected one is added only while the
            // selection holds fewer than selectedImages_size paths, so a tap at the limit changes
            // nothing but still rebinds the cell.
            if (AddStoryActivity.selectedImages.contains(image)) {
                AddStoryActivity.selectedImages.remove(image);
            } else if (AddStoryActivity.selectedImages.size() < AddStoryActivity.selectedImages_size) {
                AddStoryActivity.selectedImages.add(image);
            }
            // Uses the holder's current adapter position, which stays correct even if the list has
            // shifted since this row was bound.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
        }
    }
}
