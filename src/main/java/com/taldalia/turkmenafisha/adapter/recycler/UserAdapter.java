/*
 * Lists follow records for the statistics screen with avatar, name and follow date, and opens the
 * tapped person's profile. The type field picks which side of each record is shown: 1 shows
 * getUser, any other value getFollower. It starts from the "mine" flag in preferences and can be
 * changed later with setType. The profile to open is passed to ProfileTravelActivity through
 * preferences under "id".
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
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Followers;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;
import ideal.hyzmat.afisa.R;

/**
 * Follows of the statistics: type 1 (the user's own followings, "mine" stored by MineFragment) shows
 * the followed account, type 0 (follows of the user) the follower; each row with the date and a tap
 * to the profile.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    private Context context;
    private List<Followers> followers;
    /**
     * 1 selects the followed account; every other value selects the follower.
     */
    private int type;

    public UserAdapter(Context context, List<Followers> followers) {
        this.context = context;
        this.followers = followers;
        // Read only once, here, so a later change of "mine" takes effect only through setType or a
        // new adapter.
        this.type = SPManager.getInstance(context).getBoolean("mine", false) ? 1 : 0;
    }

    /**
     * Every row is rebound, since each one swaps the person it shows.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follower, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Followers follow = followers.get(position);
        // For example, with type 0 a record of one account following another shows the account
        // that did the following.
        User user = type == 1 ? follow.getUser() : follow.getFollower();
        holder.name.setText(user.getUsername());
        // A new formatter is made on each bind; the pattern gives the day and month as two digits
        // and the year as four, joined by dots, and Locale.US keeps the digits Western.
        holder.date.setText(new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(follow.getCreatedAt()));
        // If the avatar fails to load, the round user icon is shown instead.
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // The id is stored before the activity starts, so the profile screen can read it as
            // soon as it is created.
            SPManager.getInstance(context).setIntData("id", user.getId());
            context.startActivity(new Intent(context, ProfileTravelActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return followers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.user_image);
            name = itemView.findViewById(R.id.user_name);
            date = itemView.findViewById(R.id.date);
        }
    }
}
