/*
 * Shows a ranked list of top100 users, each row with its rank, name and avatar. Tapping the avatar
 * or the name stores that user's id under id in SPManager and then starts ProfileTravelActivity.
 * Each bind also builds a statistics dialog from the pozmaly layout, filled with the user's counts
 * and status, which the row's statistic icon opens. The adapter keeps no state beyond the context
 * and the list it was given.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.top100;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.List;

public class top100adapter extends RecyclerView.Adapter<top100adapter.ViewHolder> {
    Context context;
    List<top100> users;

    public top100adapter(Context context, List<top100> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_top100, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        top100 user = users.get(position);


        // A new dialog is built on every bind and captured by the statistic click handler, so a
        // recycled holder opens the dialog of the user it was bound to last; the transparent
        // window background and MATCH_PARENT width let the layout's own shape span the screen.
        Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.pozmaly);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);


        TextView fav_count = dialog.findViewById(R.id.fav_count);
        TextView fol_count = dialog.findViewById(R.id.fol_count);
        TextView video_count = dialog.findViewById(R.id.video_count);
        TextView posts_count = dialog.findViewById(R.id.posts_count);
        TextView comment_count = dialog.findViewById(R.id.comment_count);
        TextView views_count = dialog.findViewById(R.id.views_count);
        TextView photo_count = dialog.findViewById(R.id.photo_count);
        TextView news_count = dialog.findViewById(R.id.news_count);
        TextView about = dialog.findViewById(R.id.about);


        // The getter values go straight to setText; only the comment count has a null fallback,
        // showing 0 when none is present.
        fav_count.setText(user.getFavoriteCount());
        video_count.setText(user.getVideoCount());
        posts_count.setText(user.getPostCount());
        comment_count.setText(user.getCommentCount() != null ? user.getCommentCount() : "0");
        views_count.setText(user.getViewCount());
        photo_count.setText(user.getAlbumCount());
        news_count.setText(user.getArticleCount());
        fol_count.setText(user.getFollowerCount());
        about.setText(user.getStatus());


        // Rank follows list order: position 0 shows 1 and position 9 shows 10, so the list must
        // already be sorted.
        holder.pos.setText(String.valueOf(position + 1));
        holder.userName.setText(user.getUsername());
        // If the avatar fails to load, the roundusericon drawable is shown instead.
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(holder.userImage);
        holder.userImage.setOnClickListener(v -> {
            // The id is stored before the profile activity starts; the name tap below repeats the
            // same two steps.
            SPManager.getInstance(context).setIntData("id", user.getId());
            context.startActivity(new Intent(context, ProfileTravelActivity.class));
        });
        holder.userName.setOnClickListener(v -> {
            SPManager.getInstance(context).setIntData("id", user.getId());
            context.startActivity(new Intent(context, ProfileTravelActivity.class));
        });

        holder.statistic.setOnClickListener(v -> {
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Holds the item_top100 views, looked up once per holder so that binding only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pos;
        TextView userName;
        CircleImageView userImage;
        ImageView statistic;
        MaterialCardView card_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pos = itemView.findViewById(R.id.pos);
            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            statistic = itemView.findViewById(R.id.statistic);
            card_image = itemView.findViewById(R.id.card_image);


        }
    }
}
