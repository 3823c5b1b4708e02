/*
 * Checks the favourites screen of user 1: each tab's list, the counts in the tab titles, paging,
 * and a failure after leaving the screen. setUp puts stale counts in TapFav's static fields before
 * building the activity. The titles must still show this user's own counts, as "Albums 0" shows
 * despite the planted "3".
 */
package com.taldalia.turkmenafisha.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.fragment.favorite.TapFav;
import com.taldalia.turkmenafisha.view.FavoritesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ideal.hyzmat.afisa.R;

/** Issue 5: the favourites of the signed-in user, per kind, with the counts in the tab titles. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private FavoritesActivity favorites;
    private TabLayout tabs;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("merdan", "merdan123");
        TapFav.album = "3";   // counts another user's favourites left behind
        TapFav.videos = "2";
        // Built after the stale values are set, so the screen has to replace them.
        favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        tabs = favorites.findViewById(R.id.tabs_fav);
    }

    private void waitForTitle(int tab, String title, int list) {
        // Waits for the list view, its adapter and the exact title. String.valueOf turns a missing
        // title into "null", which never matches.
        TestSupport.idleUntil(() -> favorites.findViewById(list) != null
                && ((RecyclerView) favorites.findViewById(list)).getAdapter() != null
                && title.equals(String.valueOf(tabs.getTabAt(tab).getText())), 10_000);
    }

    @Test
    public void eachKindShowsTheFavouritesAndAllTitlesTheirCountsAtOnce() {
        waitForTitle(0, "Posts 1", R.id.rv_fav_posts);
        waitForTitle(1, "News 1", R.id.rv_fav_news);
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.rv_fav_posts)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.rv_fav_news)).getAdapter().getItemCount());
        // "Albums 0" even though TapFav.album was set to "3" before the screen opened.
        waitForTitle(2, "Albums 0", R.id.rv_fav_albums);
        waitForTitle(3, "Videos 1", R.id.rv_fav_video);
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.rv_fav_video)).getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndOfTheFavouritePostsAsksForTheNextPageOnly() {
        RecyclerView posts = favorites.findViewById(R.id.rv_fav_posts);
        TestSupport.idleUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1, 10_000);
        NestedScrollView scroll = favorites.findViewById(R.id.nested);
        // A 10 px viewport makes even one row overflow, so the scroll below reaches the end and
        // asks for the next page.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 10);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - 10);
        // The spinner lives in the scroll view's parent layout.
        View progress = ((View) scroll.getParent()).findViewById(R.id.progress);
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE, 10_000);
        // The count stays at 1: the next page is empty, and the first page is not loaded again or
        // duplicated.
        assertEquals(1, posts.getAdapter().getItemCount());
    }

    @Test
    public void aFailureAfterLeavingDoesNothing() {
        TestSupport.failAfterLeaving(FavoritesActivity.class);
    }
}
