/*
 * Lists the posts of one category in pages of 15 and loads the next page when the nested scroll
 * view reaches its bottom. The category comes from the stored "catId", and the toolbar title comes
 * from the launching intent's action. getAllPosts appends each page to one shared list, publishes
 * it to Global.posts and rebinds the adapter. The loading flag and the offset keep scroll requests
 * from overlapping with a pending call.
 */
package com.taldalia.turkmenafisha.v1;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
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

public class FilterPostActivty extends AppCompatActivity {
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private PostsAdapter adapter;
    private ProgressBar progressBar;

    private List<Post> posts = new ArrayList<>();
    private Context context;
    private ImageView back_btn;
    private int catId;
    /**
     * Page size, and also the step by which the offset advances.
     */
    private int limit = 15;
    /**
     * Index of the first post of the page most recently requested.
     */
    private int offset = 0;
    /**
     * True while a request is pending; getAllPosts sets it and both callbacks clear it.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_post_activty);
        context = this;
        recyclerView = findViewById(R.id.rv_posts);
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        back_btn = findViewById(R.id.back_btn);

        TextView toolbarName = findViewById(R.id.toolName);
        // The intent's action string is shown as the toolbar title.
        toolbarName.setText(getIntent().getAction());
        adapter = new PostsAdapter(context);
        scrollView =findViewById(R.id.nested);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Category to filter by, read once; it is 0 when nothing was stored.
        catId = SPManager.getInstance(context).getIntData("catId",0);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only at the exact bottom, where scrollY equals content height minus
                // viewport height, e.g. 2400 - 1800 = 600.
                if(scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() )){
                    // The next page is asked only when none is pending and the last one came
                    // full (posts hold offset + limit); the offset then moves one page forward
                    // (0, 15, 30, ...).
                    if (loading || posts.size() != offset + limit) return;
                    offset = offset+limit;

                    progressBar.setVisibility(View.VISIBLE);
                    getAllPosts(limit,offset);
                }
            }
        });

        // First page: limit 15, offset 0.
        getAllPosts(limit,offset);
    }

    /**
     * The parameters shadow the fields of the same names, and the failure branches compute the
     * rolled-back field offset from these parameter values.
     */
    private void getAllPosts(int limit, int offset) {
        String token = SPManager.getInstance(context).getData("token", "");
        // The region falls back to 9 when none is stored.
        int regionId = SPManager.getInstance(context).getIntData("regionId",9);
        loading = true;
        ApiClient.getInstance().getApi().getAllPosts(token,regionId,catId, limit, offset).enqueue(new Callback<MainPost>() {
            @Override
            public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                if (response.isSuccessful()) {
                    // Pages accumulate in one list, and the adapter is given the whole list each
                    // time.
                    posts.addAll(response.body().getPosts());
                    // Global.posts now refers to this same list, which PostDetailAcitivity pages
                    // through.
                    Global.posts = posts;
                    adapter.setPosts(posts);
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);

                    Log.e(TAG, "Allpostdggdfgs: " + response.body().getPosts());
                } else {
                    Toast.makeText(FilterPostActivty.this, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    // Steps back so the next scroll asks this page again.
                    FilterPostActivty.this.offset = offset - limit;
                }
                // Cleared after either branch, so a later scroll to the bottom can request again.
                loading = false;
            }

            @Override
            public void onFailure(Call<MainPost> call, Throwable t) {
                Toast.makeText(FilterPostActivty.this, getResources().getString(R.string.network_error_toast), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                // If the first page fails, offset becomes 0 - 15 = -15; then posts.size() 0 equals
                // -15 + 15, so the next scroll to the bottom asks for offset 0 again.
                FilterPostActivty.this.offset = offset - limit;
                loading = false;

                Log.e(TAG, "onResponse: " + t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_anim_in,R.anim.fade_anim_out);
    }
}
