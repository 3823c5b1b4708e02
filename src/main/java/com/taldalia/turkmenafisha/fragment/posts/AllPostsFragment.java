/*
 * Shows a paged list of posts for the category id stored under "catId", along with the stored
 * token and region. Pages of 15 are requested by offset, and each successful page is appended to
 * posts, published to Global.posts and handed to a PostsAdapter. Scrolling the NestedScrollView
 * exactly to its bottom advances the offset by one page and requests again, while a failed request
 * steps the offset back.
 */
package com.taldalia.turkmenafisha.fragment.posts;

import static android.content.ContentValues.TAG;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class AllPostsFragment extends Fragment {
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;

    private List<Post> posts = new ArrayList<>();
    private PostsAdapter adapter;

    private int catId;

    private SharedPreferences sharedPreferences;
    private String token;


    //limit of request
    int limit = 15;
    /**
     * Count of posts already asked for: it goes 0, 15, 30 as pages are requested.
     */
    int offset = 0;

    /**
     * getAllPosts runs before the adapter is created, which works because enqueue returns at once
     * and the callback arrives later, after the adapter below has been assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_posts, container, false);
        recyclerView = view.findViewById(R.id.recycler_all_afisha);
        scrollView = view.findViewById(R.id.nested);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());

        recyclerView.setLayoutManager(layoutManager);

        progressBar = view.findViewById(R.id.progress);

        progressBar.setVisibility(View.VISIBLE);
        // 0 is used when no category id is stored.
        catId = SPManager.getInstance(getContext()).getIntData("catId", 0);
        // A view built again for the same fragment starts over from the first page.
        posts = new ArrayList<>();
        offset = 0;
        getAllPosts(limit, offset);

        adapter = new PostsAdapter(getContext());
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY exactly equals content height minus viewport height; for
                // example, content of 2400 px in an 1800 px viewport triggers at scrollY 600.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    offset += limit;
                    progressBar.setVisibility(View.VISIBLE);
                    getAllPosts(limit, offset);
                }
            }
        });

        return view;
    }

    private void getAllPosts(int limit, int offset) {

        String token = SPManager.getInstance(getContext()).getData("token", "");
        // When nothing is stored, the token is an empty string and the region id is 9.
        int regionId = SPManager.getInstance(getContext()).getIntData("regionId", 9);

        ApiClient.getInstance().getApi().getAllPosts(token, regionId, catId, limit, offset).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                if (response.isSuccessful()) {
                    // The new page is appended to the existing list; a response that is not
                    // successful changes nothing, leaving the progress bar shown and the offset
                    // advanced.
                    posts.addAll(response.body().getPosts());
                    Global.posts = posts;
                    // Passing the grown list and attaching the adapter again redraws the list with
                    // the new page.
                    adapter.setPosts(posts);
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    Log.e(TAG, "Allposts: " + response.body().getPosts());
                }
            }

            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {
                // The callback can arrive after the fragment has left its activity, when
                // getContext() would no longer give a context for the toast.
                if (!isAdded()) return;
                // On failure the progress bar is hidden, a toast is shown and the offset steps
                // back, so the next scroll to the bottom asks for the failed page again.
                progressBar.setVisibility(View.GONE);
                // The parameter offset shadows the field, so the field is named explicitly; limit
                // here is the parameter, which always carries the field's 15.
                AllPostsFragment.this.offset -= limit;
                Toast.makeText(getContext(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onResponse: " + t.getLocalizedMessage());
            }
        });


    }
}
