/*
 * Tests the post detail pager reached from the all-posts list, plus the comment and liker sheets
 * and the own-comments screen. The open helper taps a post, checks that the pager starts at the
 * same index and returns that post's page. Each test then taps views and checks both the page and
 * the server's state, read back through getSearchPost, getFollowings or getComment with the
 * logged-in token. setUp empties Global.followings, so every test starts with no followed ids
 * there. The comment and liker sheets are DialogFragments found by their tags, "TAG" and "USER
 * BOTTOM LIST".
 */
package com.taldalia.turkmenafisha.posts;

import static com.taldalia.turkmenafisha.posts.PostScreens.laidOut;
import static com.taldalia.turkmenafisha.posts.PostScreens.next;
import static com.taldalia.turkmenafisha.posts.PostScreens.row;
import static com.taldalia.turkmenafisha.posts.PostScreens.text;
import static com.taldalia.turkmenafisha.posts.PostScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.api.ApiInterface;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.request.LoginRequest;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.v1.AllPostsActivity;
import com.taldalia.turkmenafisha.v1.PostDetailAcitivity;
import com.taldalia.turkmenafisha.view.CommentsActivity;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import ideal.hyzmat.afisa.R;

/** Issue 6: post detail (like, favourite, follow, share, text size, views), its comments and likers, own comments. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The API client and the login token, used to read the server state behind each tap.
     */
    private ApiInterface api;
    private String token;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("merdan", "merdan123");
        api = ApiClient.getInstance().getApi();
        token = SPManager.getInstance(ctx).getData("token", "");
        Global.followings.clear();
    }

    /** The region's post as the server has it now. */
    private Post stored(String title) {
        try {
            // getSearchPost looks posts up by title and the first match is taken. The titles used
            // here therefore need to match exactly one post.
            return api.getSearchPost(token, title).execute().body().getPosts().get(0);
        } catch (java.io.IOException e) {
            // The checked IOException becomes an AssertionError. Callers, including the idleUntil
            // conditions, then need no throws clause, and a failed call fails the test.
            throw new AssertionError(e);
        }
    }

    /** Taps the post in the all-posts tab; the detail's shown page must be that post. */
    private View open(String title, PostDetailAcitivity[] detail) {
        AllPostsActivity a = Robolectric.buildActivity(AllPostsActivity.class).setup().get();
        // The post has to be among the first four rows of the all-posts list.
        int at = titles(a.findViewById(R.id.recycler_all_afisha), 4).indexOf(title);
        row(a.findViewById(R.id.recycler_all_afisha), at).performClick();
        detail[0] = next(a, PostDetailAcitivity.class);
        ViewPager pager = detail[0].findViewById(R.id.pager_afisha);
        // The detail pager opens at the tapped row's index, so the list and the pager share one
        // order.
        assertEquals(at, pager.getCurrentItem());
        // The pager also builds the neighbouring pages, and child order need not match page order.
        // The wanted page is therefore found by its title, not by child index.
        TestSupport.idleUntil(() -> pager.getChildCount() > 1, 5_000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.title_afisha).equals(title)) return page;
        }
        throw new AssertionError("no page for " + title);
    }

    @Test
    public void detailCountsTheViewAndLikesFavouritesFollowsSharesAndSizesThePost() throws Exception {
        PostDetailAcitivity[] d = new PostDetailAcitivity[1];
        View page = open("Concert in the park", d);
        // Opening the page counts one view, and both the label and the server's count read 1.
        TestSupport.idleUntil(() -> text(page, R.id.view_count).equals("1"), 5_000);
        assertEquals(1, stored("Concert in the park").getViewCount());

        page.findViewById(R.id.like).performClick();
        TestSupport.idleUntil(() -> text(page, R.id.like_count).equals("1"), 5_000);
        assertEquals(1, stored("Concert in the park").getLikeCount());
        // The like count is checked again as still "1" after the follow steps below.
        page.findViewById(R.id.like).performClick();   // liked already: not counted again

        // A favourite of merdan's; the page built after it (his own post) is not, and must not decide.
        page.findViewById(R.id.favorite_icon).performClick();
        TestSupport.idleUntil(() -> stored("Concert in the park").getIsFavorite() == 0, 5_000);

        page.findViewById(R.id.follow).performClick();
        // The post's author has id 3. Following adds 3 to Global.followings and turns the button
        // text to unfollow.
        TestSupport.idleUntil(() -> Global.followings.contains(3), 5_000);
        assertEquals(ctx.getString(R.string.unfollow), text(page, R.id.text_follow));
        assertEquals("1", text(page, R.id.like_count));
        page.findViewById(R.id.follow).performClick();
        TestSupport.idleUntil(() -> !Global.followings.contains(3), 5_000);
        // After the second tap, the server's followings for id 1 no longer contain 3.
        assertTrue(api.getFollowings(1).execute().body().getUsers().stream().noneMatch(u -> u.getId() == 3));

        page.findViewById(R.id.text_plus).performClick();
        // One tap on the plus saves a text size of 14, and the description follows it. The 0.5
        // tolerance absorbs float rounding.
        assertEquals(14, SPManager.getInstance(ctx).getIntData("text_size", 0));
        assertEquals(14f, ((TextView) page.findViewById(R.id.description)).getTextSize(), 0.5f);

        page.findViewById(R.id.share_icon).performClick();
        // Sharing starts a chooser, and the wrapped intent under EXTRA_INTENT carries the link:
        // POST_LINK followed by 3.
        Intent share = shadowOf(d[0]).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SPManager.POST_LINK + 3, share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.user_image).performClick();
        assertEquals(ProfileTravelActivity.class.getName(), shadowOf(d[0]).getNextStartedActivity().getComponent().getClassName());
        // Opening the author's profile leaves the author's id, 3, in SPManager under "id".
        assertEquals(3, SPManager.getInstance(ctx).getIntData("id", 0));
    }

    @Test
    public void aGuestIsSentToLoginToLikeFavouriteOrComment() {
        // Setting "auth" to false makes the screen treat the user as a guest, even though the
        // login token stays stored.
        SPManager.getInstance(ctx).setBoolean("auth", false);
        PostDetailAcitivity[] d = new PostDetailAcitivity[1];
        View page = open("Concert in the park", d);
        // Each of the four actions must start LoginActivity instead of acting.
        // getNextStartedActivity consumes the intent, so each round checks only the intent from
        // its own tap.
        for (int id : new int[]{R.id.like, R.id.favorite_icon, R.id.comment, R.id.follow}) {
            page.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(d[0]).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void commentsOpenInTheSheetWhichSendsANewOne() throws Exception {
        PostDetailAcitivity[] d = new PostDetailAcitivity[1];
        open("Summer sale at Altyn", d).findViewById(R.id.comment).performClick();
        // The comments sheet is added under the tag "TAG" after the tap, so the test waits for it
        // before reading its view.
        TestSupport.idleUntil(() -> d[0].getSupportFragmentManager().findFragmentByTag("TAG") != null, 5_000);
        View sheet = ((DialogFragment) d[0].getSupportFragmentManager().findFragmentByTag("TAG")).getView();
        RecyclerView list = laidOut(sheet.findViewById(R.id.rv_comments), 2);
        assertEquals("Until when?", text(row(list, 0), R.id.content));
        assertEquals("2", text(sheet, R.id.comment_count));

        sheet.findViewById(R.id.send).performClick();
        // Sending with an empty text only shows the write_text toast, and the count later reaching
        // exactly 3 shows that nothing was sent.
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.write_text)));
        ((EditText) sheet.findViewById(R.id.comment_text)).setText("Open on Sunday?");
        sheet.findViewById(R.id.send).performClick();
        // The new comment appears at the top of the list. The count rises to 3 both on the sheet
        // and on the server, where this post's comments are asked for as "post-1".
        assertEquals("Open on Sunday?", text(row(laidOut(list, 3), 0), R.id.content));
        assertEquals("3", text(sheet, R.id.comment_count));
        assertEquals("3", api.getComment(token, "post-1").execute().body().getCount());
    }

    @Test
    public void likersListFollowsAndUnfollowsAndOpensAProfile() throws Exception {
        // A second account, habarlar, logs in through the API and likes post 1 with a count of 1.
        // The likers list then holds three users, one of whom merdan can follow.
        LoginRequest habarlar = new LoginRequest();
        habarlar.setUsername("habarlar");
        habarlar.setPassword("habar123");
        UserActionRequest like = new UserActionRequest();
        like.setType("post");
        like.setAction("like");
        like.setRelId(1);
        like.setCount(1);
        api.postCount(api.loginUser(habarlar).execute().body().getToken(), like).execute();

        PostDetailAcitivity[] d = new PostDetailAcitivity[1];
        open("Summer sale at Altyn", d).findViewById(R.id.like_count).performClick();
        TestSupport.idleUntil(() -> d[0].getSupportFragmentManager().findFragmentByTag("USER BOTTOM LIST") != null, 5_000);
        View sheet = ((DialogFragment) d[0].getSupportFragmentManager().findFragmentByTag("USER BOTTOM LIST")).getView();
        RecyclerView list = laidOut(sheet.findViewById(R.id.rv_users), 3);
        View official = null;
        // Only habarlar's row keeps a follow button, and the else branch checks that every other
        // liker's button is gone.
        for (int i = 0; i < 3; i++) {
            View r = row(list, i);
            if (text(r, R.id.user_name).equals("habarlar")) official = r;
            else assertEquals(View.GONE, r.findViewById(R.id.follow).getVisibility());
        }
        View follow = official.findViewById(R.id.follow);
        follow.performClick();
        // Following habarlar adds id 3 to Global.followings and turns its button text to unfollow.
        TestSupport.idleUntil(() -> Global.followings.contains(3), 5_000);
        assertEquals(ctx.getString(R.string.unfollow), text(official, R.id.text_follow));
        follow.performClick();
        TestSupport.idleUntil(() -> !Global.followings.contains(3), 5_000);
        List<Integer> followed = api.getFollowings(1).execute().body().getUsers().stream().map(User::getId).collect(Collectors.toList());
        // After the follow and unfollow, the followings of id 1 are back to exactly [5].
        assertEquals(List.of(5), followed);

        official.performClick();
        assertEquals(ProfileTravelActivity.class.getName(), shadowOf(d[0]).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, SPManager.getInstance(ctx).getIntData("id", 0));
    }

    @Test
    public void ownCommentsScreenListsTheCommentsOnOnesPostsWithTheirCount() {
        // With the filter extra "1", the screen lists one comment, "What model is it?", and shows
        // a count of 1.
        Intent intent = new Intent(ctx, CommentsActivity.class).putExtra("filter", "1");
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        assertEquals("What model is it?", PostScreens.text(row(laidOut(comments.findViewById(R.id.rv_comments), 1), 0), R.id.content));
        assertEquals("1", PostScreens.text(comments.getWindow().getDecorView(), R.id.comment_count));

        // A second screen built while the host answers 500 shows a loading dialog. The wait ends
        // when the failure closes that dialog, and the latest toast must then be the network
        // error.
        TestSupport.answerWith(500);
        Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !loading.isShowing(), 10_000);
        assertEquals(ctx.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
    }
}
