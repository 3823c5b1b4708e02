/*
 * Plays a single video fetched by id, with fullscreen, lock, share and download controls. onCreate
 * reads the token and the id stored under "postition", hides the status bar and requests the
 * video. When the callback succeeds, setData wires every control to that video and builds an
 * ExoPlayer that starts as soon as it is prepared. The lifecycle methods pause, stop, re-prepare
 * and release that player, each checking first that it exists. onBackPressed and the two boolean
 * flags together decide whether back leaves, rotates or is ignored.
 */
package com.taldalia.turkmenafisha.view;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainOneVideo;
import com.taldalia.turkmenafisha.model.Video;
import com.taldalia.turkmenafisha.request.UserActionRequest;

import ideal.hyzmat.afisa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListenerActivity extends AppCompatActivity {

    private PlayerView playerView;
    private SimpleExoPlayer simpleExoPlayer;
    private ProgressBar progressBar;
    private ImageView btn_fullscreen, btn_lockscreen, backBtn,share,download;
    private TextView title;
    private Video video;

    /**
     * Tracks the orientation the fullscreen button last requested: true means landscape was
     * requested and the exit icon is showing.
     */
    private boolean isFullScreen = false;
    /**
     * While true, the two control rows are hidden and back presses are swallowed.
     */
    private boolean isLock = false;
    private int id;
    private String  token;
    private UserActionRequest actionRequest = new UserActionRequest();
    private UserActionRequest userActionRequest = new UserActionRequest();
    private Handler mHandler = new Handler();
    List<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_listener);
        String lang = SPManager.getInstance(VideoListenerActivity.this).getData("lang", "en");
        token = SPManager.getInstance(VideoListenerActivity.this).getData("token", "");
        // The key is read as spelled; if nothing is stored, the request is made for video 0.
        id = SPManager.getInstance(VideoListenerActivity.this).getIntData("postition", 0);


        // Hides the status bar for the whole activity, separately from the fullscreen toggle,
        // which only changes orientation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videos = Global.videos;
        download = findViewById(R.id.btn_download);
        share = findViewById(R.id.btn_share);
        playerView = findViewById(R.id.player);
        progressBar = findViewById(R.id.progressBar);
        btn_fullscreen = findViewById(R.id.bt_fullscreen);
        btn_lockscreen = findViewById(R.id.exo_lock);
        backBtn = findViewById(R.id.back_btn);
        title = findViewById(R.id.title);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        // The player and every control listener are set up only in setData, after the fetch
        // succeeds; until then the buttons have no handlers.
        getVideo(id);
    }
    /**
     * Uses INVISIBLE rather than GONE, so both control rows keep their space and the player layout
     * does not shift when they are hidden.
     */
    private void lockScreen(boolean lock){
        LinearLayout linearLayout = findViewById(R.id.sec_controlvid1);
        LinearLayout linearLayout2 = findViewById(R.id.sec_controlvid2);
        if (lock){
            linearLayout.setVisibility(View.INVISIBLE);
            linearLayout2.setVisibility(View.INVISIBLE);
        }else {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
        }
    }

    private void setData(Video video) {
        title.setText(video.getDescription());
        btn_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From portrait, the tap requests sensor landscape and shows the exit icon; the
                // next tap requests portrait. The flag flips after the branch, so the branch reads
                // the state from before the tap.
                if (!isFullScreen) {
                    btn_fullscreen.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    btn_fullscreen.setImageResource(R.drawable.ic_baseline_fullscreen_24);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                isFullScreen = !isFullScreen;
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the same URL the player streams; the system DownloadManager runs the
                // transfer and posts a notification that stays visible after completion.
                DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(video.getVideo());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                manager.enqueue(request);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                // The shared text is the video id appended to SPManager.VIDEO_LINK; for id 42 it
                // is VIDEO_LINK followed by "42". The description goes in the subject.
                String link = SPManager.VIDEO_LINK + video.getId();
                String shareSub = video.getDescription();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
            }
        });
        btn_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is picked from the old value, then the flag flips and lockScreen
                // applies the new value. The first tap therefore shows the closed lock and hides
                // the controls.
                if (!isLock) {
                    btn_lockscreen.setImageResource(R.drawable.ic_baseline_lock_24);
                } else {
                    btn_lockscreen.setImageResource(R.drawable.ic_baseline_lock_open_24);
                }
                isLock = !isLock;
                lockScreen(isLock);
            }
        });
        // Each seek-forward or seek-back press moves the position by 5000 ms, which is five
        // seconds.
        simpleExoPlayer = new SimpleExoPlayer.Builder(this)
                .setSeekBackIncrementMs(5000)
                .setSeekForwardIncrementMs(5000)
                .build();
        // Because playWhenReady is set before prepare, playback begins as soon as enough media is
        // buffered, with no play press.
        simpleExoPlayer.setPlayWhenReady(true);
        playerView.setPlayer(simpleExoPlayer);
        playerView.setKeepScreenOn(true);
        simpleExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only BUFFERING and READY change the spinner; IDLE and ENDED leave it as it was.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(video.getVideo()));
        simpleExoPlayer.setMediaItem(mediaItem);
        simpleExoPlayer.prepare();
    }

    private void getVideo(int videoId) {
        ApiClient.getInstance()
                .getApi().getOneVideo(token, videoId, 0).enqueue(new Callback<MainOneVideo>() {
            @Override
            public void onResponse(Call<MainOneVideo> call, Response<MainOneVideo> response) {
                // A response after onDestroy would build a player that nothing releases.
                if (isDestroyed()) return;
                if (response.isSuccessful()) {
                    // Here getVideos returns one Video, which is kept in the field for the click
                    // listeners to read.
                    video = response.body().getVideos();
                    setData(video);
                    Log.e("Tag", "video geldi" + response.body().getVideos());
                }

            }

            @Override
            public void onFailure(Call<MainOneVideo> call, Throwable t) {
                Log.v("Tag", "album gelmedi" + t.getMessage());
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Order matters: a locked player ignores back entirely. Otherwise landscape is first
        // turned back to portrait by reusing the fullscreen button's click handler, which also
        // resets its icon and flag. Only in portrait does back leave the activity.
        if (isLock) {
            return;
        } else if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            btn_fullscreen.performClick();
        } else {
            super.onBackPressed();
        }
    }

    // The player exists only once the video has been loaded
    @Override
    protected void onPause() {
        super.onPause();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (simpleExoPlayer != null) {
            // After release() the player cannot be reused; a new one is only built by setData.
            simpleExoPlayer.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (simpleExoPlayer != null) {
            // stop() leaves the player idle until onStart prepares it again.
            simpleExoPlayer.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // playWhenReady stays true across stop(), so preparing again resumes the same media item
        // without a play press.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.prepare();
        }
    }
}
