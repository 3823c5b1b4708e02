/*
 * Shows one user's posts as tiles with the first image and the title, and opens the detail pager
 * on a tap. The list is given once in the constructor and never replaced. The hand-off works as in
 * the main post list: the whole list goes into a static field and the tapped index into a
 * preferences file, both set before the activity starts.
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
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.v1.PostDetailAcitivity;

import ideal.hyzmat.afisa.R;

import java.util.List;

import org.json.JSONException;

/**
 * The posts of one profile, as tiles (first image and title). A tap opens PostDetailAcitivity on
 * this list at the tapped post.
 */
public class UserPostAdapter extends RecyclerView.Adapter<UserPostAdapter.ViewHolder> {

    Context context;
    List<Post> posts;

    public UserPostAdapter(Context context, List<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The post is looked up by the bound position; the listener below reads the position again
        // at tap time.
        Post post = posts.get(position);
        holder.title.setText(post.getTitle());
        // getImages declares JSONException; when it is thrown the stack trace is printed and no
        // image is loaded.
        try {
            List<String> images = post.getImages();
            // Only the first image is used, and an empty list starts no load.
            if (!images.isEmpty()) {
                // banner_afisha is shown when loading the image fails.
                Picasso.get().load(images.get(0)).error(R.drawable.banner_afisha).into(holder.image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(v -> {
            // The detail screen pages over Global.posts from "afishaPos" in "My prefs file".
            Global.posts = posts;
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the detail screen started next already sees the index.
            context.getSharedPreferences("My prefs file", Context.MODE_PRIVATE).edit().putInt("afishaPos", holder.getAdapterPosition()).apply();
            context.startActivity(new Intent(context, PostDetailAcitivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.post_image);
            title = itemView.findViewById(R.id.post_title);
        }
    }
}
