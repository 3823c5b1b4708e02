/*
 * Shows each post category with its mobile image, its name and its number of posts, and turns a
 * tap into a filtered list of posts. The chosen id reaches FilterPostActivty through shared
 * preferences under "catId", while the display name travels on the intent's action string. The
 * list passed to the constructor is never replaced.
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
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.v1.FilterPostActivty;

import ideal.hyzmat.afisa.R;

import java.util.List;

/**
 * Post categories with their image and post count. A tap stores the category under "catId" and
 * opens FilterPostActivty, whose toolbar shows the intent's action as its title.
 */
public class PostCatAdapter extends RecyclerView.Adapter<PostCatAdapter.ViewHolder> {

    Context context;
    List<Categories> categories;

    public PostCatAdapter(Context context, List<Categories> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Categories category = categories.get(position);
        // getName takes the context, so the name is resolved at each call; the same call feeds the
        // toolbar title on tap, so the row and the title match.
        holder.name.setText(category.getName(context));
        // String.valueOf is needed because an int passed to setText would be taken as a string
        // resource id.
        holder.count.setText(String.valueOf(category.getPostCount()));
        // Loaded without fit(), so the image is drawn into the view at its own size.
        Picasso.get().load(category.getMobImage()).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before startActivity so the key already holds this category when the
                // next screen reads it.
                SPManager.getInstance(context).setIntData("catId", category.getId());
                Intent intent = new Intent(context, FilterPostActivty.class);
                // The action string serves here only to carry the title to the next screen.
                intent.setAction(category.getName(context));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.categoryName);
            count = itemView.findViewById(R.id.post_count);
        }
    }
}
