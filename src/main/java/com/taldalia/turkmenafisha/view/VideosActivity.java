/*
 * Lists videos in two rows: a recommended row from a fixed category id, and a main row for catId,
 * which starts at 0. onCreate inserts an "All videos" entry at the front of the shared
 * Global.postCat list, shows a blocking spinner dialog and fires both requests at once. Each
 * successful response builds a VideoAdapter and also writes Global.videos, so that shared list
 * ends up holding whichever response is handled last. onDestroy removes the inserted entry again.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.adapter.recycler.VideoAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.model.MainVideo;
import com.taldalia.turkmenafisha.model.Video;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideosActivity extends AppCompatActivity {
    private ImageView back_btn;
    private RecyclerView rvVideos, rvRecommended;
    private ProgressBar progressBar;
    private AlertDialog dialog;
    private List<Video> videos = new ArrayList<>();
    private List<Video> recommendedVideos = new ArrayList<>();
    private String token;
    private int catId;
    /**
     * After onCreate this field holds the same list object as Global.postCat, so changes made
     * through it are seen wherever that list is used.
     */
    private List<Categories> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        String lang = SPManager.getInstance(this).getData("lang", "en");
        dialog = new SpotsDialog(this, R.style.ProgressDialog);
        token = SPManager.getInstance(this).getData("token","");
        back_btn = findViewById(R.id.back_btn);
        rvVideos = findViewById(R.id.rv_videos);
        rvRecommended = findViewById(R.id.rv_videos_recommended);
        progressBar = findViewById(R.id.progress);
        catId = 0;
        categories = Global.postCat;
        // The synthetic category with id 0 carries names in three languages. It goes in at index 0
        // and onDestroy removes it; without that removal each new activity would push another copy
        // onto the shared list.
        Categories cat = new Categories();
        cat.setId(0);
        cat.setTmName("Ähli wideolar");
        cat.setEnName("All videos");
        cat.setRuName("Все видео");
        categories.add(0, cat);
        dialog.show();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
            // The two calls run concurrently, and their callbacks can arrive in either order.
            getRecommendedVideos();
            getVideos();
    }

    private void getVideos() {
        ApiClient.getInstance()
                .getApi().getVideos(token, catId).enqueue(new Callback<MainVideo>() {
            @Override
            public void onResponse(Call<MainVideo> call, Response<MainVideo> response) {
                if (response.isSuccessful()) {
                    videos = response.body().getVideos();
                    progressBar.setVisibility(View.GONE);
                    // Only the main request dismisses the dialog, on success, error code and
                    // failure alike; the recommended request never touches it.
                    dialog.dismiss();
                    Global.videos = response.body().getVideos();
                    VideoAdapter adapter = new VideoAdapter(VideosActivity.this, videos);
                    rvVideos.setAdapter(adapter);
                    Log.e("Tag", "album geldi" + response.body().getVideos());
                } else {
                    progressBar.setVisibility(View.GONE);
                    dialog.dismiss();
                    Toast.makeText(VideosActivity.this, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<MainVideo> call, Throwable t) {
                dialog.dismiss();
                Log.v("Tag", "album gelmedi" + t.getMessage());
            }
        });
    }

    private void getRecommendedVideos() {
        ApiClient.getInstance()
                .getApi().getVideos(token, 163).enqueue(new Callback<MainVideo>() {
            @Override
            public void onResponse(Call<MainVideo> call, Response<MainVideo> response) {
                if (response.isSuccessful()) {
                    recommendedVideos = response.body().getVideos();
                    progressBar.setVisibility(View.GONE);
                    Global.videos = response.body().getVideos();
                    VideoAdapter adapter = new VideoAdapter(VideosActivity.this, recommendedVideos);
                    // The LARGE type is set only for this row; the main row keeps the adapter's
                    // default type.
                    adapter.setType(VideoAdapter.LARGE);
                    rvRecommended.setAdapter(adapter);
                    Log.e("Tag", "video recommended" + response.body().getVideos());
                }

            }

            @Override
            public void onFailure(Call<MainVideo> call, Throwable t) {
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
        // Undoes the insertion at index 0 made in onCreate, leaving Global.postCat as it was
        // before this activity opened.
        Global.postCat.remove(0);
    }
}
