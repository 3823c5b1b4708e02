/*
 * Opens ProfileTravelActivity for the altyn account (id 5) while logged in as merdan. The screen
 * picks its user from the int "id" that SPManager stores before the activity is built.
 * Global.followings is a static set that carries follow state between screens, so setUp clears it
 * before every login. The tests check three things: that the follow label agrees with that set,
 * that failed loads are reported, and that each entry on the profile starts the right screen with
 * the right id.
 */
package com.taldalia.turkmenafisha.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.adapter.recycler.AlbumAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.UserPostAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.VideoAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.view.ChatUserActivity;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;
import com.taldalia.turkmenafisha.view.UserShareActivity;
import com.taldalia.turkmenafisha.view.UsersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ideal.hyzmat.afisa.R;

/** Issue 9: another profile (altyn, seen by merdan), and the followings it opens. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startHost();
        // Cleared before login so a test sees only the follow state it loads itself.
        Global.followings.clear();
        TestSupport.login("merdan", "merdan123");
    }

    @Test
    public void anAccountFollowedBeforeOpensAsFollowed() {
        Robolectric.buildActivity(MainActivity.class).setup();   // loads the user and whom they follow
        // Seeing 5 in the set shows that the main screen has loaded merdan's followings, so the
        // profile built next must open with the unfollow label.
        TestSupport.idleUntil(() -> Global.followings.contains(5), 10_000);
        SPManager.getInstance(ctx).setIntData("id", 5);
        ProfileTravelActivity a = Robolectric.buildActivity(ProfileTravelActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.unfollow), text(a, R.id.text_follow));
    }

    @Test
    public void aProfileThatDoesNotLoadDropsTheSpinnerAndSaysSo() {
        SPManager.getInstance(ctx).setIntData("id", 5);
        // Checks the same profile twice: first with the host answering 500, then with no
        // connection. ShadowToast is reset each round so a toast from the first round cannot
        // satisfy the second.
        for (Runnable failure : new Runnable[]{() -> TestSupport.answerWith(500), TestSupport::goOffline}) {
            failure.run();
            ShadowToast.reset();
            TestSupport.showsTheFailure(ProfileTravelActivity.class);
        }
    }

    private String text(ProfileTravelActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void postsStoriesAlbumsVideosFollowChatShareInfoLocationAndFollowings() throws Exception {
        SPManager.getInstance(ctx).setIntData("id", 5);
        ProfileTravelActivity a = Robolectric.buildActivity(ProfileTravelActivity.class).setup().get();
        TestSupport.idleUntil(() -> text(a, R.id.user_name).equals("altyn"), 10_000);
        assertEquals("gold-partner", text(a, R.id.status_text));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.wallpaper)).getAdapter().getCount());
        ProfileTest.row(a.findViewById(R.id.rv_user_story), 0);
        RecyclerView posts = a.findViewById(R.id.rv_user_posts);
        // Waits for at least two posts and lays the list out before checking its adapter type. The
        // album and video taps below swap the adapter of this same list.
        ProfileTest.row(posts, 1);
        assertTrue(posts.getAdapter() instanceof UserPostAdapter);
        a.findViewById(R.id.album).performClick();
        TestSupport.idleUntil(() -> posts.getAdapter() instanceof AlbumAdapter, 10_000);
        a.findViewById(R.id.video).performClick();
        TestSupport.idleUntil(() -> posts.getAdapter() instanceof VideoAdapter, 10_000);

        // Follow toggles. The first tap adds 5 to Global.followings and relabels the button to
        // unfollow; the second tap undoes both. The host's followings of account 1, merdan, are
        // then fetched to prove the unfollow reached the host and not only the local set.
        a.findViewById(R.id.follow).performClick();
        TestSupport.idleUntil(() -> text(a, R.id.text_follow).equals(ctx.getString(R.string.unfollow)), 10_000);
        assertTrue(Global.followings.contains(5));
        a.findViewById(R.id.follow).performClick();
        TestSupport.idleUntil(() -> text(a, R.id.text_follow).equals(ctx.getString(R.string.follow)), 10_000);
        assertFalse(Global.followings.contains(5));
        assertTrue(ApiClient.getInstance().getApi().getFollowings(1).execute().body().getUsers().stream().noneMatch(u -> u.getId() == 5));

        a.findViewById(R.id.contact).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatUserActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(5, chat.getIntExtra("id", 0));
        a.findViewById(R.id.share).performClick();
        assertEquals(UserShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Share also places the shown user in Global.user, which the share screen reads.
        assertEquals(5, Global.user.getId());
        a.findViewById(R.id.card_info).performClick();
        assertEquals("Jewellery shop", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.AboutUser)).getText().toString().trim());
        a.findViewById(R.id.card_location).performClick();
        // The map tap wraps the geo intent in EXTRA_INTENT, as a chooser does.
        Intent map = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:37.9402,58.3870", map.getData().toString());

        // A profile opened from this one stores its own id; the followings still are altyn's.
        SPManager.getInstance(ctx).setIntData("id", 3);
        a.findViewById(R.id.followings).performClick();
        // Feeding the started intent into a fresh UsersActivity shows which followings that intent
        // asks for. Here they are altyn's, not those of the stored id 3.
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView list = users.findViewById(R.id.rv_user);
        assertEquals("merdan", ((TextView) ProfileTest.row(list, 0).findViewById(R.id.user_name)).getText().toString());
        // Tapping merdan's row stores his id 1 over the 3 stored above, then starts his profile.
        ProfileTest.row(list, 0).performClick();
        assertEquals(ProfileTravelActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SPManager.getInstance(ctx).getIntData("id", 0));
    }
}
