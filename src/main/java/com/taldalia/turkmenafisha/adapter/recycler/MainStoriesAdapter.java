/*
 * Groups a flat list of Stories by author id once, in the constructor, and shows one circle per
 * author. Two structures stay in step: usersMap keeps each author's stories, and users holds each
 * author's User in the same order. Row position n is therefore the n-th key of the map. A click
 * passes the whole map and the tapped author's id to StoryViewActivity.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.model.Stories;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.StoryViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One circle per author of the given stories. A tap opens StoryViewActivity with every author's
 * stories ("usersMap", in the order shown) and the tapped author ("userId").
 */
public class MainStoriesAdapter extends RecyclerView.Adapter<MainStoriesAdapter.ViewHolder> {
    private Context context;
    /**
     * Keyed by author id; LinkedHashMap keeps authors in the order their first story appears.
     */
    private LinkedHashMap<Integer, List<Stories>> usersMap = new LinkedHashMap<>();
    private List<User> users = new ArrayList<>();

    public MainStoriesAdapter(Context context, List<Stories> stories) {
        this.context = context;
        for (Stories story : stories) {
            int userId = story.getUser().getId();
            // The first story of an author creates that author's list and row; later ones are only
            // appended, so each author appears once. Example: stories by authors 7, 3, 7 give rows
            // for 7 and 3, with author 7 holding two stories.
            if (!usersMap.containsKey(userId)) {
                usersMap.put(userId, new ArrayList<>());
                users.add(story.getUser());
            }
            usersMap.get(userId).add(story);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = users.get(position);
        holder.name.setText(user.getUsername());
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.story_user_image);
            name = itemView.findViewById(R.id.story_user_name);
            // The listener is set once per holder, not per bind, so it reads the current adapter
            // position at click time to find the author.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoryViewActivity.class);
                    intent.putExtra("usersMap", usersMap);
                    intent.putExtra("userId", users.get(getAdapterPosition()).getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
