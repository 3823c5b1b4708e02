/*
 * Lists users with an avatar, a name and a follow button, and opens a profile screen when a row is
 * tapped. Follow state is kept in the shared Global.followings collection. Binding reads it to
 * choose the button's look, a tap flips the look at once and sends a Follow or UnFollow request,
 * and only a successful response adds or removes the id there. The token and login flag are read
 * from SPManager when row views are created, and setUsers must be called before the list is laid
 * out, since getItemCount reads users.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.model.UserBy;
import com.taldalia.turkmenafisha.response.PodpisResponse;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import ideal.hyzmat.afisa.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomUserAdapter extends RecyclerView.Adapter<CustomUserAdapter.ViewHolder> {

    Context context;
    List<UserBy> users;
    String token;
    private boolean hasLoggedIn;
    /**
     * Shared by all rows. The click handler recomputes it from Global.followings before using it,
     * so the value left by the last bound row does not decide a tap.
     */
    private boolean isFollow = false;


    public CustomUserAdapter(Context context) {
        this.context = context;
    }

    public void setUsers(List<UserBy> users) {
        this.users = users;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_large, parent, false);
        // Re-read on each inflation with an empty default. The follow requests send whichever
        // token was read last.
        this.token = SPManager.getInstance(this.context).getData("token", "");
        this.hasLoggedIn = SPManager.getInstance(context).getBoolean("auth", false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        User user = users.get(position).getUsers();
        // Reset on every bind because a recycled holder may have been hidden by the "user" branch
        // below. The branches send logged-out viewers to LoginActivity, give accounts whose status
        // is not "user" a follow toggle, and hide the button for "user" accounts. getStatus must
        // be non-null, as equals is called on it.
        holder.follow.setVisibility(View.VISIBLE);



        Glide.with(context).load(user.getUserImage()).error(R.drawable.roundusericon).into(holder.image);
        holder.name.setText(user.getUsername());

        //        Follow -  Unfollow

        if (!hasLoggedIn) {
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    v.getContext().startActivity(intent);
                }
            });
        } else if (!user.getStatus().equals("user")) {
            // When followings is null, this bind sets no look or listener on the button, and it
            // stays visible.
            if (Global.followings!=null){
                this.isFollow = Global.followings.contains(user.getId());

                if (!isFollow) {
                    holder.follow.setBackgroundResource(R.drawable.back_follow);
                    holder.follow_text.setText(R.string.follow);
                } else {
                    holder.follow.setBackgroundResource(R.drawable.back_unfollow);
                    holder.follow_text.setText(R.string.unfollow);
                }
                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Membership is checked again at tap time, since a request from an earlier
                        // tap may have changed the collection after binding. The button flips
                        // before the server answers. If the request does not succeed, followings
                        // keeps its old content, and the next bind shows the look that matches it.
                        isFollow = Global.followings.contains(user.getId());
                        if (!isFollow) {

                            holder.follow.setBackgroundResource(R.drawable.back_unfollow);
                            holder.follow_text.setText(R.string.unfollow);
                            setFollow(user.getId());
                            isFollow = true;
                        } else {
                            holder.follow.setBackgroundResource(R.drawable.back_follow);
                            holder.follow_text.setText(R.string.follow);
                            setUnFollow(user.getId());
                            isFollow = false;
                        }
                    }
                });
            }
        } else {
            holder.follow.setVisibility(View.GONE);
        }

        // Opens the profile screen and stores this user's id under "id" in SPManager.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileTravelActivity.class);
                v.getContext().startActivity(intent);
                SPManager.getInstance(CustomUserAdapter.this.context).setIntData("id",user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name, follow_text;
        RelativeLayout follow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.user_image);
            name = itemView.findViewById(R.id.user_name);
            follow = itemView.findViewById(R.id.follow);
            follow_text = itemView.findViewById(R.id.text_follow);
        }
    }

    /**
     * Sends the unfollow request with the stored token, and on success the id leaves
     * Global.followings. A non-success response is only logged, and a transport failure leaves
     * everything as it was.
     */
    private void setUnFollow(int id) {
        ApiClient.getInstance().getApi().UnFollow(token, id).enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                if (response.isSuccessful()) {
                    // Boxing the id makes this remove the matching value instead of treating id as
                    // an index.
                    Global.followings.remove(new Integer(id));

                    Log.e("Tag", "followings size " + Global.followings.size() );
                    Log.e("Tag ", "UnFollow " + response.body().getSuccess());
                    Log.e("Tag", "isFollowing " + id);
                } else {
                    Log.e("Tag ", "UnFollow error" + response.body());
                }
            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors setUnFollow. On success the id is added to Global.followings, which later binds and
     * taps read.
     */
    private void setFollow(int id) {
        ApiClient.getInstance().getApi().Follow(token, id).enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                if (response.isSuccessful()) {

                    Global.followings.add(id);

                    Log.e("Tag", "followings size " + Global.followings.size() );
                    Log.e("Tag ", "Follow " + response.body().getSuccess());
                    Log.e("Tag", "isFollowing " + id);
                } else {
                    Log.e("Tag ", "Follow error" + response.body());
                }
            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });
    }
}
