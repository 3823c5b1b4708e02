/*
 * Drives AllOfficialsActivity under Robolectric after TestSupport.startHost and checks three
 * things: the officials list and its grid/list toggle, the category strip that filters it, and the
 * search pager with its three result tabs. setUp fills Global.postCat before each test because the
 * strip builds its cards from that static list. The helpers names, built and spinnersStop wait on
 * the pager and lists, and they read rows only once they exist and are laid out. Every test builds
 * its own activity and reads the expected names from the host's data.
 */
package com.taldalia.turkmenafisha.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.adapter.recycler.AllOfficialsAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.view.AllOfficialsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 9: the officials of a category as a grid or a list, the category strip, and the search tabs. */
@RunWith(RobolectricTestRunner.class)
public class OfficialsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        // The home screen loads the categories that the strip shows.
        Global.postCat = ApiClient.getInstance().getApi().getCat().execute().body().getCategories();
    }

    /**
     * Returns the user_name text of every row in adapter order. The call to ProfileTest.row with
     * position 0 waits for at least one item and lays the list out, which gives
     * findViewHolderForAdapterPosition holders to find. Because of that wait, the list must be
     * expected to be non-empty. Every row must also fit in the 4000 px height that row lays out; a
     * row below it has no holder, and its lookup returns null.
     */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        ProfileTest.row(rv, 0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.user_name)).getText().toString());
        return out;
    }

    /** The list of this id, once the pager has built its page. */
    static RecyclerView built(Activity a, int id) {
        // The page's list exists only after the pager has created that page. Until then
        // findViewById returns null, so the wait is on that lookup.
        TestSupport.idleUntil(() -> a.findViewById(id) != null, 10_000);
        return a.findViewById(id);
    }

    /** Waits until the pager holds this many pages and none of them shows its spinner. */
    static void spinnersStop(ViewGroup pager, int pages) {
        TestSupport.idleUntil(() -> {
            // Fewer children than pages means some page is not built yet. Each built page must
            // show its progress view as GONE; INVISIBLE does not count.
            if (pager.getChildCount() < pages) return false;
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).findViewById(R.id.progress).getVisibility() != View.GONE) return false;
            return true;
        }, 10_000);
    }

    @Test
    public void categoryOfficialsAsGridOrListAndTheStrip() {
        AllOfficialsActivity a = Robolectric.buildActivity(AllOfficialsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_officials);
        TestSupport.idleUntil(() -> list.getAdapter() != null, 10_000);
        // The first load lists five officials in this order, and the layout starts as a grid.
        assertEquals(List.of("habarlar", "saglyk", "altyn", "yyldyz", "zerbaf"), names(list));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        // The toggle switches the adapter to TYPE_LARGE. Row 2 is altyn in the order above, and in
        // this layout it shows partner as its status.
        a.findViewById(R.id.view_change).performClick();
        assertEquals(AllOfficialsAdapter.TYPE_LARGE, AllOfficialsActivity.allOfficialsAdapter.getType());
        assertEquals("partner", ((TextView) ProfileTest.row(list, 2).findViewById(R.id.user_status)).getText().toString());

        RecyclerView strip = a.findViewById(R.id.rv_category);
        List<Categories> shown = new ArrayList<>();
        // The strip shows only categories with a nonzero user count. The test rebuilds that
        // filtered list to find where category id 160 sits in it. The loop needs that id to be
        // present; otherwise get runs past the end and throws.
        for (Categories c : Global.postCat) if (c.getUserCount() != 0) shown.add(c);
        int brands = 0;
        while (shown.get(brands).getId() != 160) brands++;
        assertEquals(shown.size(), strip.getAdapter().getItemCount());
        ProfileTest.row(strip, brands).findViewById(R.id.cardCategory).performClick();
        // Tapping that card filters the officials list to two rows, altyn and yyldyz, out of the
        // five above.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10_000);
        assertEquals(List.of("altyn", "yyldyz"), names(list));
    }

    @Test
    public void anErrorStatusStopsTheSpinnerAndASearchTapNeedsNoFocus() {
        // Set before the activity is built, so its first request already gets status 500.
        TestSupport.answerWith(500);
        AllOfficialsActivity a = Robolectric.buildActivity(AllOfficialsActivity.class).setup().get();
        TestSupport.idleUntil(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE, 10_000);
        assertEquals(a.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
        // No view holds focus. The search tap must still work, and the test passes as long as
        // performClick does not throw.
        assertNull(a.getCurrentFocus());
        a.findViewById(R.id.search).performClick();
    }

    @Test
    public void searchGivesOfficialsPartnersAndUsersTabsWithCounts() {
        AllOfficialsActivity a = Robolectric.buildActivity(AllOfficialsActivity.class).setup().get();
        ((SearchView) a.findViewById(R.id.search_text)).setQuery("a", true);
        TabLayout tabs = a.findViewById(R.id.tab_user);
        // Each tab label ends with its result count in parentheses. For query a the host yields 2
        // officials, 3 partners and 2 users.
        TestSupport.idleUntil(() -> tabs.getTabAt(2).getText().toString().equals("Users (2)"), 10_000);
        TestSupport.idleUntil(() -> tabs.getTabAt(0).getText().toString().equals("Officials (2)")
                && tabs.getTabAt(1).getText().toString().equals("Partners (3)"), 10_000);
        assertEquals(List.of("habarlar", "saglyk"), names(a.findViewById(R.id.rv_officials)));
        assertEquals(List.of("altyn", "yyldyz", "zerbaf"), names(a.findViewById(R.id.rv_partners)));
    }

    @Test
    public void searchTabsStopTheSpinnerAndSayNetworkErrorWhenOffline() {
        AllOfficialsActivity a = Robolectric.buildActivity(AllOfficialsActivity.class).setup().get();
        // Waits for the first load while online, so only the search requests meet the offline
        // state.
        TestSupport.idleUntil(() -> ((RecyclerView) a.findViewById(R.id.recycler_officials)).getAdapter() != null, 10_000);
        TestSupport.goOffline();
        ((SearchView) a.findViewById(R.id.search_text)).setQuery("a", true);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The middle page keeps one neighbour on each side, so all three pages get built and
        // spinnersStop can require three stopped spinners.
        pager.setCurrentItem(1, false);
        spinnersStop(pager, 3);
        assertEquals(a.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchTabsShowEachResultOnceWhenTheirPagesAreBuiltAgain() {
        AllOfficialsActivity a = Robolectric.buildActivity(AllOfficialsActivity.class).setup().get();
        ((SearchView) a.findViewById(R.id.search_text)).setQuery("a", true);
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(List.of("habarlar", "saglyk"), names(built(a, R.id.rv_officials)));
        // Moving from page 0 to page 2 destroys page 0, and moving back destroys page 2. Each list
        // is therefore rebuilt and must show its rows once, not the old rows appended again.
        pager.setCurrentItem(2, false);
        List<String> users = names(built(a, R.id.rv_users));
        assertEquals(2, users.size());
        pager.setCurrentItem(0, false);
        assertEquals(List.of("habarlar", "saglyk"), names(built(a, R.id.rv_officials)));
        pager.setCurrentItem(2, false);
        assertEquals(users, names(built(a, R.id.rv_users)));
    }
}
