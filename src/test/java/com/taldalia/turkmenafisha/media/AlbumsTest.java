/*
 * Logged in before each test, checks the photo gallery's paging, one album's actions, and the
 * image pager with its full-screen viewer. album(id) reads an album straight from the API with the
 * stored token, so the checks compare the screens against what the server now holds. sharedText
 * unwraps the share chooser. openAlbumOne opens album 1 and waits for its grid. Global.followings
 * is cleared first, so the follow waits start from an empty list.
 */
package com.taldalia.turkmenafisha.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.adapter.pager.PhotoViewAdapter;
import com.taldalia.turkmenafisha.album.AlbumsUserActivity;
import com.taldalia.turkmenafisha.album.ImagesActivity;
import com.taldalia.turkmenafisha.album.PhotoGalleryActivity;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Album;
import com.taldalia.turkmenafisha.view.ImageViewActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ideal.hyzmat.afisa.R;

/** Issue 8: albums, one album, and its images in the pager and full screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * Application context for SPManager reads and string resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filled in setUp after the login, then sent with every direct API call in this class.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("aygul", "aygul123");
        token = SPManager.getInstance(ctx).getData("token", "");
        // Clearing the static list means a later containment check can pass only on this test's
        // follow.
        Global.followings.clear();
    }

    private Album album(int id) throws Exception {
        // A synchronous call through the same ApiClient the app uses; with Retrofit, body() is
        // null on an error status, so a failed call shows up here as a NullPointerException.
        return ApiClient.getInstance().getApi().getOneAlbum(token, id).execute().body().getAlbums();
    }

    private static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A share goes through a chooser intent that carries the real share intent in
        // EXTRA_INTENT, and the shared text is read from that inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Opens album 1 and taps its second image, as the album screen does. */
    private AlbumsUserActivity openAlbumOne() {
        // The album screen is given its album through the stored albumId before it is built; no
        // intent is passed.
        SPManager.getInstance(ctx).setIntData("albumId", 1);
        AlbumsUserActivity activity = Robolectric.buildActivity(AlbumsUserActivity.class).setup().get();
        // Waits until the grid holds its first row, so callers find the images loaded.
        VideosTest.row(activity.findViewById(R.id.rv_one_album), 0);
        return activity;
    }

    @Test
    public void albumsArePagedByFifteenWithTheRecommendedRowAndATapOpensTheAlbum() throws Exception {
        // Categories are loaded into Global.postCat and counted before the gallery opens, so the
        // end of the test can check that the screen's whole lifecycle leaves the list's size
        // unchanged.
        Global.postCat = ApiClient.getInstance().getApi().getCat().execute().body().getCategories();
        int categories = Global.postCat.size();
        ActivityController<PhotoGalleryActivity> shown = Robolectric.buildActivity(PhotoGalleryActivity.class).setup();
        PhotoGalleryActivity activity = shown.get();
        RecyclerView albums = activity.findViewById(R.id.rv_album);
        RecyclerView recommended = activity.findViewById(R.id.rv_album_recommended);
        TestSupport.idleUntil(() -> albums.getAdapter() != null && recommended.getAdapter() != null, 10_000);
        // The first page holds 15 albums, and the recommended row holds 2.
        assertEquals(15, albums.getAdapter().getItemCount());
        assertEquals(2, recommended.getAdapter().getItemCount());

        NestedScrollView scroll = activity.findViewById(R.id.nested);
        // An 800-pixel-high screen keeps the content taller than the viewport, so there is room to
        // scroll to the end.
        VideosTest.layOut(scroll, 800);
        TestSupport.goOffline();   // the next page fails, and is asked again on the next scroll
        // The bottom scroll offset is the content's height minus the viewport's height; reaching
        // it asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // The spinner going away marks the end of the failed request.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE, 10_000);
        TestSupport.startHost();
        // Scrolling to the same offset twice reports no change, so the view is first sent back to
        // the top before it goes to the bottom again to repeat the request.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // 16 is the first page's 15 albums plus one more from the retried page.
        TestSupport.idleUntil(() -> albums.getAdapter().getItemCount() == 16, 10_000);

        View card = VideosTest.row(albums, 0);
        card.performClick();
        assertEquals(AlbumsUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tap stored the album's id, which is used to fetch the same album from the server and
        // compare its description with the card's.
        int albumId = SPManager.getInstance(ctx).getIntData("albumId", 0);
        assertEquals(album(albumId).getDescription(), ((TextView) card.findViewById(R.id.albumDesc)).getText().toString());
        // Runs the gallery down to destroy before the category count is compared.
        shown.pause().stop().destroy();
        assertEquals(categories, Global.postCat.size());
    }

    @Test
    public void anAlbumShowsImagesAndOwnerWithFollowFavouriteShareAndOpensAnImage() throws Exception {
        AlbumsUserActivity activity = openAlbumOne();
        RecyclerView grid = activity.findViewById(R.id.rv_one_album);
        // Album 1 holds 3 images.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("merdan", ((TextView) activity.findViewById(R.id.userName)).getText().toString());

        TextView follow = activity.findViewById(R.id.text_follow);
        activity.findViewById(R.id.card_follow).performClick();
        // The label switches to unfollow right away, before the server's answer; the wait below
        // lasts until the followed user's id 1 is in Global.followings.
        assertEquals(ctx.getString(R.string.unfollow), follow.getText().toString());
        TestSupport.idleUntil(() -> Global.followings.contains(1), 10_000);
        // The second tap reverses both the label and the list.
        activity.findViewById(R.id.card_follow).performClick();
        assertEquals(ctx.getString(R.string.follow), follow.getText().toString());
        TestSupport.idleUntil(() -> !Global.followings.contains(1), 10_000);

        activity.findViewById(R.id.fav).performClick();
        TestSupport.idleUntil(() -> ctx.getString(R.string.fav_gos).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Once the toast has shown, the server reports the album as a favourite.
        assertEquals(1, album(1).getIsFavorite());

        activity.findViewById(R.id.share).performClick();
        // The shared text is the photo-gallery link followed by the album id, 1.
        assertEquals(SPManager.PHOTOGALLERY_LINK + 1, sharedText(activity));

        VideosTest.row(grid, 1).performClick();
        assertEquals(ImagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, Global.images.size());
        // Tapping the second image stores position 1 under "postition" and fills Global.images
        // with the album's 3 images.
        assertEquals(1, SPManager.getInstance(ctx).getIntData("postition", 0));
    }

    @Test
    public void imagesSwipeLikeFavouriteLikersOwnerShareCountViewsAndOpenFullScreen() throws Exception {
        // ImagesActivity is built with no intent; it opens at the image picked by this tap.
        VideosTest.row(openAlbumOne().findViewById(R.id.rv_one_album), 1).performClick();
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pagerImageStory);
        // Laying out the screen makes the pager create its pages.
        VideosTest.layOut(pager, 1920);
        assertEquals(1, pager.getCurrentItem());
        TextView views = activity.findViewById(R.id.view_count);
        // Showing image 1 counts one view for it.
        TestSupport.idleUntil(() -> views.getText().toString().equals("1"), 10_000);

        // Jumps to image 2 with no smooth scroll, then lays out again so that page is shown and
        // its view is counted.
        pager.setCurrentItem(2, false);
        VideosTest.layOut(pager, 1920);
        // idleUntil's lambda cannot throw a checked exception, so an API failure is rethrown as
        // AssertionError.
        TestSupport.idleUntil(() -> {
            try {
                return album(1).getImages().get(2).getViewCount() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10_000);
        TextView likes = activity.findViewById(R.id.like_count);
        activity.findViewById(R.id.like).performClick();
        activity.findViewById(R.id.like).performClick();   // a second tap likes no more
        // Two taps still leave the count at 1.
        TestSupport.idleUntil(() -> likes.getText().toString().equals("1"), 10_000);
        activity.findViewById(R.id.favorite).performClick();
        TestSupport.idleUntil(() -> ctx.getString(R.string.fav_gos).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Favouriting does not change the like count.
        assertEquals("1", likes.getText().toString());
        Album album = album(1);
        assertEquals(1, album.getImages().get(2).getIsLike());
        assertEquals(1, album.getImages().get(2).getIsFavorite());

        likes.performClick();
        VideosTest.likersShown(activity);
        activity.findViewById(R.id.share).performClick();
        // The shared text of an image is its image URL.
        assertEquals(album.getImages().get(2).getImage(), sharedText(activity));
        activity.findViewById(R.id.userImage).performClick();
        assertEquals(ProfileTravelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the owner stores the owner's id, 1, before opening the profile.
        assertEquals(1, SPManager.getInstance(ctx).getIntData("id", 0));

        // The pager also keeps neighbouring pages as children; the one shown is the child whose
        // left edge equals the pager's scroll offset, and only its image is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).findViewById(R.id.image).performClick();
        }
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), full.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, full).setup().get();
        ViewPager photos = viewer.findViewById(R.id.imagePager);
        assertTrue(photos.getAdapter() instanceof PhotoViewAdapter);
        assertEquals(3, photos.getAdapter().getCount());
        // The full-screen viewer pages through all 3 images and opens at the one that was tapped,
        // index 2.
        assertEquals(2, photos.getCurrentItem());
    }
}
