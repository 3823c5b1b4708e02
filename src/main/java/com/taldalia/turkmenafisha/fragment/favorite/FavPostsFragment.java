/*
 * Shows favourite posts for the stored region, ten at a time, and loads the next page when the
 * nested scroll view reaches its bottom. Each page's posts are appended to one list, which is also
 * published as Global.posts and handed to the adapter, so the list grows across pages. The count
 * in each reply becomes the first tab's title suffix through TapFav.
 */
package com.taldalia.turkmenafisha.fragment.favorite;

import android.content.Context;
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

public class FavPostsFragment extends Fragment {
    private RecyclerView recyclerView;
    private Context context;
    private PostsAdapter adapter;
    private String token;
    private ProgressBar progressBar;
    private NestedScrollView scrollView;
    /**
     * Holds every page received by this fragment instance, in the order the replies arrive.
     */
    private List<Post> posts = new ArrayList<>();
    /**
     * offset starts at 0 and grows by limit after each scroll to the bottom: the requests use
     * offsets 0, 10 and 20.
     */
    private int limit = 10, offset;
    private int regionId;

    public FavPostsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_posts, container, false);
        recyclerView = view.findViewById(R.id.rv_fav_posts);
        context = container.getContext();
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        scrollView = view.findViewById(R.id.nested);
        adapter = new PostsAdapter(context);
        token = SPManager.getInstance(view.getContext()).getData("token","");
        // The region id falls back to 9 when none is saved, and it is sent with every page
        // request.
        regionId = SPManager.getInstance(getContext()).getIntData("regionId",9);
        getPost(limit,offset);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the child's height minus the scroll
                // view's height. For example, content 2400 px tall in an 800 px view triggers at
                // scrollY 1600. Only exact equality starts a load.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())){
                    // offset advances before the request is sent; a failed page steps it back,
                    // so that page is requested again on the next scroll.
                    offset = offset + limit;
                    progressBar.setVisibility(View.VISIBLE);
                    getPost(limit,offset);
                }
            }
        });
        return view;
    }
    private void getPost(int limit, int offset){
        // limit and offset here are the parameters, which hide the fields, so each request carries
        // the offset in effect when it was sent; the 0 and "favorites" arguments are fixed.
        ApiClient.getInstance().getApi().getFollowPosts(token,regionId,0,"favorites",limit,offset).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    // Appends rather than replaces, so the adapter receives the whole list
                    // gathered so far.
                    posts.addAll(response.body().getPosts());
                    Global.posts = posts;
                    adapter.setPosts(posts);
                    TapFav.post = response.body().getCount();
                    TapFav.showCounts(getView());
                    recyclerView.setAdapter(adapter);
                    Log.e("TAG", "onResponse: "+response.body().getCount() );
                }
            }

            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {
                // Returns early when the fragment is no longer added, so getContext() for the
                // toast is not null.
                if (!isAdded()) return;
                // Failure shows a toast, and the offset steps back to the failed page's.
                Toast.makeText(getContext(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                // Reaches the field through FavPostsFragment.this because the parameter named
                // offset hides it. For example, a failure at offset 20 steps back to 10, and the
                // next scroll to the bottom asks for 20 again.
                FavPostsFragment.this.offset -= limit;
            }
        });
    }
}
