/*
 * Checks the reportage and article screens in Turkmen, after logging in against the test host. The
 * first test covers the two tabs of ReportageActivity, with their latest and all lists, counts,
 * favourite, like and opening a row. Later tests cover ReportageViewActivity for a reportage with
 * a video and one without. Some tests edit the stub's stored reportage by reflection, and others
 * hand the error case and the after-leaving case to shared TestSupport checks. The id of the item
 * to show passes through SPManager under the key postition, which a tapped row sets and the view
 * screen follows.
 */
package com.taldalia.turkmenafisha.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.reportage.MakalaFragment;
import com.taldalia.turkmenafisha.fragment.reportage.ReportageFragment;
import com.taldalia.turkmenafisha.model.Reportage;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.view.ReportageActivity;
import com.taldalia.turkmenafisha.view.ReportageViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import ideal.hyzmat.afisa.R;

/** Issue 7: reportages and articles, and one reportage (in Turkmen, the "tk" the app stores). */
@RunWith(RobolectricTestRunner.class)
public class ReportageTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("merdan", "merdan123");
        token = SPManager.getInstance(ctx).getData("token", "");
        SPManager.getInstance(ctx).setData("lang", "tk");
    }

    /**
     * Fetches a reportage straight from the API; any exception becomes an AssertionError, so the
     * method can run inside idleUntil conditions.
     */
    private Reportage onServer(int id) {
        try {
            return ApiClient.getInstance().getApi().getOnReportage(token, id).execute().body().getReportage();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the tab's count label reads the expected value, then returns the laid-out row of
     * the given list.
     */
    private static View list(Fragment tab, int id, int row, String count) {
        RecyclerView rv = tab.getView().findViewById(id);
        TestSupport.idleUntil(() -> NewsTest.text(tab.getView(), R.id.count).equals(count), 10_000);
        return NewsTest.row(rv, row);
    }

    @Test
    public void bothKindsShowLatestAndAllWithTheCountAndRowsFavouriteLikeAndOpen() throws Exception {
        // Article 3, bound after article 4 in the list of all, is a favourite; it must not decide for 4.
        UserActionRequest fav = new UserActionRequest();
        fav.setType("reportage");
        fav.setAction("favorite");
        fav.setRelId(3);
        fav.setCount(1);
        // The favourite is posted directly, before the screen is built, so the lists load with it
        // already set.
        ApiClient.getInstance().getApi().postCount(token, fav).execute();
        ReportageActivity activity = Robolectric.buildActivity(ReportageActivity.class).setup().get();
        Fragment reportages = null, articles = null;
        // Both tabs are fragments of the activity's fragment manager, told apart by class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportageFragment) reportages = f;
            if (f instanceof MakalaFragment) articles = f;
        }
        assertEquals("Baýramçylyk", NewsTest.text(list(reportages, R.id.rv_last_reportage, 0, "2"), R.id.title));
        assertEquals("Bazar", NewsTest.text(list(reportages, R.id.rv_all_reportage, 0, "2"), R.id.title));
        assertEquals("Halyçylyk", NewsTest.text(list(articles, R.id.rv_last_reportage, 0, "2"), R.id.title));
        // Row 0 of the articles' full list is article 4, the one the taps below act on.
        View row = list(articles, R.id.rv_all_reportage, 0, "2");
        assertEquals("Sagdyn durmuş", NewsTest.text(row, R.id.title));

        row.findViewById(R.id.fav).performClick();
        row.findViewById(R.id.like_icon).performClick();
        TestSupport.idleUntil(() -> NewsTest.text(row, R.id.like_count).equals("1"), 10_000);
        // The favourite tap is confirmed through the server, which must report article 4 as a
        // favourite.
        TestSupport.idleUntil(() -> onServer(4).getIsFavorite() == 1, 10_000);
        assertEquals(1, onServer(4).getLikeCount());
        row.performClick();
        assertEquals(ReportageViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the row stores its id, 4, under postition for ReportageViewActivity.
        assertEquals(4, SPManager.getInstance(ctx).getIntData("postition", 0));
    }

    @Test
    public void failuresAfterLeavingBothKindsDoNothing() {
        // Delegates to the shared check for requests that fail after ReportageActivity has been
        // left.
        TestSupport.failAfterLeaving(ReportageActivity.class);
    }

    @Test
    public void oneReportageShowsItsVideoOnlyWhenItHasOneSplitsItsTextAndCountsLikesAndShares() {
        // Reportage 1 has a video, so its card stays visible, and its text is split across
        // content1 and content2.
        SPManager.getInstance(ctx).setIntData("postition", 1);
        ReportageViewActivity withVideo = Robolectric.buildActivity(ReportageViewActivity.class).setup().get();
        View root = withVideo.getWindow().getDecorView();
        TestSupport.idleUntil(() -> NewsTest.text(root, R.id.view_count).equals("1"), 10_000);
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.card_video).getVisibility());
        assertEquals("Baýramçylyk", NewsTest.text(root, R.id.title));
        assertEquals("Baýramçylyk barada.", NewsTest.text(root, R.id.content1));
        assertEquals("Agşamky dabara.", NewsTest.text(root, R.id.content2));
        // Its image pager has two pages, and opening it counted one view on the server.
        assertEquals(2, ((ViewPager) withVideo.findViewById(R.id.image)).getAdapter().getCount());
        assertEquals(1, onServer(1).getViewCount());

        // Reportage 2 has no video, so its video card is GONE.
        SPManager.getInstance(ctx).setIntData("postition", 2);
        ReportageViewActivity noVideo = Robolectric.buildActivity(ReportageViewActivity.class).setup().get();
        View root2 = noVideo.getWindow().getDecorView();
        TestSupport.idleUntil(() -> NewsTest.text(root2, R.id.view_count).equals("1"), 10_000);
        assertEquals(View.GONE, noVideo.findViewById(R.id.card_video).getVisibility());
        assertEquals("Bazar barada.", NewsTest.text(root2, R.id.content1));
        noVideo.findViewById(R.id.like_icon).performClick();
        TestSupport.idleUntil(() -> NewsTest.text(root2, R.id.like_count).equals("1"), 10_000);
        assertEquals(1, onServer(2).getLikeCount());
        noVideo.findViewById(R.id.share).performClick();
        Intent share = shadowOf(noVideo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent carries the video field that the server holds for reportage
        // 2.
        assertEquals(onServer(2).getVideo(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aReportageWithoutCategoriesShowsTheRest() throws Exception {
        Object api = TestSupport.stubApi();
        // The stub's private find(String, int) returns the stored JSON of reportage 2, whose
        // categories are replaced with an empty array while holding the stub's lock.
        Method find = api.getClass().getDeclaredMethod("find", String.class, int.class);
        find.setAccessible(true);
        synchronized (api) {
            ((JsonObject) find.invoke(api, "reportages", 2)).add("categories", new JsonArray());
        }
        SPManager.getInstance(ctx).setIntData("postition", 2);
        View root = Robolectric.buildActivity(ReportageViewActivity.class).setup().get().getWindow().getDecorView();
        // With no categories, the screen still fills in its title and text.
        TestSupport.idleUntil(() -> NewsTest.text(root, R.id.content1).equals("Bazar barada."), 10_000);
        assertEquals("Bazar", NewsTest.text(root, R.id.title));
    }

    @Test
    public void anErrorStatusDropsTheSpinnerAndSaysSo() {
        // With the host answering 500, the shared failure check runs against
        // ReportageViewActivity.
        TestSupport.answerWith(500);
        TestSupport.showsTheFailure(ReportageViewActivity.class);
    }
}
