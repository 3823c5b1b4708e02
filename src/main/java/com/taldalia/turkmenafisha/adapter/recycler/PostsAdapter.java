/*
 * Renders post rows, each with its first image, title, author name, date, view count and like
 * count, and opens the detail pager on a tap. Data arrives only through setPosts, and until then
 * the list is empty. On a tap the whole list and the tapped index are handed over through a static
 * field and a preferences file, both set before the activity starts. Subclasses fill the list from
 * their own constructors.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Post rows (first image, title, author, date, views, likes). A tap opens PostDetailAcitivity on
 * this list at the tapped post.
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {

    Context context;
    /**
     * Empty rather than null, so RecyclerView can ask for the count before setPosts is called.
     */
    List<Post> posts = new ArrayList<>();

    public PostsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list object and redraws every row, since any row may have changed.
     */
    public void setPosts(List<Post> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Post post = posts.get(position);
        holder.title.setText(post.getTitle());
        holder.userName.setText(post.getUser().getUsername());
        // getDateObject's result goes straight to setText, so the text comes already formatted by
        // Post.
        holder.createdAt.setText(post.getDateObject());
        // Both counts go through String.valueOf, because an int passed to setText would be treated
        // as a resource id.
        holder.viewCount.setText(String.valueOf(post.getViewCount()));
        holder.likeCount.setText(String.valueOf(post.getLikeCount()));
        // getImages declares JSONException; when it is thrown the stack trace is printed and no
        // image is loaded for this row.
        try {
            List<String> images = post.getImages();
            // Only the first image is shown, and an empty list starts no load at all.
            if (!images.isEmpty()) {
                Picasso.get().load(images.get(0)).into(holder.image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pages over Global.posts from the position stored under
                // "afishaPos" in "My prefs file", so both are set to this list before it starts.
                Global.posts = posts;
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so the detail screen started below already sees the new position.
                SharedPreferences.Editor editor = context.getSharedPreferences("My prefs file", Context.MODE_PRIVATE).edit();
                // The index is read from the holder at tap time, so it matches the list even after
                // rows have moved.
                editor.putInt("afishaPos", holder.getAdapterPosition()).apply();
                context.startActivity(new Intent(context, PostDetailAcitivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, userName, createdAt, viewCount, likeCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            userName = itemView.findViewById(R.id.user_name);
            createdAt = itemView.findViewById(R.id.createdAt);
            viewCount = itemView.findViewById(R.id.view_count);
            likeCount = itemView.findViewById(R.id.like_count);
        }
    }
}
