/*
 * Checks, under Robolectric, how MainActivity behaves at its tabs, its floating button and Back.
 * Selecting a bottom-navigation item swaps the fragment shown in R.id.fragment_layout. A guest who
 * picks the profile tab or taps the floating button is sent to LoginActivity. A logged-in user's
 * floating button opens a dialog whose four cards each start their own add screen. Back finishes
 * the screen only when a second press follows the first within the toast's window. Each test
 * builds its own MainActivity, and the tab helper reads the container only after the main looper
 * has been drained.
 */
package com.taldalia.turkmenafisha.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.fragment.main.HomeFragment;
import com.taldalia.turkmenafisha.fragment.main.SearchFragment;
import com.taldalia.turkmenafisha.fragment.main.SettingsFragment;
import com.taldalia.turkmenafisha.view.AddNewsActivity;
import com.taldalia.turkmenafisha.view.AddPostActivity;
import com.taldalia.turkmenafisha.view.AddStoryActivity;
import com.taldalia.turkmenafisha.view.GetOfficialStatus;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ideal.hyzmat.afisa.R;

/** Issue 5: MainActivity's tabs, its add dialog and leaving it with Back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the host that TestSupport provides, as
        // the other test classes here do.
        TestSupport.startHost();
    }

    /**
     * Selects the item and then idles the main looper, so a fragment transaction posted by the
     * selection listener has run; without the idle, the container could still hold the previous
     * tab's fragment.
     */
    private static Fragment tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    @Test
    public void tabsOpenTheirFragmentsAndAGuestIsSentToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tab(main, R.id.action_search) instanceof SearchFragment);
        assertTrue(tab(main, R.id.action_settings) instanceof SettingsFragment);
        assertTrue(tab(main, R.id.action_home) instanceof HomeFragment);
        // For a guest, the profile tab leaves HomeFragment in place and starts LoginActivity
        // instead, which the next line checks.
        assertTrue(tab(main, R.id.action_profile) instanceof HomeFragment);
        // getNextStartedActivity removes the intent it returns, so the check after the
        // floating-button tap sees only that tap's launch.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.floating_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addDialogOpensTheFourAddScreensWhenLoggedIn() {
        // Logging in before the activity is built means MainActivity is created with a logged-in
        // user, so the floating button opens the dialog instead of the login screen.
        TestSupport.login("merdan", "merdan123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.floating_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The two arrays are matched by index: cards[i] must start screens[i].
        int[] cards = {R.id.add_post, R.id.add_story, R.id.add_news, R.id.get_official};
        Class<?>[] screens = {AddPostActivity.class, AddStoryActivity.class, AddNewsActivity.class, GetOfficialStatus.class};
        for (int i = 0; i < cards.length; i++) {
            // The same dialog reference is used for all four taps, so the check holds whether or
            // not a card closes the dialog.
            dialog.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backShowsTheToastAndOnlyASecondBackWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // The first Back only shows the toast and leaves the activity open.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Advancing the paused looper clock by 2100 ms takes it past the two-second window, so the
        // next Back counts as a first press again and does not finish; only the press right after
        // it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
