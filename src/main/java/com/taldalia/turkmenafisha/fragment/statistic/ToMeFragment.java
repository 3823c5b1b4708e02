/*
 * Shows the signed-in user's profile header from Global.myProfile and starts four independent
 * Retrofit requests (likes, views and shares received, plus followers), each sent with the saved
 * token. Each success callback writes a total into its counter and only then gives the matching
 * card a click listener, so a card does nothing until its own request has succeeded. A click
 * leaves its data in shared state (Global.statistic or Global.followers, plus the "type"
 * preference and, for followers, "mine") and then opens StatisticDetailActivity, whose week and
 * year tabs read that state back. The four responses may arrive in any order.
 */
package com.taldalia.turkmenafisha.fragment.statistic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Followers;
import com.taldalia.turkmenafisha.model.Like;
import com.taldalia.turkmenafisha.model.MainFollower;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.StatisticDetailActivity;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToMeFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2= "param2";
    private ImageView userImage;
    private TextView userName,status,followerCount,likeCount,viewCount,shareCount,endDate;
    private MaterialCardView followersCard,likes,views,shares;
    private String mParam1,mParam2;
    /**
     * Read once per created view from SPManager; all four requests send this same value.
     */
    private String token;
    private List<Followers> followers=new ArrayList<>();
    /**
     * Progress dialog tied only to the likes request: getLike shows it and dismisses it on
     * success, on an unsuccessful response and on failure.
     */
    private AlertDialog alertDialog;
    public static ToMeFragment newInstance(String param1, String param2) {
        ToMeFragment fragment = new ToMeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_to_mefragment, container, false);
        // A new dialog is built each time the view is created, so it belongs to the current view.
        alertDialog=new SpotsDialog(getContext(), R.style.ProgressDialog);
        token=SPManager.getInstance(getContext()).getData("token","");
        userImage=view.findViewById(R.id.user_image);
        userName=view.findViewById(R.id.user_name);
        status=view.findViewById(R.id.status);
        followerCount=view.findViewById(R.id.followers_count);
        likeCount=view.findViewById(R.id.like_count);
        viewCount=view.findViewById(R.id.view_count);
        shareCount=view.findViewById(R.id.share_count);
        endDate=view.findViewById(R.id.date);
        followersCard=view.findViewById(R.id.followers);
        likes=view.findViewById(R.id.likes);
        views=view.findViewById(R.id.views);
        shares=view.findViewById(R.id.shares);
        // Global.myProfile is dereferenced right away, so it has to be set before this view is
        // created.
        User model= Global.myProfile;
        Picasso.get().load(model.getUserImage()).error(R.drawable.roundusericon).into(userImage);
        userName.setText(model.getUsername());
        status.setText(model.getStatus());
        // Provisional value from the cached profile; getFollowers overwrites it with the server's
        // count when it succeeds.
        followerCount.setText(String.valueOf(model.getFollowerCount()));
        endDate.setText(model.getDateObject());
        Log.e("TAG", "User id: "+model.getId() );
        // The requests start in this order but finish independently; only getLike drives the
        // progress dialog.
        getLike();
        getViewCount();
        getShare();
        getFollowers();
        return view;
    }

    /**
     * Fetches likes received on the user's content, shows their sum and wires the likes card to
     * the detail screen.
     */
    private void getLike(){
        alertDialog.show();
        ApiClient.getInstance().getApi().getLikeToME(token).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if(response.isSuccessful()){
                    // Sums the "all" total of the four content categories, e.g. album 2 + post 5 +
                    // article 1 + video 0 gives 8.
                    int count=response.body().getResult().getAlbum().getAll()+response.body().getResult().getPost().getAll()+response.body().getResult().getArticle().getAll()+response.body().getResult().getVideo().getAll();
                    likeCount.setText(String.valueOf(count));
                    // Installed only on success, so the card stays inert after an unsuccessful
                    // response; the listener captures this response and its count.
                    likes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon",R.drawable.like_icon);
                            intent.putExtra("text",R.string.likes);
                            intent.putExtra("count",count);
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            // "like" tells the week and year tabs to show per-category counts from
                            // Global.statistic instead of a user list.
                            SPManager.getInstance(getContext()).setData("type", "like");
                            // Set at click time rather than on response, so the detail screen
                            // shows the result of whichever card was tapped last.
                            Global.statistic=response.body().getResult();
                            startActivity(intent);
                        }
                    });
                    alertDialog.dismiss();
                    Log.e("TAG", "onResponse: "+String.valueOf(response.body()) );
                } else {
                    // Unsuccessful status: the dialog still closes, the counter keeps its old text
                    // and the card keeps no listener.
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                alertDialog.dismiss();
                Log.e("TAG", "onResponse: "+t.getLocalizedMessage() );
            }
        });
    }

    /**
     * Fetches the user's followers, replaces the follower count and wires the followers card; this
     * request shows no progress dialog.
     */
    private void getFollowers(){
        ApiClient.getInstance().getApi().getFollowers(token).enqueue(new Callback<MainFollower>() {
            @Override
            public void onResponse(Call<MainFollower> call, Response<MainFollower> response) {
                if(response.isSuccessful()){
                    // Replaces the profile's follower count set in onCreateView with the count
                    // from this response.
                    followerCount.setText(response.body().getCount());
                    // Refills the field list (a recreated view asks again), which the click
                    // handler hands on as Global.followers by reference, so the week and year
                    // screens filter these same entries.
                    followers.clear();
                    followers.addAll(response.body().getFollowers());
                    followersCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon",R.drawable.follows_icon);
                            intent.putExtra("text",R.string.followers);
                            // Stores "mine" as false before opening the detail screen.
                            SPManager.getInstance(getContext()).setBoolean("mine",false);
                            // Hands over the field's list itself, not a copy, so a later
                            // successful refill changes what the tabs filter.
                            Global.followers=followers;
                            // The count extra is taken from the same response value shown in the
                            // counter.
                            intent.putExtra("count",Integer.valueOf(response.body().getCount()));
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            // "user" makes the week and year tabs show the follower list instead
                            // of per-category counts.
                            SPManager.getInstance(getContext()).setData("type", "user");
                            startActivity(intent);
                        }
                    });
                    Log.e("TAG", "followers: "+response.body().getFollowers() );

                }
            }

            @Override
            public void onFailure(Call<MainFollower> call, Throwable t) {
                // On failure the counter keeps the profile value and the card has no listener.
                Log.e("TAG", "onResponse: "+t.getLocalizedMessage() );
            }
        });
    }

    /**
     * Same flow as getLike for views received, without the progress dialog; non-success responses
     * leave the counter and card untouched.
     */
    private void getViewCount(){
        ApiClient.getInstance().getApi().getViewToMe(token).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if(response.isSuccessful()){
                    int count=response.body().getResult().getAlbum().getAll()+response.body().getResult().getPost().getAll()+response.body().getResult().getArticle().getAll()+response.body().getResult().getVideo().getAll();
                    viewCount.setText(String.valueOf(count));
                    views.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon",R.drawable.view_icon);
                            intent.putExtra("text",R.string.views);
                            intent.putExtra("count",count);
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            // Views reuse type "like" because the tabs only tell "user" apart from
                            // everything else; the per-category numbers come from
                            // Global.statistic.
                            SPManager.getInstance(getContext()).setData("type", "like");
                            // Overwrites whatever result a likes or shares click stored earlier.
                            Global.statistic=response.body().getResult();
                            startActivity(intent);
                        }
                    });
                    Log.e("TAG", "onResponse: "+String.valueOf(response.body()) );
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                Log.e("TAG", "onResponse: "+t.getLocalizedMessage() );
            }
        });
    }

    /**
     * Same flow as getViewCount for shares received: sums the four categories and wires the shares
     * card on success only.
     */
    private void getShare(){
        ApiClient.getInstance().getApi().getShareToMe(token).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if(response.isSuccessful()){
                    int count=response.body().getResult().getAlbum().getAll()+response.body().getResult().getPost().getAll()+response.body().getResult().getArticle().getAll()+response.body().getResult().getVideo().getAll();
                    shareCount.setText(String.valueOf(count));
                    shares.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon",R.drawable.share_icon);
                            intent.putExtra("text",R.string.shares);
                            intent.putExtra("count",count);
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            // Also "like", so the tabs render this result's per-category weekly
                            // and yearly numbers.
                            SPManager.getInstance(getContext()).setData("type", "like");
                            Global.statistic=response.body().getResult();
                            startActivity(intent);
                        }
                    });
                    Log.e("TAG", "onResponse: "+String.valueOf(response.body()) );
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                Log.e("TAG", "onResponse: "+t.getLocalizedMessage() );
            }
        });
    }
}
