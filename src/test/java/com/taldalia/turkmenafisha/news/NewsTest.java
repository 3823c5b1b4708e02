/*
 * Checks the news screens against the test host with English stored as the language. It covers the
 * home entry listing news categories with counts, one category's list paged by 15 with its
 * category strip, and the article detail pager with views, likes, favourites, text size, language
 * and sharing. Alongside the tests it holds static helpers that the other news tests also call.
 * next follows a started activity, row lays out a RecyclerView and returns one row, and text reads
 * a trimmed label. addArticles grows the stub's store by reflection, and scrollToBottom performs
 * the scroll that asks a list for its next page.
 */
package com.taldalia.turkmenafisha.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.model.News;
import com.taldalia.turkmenafisha.view.FilterNewsActivity;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.NewsActivity;
import com.taldalia.turkmenafisha.view.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 7: news categories, a category, article detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startHost();
        SPManager.getInstance(ctx).setData("lang", "en");
    }

    /**
     * Takes the next intent the source activity started, which also consumes it, and asserts that
     * it targets the given class. It then builds that screen from the same intent so the extras
     * reach it; if no activity was started, the null intent makes this throw.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row at `position` once the list holds it, laid out. */
    static View row(RecyclerView rv, int position) {
        // Waits until the adapter holds more than position items; for example, position 2 needs at
        // least three.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position, 10_000);
        // Width is fixed at 1080 and height is left unspecified, so the list lays out every row;
        // findViewHolderForAdapterPosition then finds a holder for any position instead of null
        // for rows that would be off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Trimmed so leading or trailing whitespace in a label does not affect comparisons.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** Adds n articles of a category to the stub's store (the seed has two per category). */
    static void addArticles(int category, int n) throws Exception {
        // The stub object's private add(String, JsonObject) is reached by reflection and called
        // once per article on the "articles" collection.
        Object api = TestSupport.stubApi();
        Method add = api.getClass().getDeclaredMethod("add", String.class, JsonObject.class);
        add.setAccessible(true);
        for (int k = 0; k < n; k++) {
            // Each insert runs while holding the stub's monitor, so it does not interleave with
            // other code synchronized on the same object.
            synchronized (api) {
                // Gson's lenient parsing accepts the unquoted keys and single quotes.
                // addArticles(153, 20) gives titles Extra 153-0 through Extra 153-19, each with
                // that one category and region 9.
                add.invoke(api, "articles", new JsonParser().parse("{userId:3,title:'Extra " + category + "-" + k
                        + "',tmContent:'',ruContent:'',enContent:'x',images:[],categories:[" + category + "],regions:[9]}"));
            }
        }
    }

    /** Lays the screen out 800 px high and scrolls its list to the bottom, as a finger would. */
    public static void scrollToBottom(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 800);
        NestedScrollView scroll = activity.findViewById(R.id.nested);
        // scrollTo does nothing when the offset is unchanged, so resetting to 0 first makes the
        // next call a real scroll each time, even if the list was already at the bottom.
        scroll.scrollTo(0, 0);
        // The target is the content height minus the viewport height, the largest possible offset;
        // for example, a 2000 px child in a 600 px scroll view scrolls to 1400.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    @Test
    public void homeFillsTheNewsCategoriesWithAllNewsFirstAndATapOpensTheCategory() {
        // Emptied so the wait ends only when this MainActivity has loaded three entries and has
        // stored newsCount.
        Global.newsCat = new ArrayList<>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> Global.newsCat.size() == 3
                && !SPManager.getInstance(ctx).getData("newsCount", "").isEmpty(), 10_000);
        main.findViewById(R.id.entry_news).performClick();
        NewsActivity news = next(main, NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.rv_news_cat);
        // All news comes first and counts 4, the two seeded articles of each of the two
        // categories.
        String[][] shown = {{"All news", "4"}, {"Society", "2"}, {"Sport", "2"}};
        for (int i = 0; i < shown.length; i++) {
            View r = row(list, i);
            assertEquals(shown[i][0], text(r, R.id.cat_name));
            assertEquals(shown[i][1], text(r, R.id.count));
        }
        // Row 2 is Sport; its screen lists Sport's two articles and marks row 2 of its own
        // category strip as selected.
        row(list, 2).performClick();
        FilterNewsActivity filter = next(news, FilterNewsActivity.class);
        assertEquals("Sport", text(filter.getWindow().getDecorView(), R.id.name_tool));
        RecyclerView rvNews = filter.findViewById(R.id.rv_news);
        assertEquals("Football cup final", text(row(rvNews, 0), R.id.title_news));
        assertEquals("Marathon results", text(row(rvNews, 1), R.id.title_news));
        assertTrue(row(filter.findViewById(R.id.rv_news_cat), 2).isSelected());
    }

    @Test
    public void aCategoryPagesBy15AndTheStripSwitchesCategoryFromTheFirstPage() throws Exception {
        // Each of the two categories now holds 22 articles: the two seeded ones plus 20.
        addArticles(153, 20);
        addArticles(154, 20);
        // Categories with no articles are dropped and an empty Categories takes index 0, so
        // Society and Sport sit at strip positions 1 and 2.
        Global.newsCat = ApiClient.getInstance().getApi().getCat().execute().body().getCategories();
        Global.newsCat.removeIf(c -> c.getArticleCount() == 0);
        Global.newsCat.add(0, new Categories());
        SPManager.getInstance(ctx).setIntData("catId", 154);
        FilterNewsActivity filter = Robolectric.buildActivity(FilterNewsActivity.class).setup().get();
        RecyclerView rvNews = filter.findViewById(R.id.rv_news);
        // The first page shows 15 of category 154's 22 articles.
        TestSupport.idleUntil(() -> rvNews.getAdapter() != null && rvNews.getAdapter().getItemCount() == 15, 10_000);
        // A page refused with an error status is told and asked again on the next scroll.
        String stub = ApiClient.BASE_URL;
        TestSupport.answerWith(500);
        scrollToBottom(filter);
        TestSupport.idleUntil(() -> ctx.getString(R.string.network_error_toast).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        ApiClient.BASE_URL = stub;
        scrollToBottom(filter);
        // Once the base URL is restored, the same scroll fetches the remaining 7, bringing the
        // count to 15 + 7 = 22.
        TestSupport.idleUntil(() -> rvNews.getAdapter().getItemCount() == 22, 10_000);

        // A refused category tap closes its dialog.
        TestSupport.answerWith(500);
        // The tap shows a loading dialog, captured right away, which the refused request must
        // dismiss.
        row(filter.findViewById(R.id.rv_news_cat), 1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !loading.isShowing(), 10_000);
        ApiClient.BASE_URL = stub;
        row(filter.findViewById(R.id.rv_news_cat), 1).performClick();
        // Switching category starts again from the first page: 15 rows of Society, with the added
        // articles first.
        TestSupport.idleUntil(() -> rvNews.getAdapter().getItemCount() == 15, 10_000);
        assertEquals("Society", ((TextView) filter.findViewById(R.id.name_tool)).getText().toString());
        assertTrue(row(filter.findViewById(R.id.rv_news_cat), 1).isSelected());
        assertTrue(text(row(rvNews, 0), R.id.title_news).startsWith("Extra 153-"));
        scrollToBottom(filter);
        TestSupport.idleUntil(() -> rvNews.getAdapter().getItemCount() == 22, 10_000);
        // The second page again brings the count to 22, and the row at index 21 is a seeded
        // Society article.
        assertEquals("Vaccination week", text(row(rvNews, 21), R.id.title_news));
    }

    @Test
    public void theDetailOpensAtTheTappedArticleAndLikesFavouritesSharesSizesAndSwitchesLanguage() throws Exception {
        TestSupport.login("merdan", "merdan123");
        String token = SPManager.getInstance(ctx).getData("token", "");
        // Category 154 is Sport; its row 1 is the article with id 4, titled Marathon results.
        SPManager.getInstance(ctx).setIntData("catId", 154);
        FilterNewsActivity filter = Robolectric.buildActivity(FilterNewsActivity.class).setup().get();
        row(filter.findViewById(R.id.rv_news), 1).performClick();
        NewsDetailActivity detail = next(filter, NewsDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.pagerNews);
        // The pager opens on the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // The pager's children are not ordered by position, so the wanted page is found by its
        // title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.title_news).equals("Marathon results")) page = pager.getChildAt(i);
        }
        View p = page;
        // Opening the article counts one view, which is shown once the request returns.
        TestSupport.idleUntil(() -> text(p, R.id.view_count).equals("1"), 10_000);
        // The description first shows the Russian text, and the en button switches it to English.
        assertEquals("Итоги марафона.", text(p, R.id.description));
        p.findViewById(R.id.en).performClick();
        assertEquals("Marathon results.", text(p, R.id.description));
        p.findViewById(R.id.text_plus).performClick();
        // One tap on text_plus stores a text size of 14.
        assertEquals(14, SPManager.getInstance(ctx).getIntData("text_size", 0));

        p.findViewById(R.id.like).performClick();
        TestSupport.idleUntil(() -> text(p, R.id.like_count).equals("1"), 10_000);
        p.findViewById(R.id.like).performClick();   // liked already: not counted again
        p.findViewById(R.id.favorite_icon).performClick();
        // Waits until the server lists article 4 among the favourites and the fav_gos toast is the
        // latest one.
        TestSupport.idleUntil(() -> favourites(token).stream().anyMatch(n -> n.getId() == 4)
                && ctx.getString(R.string.fav_gos).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("1", text(p, R.id.like_count));
        // Row 1 of Sport's first page on the server shows one view and one like, which confirms
        // that the second like tap was not counted.
        News onServer = ApiClient.getInstance().getApi().getNews(token, 154, 15, 0).execute().body().getNews().get(1);
        assertEquals(1, onServer.getViewCount());
        assertEquals(1, onServer.getLikeCount());

        p.findViewById(R.id.share_icon).performClick();
        // Share starts a chooser; the send intent travels in its EXTRA_INTENT and carries the
        // article link ending in id 4.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SPManager.ARTICLE_LINK + 4, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Wraps any exception from the call in AssertionError, so the method can be used inside
     * idleUntil conditions.
     */
    private static List<News> favourites(String token) {
        try {
            return ApiClient.getInstance().getApi().getFavNews(token, "favorites").execute().body().getNews();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
