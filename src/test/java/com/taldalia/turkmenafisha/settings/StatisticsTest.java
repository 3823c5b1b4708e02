/*
 * Robolectric tests of StatisticActivity's two tabs and the StatisticDetailActivity that their
 * cards open. Each test first lets a MainActivity load the logged-in user's profile. The detail
 * helper switches the pager to a page, waits until that page's fragment has a count and a
 * clickable card, taps the card and checks that the intent's count extra matches the counter, then
 * builds the detail screen from that intent. The tests check that the likes detail's four tabs add
 * up to its total, that follower lists match their counts even after the tab fragments are
 * rebuilt, and that an error status closes the loading dialog of both tabs.
 */
package com.taldalia.turkmenafisha.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.StatisticActivity;
import com.taldalia.turkmenafisha.view.StatisticDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 11: statistics given and received, and their detail with the date tabs. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
        Global.myProfile = null;
    }

    /** Taps a card of the tab's fragment once its answer has set the count, opens the detail. */
    private StatisticDetailActivity detail(StatisticActivity stats, int page, int card, int count) {
        ViewPager pager = stats.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        // Indexing the manager's fragments by page relies on the manager listing them in page
        // order.
        Fragment f = stats.getSupportFragmentManager().getFragments().get(page);
        TextView counter = f.getView().findViewById(count);
        // The card is tapped only once the answer has filled the counter and the card has a click
        // listener.
        TestSupport.idleUntil(() -> counter.getText().length() > 0 && f.getView().findViewById(card).hasOnClickListeners(), 10_000);
        f.getView().findViewById(card).performClick();
        Intent next = shadowOf(stats).getNextStartedActivity();
        assertEquals(StatisticDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 never matches the digits in a filled counter, so a missing extra fails
        // this check.
        assertEquals(counter.getText().toString(), String.valueOf(next.getIntExtra("count", -1)));
        // The detail screen is built from the intent that was actually sent, so it receives the
        // count extra.
        return Robolectric.buildActivity(StatisticDetailActivity.class, next).setup().get();
    }

    @Test
    public void likesReceivedAndFollowsGivenOpenTheirDetailWithDateTabs() {
        TestSupport.login("altyn", "altyn123");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> Global.myProfile != null, 10_000);
        StatisticActivity stats = Robolectric.buildActivity(StatisticActivity.class).setup().get();

        StatisticDetailActivity likes = detail(stats, 0, R.id.likes, R.id.like_count);
        assertEquals(likes.getString(R.string.likes), ((TextView) likes.findViewById(R.id.text)).getText().toString());
        // The likes detail has four date tabs.
        assertEquals(4, ((ViewPager) likes.findViewById(R.id.viewPager)).getAdapter().getCount());
        View all = likes.getSupportFragmentManager().getFragments().get(0).getView();
        // The first tab's four per-kind counts must add up to the header count; for example, 2, 1,
        // 0 and 3 must be shown with a header of 6.
        int sum = 0;
        for (int id : new int[]{R.id.news_count, R.id.posts_count, R.id.albums_count, R.id.video_count}) {
            sum += Integer.parseInt(((TextView) all.findViewById(id)).getText().toString());
        }
        assertEquals(((TextView) likes.findViewById(R.id.count)).getText().toString(), String.valueOf(sum));

        StatisticDetailActivity follows = detail(stats, 1, R.id.followers, R.id.followers_count);
        RecyclerView list = follows.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_users);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Integer.parseInt(((TextView) follows.findViewById(R.id.count)).getText().toString()), list.getAdapter().getItemCount());
        // The follows detail must list at least one user, and exactly as many rows as its header
        // count.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** Logs in as altyn and lets the main screen load the profile the statistics tabs show. */
    private void loginWithProfile() {
        TestSupport.login("altyn", "altyn123");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> Global.myProfile != null, 10_000);
    }

    @Test
    public void followersAndFollowsAreListedOnceWhenTheTabsAreBuiltAgain() {
        loginWithProfile();
        StatisticActivity stats = Robolectric.buildActivity(StatisticActivity.class).setup().get();
        // Opening the detail from both tabs first loads each tab's list once.
        detail(stats, 0, R.id.followers, R.id.followers_count);
        detail(stats, 1, R.id.followers, R.id.followers_count);
        FragmentManager fm = stats.getSupportFragmentManager();
        List<Fragment> tabs = new ArrayList<>(fm.getFragments());
        // Detaching and then attaching every tab fragment destroys and recreates their views, so
        // their setup runs again, and each detail opened afterwards must still list each follower
        // only once.
        for (Fragment tab : tabs) fm.beginTransaction().detach(tab).commitNow();
        for (Fragment tab : tabs) fm.beginTransaction().attach(tab).commitNow();
        for (int page = 0; page < 2; page++) {
            StatisticDetailActivity follows = detail(stats, page, R.id.followers, R.id.followers_count);
            RecyclerView list = follows.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_users);
            assertEquals(Integer.parseInt(((TextView) follows.findViewById(R.id.count)).getText().toString()), list.getAdapter().getItemCount());
        }
    }

    @Test
    public void anErrorStatusClosesTheLoadingDialogOfBothTabs() {
        loginWithProfile();
        // Dialogs already shown during the login are counted so that the check below skips them.
        int before = ShadowDialog.getShownDialogs().size();
        // Every request is answered with a 401 status.
        TestSupport.answerWith(401);
        // Frames run only as the clock moves, so a dialog left open fails the wait instead of
        // spinning its animation in the looper for ever.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(StatisticActivity.class).setup();
        TestSupport.idleUntil(() -> {
            // Each poll moves the clock forward by one 16 ms frame and runs whatever is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Passes once at least two new dialogs, one for each tab, have appeared and none of
            // them is still showing.
            return shown.size() >= before + 2 && shown.stream().skip(before).noneMatch(Dialog::isShowing);
        }, 10_000);
    }
}
