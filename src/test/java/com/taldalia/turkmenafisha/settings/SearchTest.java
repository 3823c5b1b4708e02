/*
 * Robolectric tests of the search tab in MainActivity, run against the local host. The count
 * helper parses the number shown on a result card. The shown helper checks which result fragment
 * sits in R.id.frame and returns how many rows its list holds, so a test can compare each card's
 * count with the rows its fragment shows. The tests cover three cases: the static SearchFragment
 * lists being replaced rather than added to when a second MainActivity loads, a failed search
 * closing its dialog with a network-error toast, and the counts for a matching query and for a
 * query with no matches.
 */
package com.taldalia.turkmenafisha.settings;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.fragment.main.SearchFragment;
import com.taldalia.turkmenafisha.fragment.search.AllOfficialFragment;
import com.taldalia.turkmenafisha.fragment.search.NewsFragment;
import com.taldalia.turkmenafisha.fragment.search.PostFragment;
import com.taldalia.turkmenafisha.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 11: a search query gives the counts on the cards, and each card its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    /**
     * Parses the card's TextView text with Integer.parseInt, so the counter must hold digits only.
     */
    private static int count(View search, int id) {
        return Integer.parseInt(((TextView) search.findViewById(id)).getText().toString());
    }

    private static int shown(MainActivity main, Class<?> kind) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(kind, f.getClass());
        // The officials fragment keeps its results in a list with its own id; each other kind uses
        // rv_search.
        RecyclerView rv = f.getView().findViewById(kind == AllOfficialFragment.class ? R.id.rv_search_officials : R.id.rv_search);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void anotherMainActivityReplacesTheTabsListsInsteadOfAddingToThem() throws Exception {
        // The first MainActivity fills the four static lists that SearchFragment keeps for the
        // tabs.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<List<?>> lists = List.of(SearchFragment.posts1, SearchFragment.news1, SearchFragment.albums1, SearchFragment.videos1);
        TestSupport.idleUntil(() -> lists.stream().noneMatch(List::isEmpty), 10_000);
        for (List<?> l : lists) l.add(null);   // marks what the first MainActivity loaded
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second MainActivity must clear away the null markers; if it only added to the lists,
        // the markers would stay and the wait would time out.
        TestSupport.idleUntil(() -> lists.stream().noneMatch(l -> l.contains(null)), 10_000);
        // The posts list must hold exactly as many items as a direct empty-query call to the API
        // returns, which leaves no room for rows from the first load.
        assertEquals(ApiClient.getInstance().getApi().getSearchPost("", "").execute().body().getPosts().size(), SearchFragment.posts1.size());
        SearchFragment fragment = (SearchFragment) SettingsTest.tab(main, R.id.action_search);
        // The news list on the search tab must show as many rows as the count the API reports for
        // the same news call.
        assertEquals(Integer.parseInt(ApiClient.getInstance().getApi().getNews("", 0, 15, 0).execute().body().getCount()),
                ((RecyclerView) fragment.getView().findViewById(R.id.rv_news)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedSearchClosesTheDialogWithTheErrorAndAnAnswerAfterLeavingDoesNothing() {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        SearchFragment fragment = (SearchFragment) SettingsTest.tab(shown.get(), R.id.action_search);
        SearchView query = fragment.getView().findViewById(R.id.editText);
        // Two failures are tried in turn, the network going down and then a 500 status, and each
        // must end with exactly one new toast.
        for (Runnable failure : new Runnable[]{TestSupport::goOffline, () -> TestSupport.answerWith(500)}) {
            int toasts = ShadowToast.shownToastCount() + 1;
            failure.run();
            query.setQuery("a", true);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Waits until the loading dialog has closed and the single expected toast has been
            // counted.
            TestSupport.idleUntil(() -> !dialog.isShowing() && ShadowToast.shownToastCount() == toasts, 10_000);
            assertEquals(shown.get().getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
        }
        // With normal answers restored, this query's answer arrives only after the screen has been
        // destroyed; the three seconds of idling let that late answer be handled, and any
        // exception it throws fails the test.
        TestSupport.startHost();
        query.setQuery("a", true);
        shown.pause().stop().destroy();
        ShadowDialog.getLatestDialog().dismiss();   // the system removes the windows of a closed screen
        TestSupport.idleFor(3_000);
    }

    @Test
    public void queryCountsTheResultsAndEachCardShowsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchFragment fragment = (SearchFragment) SettingsTest.tab(main, R.id.action_search);
        View search = fragment.getView();
        ((SearchView) search.findViewById(R.id.editText)).setQuery("a", true);
        // A matching query first shows the NewsFragment and sets both the posts and the officials
        // counters above zero.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof NewsFragment
                && count(search, R.id.count_posts) > 0 && count(search, R.id.count_all_officials) > 0, 10_000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(count(search, R.id.count_news), shown(main, NewsFragment.class));

        // Tapping a card swaps its fragment into R.id.frame, and that fragment must show as many
        // rows as the card counts.
        search.findViewById(R.id.posts).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PostFragment, 5_000);
        assertEquals(count(search, R.id.count_posts), shown(main, PostFragment.class));
        search.findViewById(R.id.all_officials).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AllOfficialFragment, 5_000);
        assertEquals(count(search, R.id.count_all_officials), shown(main, AllOfficialFragment.class));

        ((SearchView) search.findViewById(R.id.editText)).setQuery("no such words", true);
        // A query with no matches must bring all three counters back to zero.
        TestSupport.idleUntil(() -> count(search, R.id.count_posts) == 0 && count(search, R.id.count_news) == 0
                && count(search, R.id.count_all_officials) == 0, 10_000);
    }
}
