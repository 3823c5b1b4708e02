/*
 * Builds MainActivity against the test host and checks the home tab: the banner pager turns by
 * itself, a story opens the viewer with every author's stories, and each entry opens its section
 * screen. setUp empties Global.postCat before building the activity, so the entries test can wait
 * for this activity to fill it again.
 */
package com.taldalia.turkmenafisha.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.album.PhotoGalleryActivity;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Stories;
import com.taldalia.turkmenafisha.v1.AllPostsActivity;
import com.taldalia.turkmenafisha.view.AllOfficialsActivity;
import com.taldalia.turkmenafisha.view.FavoritesActivity;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.NewsActivity;
import com.taldalia.turkmenafisha.view.ReportageActivity;
import com.taldalia.turkmenafisha.view.SearchUserActivity;
import com.taldalia.turkmenafisha.view.StoryViewActivity;
import com.taldalia.turkmenafisha.view.Top100Activity;
import com.taldalia.turkmenafisha.view.VideosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ideal.hyzmat.afisa.R;

/** Issue 5: the home tab's banners, stories and entries to the section screens (region 9 by default). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.startHost();
        Global.postCat = new ArrayList<>();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theRegionsBannersTurnByThemselves() {
        ViewPager banners = main.findViewById(R.id.banner_pager);
        TestSupport.idleUntil(() -> banners.getAdapter() != null, 10_000);
        // 3 banners, advanced with no swipe: to page 1 and then to page 2, each within 8 seconds.
        assertEquals(3, banners.getAdapter().getCount());
        TestSupport.idleUntil(() -> banners.getCurrentItem() == 1, 8_000);
        TestSupport.idleUntil(() -> banners.getCurrentItem() == 2, 8_000);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStoryOpensTheViewerWithAllAuthorsAndTheTappedOne() {
        RecyclerView stories = main.findViewById(R.id.rv_stories);
        // Takes the second of the 3 story rows.
        View second = Screens.row(stories, 1);
        assertEquals(3, stories.getAdapter().getItemCount());
        String name = ((TextView) second.findViewById(R.id.story_user_name)).getText().toString();
        second.performClick();
        // Peeking leaves the intent queued for Screens.next below to start.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        HashMap<Integer, List<Stories>> usersMap = (HashMap<Integer, List<Stories>>) intent.getSerializableExtra("usersMap");
        // Stories are grouped by author id: authors 1, 3 and 5, with 2 stories from author 5.
        assertEquals(Set.of(1, 3, 5), usersMap.keySet());
        assertEquals(2, usersMap.get(5).size());
        // The userId extra names the tapped author, whose first story carries the name shown on
        // the row.
        assertEquals(name, usersMap.get(intent.getIntExtra("userId", 0)).get(0).getUser().getUsername());

        StoryViewActivity viewer = Screens.next(main, StoryViewActivity.class);
        assertEquals(name, ((TextView) viewer.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void theEntriesOpenTheSectionScreensWithWhatTheyRead() {
        // Waits for this activity to load the categories before any entry is clicked.
        TestSupport.idleUntil(() -> !Global.postCat.isEmpty(), 10_000);
        int[] entries = {R.id.entry_reportages, R.id.entry_videos, R.id.entry_news, R.id.entry_top100, R.id.entry_gallery,
                R.id.entry_posts, R.id.entry_officials, R.id.entry_favorites, R.id.entry_users};
        Class<?>[] screens = {ReportageActivity.class, VideosActivity.class, NewsActivity.class, Top100Activity.class,
                PhotoGalleryActivity.class, AllPostsActivity.class, AllOfficialsActivity.class, FavoritesActivity.class,
                SearchUserActivity.class};
        for (int i = 0; i < entries.length; i++) {
            SPManager.getInstance(main).setIntData("catId", 153);   // left by the news category Society
            main.findViewById(entries[i]).performClick();
            Activity screen = Screens.next(main, screens[i].asSubclass(Activity.class));
            assertNotNull(screen.getWindow().getDecorView());
            if (entries[i] == R.id.entry_posts || entries[i] == R.id.entry_officials) {
                // Only the posts and officials entries are expected to reset catId to 0. The other
                // entries are not checked.
                assertEquals(0, SPManager.getInstance(main).getIntData("catId", -1));
            }
        }
    }
}
