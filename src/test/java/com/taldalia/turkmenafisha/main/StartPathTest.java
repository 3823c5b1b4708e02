/*
 * Walks the first launch from the splash to the home tab, then a second launch. The Welcome splash
 * starts StartActivity, where choosing tk stores the language. SliderActivity ignores Back and
 * finishes after its pages are stepped through. RegionsActivity also ignores Back and stores the
 * tapped region. TypeOfAccount appears with the isFirst flag already cleared, and its skip opens
 * MainActivity on HomeFragment. A second splash then goes straight to MainActivity. Each step uses
 * Screens.next, which checks the started intent's class and builds that screen from the same
 * intent.
 */
package com.taldalia.turkmenafisha.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.main.HomeFragment;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.RegionsActivity;
import com.taldalia.turkmenafisha.view.SliderActivity;
import com.taldalia.turkmenafisha.view.StartActivity;
import com.taldalia.turkmenafisha.view.TypeOfAccount;
import com.taldalia.turkmenafisha.view.Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import ideal.hyzmat.afisa.R;

/** Issue 2, item 8: the first run from the splash to the home tab, and the launch after it. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * Application context used to read the values the screens store through SPManager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startHost();
        // Empties the static region list, so the wait while the slider shows can only pass on
        // regions loaded in this test.
        Global.regions = new ArrayList<>();
    }

    /**
     * Advances the looper clock by three seconds, so a delayed start posted by the splash has run
     * before the caller reads the next started activity.
     */
    private Welcome splash() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return welcome;
    }

    @Test
    public void firstRunGoesThroughLanguageSliderRegionAndAccountTypeToHomeThenStraightHome() {
        StartActivity start = Screens.next(splash(), StartActivity.class);
        start.findViewById(R.id.tk).performClick();
        assertEquals("tk", SPManager.getInstance(ctx).getData("lang", ""));

        SliderActivity slider = Screens.next(start, SliderActivity.class);
        // The region list is waited for while the slider is up, so the region screen opened later
        // has its data.
        TestSupport.idleUntil(() -> !Global.regions.isEmpty(), 10_000);
        TextView slide = slider.findViewById(R.id.slide_text);
        String first = slide.getText().toString();
        // Back is ignored on the slider: the activity stays open.
        slider.onBackPressed();
        assertFalse(slider.isFinishing());
        // Seven taps on next_slide move the static SliderActivity.position from 0 through 7, one
        // step per tap, checked after each tap.
        for (int page = 1; page < 8; page++) {
            slider.findViewById(R.id.next_slide).performClick();
            assertEquals(page, SliderActivity.position);
        }
        assertNotEquals(first, slide.getText().toString());
        // An eighth tap, made on the last page, finishes the slider instead of moving it.
        slider.findViewById(R.id.next_slide).performClick();
        assertTrue(slider.isFinishing());

        RegionsActivity regions = Screens.next(slider, RegionsActivity.class);
        regions.onBackPressed();
        assertFalse(regions.isFinishing());
        // Row 5's name is checked before the tap, so the stored values below are known to come
        // from the Mary row.
        View mary = Screens.row(regions.findViewById(R.id.rv_regions), 5);
        assertEquals("Mary", ((TextView) mary.findViewById(R.id.region_name)).getText().toString());
        mary.performClick();
        // The same id and name the settings picker stores for Mary, with defaults that fail the
        // checks if nothing was written.
        assertEquals(14, SPManager.getInstance(ctx).getIntData("regionId", 9));
        assertEquals("Mary", SPManager.getInstance(ctx).getData("regionName", ""));

        TypeOfAccount type = Screens.next(regions, TypeOfAccount.class);
        // The default true means this passes only if the flag was written false by the time
        // TypeOfAccount is up.
        assertFalse(SPManager.getInstance(ctx).getBoolean("isFirst", true));
        type.findViewById(R.id.skip).performClick();
        MainActivity main = Screens.next(type, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof HomeFragment);

        // With isFirst false, the splash skips the setup screens; Screens.next asserts that
        // MainActivity is the next started activity.
        Screens.next(splash(), MainActivity.class);
    }
}
