/*
 * Shows one reportage. getReportage reads its id from SPManager key "postition" and fetches it
 * with the saved token. On success it plays the video in ExoPlayer when there is one, posts a
 * "view" action, wires the like and share buttons, and fills the title, date, counters, category,
 * image pager and HTML body. A spinner dialog covers the load. The player is created only in
 * setVideo, so the lifecycle methods pause, stop, re-prepare and release it only when it exists.
 * The fullscreen button toggles between landscape and portrait orientation.
 */
package com.taldalia.turkmenafisha.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.taldalia.turkmenafisha.adapter.pager.PostImagePager;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.MainOneReportage;
import com.taldalia.turkmenafisha.model.Reportage;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.response.StandardResponse;

import dmax.dialog.SpotsDialog;

import ideal.hyzmat.afisa.R;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportageViewActivity extends AppCompatActivity {

    /**
     * Assigned in getReportage; the log in onCreate runs before that and shows the default 0.
     */
    private int id;
    private TextView content1,content2;
    private TextView title, createdAt, catName;
    private TextView viewCount, likeCount, commentCount;
    private ViewPager imagePager;
    private ImageView like, share, comment, back_btn;
    /**
     * Read once in onCreate and sent with every API call on this screen.
     */
    private String token;
    /**
     * Set from getIsLike, where any nonzero value means liked.
     */
    private boolean isLike;
    private ImageView btn_fullscreen;
    /**
     * Starts false, matching the portrait start and the enter-fullscreen icon; each tap flips it.
     */
    private boolean isFullScreen = false;
    /**
     * One request object serves both the view and the like calls. Each call sets all four fields
     * before enqueueing, so a like never carries the "view" action.
     */
    private UserActionRequest actionRequest = new UserActionRequest();
    private Context context;
    private PlayerView playerView;
    private ProgressBar progressBar;
    private SimpleExoPlayer simpleExoPlayer;
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportage_view);

        context = this;
        Log.e("TAG", "onCreate: " + id);

        dialog = new SpotsDialog(this, R.style.ProgressDialog);

        // Must be read before getReportage, which sends it with the fetch.
        token = SPManager.getInstance(this).getData("token", "");
        SPManager.getInstance(this).getData("lang", "en");

        playerView = findViewById(R.id.player);
        progressBar = findViewById(R.id.progressBar);
        content1=findViewById(R.id.content1);
        content2=findViewById(R.id.content2);

        imagePager = findViewById(R.id.image);
        createdAt = findViewById(R.id.createdAt);
        catName = findViewById(R.id.cat_name);
        like = findViewById(R.id.like_icon);
        share = findViewById(R.id.share);
        comment = findViewById(R.id.comment_icon);
        viewCount = findViewById(R.id.view_count);
        likeCount = findViewById(R.id.like_count);
        commentCount = findViewById(R.id.comment_count);
        title = findViewById(R.id.title);
        btn_fullscreen = findViewById(R.id.bt_fullscreen);
        back_btn = findViewById(R.id.back_btn);

        // Dismissed in onResponse or in onFailure.
        dialog.show();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getReportage();

    }

    private void getReportage() {
        // The key spelling "postition" must match the place that writes it, or the default 0 is
        // requested.
        id = SPManager.getInstance(context).getIntData("postition", 0);
        Log.e("TAG", "getReportage: " + id);
        Call<MainOneReportage> call = ApiClient.getInstance().getApi().getOnReportage(token, id);
        call.enqueue(new Callback<MainOneReportage>() {
            @Override
            public void onResponse(Call<MainOneReportage> call, Response<MainOneReportage> response) {
                // The response can arrive after the user has left. Returning here avoids touching
                // the views and dialog of a destroyed activity.
                if (isDestroyed()) return;
                if (response.isSuccessful()) {
                    Reportage reportage = response.body().getReportage();
                    // setView posts the view count at once. setLike and share only attach click
                    // listeners to reportage.
                    setVideo(reportage);
                    setView(reportage);
                    setLike(reportage);
                    share(reportage);
                    dialog.dismiss();
                    // Sets the icon from the loaded state: checked when liked, plain otherwise.
                    isLike = reportage.getIsLike() != 0;
                    like.setImageResource(isLike ? R.drawable.ic_like_check_red : R.drawable.ic_like_red);
                    // setData declares JSONException. Catching it here keeps the video, counters
                    // and buttons that are already set up.
                    try {
                        setData(response.body().getReportage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("TAG", "onResponse: " + response.body().getReportage().getVideo());
                } else {
                    dialog.dismiss();
                    Toast.makeText(context, R.string.network_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MainOneReportage> call, Throwable t) {
                dialog.dismiss();
                Log.e("TAG", "onResponse: " + t.getMessage());
            }
        });
    }


    private void setVideo(Reportage reportage) {
        // getVideo() gives this value when the reportage has no video
        if (!reportage.getVideo().equals("https://media-server.example:3011/apinull")) {
            // The fullscreen button is wired only when a video exists, since the card holding it
            // is hidden otherwise.
            btn_fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFullScreen) {
                        btn_fullscreen.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);
                        // The sensor-driven landscape lets either landscape side be used. Leaving
                        // fullscreen pins the screen to portrait.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        btn_fullscreen.setImageResource(R.drawable.ic_baseline_fullscreen_24);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    isFullScreen = !isFullScreen;
                }
            });
            // Seek back and forward both move 5000 ms, that is 5 seconds.
            simpleExoPlayer = new SimpleExoPlayer.Builder(this)
                    .setSeekBackIncrementMs(5000)
                    .setSeekForwardIncrementMs(5000)
                    .build();
            // Playback starts by itself as soon as prepare has buffered enough.
            simpleExoPlayer.setPlayWhenReady(true);
            playerView.setPlayer(simpleExoPlayer);
            playerView.setKeepScreenOn(true);

            simpleExoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Buffering shows the spinner and ready hides it. Other states leave it as it
                    // is.
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });


            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(reportage.getVideo()));
            simpleExoPlayer.setMediaItem(mediaItem);
            // prepare must follow setMediaItem so the player loads the media just set.
            simpleExoPlayer.prepare();
        } else {
            // With no video the whole video card is removed from the layout.
            findViewById(R.id.card_video).setVisibility(View.GONE);
        }

    }

    private void setData(Reportage reportage) throws JSONException {
        // Takes the first category; an empty category list leaves the label as it is.
        if (!reportage.getCategories().isEmpty()) {
            catName.setText(reportage.getCategories().get(0).getName(context));
        }

        String newDate = reportage.getDateObject();
        // The shown text is the date string, a comma and a space, then the clock string.
        createdAt.setText(newDate + ", " + reportage.getClock());
        title.setText(reportage.getName(context));
        String desc=reportage.getContent(context);
        viewCount.setText(String.valueOf(reportage.getViewCount()));
        likeCount.setText(String.valueOf(reportage.getLikeCount()));
        commentCount.setText(String.valueOf(reportage.getCommentCount()));
        // Splits the body at the "<video>" marker, for example "A<video>B" gives ["A", "B"].
        // Java's split drops trailing empty strings, so "A<video>" gives only ["A"] and the else
        // branch runs.
        String[] contents=desc.split("<video>");


        // The pager shows the reportage images regardless of how the text splits.
        PostImagePager viewPagerAdapter = new PostImagePager(reportage.getImages(), this);
        imagePager.setAdapter(viewPagerAdapter);

        if (contents.length>1){
            // Each part is rendered separately so the two text blocks can sit around the video
            // card in the layout.
            content1.setText(contents[0]!=null?Html.fromHtml(contents[0]):"");
            content2.setText(contents[1]!=null?Html.fromHtml(contents[1]):"");
        }else {
            // With no marker, the whole content goes to content1.
            content1.setText(Html.fromHtml(reportage.getContent(context)));
        }


    }

    private void setView(Reportage reportage) {
        // All fields are set right before the call because the like handler writes to the same
        // object.
        actionRequest.setType("reportage");
        actionRequest.setAction("view");
        actionRequest.setRelId(reportage.getId());
        actionRequest.setCount(1);

        Call<StandardResponse> call = ApiClient.getInstance().getApi().postCount(token, actionRequest);
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    // The model is updated too, so later reads of reportage see the new count.
                    reportage.setViewCount(reportage.getViewCount() + 1);
                    viewCount.setText(String.valueOf(reportage.getViewCount()));
                    Log.e("Tag", "view ugradyldy " + response.body());
                } else {
                    Log.e("Tag", "view error " + response.body());
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.e("Tag", "view ugradylmady " + t.getLocalizedMessage());
            }
        });

    }

    private void setLike(Reportage reportage) {
        // Each tap posts a new like request, whatever the current like state is.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionRequest.setType("reportage");
                actionRequest.setAction("like");
                actionRequest.setRelId(reportage.getId());
                actionRequest.setCount(1);
                Call<StandardResponse> call = ApiClient.getInstance().getApi().postCount(token, actionRequest);
                call.enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        if (response.isSuccessful()) {
                            // Marks the model as liked so that later reads of reportage see it.
                            reportage.setIsLike(1);
                            like.setImageResource(R.drawable.ic_like_check_red);
                            // The shown number is the count loaded with the reportage plus one,
                            // for example 7 becomes 8.
                            likeCount.setText(String.valueOf(reportage.getLikeCount() + 1));
                            Log.e("Tag", "like ugradyldy " + response.body());
                        } else {
                            Log.e("Tag", "like error " + response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        Log.e("Tag", "like ugradylmady " + t.getLocalizedMessage());
                    }
                });
            }
        });
    }

    private void share(Reportage reportage) {
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK is added to the share intent, and the chooser lets the
                // user pick the target app.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                // The shared text is the reportage's video link, with the app name as the subject.
                String body = reportage.getVideo();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default closing animation with a fade.
        overridePendingTransition(R.anim.fade_anim_in, R.anim.fade_anim_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player exists only when a video was loaded, hence the null checks in the
        // lifecycle methods.
        if (simpleExoPlayer != null) {
            // Pausing keeps the position, so playback can go on from there.
            simpleExoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (simpleExoPlayer != null) {
            // stop drops buffered media on leaving the screen; onStart prepares it again.
            // release in onDestroy frees the player for good.
            simpleExoPlayer.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (simpleExoPlayer != null) {
            // Re-buffers the same media item after onStop stopped it. On the first start the
            // player does not exist yet, so this is skipped.
            simpleExoPlayer.prepare();
        }
    }

}
