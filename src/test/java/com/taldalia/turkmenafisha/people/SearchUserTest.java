/*
 * Drives the user search screen under Robolectric against the host that TestSupport starts. A
 * first search fills the list, and scrolling to the bottom asks for another page without adding
 * rows. A typed query then replaces the list, and tapping the one result opens the chat for that
 * user. Each wait uses TestSupport.idleUntil with a ten second limit, because the results arrive
 * after the tap returns.
 */
package com.taldalia.turkmenafisha.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.view.ChatUserActivity;
import com.taldalia.turkmenafisha.view.SearchUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 9: the user search, paged on scroll, where a new search starts from the first page. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {

    @Before
    public void setUp() {
        // Runs before each test so the activity's requests have a host to reach.
        TestSupport.startHost();
    }

    @Test
    public void resultsPagedOnScrollAndANewSearchFromTheFirstPage() {
        SearchUserActivity a = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv_users);
        a.findViewById(R.id.search).performClick();
        // The adapter is not set until the first answer is handled, so the test waits for it
        // before reading any rows.
        TestSupport.idleUntil(() -> rows.getAdapter() != null, 10_000);
        assertEquals(List.of("habarlar", "saglyk", "altyn", "yyldyz", "zerbaf"), OfficialsTest.names(rows));

        // Scrolled to the bottom: the next page (offset 15) is asked for and holds nobody more.
        NestedScrollView scroll = a.findViewById(R.id.nested);
        // An exact 320 by 100 measure and layout give the scroll view a real viewport. Without
        // them the view has no size, and scrollTo(0, 100000) could not reach the bottom that asks
        // for the next page.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 320, 100);
        scroll.scrollTo(0, 100_000);
        // The current adapter is kept so the wait ends only when a new adapter object replaces it,
        // the sign that the next page was handled. A count of 5 then shows that the empty page
        // added no rows.
        RecyclerView.Adapter<?> firstPage = rows.getAdapter();
        TestSupport.idleUntil(() -> rows.getAdapter() != firstPage, 10_000);
        assertEquals(5, rows.getAdapter().getItemCount());

        ((SearchView) a.findViewById(R.id.editText)).setQuery("zer", true);
        // Submitting "zer" starts over from the first page, so the list drops to the single match.
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 10_000);
        View zerbaf = ProfileTest.row(rows, 0);
        zerbaf.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatUserActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the chosen user's id under "id". The host gives zerbaf the id 7,
        // and 0 is only the fallback when the extra is absent.
        assertEquals(7, chat.getIntExtra("id", 0));
    }
}
