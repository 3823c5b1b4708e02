/*
 * Shows the signed-in user's profile together with totals of likes, views and shares on their
 * content and their follower count. When the view is created, four asynchronous requests start
 * back to back with the stored token. Responses can arrive in any order, and each touches only its
 * own text view and card. A card gets its click handler only after its request succeeds, so until
 * then tapping it does nothing. The handlers pass data to StatisticDetailActivity through shared
 * state: they store a "type" preference ("like" or "user"), fill Global.statistic or
 * Global.followers, and put the icon, label and count into the intent.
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

public class MineFragment extends Fragment {
    private TextView userName, status, followerCount, likeCount, viewCount, shareCount, endDate;
    private ImageView userImage;
    private MaterialCardView followersCard, likes, views, shares;
    private AlertDialog alertDialog;
    private String token;
    /**
     * The followers click handler publishes this same list object as Global.followers. A later
     * clear and addAll here therefore also changes what readers of Global.followers see.
     */
    private List<Followers> followings = new ArrayList<>();

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        alertDialog = new SpotsDialog(getContext(), R.style.ProgressDialog);
        // Read once per view creation, and every request below sends it unchanged.
        token = SPManager.getInstance(getContext()).getData("token", "");

        userImage = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name);
        status = view.findViewById(R.id.status);
        followerCount = view.findViewById(R.id.followers_count);
        likeCount = view.findViewById(R.id.like_count);
        viewCount = view.findViewById(R.id.view_count);
        shareCount = view.findViewById(R.id.share_count);
        endDate = view.findViewById(R.id.date);
        followersCard = view.findViewById(R.id.followers);
        likes = view.findViewById(R.id.likes);
        views = view.findViewById(R.id.views);
        shares = view.findViewById(R.id.shares);

        // Global.myProfile must already be loaded. The follower count set from it is only a first
        // value, replaced when getFollowings succeeds.
        User user = Global.myProfile;
        // Picasso loads the image asynchronously and falls back to the round user icon if the load
        // fails.
        Picasso.get().load(user.getUserImage()).error(R.drawable.roundusericon).into(userImage);
        userName.setText(user.getUsername());
        status.setText(user.getStatus());
        followerCount.setText(String.valueOf(user.getFollowerCount()));
        endDate.setText(user.getDateObject());
        Log.e("TAG", "User id: " + user.getId());
        getLike();
        getViewCount();
        getShare();
        getFollowings();
        return view;
    }

    /**
     * Only this request shows the progress dialog, so the dialog's lifetime follows the likes call
     * alone, not the other three.
     */
    private void getLike() {
        // Dismissed in onFailure and in both branches of onResponse.
        alertDialog.show();
        ApiClient.getInstance().getApi().getLikeMine(token).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if (response.isSuccessful()) {
                    // Sums the all-time counts of the four content kinds; for example, albums 2,
                    // posts 5, articles 1 and videos 0 give 8. The value is final so the click
                    // listener can capture it as the "count" extra.
                    final int all = response.body().getResult().getAlbum().getAll() +
                            response.body().getResult().getPost().getAll() +
                            response.body().getResult().getArticle().getAll() +
                            response.body().getResult().getVideo().getAll();
                    likeCount.setText(String.valueOf(all));
                    likes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon", R.drawable.like_icon);
                            intent.putExtra("text", R.string.likes);
                            intent.putExtra("count", all);
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            // "like" makes the detail screen's date tabs show the four per-kind
                            // counts instead of a user list.
                            SPManager.getInstance(getContext()).setData("type", "like");
                            // The result is assigned at click time from the captured response.
                            // Like, view and share share this one global, so the detail screen
                            // shows the card that was tapped last.
                            Global.statistic = response.body().getResult();
                            startActivity(intent);
                        }
                    });
                    alertDialog.dismiss();
                    Log.e("TAG", "onResponse: " + response.body());
                } else {
                    // An unsuccessful response leaves the count text and the card without a
                    // handler, so the likes card stays inert.
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                // On a network failure the error is only logged, and the card keeps no click
                // handler.
                alertDialog.dismiss();
                Log.e("TAG", "onResponse: " + t.getLocalizedMessage());
            }
        });

    }

    private void getFollowings() {
        ApiClient.getInstance().getApi().getFollowings(token).enqueue(new Callback<MainFollower>() {
            @Override
            public void onResponse(Call<MainFollower> call, Response<MainFollower> response) {
                if (response.isSuccessful()) {
                    // The server's count replaces the profile's follower count set in
                    // onCreateView.
                    followerCount.setText(response.body().getCount());
                    // A recreated view asks again; the list holds only the latest answer.
                    followings.clear();
                    followings.addAll(response.body().getFollowings());
                    followersCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon", R.drawable.follows_icon);
                            intent.putExtra("text", R.string.followers);
                            // Stored as true before launch; AllFragment turns this flag into
                            // adapter type 1.
                            SPManager.getInstance(getContext()).setBoolean("mine", true);
                            // Assigns the reference, not a copy, so the detail screen's lists read
                            // this fragment's list.
                            Global.followers = followings;
                            // The count string is parsed only when the card is tapped, so a
                            // non-numeric value throws NumberFormatException at that moment.
                            intent.putExtra("count", Integer.valueOf(response.body().getCount()));
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            // "user" makes the detail tabs show the follower list instead of
                            // per-kind counts.
                            SPManager.getInstance(getContext()).setData("type", "user");
                            startActivity(intent);
                        }
                    });
                    Log.e("TAG", "followings: " + response.body().getCount());
                }
            }

            @Override
            public void onFailure(Call<MainFollower> call, Throwable t) {
                Log.e("TAG", "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Works like getLike against the views endpoint and stores type "like" too, but shows no
     * progress dialog.
     */
    private void getViewCount() {
        ApiClient.getInstance().getApi().getViewMine(token).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if (response.isSuccessful()) {
                    // Same four-kind all-time sum as in getLike, here for views.
                    final int all = response.body().getResult().getAlbum().getAll() +
                            response.body().getResult().getPost().getAll() +
                            response.body().getResult().getArticle().getAll() +
                            response.body().getResult().getVideo().getAll();
                    viewCount.setText(String.valueOf(all));
                    views.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon", R.drawable.view_icon);
                            intent.putExtra("text", R.string.views);
                            intent.putExtra("count", all);
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            SPManager.getInstance(getContext()).setData("type", "like");
                            // Overwrites any result left by the likes or shares card.
                            Global.statistic = response.body().getResult();
                            startActivity(intent);
                        }
                    });
                    Log.e("TAG", "onResponse: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                Log.e("TAG", "onResponse: " + t.getLocalizedMessage());
            }
        });

    }

    /**
     * Works like getViewCount against the shares endpoint, with the same sum, type and global
     * handoff.
     */
    private void getShare() {
        ApiClient.getInstance().getApi().getShareMine(token).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                if (response.isSuccessful()) {
                    final int all = response.body().getResult().getAlbum().getAll() +
                            response.body().getResult().getPost().getAll() +
                            response.body().getResult().getArticle().getAll() +
                            response.body().getResult().getVideo().getAll();
                    shareCount.setText(String.valueOf(all));
                    shares.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), StatisticDetailActivity.class);
                            intent.putExtra("icon", R.drawable.share_icon);
                            intent.putExtra("text", R.string.shares);
                            intent.putExtra("count", all);
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            SPManager.getInstance(getContext()).setData("type", "like");
                            Global.statistic = response.body().getResult();
                            startActivity(intent);
                        }
                    });
                    Log.e("TAG", "onResponse: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                // A failure leaves the shares card without a click handler.
                Log.e("TAG", "onResponse: " + t.getLocalizedMessage());
            }
        });

    }
}
