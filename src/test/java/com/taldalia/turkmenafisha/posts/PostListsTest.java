/*
 * Tests the all-posts screen and the screen for one category's posts. The all-posts pager opens on
 * its third page, the region's posts paged by 15, beside the followed users' posts and the
 * category list. Extra posts are created straight through the API so a list runs past one page,
 * and scrolling a list's NestedScrollView parent to its bottom asks for the next page. The failure
 * tests cut the host with goOffline or answerWith, check that the spinner hides and the network
 * error toast shows, then restore ApiClient.BASE_URL so the same page can be asked for again.
 */
package com.taldalia.turkmenafisha.posts;

import static com.taldalia.turkmenafisha.posts.PostScreens.laidOut;
import static com.taldalia.turkmenafisha.posts.PostScreens.next;
import static com.taldalia.turkmenafisha.posts.PostScreens.row;
import static com.taldalia.turkmenafisha.posts.PostScreens.text;
import static com.taldalia.turkmenafisha.posts.PostScreens.titles;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.news.NewsTest;
import com.taldalia.turkmenafisha.v1.AllPostsActivity;
import com.taldalia.turkmenafisha.v1.FilterPostActivty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ideal.hyzmat.afisa.R;
import okhttp3.RequestBody;

/** Issue 6: all posts with TabPost (all, followed, categories) and one category's posts. */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        TestSupport.login("merdan", "merdan123");
        // As HomeFragment loads them before its entries open the section screens.
        Global.postCat = ApiClient.getInstance().getApi().getCat().execute().body().getCategories();
    }

    private static RequestBody part(String text) {
        // Wraps a text as a request part of type SPManager.TEXT_TYPE, the form postPosts takes for
        // its fields.
        return RequestBody.create(SPManager.TEXT_TYPE, text);
    }

    /** Posts n posts "Extra 0".. of the category in the region 9, as the logged-in user. */
    private void addPosts(String category, int n) throws Exception {
        String token = SPManager.getInstance(ctx).getData("token", "");
        // Post i is titled "Extra i" and is added after post i-1, so with twelve posts "Extra 11"
        // is the newest.
        for (int i = 0; i < n; i++) {
            // No images are sent. The region 9 and the category go as single text parts, and the
            // response is not checked.
            ApiClient.getInstance().getApi().postPosts(token, List.of(), java.util.Map.of("title", part("Extra " + i),
                    "content", part("x")), List.of(part("9")), List.of(part(category))).execute();
        }
    }

    /**
     * Lays the list's scroll parent out with a 10 pixel viewport, then scrolls to the top and on
     * to the content height minus 10, the lowest position. The first scrollTo makes the second one
     * a real change even if the view already sat at the bottom.
     */
    private static NestedScrollView toBottom(View list) {
        NestedScrollView scroll = (NestedScrollView) list.getParent();
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 10);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - 10);
        return scroll;
    }

    @Test
    public void allPostsOpenOnTheRegionsPostsPagedBy15BesideTheFollowedAndTheCategories() throws Exception {
        // Twelve extra posts in category 152 push the region's posts past 15, so the first page is
        // full and a second page exists.
        addPosts("152", 12);
        AllPostsActivity a = Robolectric.buildActivity(AllPostsActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The pager starts at index 2, the all-posts page, and index 0 is the categories.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("All posts", pager.getAdapter().getPageTitle(2));

        View all = a.findViewById(R.id.recycler_all_afisha);
        List<String> page = titles(all, 15);
        assertEquals("Extra 11", page.get(0));
        // The first fifteen rows are the twelve new posts, newest first, then older ones, ending
        // with "Selling my camera".
        assertEquals("Selling my camera", page.get(14));
        View root = a.getWindow().getDecorView();
        // An 800 pixel window gives the scroll view its height. Content height minus viewport
        // height is then the bottom, which loads page two, whose first row, the sixteenth, is
        // "Gift cards".
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 800);
        NestedScrollView scroll = (NestedScrollView) all.getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        assertEquals("Gift cards", titles(all, 16).get(15));

        // merdan follows altyn and habarlar
        assertEquals(List.of("Summer sale at Altyn", "Concert in the park", "Gift cards"),
                titles(a.findViewById(R.id.recycler_follow_posts), 3));

        pager.setCurrentItem(0);
        RecyclerView cats = laidOut(a.findViewById(R.id.recycler_categories), Global.postCat.size());
        assertEquals(Global.postCat.get(1).getName(ctx), text(row(cats, 1), R.id.categoryName));
    }

    @Test
    public void aFailedPageHidesTheSpinnerAndIsAskedAgainAndFailuresAfterLeavingDoNothing() throws Exception {
        addPosts("152", 12);
        AllPostsActivity a = Robolectric.buildActivity(AllPostsActivity.class).setup().get();
        // Both lists get their first pages before going offline, so only the next-page requests
        // fail.
        View all = a.findViewById(R.id.recycler_all_afisha), followed = a.findViewById(R.id.recycler_follow_posts);
        titles(all, 15);
        titles(followed, 3);
        // BASE_URL is saved so the test can bring the host back after goOffline.
        String online = ApiClient.BASE_URL;
        TestSupport.goOffline();
        String error = ctx.getString(R.string.network_error_toast);
        for (View list : List.of(all, followed)) {
            ShadowToast.reset();
            // For each list, the spinner beside its scroll view must hide and the error toast must
            // show. The reset keeps the second list from passing on the first list's toast.
            View progress = ((View) toBottom(list).getParent()).findViewById(R.id.progress);
            TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE && error.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        }
        // With the host back, scrolling the all-posts list again asks for the same second page,
        // which now arrives.
        ApiClient.BASE_URL = online;
        toBottom(all);
        assertEquals("Gift cards", titles(all, 16).get(15));

        // Hands the screen's class to TestSupport.failAfterLeaving for the last part of this test:
        // failures that arrive after leaving must do nothing.
        TestSupport.failAfterLeaving(AllPostsActivity.class);
    }

    @Test
    public void aCategoryOpensItsPostsInTheRegionAndLeavingKeepsEveryCategory() {
        // The number of categories before opening, compared after the screen is destroyed.
        int before = Global.postCat.size();
        ActivityController<AllPostsActivity> shown = Robolectric.buildActivity(AllPostsActivity.class).setup();
        AllPostsActivity a = shown.get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(0);
        RecyclerView cats = laidOut(a.findViewById(R.id.recycler_categories), before);
        int events = 0;
        while (Global.postCat.get(events).getId() != 151) events++;
        row(cats, events).performClick();

        FilterPostActivty f = next(a, FilterPostActivty.class);
        assertEquals(Global.postCat.get(events).getName(ctx), text(f.getWindow().getDecorView(), R.id.toolName));
        // Only one of the region's posts belongs to category 151.
        assertEquals(List.of("Concert in the park"), titles(f.findViewById(R.id.rv_posts), 1));

        // Destroying the all-posts screen must leave Global.postCat with as many categories as
        // before.
        shown.pause().stop().destroy();
        assertEquals(before, Global.postCat.size());
    }

    @Test
    public void aCategoryShowsAnErrorAsksTheFailedPageAgainAndNoneAfterTheLast() throws Exception {
        addPosts("151", 15);
        // The category reaches the screen through SPManager under "catId", set before building,
        // with no intent extra.
        SPManager.getInstance(ctx).setIntData("catId", 151);
        FilterPostActivty f = Robolectric.buildActivity(FilterPostActivty.class).setup().get();
        // Fifteen new posts fill the first page exactly, so the older "Concert in the park"
        // becomes the sixteenth row, on page two.
        titles(f.findViewById(R.id.rv_posts), 15);
        View progress = f.findViewById(R.id.progress);
        String api = ApiClient.BASE_URL;
        // The next-page request gets a 401 status instead of posts.
        TestSupport.answerWith(401);
        NewsTest.scrollToBottom(f);
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE, 10_000);
        assertEquals(ctx.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());

        ApiClient.BASE_URL = api;
        NewsTest.scrollToBottom(f);
        assertEquals("Concert in the park", titles(f.findViewById(R.id.rv_posts), 16).get(15));
        NewsTest.scrollToBottom(f);   // the last page came: nothing more is asked
        // The spinner stays hidden because no further request was made.
        assertEquals(View.GONE, progress.getVisibility());
    }
}
