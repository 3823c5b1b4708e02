/*
 * Covers the video list, the player screen and the video cards shown on a profile. It also holds
 * the layout and wait helpers used by AlbumsTest and StoriesTest. row waits for the adapter to
 * hold the position and then lays out the whole screen, so that holder exists. likersShown waits
 * until the likers sheet has a list adapter. answerAfter holds the stub API's lock while the given
 * steps and a looper idle run. It then polls every 10 ms, for up to 30 seconds, until work reaches
 * the main looper, and idles once more so the answer is handled.
 */
package com.taldalia.turkmenafisha.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Video;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;
import com.taldalia.turkmenafisha.view.VideoListenerActivity;
import com.taldalia.turkmenafisha.view.VideosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ideal.hyzmat.afisa.R;

/** Issue 8: the video list, playing one video, and the video cards hosted by a profile. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * Application context for SPManager reads and string resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("aygul", "aygul123");
    }

    /** Waits until the likers sheet is open and its list has landed, so no answer is left for the next test. */
    static void likersShown(FragmentActivity activity) {
        TestSupport.idleUntil(() -> {
            // The likers sheet is found by its fragment tag; the wait lasts until its view exists
            // and its list has an adapter.
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("USER BOTTOM LIST");
            return sheet != null && sheet.getView() != null
                    && ((RecyclerView) sheet.getView().findViewById(R.id.rv_users)).getAdapter() != null;
        }, 10_000);
    }

    /** Measures and lays out the whole screen, as a frame on a device would. */
    static void layOut(View view, int height) {
        // Measures and lays out from the root view at exactly 1080 by height; without a layout
        // pass, findViewHolderForAdapterPosition would find no holder and return null.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /**
     * Unlike Screens.row, which measures only the list with an AT_MOST height of 4000, this lays
     * out the whole screen at 1920.
     */
    static View row(RecyclerView rv, int position) {
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position, 10_000);
        layOut(rv, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videosAndRecommendedRowFavouriteLikeLikersProfileAndPlay() throws Exception {
        VideosActivity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
        RecyclerView recommended = activity.findViewById(R.id.rv_videos_recommended);
        View card = row(activity.findViewById(R.id.rv_videos), 0);
        // The list shows 4 videos and the recommended row shows 2.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_videos)).getAdapter().getItemCount());
        row(recommended, 0);
        assertEquals(2, recommended.getAdapter().getItemCount());

        card.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListenerActivity.class.getName(), play.getComponent().getClassName());
        // Tapping a card stores the video's id under "postition"; that id is used to fetch the
        // same video, whose like count and owner are the reference values below.
        int id = SPManager.getInstance(ctx).getIntData("postition", 0);
        String token = SPManager.getInstance(ctx).getData("token", "");
        Video video = ApiClient.getInstance().getApi().getOneVideo(token, id, 0).execute().body().getVideos();

        card.findViewById(R.id.favorite).performClick();
        TestSupport.idleUntil(() -> ctx.getString(R.string.fav_gos).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // After the favourite toast, the video must appear in the server's favourites list.
        assertTrue(ApiClient.getInstance().getApi().getFavVideos(token, "favorites").execute().body().getVideos()
                .stream().anyMatch(v -> v.getId() == id));

        TextView likes = card.findViewById(R.id.likeCount);
        card.findViewById(R.id.likeBtn).performClick();
        // One tap raises the shown count to the server's earlier count plus one.
        TestSupport.idleUntil(() -> likes.getText().toString().equals(String.valueOf(video.getLikeCount() + 1)), 10_000);

        likes.performClick();
        likersShown(activity);

        card.findViewById(R.id.userImage).performClick();
        assertEquals(ProfileTravelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The owner tap stores the video's user id for the profile screen.
        assertEquals(video.getUserId(), SPManager.getInstance(ctx).getIntData("id", 0));
    }

    @Test
    public void playerGetsTheUrlAndFullScreenLockShareDownloadWork() {
        // The player screen reads which video to play from "postition" before it is built.
        SPManager.getInstance(ctx).setIntData("postition", 1);
        VideoListenerActivity activity = Robolectric.buildActivity(VideoListenerActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.title);
        TestSupport.idleUntil(() -> title.getText().length() > 0, 10_000);
        assertEquals("Concert highlights", title.getText().toString());
        PlayerView player = activity.findViewById(R.id.player);
        String url = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        // The assertion message is the URL itself, so a failure shows which URL the player got.
        assertTrue(url, url.endsWith("/uploads/v1.mp4"));

        activity.findViewById(R.id.bt_fullscreen).performClick();
        // The first tap requests sensor landscape, and the second returns to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.bt_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.findViewById(R.id.exo_lock).performClick();
        // Locking hides one control group, and Back is ignored while the lock is on.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sec_controlvid1).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.exo_lock).performClick();
        // Unlocking makes the second control group visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sec_controlvid2).getVisibility());

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the video link followed by the video id, 1.
        assertEquals(SPManager.VIDEO_LINK + 1, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btn_download).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // Download queues exactly one request, for the same URL the player uses.
        assertEquals(url, shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void anErrorStatusDropsTheListSpinnerAndSaysSo() {
        // With a 500 status for every request, the list screen must show its failure.
        TestSupport.answerWith(500);
        TestSupport.showsTheFailure(VideosActivity.class);
    }

    /** Runs the steps before the stub API answers, then waits until an answer lands on the main looper. */
    private static void answerAfter(Runnable steps) {
        // Holding the stub API's monitor while the steps and one idle run delays the stub's
        // answers until the steps have finished.
        synchronized (TestSupport.stubApi()) {
            steps.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits at most 30 seconds, checking every 10 ms, for work to reach the main looper.
        long end = System.currentTimeMillis() + 30_000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Handles the answer that was just posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noPlayerIsBuiltAfterTheScreenClosedAndItIsPreparedAgainAfterTheBackground() {
        SPManager.getInstance(ctx).setIntData("postition", 1);
        ActivityController<VideoListenerActivity> closed = Robolectric.buildActivity(VideoListenerActivity.class);
        // The whole lifecycle, through destroy, runs before the answer arrives, so the late answer
        // must not build a player.
        answerAfter(() -> closed.setup().pause().stop().destroy());
        assertNull(((PlayerView) closed.get().findViewById(R.id.player)).getPlayer());
        ActivityController<VideoListenerActivity> shown = Robolectric.buildActivity(VideoListenerActivity.class).setup();
        PlayerView view = shown.get().findViewById(R.id.player);
        // An open screen builds its player once the answer lands.
        TestSupport.idleUntil(() -> view.getPlayer() != null, 10_000);
        // Going to the background and back must leave the player prepared again, not idle.
        shown.pause().stop().restart().resume();
        assertNotEquals(Player.STATE_IDLE, view.getPlayer().getPlaybackState());
    }

    @Test
    public void likersOfAVideoOpenFromAProfileToo() {
        // The profile screen shows the user whose id is stored here, 3.
        SPManager.getInstance(ctx).setIntData("id", 3);
        ProfileTravelActivity activity = Robolectric.buildActivity(ProfileTravelActivity.class).setup().get();
        View videoTab = activity.findViewById(R.id.video);
        // Waits until the video tab has a click listener before tapping it, so the tap is not
        // lost.
        TestSupport.idleUntil(videoTab::hasOnClickListeners, 10_000);
        videoTab.performClick();
        RecyclerView list = activity.findViewById(R.id.rv_user_posts);
        // The list switches to VideoAdapter only after the tab's data loads.
        TestSupport.idleUntil(() -> list.getAdapter() instanceof com.taldalia.turkmenafisha.adapter.recycler.VideoAdapter, 10_000);
        row(list, 0).findViewById(R.id.likeCount).performClick();
        likersShown(activity);
    }
}
