/*
 * Exercises the top 100 screen: its brand and service rankings, a row's statistics dialog and
 * profile link, and the three search result tabs, whose titles carry the result counts. Two tests
 * cut the network, one with an error status and one by going offline, and expect every tab's
 * spinner to stop and the network error toast to show. The last test rebuilds the search tab
 * pages, both by paging the ViewPager away and back and by detaching and attaching the partners
 * fragment. It expects the same rows each time, so a page that is built again must not add its
 * results twice.
 */
package com.taldalia.turkmenafisha.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.user.PartnersFragment1;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;
import com.taldalia.turkmenafisha.view.Top100Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 9: the top 100 tabs, a row's statistics and profile, and the search result tabs. */
@RunWith(RobolectricTestRunner.class)
public class Top100Test {
    /**
     * The application context, used to read string resources and the values the screens write to
     * SPManager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    @Test
    public void brandsAndServicesRankedWithStatisticsAndProfile() {
        Top100Activity a = Robolectric.buildActivity(Top100Activity.class).setup().get();
        RecyclerView brands = a.findViewById(R.id.rv_brands);
        // OfficialsTest.names reads the user names shown in a list's rows, so these are the
        // rankings in the order they are shown.
        assertEquals(List.of("altyn", "yyldyz"), OfficialsTest.names(brands));
        assertEquals(List.of("altyn", "saglyk"), OfficialsTest.names(a.findViewById(R.id.rv_services)));
        View first = ProfileTest.row(brands, 0);
        // The position label counts from one, so the first row shows "1".
        assertEquals("1", ((TextView) first.findViewById(R.id.pos)).getText().toString());

        first.findViewById(R.id.statistic).performClick();
        // The statistics tap opens a dialog, and the latest dialog is read for this brand's
        // follower count of 3.
        assertEquals("3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fol_count)).getText().toString());
        first.findViewById(R.id.user_name).performClick();
        assertEquals(ProfileTravelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the profile leaves the row's user id, 5 here, in SPManager under "id".
        assertEquals(5, SPManager.getInstance(ctx).getIntData("id", 0));
    }

    @Test
    public void searchShowsTheThreeResultTabsForTheTypedText() {
        Top100Activity a = Robolectric.buildActivity(Top100Activity.class).setup().get();
        SearchView search = a.findViewById(R.id.search_text);
        TabLayout tabs = a.findViewById(R.id.tab_user);
        search.setQuery("a", true);
        // Each tab title is rewritten with its count when that category's answer arrives. The wait
        // therefore checks all three titles together, not just the first one that changes.
        TestSupport.idleUntil(() -> tabs.getTabAt(0).getText().toString().equals("Officials (2)")
                && tabs.getTabAt(1).getText().toString().equals("Partners (3)")
                && tabs.getTabAt(2).getText().toString().equals("Users (2)"), 10_000);
        // After a search the second tab, Partners, is the selected one.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(List.of("altyn", "yyldyz", "zerbaf"), OfficialsTest.names(a.findViewById(R.id.rv_partners)));

        search.setQuery("ar", true);
        // A narrower query must replace the earlier counts: "ar" leaves one partner.
        TestSupport.idleUntil(() -> tabs.getTabAt(1).getText().toString().equals("Partners (1)"), 10_000);
        RecyclerView partners = a.findViewById(R.id.rv_partners);
        // The tab title and the list are updated separately, so the list gets its own wait before
        // its rows are read.
        TestSupport.idleUntil(() -> partners.getAdapter() != null && partners.getAdapter().getItemCount() == 1, 10_000);
        assertEquals(List.of("zerbaf"), OfficialsTest.names(partners));
    }

    @Test
    public void top100TabsStopTheSpinnerAndSayNetworkErrorOnAnErrorStatus() {
        // From here on the host answers with status 500, so the tabs' requests get an error
        // response rather than a failed connection.
        TestSupport.answerWith(500);
        Top100Activity a = Robolectric.buildActivity(Top100Activity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager100);
        // Selecting the middle page makes the ViewPager also build the page on each side. All
        // three tabs have therefore made their requests before spinnersStop checks three spinners.
        pager.setCurrentItem(1, false);
        OfficialsTest.spinnersStop(pager, 3);
        assertEquals(ctx.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchTabsStopTheSpinnerAndSayNetworkErrorWhenOffline() {
        Top100Activity a = Robolectric.buildActivity(Top100Activity.class).setup().get();
        // Going offline only after setup means the failure hits the search requests that the query
        // below sends.
        TestSupport.goOffline();
        ((SearchView) a.findViewById(R.id.search_text)).setQuery("a", true);
        // The search results live in their own pager, R.id.viewPager, separate from the top 100
        // pager.
        OfficialsTest.spinnersStop(a.findViewById(R.id.viewPager), 3);
        assertEquals(ctx.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchTabsShowEachResultOnceWhenTheirPagesAreBuiltAgain() {
        Top100Activity a = Robolectric.buildActivity(Top100Activity.class).setup().get();
        ((SearchView) a.findViewById(R.id.search_text)).setQuery("a", true);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The users and partners rows are read once their pages are built and filled, so they
        // serve as the reference for the rebuilt pages.
        List<String> users = OfficialsTest.names(OfficialsTest.built(a, R.id.rv_users));
        List<String> partners = OfficialsTest.names(OfficialsTest.built(a, R.id.rv_partners));
        assertEquals(List.of("habarlar", "saglyk"), OfficialsTest.names(OfficialsTest.built(a, R.id.rv_officials)));
        pager.setCurrentItem(0, false);
        // With the first page selected, the pager destroys the third page and its users list
        // leaves the view tree. Waiting for that ensures that going back to page 2 builds the list
        // anew.
        TestSupport.idleUntil(() -> a.findViewById(R.id.rv_users) == null, 10_000);
        pager.setCurrentItem(2, false);
        assertEquals(users, OfficialsTest.names(OfficialsTest.built(a, R.id.rv_users)));
        pager.setCurrentItem(0, false);
        assertEquals(List.of("habarlar", "saglyk"), OfficialsTest.names(OfficialsTest.built(a, R.id.rv_officials)));
        FragmentManager fm = a.getSupportFragmentManager();
        // Detaching and then attaching the partners fragment recreates its view while keeping the
        // same fragment object. This is the second way a page gets built again.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PartnersFragment1) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        assertEquals(partners, OfficialsTest.names(OfficialsTest.built(a, R.id.rv_partners)));
    }
}
