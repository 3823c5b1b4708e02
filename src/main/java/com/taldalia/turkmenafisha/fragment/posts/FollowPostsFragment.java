/*
 * Shows a paged list of posts fetched with getFollowPosts using the type "subscribes", a fixed 0,
 * the stored token and the stored region. Pages of 10 are requested by offset, and each successful
 * page is appended to posts, mirrored into Global.posts and shown through a PostsAdapter.
 * Scrolling exactly to the bottom of the NestedScrollView requests the next page, and a failed
 * request steps the offset back.
 */
package com.taldalia.turkmenafisha.fragment.posts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.PostsAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainPost;
import com.taldalia.turkmenafisha.model.Post;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowPostsFragment extends Fragment {
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;

    /**
     * Replaced with a new list on each view creation; pages are appended to it and it is shared as
     * Global.posts.
     */
    public List<Post> posts = new ArrayList<>();
    private PostsAdapter adapter;
    private String token;

    /**
     * regionId is filled in onCreateView; limit is the page size and also the step added to offset
     * per scroll.
     */
    int regionId,
    //limit of request
    limit = 10, offset = 0;

    public FollowPostsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_posts, container, false);
        recyclerView = view.findViewById(R.id.recycler_follow_posts);
        scrollView = view.findViewById(R.id.nested);
        progressBar = view.findViewById(R.id.progress);

        progressBar.setVisibility(View.VISIBLE);

        // On first creation adapter is still null at this point, so the list gets its adapter only
        // in onResponse.
        recyclerView.setAdapter(adapter);

        adapter = new PostsAdapter(getContext());
        // Token and region are read once per view creation, so a changed region takes effect only
        // when the view is built again.
        token = SPManager.getInstance(getContext()).getData("token", "");
        regionId = SPManager.getInstance(getContext()).getIntData("regionId", 9);
        // A view built again for the same fragment starts over from the first page.
        posts = new ArrayList<>();
        offset = 0;

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Same exact-bottom test as a height difference: content of 2400 px in an 1800 px
                // viewport fires at scrollY 600, after which offset goes from 0 to 10.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    offset += limit;
                    progressBar.setVisibility(View.VISIBLE);
                    getFollowPosts(limit, offset);
                }
            }
        });

        // The first page is requested only after the scroll listener is set, with offset 0.
        getFollowPosts(limit, offset);
        return view;
    }

    /**
     * The start position is named from, so offset below refers to the field; limit shadows the
     * field but carries the same 10.
     */
    private void getFollowPosts(int limit, int from) {
        ApiClient.getInstance().getApi().getFollowPosts(token, regionId, 0, "subscribes", limit, from).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                if (response.isSuccessful()) {
                    // Appends the page and redraws; a response that is not successful leaves the
                    // progress bar visible and the offset advanced.
                    posts.addAll(response.body().getPosts());
                    Global.posts = posts;
                    adapter.setPosts(posts);
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    Log.e("TAG", "onResponse: " + response.body().getPosts());
                }
            }

            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {
                // Skips the toast if the fragment is no longer attached, since getContext() would
                // then give no context.
                if (!isAdded()) return;
                // A failure hides the progress bar, shows a toast and steps the offset back, so
                // the next scroll to the bottom asks for the failed page again.
                progressBar.setVisibility(View.GONE);
                // Steps the field back by one page, e.g. from 20 to 10, so the next bottom scroll
                // asks for offset 20 again.
                offset -= limit;
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();
                Log.e("TAG", "onResponse: " + t.getMessage());
            }
        });
    }

}
