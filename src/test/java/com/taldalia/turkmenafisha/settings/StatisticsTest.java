package com.taldalia.turkmenafisha.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
        Fragment f = stats.getSupportFragmentManager().getFragments().get(page);
        TextView counter = f.getView().findViewById(count);
        TestSupport.idleUntil(() -> counter.getText().length() > 0 && f.getView().findViewById(card).hasOnClickListeners(), 10_000);
        f.getView().findViewById(card).performClick();
        Intent next = shadowOf(stats).getNextStartedActivity();
        assertEquals(StatisticDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(counter.getText().toString(), String.valueOf(next.getIntExtra("count", -1)));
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
        assertEquals(4, ((ViewPager) likes.findViewById(R.id.viewPager)).getAdapter().getCount());
        View all = likes.getSupportFragmentManager().getFragments().get(0).getView();
        int sum = 0;
        for (int id : new int[]{R.id.news_count, R.id.posts_count, R.id.albums_count, R.id.video_count}) {
            sum += Integer.parseInt(((TextView) all.findViewById(id)).getText().toString());
        }
        assertEquals(((TextView) likes.findViewById(R.id.count)).getText().toString(), String.valueOf(sum));

        StatisticDetailActivity follows = detail(stats, 1, R.id.followers, R.id.followers_count);
        RecyclerView list = follows.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_users);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Integer.parseInt(((TextView) follows.findViewById(R.id.count)).getText().toString()), list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
