/*
 * Covers two region flows. With a 500 answer, RegionsActivity shows its failure and Back then
 * finishes it. From the settings tab, choose_region opens SelectRegionActivity, where tapping row
 * 5 stores the region's id and name through SPManager and closes the picker. The home tab then
 * loads two banners and one story for that region. setUp empties Global.regions, so the waits on
 * that list pass only after this test's own load.
 */
package com.taldalia.turkmenafisha.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.RegionsActivity;
import com.taldalia.turkmenafisha.view.SelectRegionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ideal.hyzmat.afisa.R;

/** Issue 5: the region picker of the settings, and home asking for the picked region. */
@RunWith(RobolectricTestRunner.class)
public class RegionsTest {
    /**
     * The application context, which SPManager.getInstance uses here to read what the screens
     * stored.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startHost();
        // Global.regions is static and outlives a test, so it is replaced with an empty list;
        // otherwise the wait for regions could pass on an earlier test's data.
        Global.regions = new ArrayList<>();
    }

    @Test
    public void anErrorStatusDropsTheSpinnerSaysSoAndBackLeaves() {
        // Set before the activity is built, so its first request already gets the error status.
        TestSupport.answerWith(500);
        // showsTheFailure returns a plain Activity, hence the cast, so Back can then be pressed on
        // the failed screen.
        RegionsActivity regions = (RegionsActivity) TestSupport.showsTheFailure(RegionsActivity.class);
        // After a failure Back leaves this screen; on the first-run path, where the list did load,
        // Back does not finish it.
        regions.onBackPressed();
        assertTrue(regions.isFinishing());
    }

    @Test
    public void theRegionPickedInTheSettingsIsStoredAndHomeThenAsksForIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to ten seconds for MainActivity to fill Global.regions, so the region data is
        // there before the picker is opened.
        TestSupport.idleUntil(() -> !Global.regions.isEmpty(), 10_000);
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.choose_region).performClick();

        SelectRegionActivity select = Screens.next(main, SelectRegionActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerRegion);
        // Before any pick, the first row is the one showing the check mark.
        assertEquals(View.VISIBLE, Screens.row(list, 0).findViewById(R.id.region_check).getVisibility());
        // Row 5 is Mary. The defaults passed on the next lines (9 and an empty string) come back
        // only if the tap wrote nothing, so both checks prove the pick was stored.
        Screens.row(list, 5).performClick();
        assertEquals(14, SPManager.getInstance(ctx).getIntData("regionId", 9));
        assertEquals("Mary", SPManager.getInstance(ctx).getData("regionName", ""));
        assertTrue(select.isFinishing());

        tabs.setSelectedItemId(R.id.action_home);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banners = main.findViewById(R.id.banner_pager);
        // The banner adapter is set only once home's request is answered, so the count is read
        // after waiting for it.
        TestSupport.idleUntil(() -> banners.getAdapter() != null, 10_000);
        assertEquals(2, banners.getAdapter().getCount());
        RecyclerView stories = main.findViewById(R.id.rv_stories);
        // Called for its wait, so that at least one story row exists before the count is checked.
        Screens.row(stories, 0);
        assertEquals(1, stories.getAdapter().getItemCount());
    }
}
