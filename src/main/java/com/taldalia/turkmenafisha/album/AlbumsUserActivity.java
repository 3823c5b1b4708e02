/*
 * Shows one album fetched by id: onCreate reads the album id and token from SPManager preferences,
 * shows a spinner and calls getAlbum. On a successful response, getAlbum fills a three-column
 * image grid and the owner's header, then wires the share, favorite and follow buttons around the
 * loaded album and user. Until that response arrives, those buttons have no click handlers, and
 * the avatar click does nothing while the image list is empty. Favorite and follow taps flip the
 * icon and the local flag first and send the request afterwards. The static Global.followings list
 * changes only when a follow or unfollow call returns success "true".
 */
package com.taldalia.turkmenafisha.album;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.OneAlbumAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Album;
import com.taldalia.turkmenafisha.model.Image;
import com.taldalia.turkmenafisha.model.MainOneAlbum;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.PodpisResponse;
import com.taldalia.turkmenafisha.response.StandardResponse;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumsUserActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * albumId comes from preferences in onCreate; userId stays 0 until getAlbum's response sets it
     * from the album's owner, and later avatar and follow clicks read it.
     */
    private int albumId,userId;
    private String token;
    private AlertDialog dialog;
    /**
     * isFav and isFollow hold the current button state and are flipped on tap, before the server
     * answers; hasLoggedIn is read once, from the "auth" preference.
     */
    private boolean isFav,isFollow,hasLoggedIn;
    /**
     * One request object serves both favorite calls; each call overwrites type, action, relId and
     * count before enqueueing.
     */
    private UserActionRequest actionRequest = new UserActionRequest();
    /**
     * Starts empty and is replaced by the album's list on a successful load, so the avatar click
     * uses it to tell whether loading has finished.
     */
    private List<Image> images = new ArrayList<>();
    private ImageView userImage, share,wallpaper,back_btn,fav;
    private Context context;
    private TextView userName,userNameTool,status,textFollow;
    private RelativeLayout follow;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums_user);
        context = this;

        // Stays visible until getAlbum's callback dismisses it, which happens on success, on an
        // error status and on failure.
        dialog = new SpotsDialog(this, R.style.ProgressDialog);
        dialog.show();

        // Defaults to false when the key is absent, which sends follow taps to the login screen.
        hasLoggedIn = SPManager.getInstance(context).getBoolean("auth",false);
        fav = findViewById(R.id.fav);
        userNameTool = findViewById(R.id.userName_tool);
        userName = findViewById(R.id.userName);
        status  = findViewById(R.id.userNote);
        textFollow = findViewById(R.id.text_follow);
        userImage = findViewById(R.id.userImage);
        share = findViewById(R.id.share);
        wallpaper = findViewById(R.id.imageBack);
        back_btn = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.rv_one_album);
        follow = findViewById(R.id.card_follow);

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list means the album has not loaded yet (or has no images), so userId
                // may still be 0; the id is handed over through the "id" preference, not through
                // the intent.
                if(!images.isEmpty()) {
                    SPManager.getInstance(context).setIntData("id", userId);
                    startActivity(new Intent(context, ProfileTravelActivity.class));
                }

            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Falls back to album id 0 and an empty token when nothing was stored; both are sent
        // unchanged with the request.
        albumId = SPManager.getInstance(this).getIntData("albumId", 0);
        token = SPManager.getInstance(this).getData("token", "");
        // Must run after albumId and token are assigned, because the request reads both fields.
        getAlbum();

    }

    @SuppressLint("SetTextI18n")
    private void fav(Album album) {

        // Only a value of 1 counts as favorited; any other value shows the plain icon.
        isFav = album.getIsFavorite() == 1;
        fav.setImageResource(isFav ? R.drawable.ic_favorite_gold : R.drawable.ic_favorite);

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon and flag change at once whatever the network result, and the callbacks
                // never reset them, so a failed request leaves the button in its new state.
                if (isFav) {
                    setUnFavPost(album);
                    isFav = false;
                    fav.setImageResource(R.drawable.ic_favorite_wihte);
                } else {
                    setFavPost(album);
                    isFav = true;
                    fav.setImageResource(R.drawable.ic_favorite_gold);
                }

            }
        });


    }


    /**
     * Sends the "album"/"favorite" action with count -1; only an HTTP success status sets the
     * album model's isFavorite to 0 and shows the toast.
     */
    private void setUnFavPost(Album album) {

        actionRequest.setType("album");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(album.getId());
        actionRequest.setCount(-1);

        ApiClient.getInstance().getApi().postCount(token, actionRequest)
                .enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        if (response.isSuccessful()) {

                            album.setIsFavorite(0);
                            Toast.makeText(context,context.getResources().getString(R.string.unfav_gos),Toast.LENGTH_SHORT).show();
                            Log.e("Tag", "favorite ugradyldy " + response.body());
                        } else {
                            Log.e("Tag", "favorite error " + response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        Log.e("Tag", "favorite ugradylmady " + t.getLocalizedMessage());
                    }
                });
    }


    /**
     * Same request as setUnFavPost but with count 1; on an HTTP success status it marks the album
     * model as favorited (1).
     */
    private void setFavPost(Album album) {


        actionRequest.setType("album");
        actionRequest.setAction("favorite");
        actionRequest.setRelId(album.getId());
        actionRequest.setCount(1);


        ApiClient.getInstance().getApi().postCount(token, actionRequest).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {

                    album.setIsFavorite(1);
                    Toast.makeText(context, context.getResources().getString(R.string.fav_gos), Toast.LENGTH_SHORT).show();
                    Log.e("Tag", "favorite ugradyldy " + response.body());

                } else {
                    Log.e("Tag", "favorite error " + response.body());
                }

            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {

                Log.e("ContentValues", "onResponse: " + t.getLocalizedMessage());
            }
        });
    }


    /**
     * Loads the album with the token and albumId; everything that depends on the album or its
     * owner is set up inside the success branch.
     */
    private void getAlbum() {
        Log.e("Tag", "albumID: " + albumId);

        ApiClient.getInstance().getApi().getOneAlbum(token, albumId)
                .enqueue(new Callback<MainOneAlbum>() {
                    @Override
                    public void onResponse(Call<MainOneAlbum> call, Response<MainOneAlbum> response) {
                        if (response.isSuccessful()) {
                            dialog.dismiss();
                            // Assumes a non-null body whenever the status is successful; getAlbums
                            // yields a single Album that carries both its images and its owner.
                            images = response.body().getAlbums().getImages();
                            share(response.body().getAlbums());

                            OneAlbumAdapter adapter = new OneAlbumAdapter(context, images);
                            recyclerView.setAdapter(adapter);


                            // Keeps the owner in the static Global.user, where it outlives this
                            // activity.
                            Global.user = response.body().getAlbums().getUser();
                            // Must be set before isFollow and fav wire their clicks, since the
                            // later Follow and UnFollow calls send this id.
                            userId = response.body().getAlbums().getUserId();
                            setData(response.body().getAlbums().getUser());
                            isFollow(response.body().getAlbums().getUser());
                            fav(response.body().getAlbums());
                            // Stores the album's creation value under the "date" preference key.
                            SPManager.getInstance(context).setData("date",response.body().getAlbums().getCreatedAt());
                            Log.e("Tag", "album geldi " + response.body().getAlbums());
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<MainOneAlbum> call, Throwable t) {
                        dialog.dismiss();
                        Log.e("Tag", "album gelmedi" + t.getMessage());


                    }
                });
    }

    /**
     * Builds a plain-text send intent when share is tapped. The link is
     * SPManager.PHOTOGALLERY_LINK with the album id appended, e.g. id 42 appends "42". The
     * description goes in as the subject.
     */
    private void share(Album album) {
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");


                String link = SPManager.PHOTOGALLERY_LINK + album.getId();
                intent.putExtra(Intent.EXTRA_SUBJECT, album.getDescription());
                intent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.app_name)));
            }
        });


    }

    @SuppressLint("SetTextI18n")
    private void setData(User user) {


        userName.setText(user.getUsername());
        userNameTool.setText(user.getUsername());
        status.setText(user.getStatus());
        // getStatus must be non-null here. For status "partner" with partner type "hotel" the
        // label becomes "hotel-partner"; any other status is shown unchanged.
        if (user.getStatus().equals("partner")) {
            status.setText(user.getPartnerType() + "-" + user.getStatus());
        }
        // Picasso loads the avatar asynchronously and shows roundusericon if loading fails; the
        // header background is always the same drawable.
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(userImage);
        wallpaper.setImageResource(R.drawable.business);
    }


    /**
     * Three cases: a logged-out user gets a tap that opens LoginActivity; a logged-in user with a
     * loaded Global.followings gets a styled toggle; a logged-in user with a null list gets no
     * listener at all.
     */
    @SuppressLint("SetTextI18n")
    private void isFollow(User user) {

        if (!hasLoggedIn) {
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    v.getContext().startActivity(intent);
                }
            });

        } else if (Global.followings != null) {
            // The owner's id is autoboxed to Integer, so contains compares ids by value.
            isFollow = Global.followings.contains(user.getId());

            if (isFollow) {
                follow.setBackgroundResource(R.drawable.back_unfollow);
                textFollow.setText(R.string.unfollow);

            } else {
                follow.setBackgroundResource(R.drawable.back_follow);
                textFollow.setText(R.string.follow);
            }

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The local flag, not the list, decides which request a tap sends, so taps
                    // alternate between follow and unfollow whatever the replies say.
                    if (!isFollow) {
                        isFollow = Global.followings.contains(userId);
                        follow.setBackgroundResource(R.drawable.back_unfollow);
                        textFollow.setText(R.string.unfollow);
                        Follow();
                        isFollow = true;

                    } else {

                        follow.setBackgroundResource(R.drawable.back_follow);
                        textFollow.setText(R.string.follow);

                        UnFollow();
                        isFollow = false;

                    }

                }
            });
        }
    }

    /**
     * Sends the token and userId. Only an HTTP success whose body field success equals "true" adds
     * the id to Global.followings; network failures are ignored.
     */
    private void Follow() {

        Call<PodpisResponse> call = ApiClient.getInstance().getApi().Follow(token,
                userId);
        Log.e("ContentValues", "setFollow: id  " + userId);

        call.enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("true")) {

                        Global.followings.add(userId);
                        Log.e("Tag", "followings size " + Global.followings.size());
                        Log.e("Tag ", "Follow " + response.body().getSuccess());
                        Log.e("Tag", "isFollowing " + isFollow);
                    }
                } else {
                    Log.e("Tag ", "Follow error" + response.body());
                }

            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Mirror of Follow: on success "true" it removes userId from Global.followings.
     */
    private void UnFollow() {
        Call<PodpisResponse> call = ApiClient.getInstance().getApi().UnFollow(token,
                userId);
        Log.e("ContentValues", "setFollow: id  " + userId);

        call.enqueue(new Callback<PodpisResponse>() {
            @Override
            public void onResponse(Call<PodpisResponse> call, Response<PodpisResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("true")) {

                        // Boxing with new Integer selects remove(Object), which removes the
                        // matching id; a plain int would call remove(int) and treat userId as a
                        // list index.
                        Global.followings.remove(new Integer(userId));
                        Log.e("Tag", "followings size " + Global.followings.size());
                        Log.e("Tag ", "UnFollow " + response.body().getSuccess());
                        Log.e("Tag", "isFollowing " + isFollow);
                    }

                } else {
                    Log.e("Tag ", "Follow error" + response.body());
                }

            }

            @Override
            public void onFailure(Call<PodpisResponse> call, Throwable t) {

            }
        });

    }


    /**
     * Finishes with a fade transition; back_btn also routes here, so both exits animate the same
     * way.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }
}
