/*
 * Binds a list of Video items into a RecyclerView, picking one of two item layouts from the
 * adapter-wide type, and wires each row's favorite, like, poster, avatar and like-count taps. The
 * auth token and login flag are read from SPManager when holders are created, and Fav, UnFav and
 * Like use them to post the shared UserActionRequest through ApiClient. Those callbacks change the
 * Video object and the row's icon only after a successful response. Taps on the row or the avatar
 * write ids into SPManager and open another activity.
 */
package com.taldalia.turkmenafisha.adapter.recycler;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.bottom.UserBottomList;
import com.taldalia.turkmenafisha.model.Video;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;
import com.taldalia.turkmenafisha.view.VideoListenerActivity;
import com.taldalia.turkmenafisha.view.VideosActivity;

import ideal.hyzmat.afisa.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    Context context;
    List<Video> videos;
    /**
     * STANDARD selects item_video_main; any other value of type, LARGE included (which holds the
     * default 0), selects item_video_main_hor.
     */
    public static int STANDARD = 1;
    public static int LARGE;
    private int type = STANDARD;
    /**
     * One request object serves every Fav, UnFav and Like call; each call overwrites type, action,
     * relId and count before enqueueing.
     */
    private UserActionRequest actionRequest = new UserActionRequest();
    /**
     * isFav and isLike are shared by all rows and hold whatever the last bind or successful
     * response set; the click handlers decide from the Video item itself.
     */
    private boolean isFav;
    /**
     * token and hasLoggedIn are refreshed from SPManager only in onCreateViewHolder, so rebinding
     * a recycled holder does not pick up a login change.
     */
    private String token;
    private boolean hasLoggedIn;
    private boolean isLike;

    public VideoAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Notifying a full data change makes RecyclerView call getItemViewType again for every row, so
     * visible rows are rebuilt with the newly chosen layout.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (type == STANDARD) return R.layout.item_video_main;
        return R.layout.item_video_main_hor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        token = SPManager.getInstance(context).getData("token", "");
        hasLoggedIn = SPManager.getInstance(context).getBoolean("auth", false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Video video = videos.get(position);

        // Each bind creates its own spinning drawable as the poster placeholder until Picasso
        // finishes loading; stroke width and radius are in pixels.
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStrokeWidth(5f);
        drawable.setCenterRadius(30f);
        drawable.start();
        Picasso.get().load(video.getPoster()).placeholder(drawable).into(holder.imageView);
        Picasso.get().load(video.getUser().getUserImage()).into(holder.userImage);

        // The server flags are ints and only 1 counts as set: isFavorite 1 shows the gold icon,
        // while 0 or any other value shows the plain one.
        isFav = video.getIsFavorite() == 1;
        holder.favorite.setImageResource(isFav?R.drawable.ic_favorite_gold:R.drawable.ic_favorite);

        isLike = video.getIsLike() == 1;
        holder.like.setImageResource(isLike?R.drawable.ic_like_check_red:R.drawable.ic_like_red);

        holder.userName.setText(video.getUser().getUsername());
        holder.createdAt.setText(video.getCreatedAt());
        holder.viewCount.setText(String.valueOf(video.getViewCount()));
        holder.likeCount.setText(String.valueOf(video.getLikeCount()));


        // position is captured at bind time, so each handler reads videos.get(position) for that
        // index; a logged-out user is sent to LoginActivity instead of a request being posted.
        holder.favorite.setOnClickListener(v -> {
            if (hasLoggedIn) {
                // Use the clicked item's own state, not the state of the last bound item
                if (videos.get(position).getIsFavorite() == 1) UnFav(videos.get(position), holder.favorite);
                else Fav(videos.get(position), holder.favorite);

            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }

        });
        holder.like.setOnClickListener(v -> {
            if (hasLoggedIn) {
                // A like is always sent with count 1, whatever the item's current isLike value is.
                Like(videos.get(position), holder.like, holder.likeCount);
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }

        });

        holder.itemView.setOnClickListener(v -> {

            // The player activity is launched first, then the video's id (under the key postition)
            // and its video value are written to SPManager.
            context.startActivity(new Intent(context, VideoListenerActivity.class));
            SPManager.getInstance(context).setIntData("postition", videos.get(position).getId());
            SPManager.getInstance(context).setData("video", videos.get(position).getVideo());
        });
        holder.userImage.setOnClickListener(v -> {

            // The profile activity is started and the author's user id is then stored under the
            // key id.
            context.startActivity(new Intent(context, ProfileTravelActivity.class));
            SPManager.getInstance(context).setIntData("id", videos.get(position).getUserId());

        });
        holder.likeCount.setOnClickListener(v -> {
            // Uses the video captured at bind time rather than re-reading the list; the cast
            // throws ClassCastException if the adapter was built with a Context that is not an
            // AppCompatActivity.
            UserBottomList list = new UserBottomList();
            list.setId(video.getId());
            list.setType("video");
            list.show(((AppCompatActivity) context).getSupportFragmentManager(), "USER BOTTOM LIST");
        });


    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The same holder class serves both view types, so both layouts must contain every id looked
     * up here or the setText and setImageResource calls in onBindViewHolder fail on null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, userImage, favorite, like;
        TextView userName, createdAt, viewCount, likeCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgVideo);
            userImage = itemView.findViewById(R.id.userImage);
            userName = itemView.findViewById(R.id.userName);
            favorite = itemView.findViewById(R.id.favorite);
            like = itemView.findViewById(R.id.likeBtn);
            createdAt = itemView.findViewById(R.id.createdAt);
            viewCount = itemView.findViewById(R.id.viewCount);
            likeCount = itemView.findViewById(R.id.likeCount);
        }
    }

    /**
     * Adds the item to favorites with count 1; the Video, the shared isFav flag and the icon
     * change only on a successful response, and failures are only logged.
     */
    private void Fav(Video item, ImageView favorite) {
        actionRequest.setType("video");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(item.getId());
        actionRequest.setCount(1);


        // Retrofit delivers these callbacks on the Android main thread, which is why the ImageView
        // and Toast can be touched directly inside them.
        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    item.setIsFavorite(1);
                    isFav = true;
                    favorite.setImageResource(R.drawable.ic_favorite_gold);
                    Toast.makeText(context,context.getResources().getString(R.string.fav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else
                    Log.e("Tag", "favorite error " + response.body());
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e(TAG, "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same request as Fav but with count -1; on success the item's isFavorite becomes 0 and the
     * plain icon is restored.
     */
    private void UnFav(Video item, ImageView favorite) {
        actionRequest.setType("video");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(item.getId());
        actionRequest.setCount(-1);


        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    item.setIsFavorite(0);
                    isFav = false;
                    favorite.setImageResource(R.drawable.ic_favorite);
                    Toast.makeText(context,context.getResources().getString(R.string.unfav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else
                    Log.e("Tag", "favorite error " + response.body());
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e(TAG, "onResponse: " + t.getLocalizedMessage());
            }
        });
    }
    /**
     * Posts a like with count 1; on success the label shows the item's stored like count plus one,
     * e.g. 7 displays as 8, while the stored count on the Video is left unchanged.
     */
    private void Like(Video item, ImageView like, TextView likeCount) {
        actionRequest.setType("video");
        actionRequest.setAction("like");
        actionRequest.setRelId(item.getId());
        actionRequest.setCount(1);


        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    item.setIsLike(1);
                    isLike = true;
                    likeCount.setText(String.valueOf(item.getLikeCount() + 1));
                    like.setImageResource(R.drawable.ic_like_check_red);

                    Log.e("Tag", "favorite ugradyldy " + response.body());
                } else
                    Log.e("Tag", "favorite error " + response.body());
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e(TAG, "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

}
