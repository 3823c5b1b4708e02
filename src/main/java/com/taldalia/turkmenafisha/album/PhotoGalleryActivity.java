/*
 * Lists photo albums in two RecyclerViews: a recommended row filled once from category 163, and a
 * main list loaded page by page as the NestedScrollView reaches its bottom. getAlbums sets the
 * loading flag, appends each successful page to albums and re-attaches the adapter, while a failed
 * or unsuccessful page steps offset back. A category list with a leading "all albums" entry is
 * built from Global.postCat. The adapters are created after the first requests are enqueued;
 * Retrofit delivers callbacks on the main thread only after onCreate returns, so they exist by
 * then.
 */
package com.taldalia.turkmenafisha.album;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.AlbumAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Album;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.model.MainAlbum;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoGalleryActivity extends AppCompatActivity {

    private AlertDialog dialog;
    private RecyclerView recyclerAlbum, rvRecommended;

    private AlbumAdapter albumAdapter, recommendedAdapter;
    /**
     * Accumulates every loaded page; its size is what the scroll listener compares with offset +
     * limit.
     */
    private List<Album> albums = new ArrayList<>();
    private List<Album> recommend_albums = new ArrayList<>();
    private List<Categories> categories = new ArrayList<>();
    /**
     * limit is the page size. offset is the index of the last asked page's first album; it steps
     * back when that page fails, so the next scroll asks it again.
     */
    private int limit = 15;
    private int offset = 0;
    /**
     * True from the moment a page request is enqueued until either callback runs, blocking a
     * second page request meanwhile.
     */
    private boolean loading;
    /**
     * Passed by the scroll listener to getAlbums; this class never assigns it, so it stays 0.
     */
    private int catId = 0;
    private String token;
    private ProgressBar progressBar;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        dialog = new SpotsDialog(this, R.layout.dialog);
        recyclerAlbum = findViewById(R.id.rv_album);
        rvRecommended = findViewById(R.id.rv_album_recommended);
        token = SPManager.getInstance(this).getData("token", "");
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        scrollView = findViewById(R.id.nested);

        // Keeps only categories whose album count is not zero.
        for (int i = 0; i < Global.postCat.size(); i++) {
            if (Global.postCat.get(i).getAlbumCount() != 0) {
                categories.add(Global.postCat.get(i));
            }
        }

        // A synthetic entry with id 0, named in three languages, is placed at index 0 ahead of the
        // real categories.
        Categories allAlbumsCategory = new Categories();
        allAlbumsCategory.setId(0);
        allAlbumsCategory.setRuName("Все альбомы");
        allAlbumsCategory.setEnName("All albums");
        allAlbumsCategory.setTmName("Ähli albomlar");
        categories.add(0,allAlbumsCategory);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Load the next page once the scroll view reaches the bottom
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height, e.g. 3000 px of content in a 1200 px view triggers at exactly 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // A page is asked only when none is pending and the last one came full
                    // (albums hold offset + limit). The offset moves before the request, so the
                    // pages requested are 0, 15, 30 and so on.
                    if (loading || albums.size() != offset + limit) return;
                    offset = offset + limit;
                    progressBar.setVisibility(View.VISIBLE);
                    getAlbums(catId, limit, offset);
                }
            }
        });

        // The recommended row asks for the first 10 albums once; it has no paging.
        getRecommended(163,10,0);
        getAlbums(0,limit,offset);
        albumAdapter = new AlbumAdapter(this);
        recommendedAdapter = new AlbumAdapter(this);
    }

    /**
     * getAlbums always asks the API for category 0; the catId argument is only logged. The offset
     * parameter keeps the requested value, which the callbacks use to roll the field back.
     */
    public void getAlbums(int catId, int limit, int offset){
        Log.e("TAG", "catId: " + catId);
        loading = true;
        ApiClient.getInstance().getApi().getAlbums(token, 0, limit, offset).enqueue(new Callback<MainAlbum>() {
            @Override
            public void onResponse(Call<MainAlbum> call, Response<MainAlbum> response) {
                if (response.isSuccessful()){
                    // Each page is appended, so the list grows across scrolls.
                    albums.addAll(response.body().getAlbums());
                    progressBar.setVisibility(View.GONE);
                    albumAdapter.setAlbums(albums);
                    albumAdapter.setType(AlbumAdapter.STANDARD);
                    recyclerAlbum.setAdapter(albumAdapter);
                    Log.e("Tag", "album geldi" + response.body().getAlbums());
                } else {
                    progressBar.setVisibility(View.GONE);
                    // A failed page at 30 sets the field back to 15, so the next bottom scroll
                    // asks 30 again; a failed first load leaves -15, and an empty list then
                    // matches -15 + 15 and retries 0.
                    PhotoGalleryActivity.this.offset = offset - limit;
                }
                loading = false;
            }

            @Override
            public void onFailure(Call<MainAlbum> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                PhotoGalleryActivity.this.offset = offset - limit;
                loading = false;
                Log.v("Tag", "album gelmedi" + t.getMessage());
            }
        });
    }

    /**
     * Requests category 163 whatever catId is passed; it sets no loading flag and no offset, and
     * an unsuccessful response leaves the progress bar as it is.
     */
    public void getRecommended(int catId, int limit, int offset){
        Log.e("TAG", "catId: " + catId);
        ApiClient.getInstance().getApi().getAlbums(token, 163, limit, offset).enqueue(new Callback<MainAlbum>() {
            @Override
            public void onResponse(Call<MainAlbum> call, Response<MainAlbum> response) {
                if (response.isSuccessful()){
                    recommend_albums.addAll(response.body().getAlbums());
                    progressBar.setVisibility(View.GONE);
                    recommendedAdapter.setType(AlbumAdapter.LARGE);
                    recommendedAdapter.setAlbums(recommend_albums);
                    rvRecommended.setAdapter(recommendedAdapter);
                    Log.e("Tag", "album recommended" + response.body().getAlbums());
                }
            }

            @Override
            public void onFailure(Call<MainAlbum> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.v("Tag", "album gelmedi" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
