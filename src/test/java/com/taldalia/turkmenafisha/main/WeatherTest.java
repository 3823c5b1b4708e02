/*
 * Opens WeatherActivity from home's weather entry. MainActivity starts it only after an
 * asynchronous load, so the test waits for the start before building the screen, and Global.Mary
 * is checked to hold its reading. It then checks the text on the first page's card, and that the
 * previous and next buttons, as well as a direct page change, move the pager and update the region
 * label.
 */
package com.taldalia.turkmenafisha.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ideal.hyzmat.afisa.R;

/** Issue 5: the weather screen, opened from home once the six regions' readings are loaded. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
    }

    /**
     * Reads a TextView's text inside a card view, for the card checks below.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theSixReadingsLoadAndPreviousNextMoveThePagerAndTheRegionName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_weather).performClick();
        // peekNextStartedActivity does not remove the intent, so Screens.next can still take it
        // once the wait ends.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        WeatherActivity weather = Screens.next(main, WeatherActivity.class);
        assertEquals("dust", Global.Mary.getWeather().get(0).getDescription());

        ViewPager pager = weather.findViewById(R.id.pagerWeather);
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // so this finds the page 0 fragment, the Ashgabat card.
        View ashgabat = weather.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerWeather + ":0").getView();
        assertEquals("clear sky", text(ashgabat, R.id.weather_text));
        assertEquals("+30", text(ashgabat, R.id.temp));
        // 298.15 K and 307.15 K: the maximum converts like the rest.
        assertEquals("+25/+34", text(ashgabat, R.id.temp_min_max));
        assertEquals("3.1 m/s", text(ashgabat, R.id.wind_speed));

        TextView region = weather.findViewById(R.id.text_region);
        weather.findViewById(R.id.next_region).performClick();
        // next_region moves the pager one page forward and changes the label to the next region.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Ahal", region.getText().toString());
        weather.findViewById(R.id.preview_region).performClick();
        // preview_region moves back to page 0 and its name.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Ashgabat", region.getText().toString());
        pager.setCurrentItem(2);   // as a swipe does
        // The label follows the current page whatever changed it: pages 0, 1 and 2 show Ashgabat,
        // Ahal and Balkan.
        assertEquals("Balkan", region.getText().toString());
    }
}
