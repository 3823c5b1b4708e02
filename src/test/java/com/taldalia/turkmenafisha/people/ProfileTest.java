/*
 * Exercises the logged-in account's own profile inside MainActivity. The bottom navigation's
 * profile item shows ProfileFragment, and settings swaps in SettingProfileFragment for editing.
 * The tests read the header, tabs, dialogs and entries, and they check what reached the host by
 * fetching profile 5 through ApiClient. The helpers fragment, shown and next all read through the
 * main field, which openProfile or the test sets first. Two tests destroy the screen while
 * requests are still pending to check that late answers and failures do nothing. The other test
 * classes in this package also use row.
 */
package com.taldalia.turkmenafisha.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.adapter.recycler.AlbumAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.UserPostAdapter;
import com.taldalia.turkmenafisha.adapter.recycler.VideoAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.main.ProfileFragment;
import com.taldalia.turkmenafisha.fragment.main.SettingsFragment;
import com.taldalia.turkmenafisha.fragment.profile.SettingProfileFragment;
import com.taldalia.turkmenafisha.model.User;
import com.taldalia.turkmenafisha.view.CommentsActivity;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.NotificationActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;
import com.taldalia.turkmenafisha.view.StatisticActivity;
import com.taldalia.turkmenafisha.view.UserShareActivity;
import com.taldalia.turkmenafisha.view.UsersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ideal.hyzmat.afisa.R;

/** Issue 9: the own profile (altyn, a gold partner), its dialogs and entries, editing it, its followings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by openProfile or by a test before fragment() and next() are called, since both read
     * through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("altyn", "altyn123");
    }

    /**
     * Waits for more than position items; for example, position 1 waits for two. It then measures
     * the list at 1080 px wide and up to 4000 px high and lays it out, because RecyclerView only
     * creates view holders during layout.
     */
    static View row(RecyclerView rv, int position) {
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position, 10_000);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private View openProfile() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_profile);
        return shown(ProfileFragment.class, "altyn");
    }

    /** The fragment of that class in the main screen, once its name line reads the name. */
    private View shown(Class<?> type, String name) {
        // With a null name this waits only for the fragment type and its view. Otherwise the
        // user_name line must equal the name, which shows that the profile data has arrived and
        // not just the layout.
        TestSupport.idleUntil(() -> type.isInstance(fragment()) && fragment().getView() != null
                && (name == null || name.contentEquals(((TextView) fragment().getView().findViewById(R.id.user_name)).getText())), 10_000);
        return fragment().getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent next() {
        // Each call takes the next intent off the queue of started activities, so the calls must
        // follow the clicks in the same order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void ownProfileShowsHeaderBannersStoriesPostsAndTheAlbumAndVideoTabs() {
        View p = openProfile();
        // These values come from the host's data for altyn: one following, three followers, one
        // photo and one video. The regions text keeps a trailing comma and space after its single
        // region.
        assertEquals("gold-partner", text(p, R.id.status_text));
        assertEquals("1", text(p, R.id.following_count));
        assertEquals("3", text(p, R.id.follower_count));
        assertEquals("1", text(p, R.id.photo_gallery_count));
        assertEquals("1", text(p, R.id.videos_count));
        assertEquals("Ashgabat, ", text(p, R.id.regions));
        assertEquals(2, ((ViewPager) p.findViewById(R.id.wallpaper)).getAdapter().getCount());
        assertEquals("altyn", ((TextView) row(p.findViewById(R.id.rv_user_story), 0).findViewById(R.id.story_user_name)).getText().toString());
        RecyclerView posts = p.findViewById(R.id.rv_user_posts);
        row(posts, 1);
        assertTrue(posts.getAdapter() instanceof UserPostAdapter);

        // The album and video tabs each swap the adapter of the posts list. The one video matches
        // videos_count above.
        p.findViewById(R.id.album).performClick();
        TestSupport.idleUntil(() -> posts.getAdapter() instanceof AlbumAdapter, 10_000);
        assertEquals(ctx.getString(R.string.photo_gallery), text(p, R.id.title));
        p.findViewById(R.id.video).performClick();
        TestSupport.idleUntil(() -> posts.getAdapter() instanceof VideoAdapter, 10_000);
        assertEquals(1, posts.getAdapter().getItemCount());
    }

    @Test
    public void dialogsAndEntries() {
        View p = openProfile();
        p.findViewById(R.id.card_info).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Jewellery shop", ((TextView) d.findViewById(R.id.AboutUser)).getText().toString().trim());
        // The link and phone lists are looked up in d, the dialog that the info card opened.
        p.findViewById(R.id.card_link).performClick();
        ListView links = d.findViewById(R.id.listLinks);
        assertEquals(2, links.getAdapter().getCount());
        // Tapping the first of the two links starts an intent whose data ends with that link.
        links.performItemClick(null, 0, 0);
        assertTrue(next().getData().toString().endsWith("https://altyn.tm"));
        p.findViewById(R.id.card_phone).performClick();
        // The phones sit in a RecyclerView. Row 1, the second number, dials tel:+99365555555.
        row(d.findViewById(R.id.listPhones), 1).performClick();
        assertEquals("tel:+99365555555", next().getData().toString());
        p.findViewById(R.id.card_location).performClick();
        assertEquals("geo:37.9402,58.3870", ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());

        p.findViewById(R.id.share).performClick();
        assertEquals(UserShareActivity.class.getName(), next().getComponent().getClassName());
        p.findViewById(R.id.notification).performClick();
        Intent notices = next();
        assertEquals(NotificationActivity.class.getName(), notices.getComponent().getClassName());
        // Notifications are opened with the filter user-actions. Comments are opened with the own
        // id 5 as a string.
        assertEquals("user-actions", notices.getStringExtra("filter"));
        p.findViewById(R.id.statistic).performClick();
        assertEquals(StatisticActivity.class.getName(), next().getComponent().getClassName());
        p.findViewById(R.id.card_comment).performClick();
        Intent comments = next();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("5", comments.getStringExtra("filter"));
        p.findViewById(R.id.followings).performClick();
        assertEquals(UsersActivity.class.getName(), next().getComponent().getClassName());
        // Settings replaces the profile with the editor. The editor's back returns to the profile,
        // and the profile's back goes on to SettingsFragment.
        p.findViewById(R.id.settings).performClick();
        shown(SettingProfileFragment.class, null).findViewById(R.id.back_btn).performClick();
        shown(ProfileFragment.class, "altyn").findViewById(R.id.back_btn).performClick();
        shown(SettingsFragment.class, null);
    }

    @Test
    public void cardsTappedBeforeTheProfileArrivesAFailureAfterLeavingAndARefusedProfileDoNothing() {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        main = shown.get();
        // Going offline first makes the profile request fail. executePendingTransactions creates
        // the fragment's view at once, so the cards are tapped before any data has arrived.
        TestSupport.goOffline();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_profile);
        main.getSupportFragmentManager().executePendingTransactions();
        View p = fragment().getView();
        p.findViewById(R.id.card_info).performClick();
        p.findViewById(R.id.card_link).performClick();
        p.findViewById(R.id.card_phone).performClick();
        // The screen is destroyed while the failed requests are still pending, so idling 2_000
        // lets their answers arrive after it is gone.
        shown.pause().stop().destroy();
        ShadowDialog.getLatestDialog().dismiss();   // the system removes the windows of a closed screen
        TestSupport.idleFor(2_000);

        TestSupport.answerWith(500);   // a refused profile closes the dialog and says so
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_profile);
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is captured right after the tab opens, and it must close once the 500 answer
        // arrives.
        TestSupport.idleUntil(() -> !dialog.isShowing(), 10_000);
        assertEquals(ctx.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
        TestSupport.idleFor(1_000);   // the main screen's other refused answers land in this test
    }

    @Test
    public void aRefusedSaveShowsTheErrorAndAnAnswerAfterLeavingDoesNothing() {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        main = shown.get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_profile);
        shown(ProfileFragment.class, "altyn").findViewById(R.id.settings).performClick();
        View e = shown(SettingProfileFragment.class, null);
        // Kept so that restoring it after the 500 answers lets the second save reach the normal
        // host.
        String online = ApiClient.BASE_URL;
        TestSupport.answerWith(500);
        ((EditText) e.findViewById(R.id.phoneText)).setText("+99312999999");
        e.findViewById(R.id.card_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requires exactly one toast, so a second failure toast would keep this wait from ending.
        TestSupport.idleUntil(() -> !dialog.isShowing() && ShadowToast.shownToastCount() == 1, 10_000);
        assertEquals(ctx.getString(R.string.network_error_toast), ShadowToast.getTextOfLatestToast());
        ApiClient.BASE_URL = online;
        // The second save goes out and the screen is destroyed at once. Its answer lands after the
        // screen is gone, yet the host must still store the phone.
        e.findViewById(R.id.card_save).performClick();
        shown.pause().stop().destroy();
        dialog.dismiss();   // the system removes the windows of a closed screen
        TestSupport.idleFor(3_000);
        // The second save sends the typed phone once, not once more for the refused save.
        TestSupport.idleUntil(() -> profile().getContacts().contains("+99312999999"), 10_000);
        assertEquals(4, profile().getContacts().size());
    }

    private Fragment fragment() {
        // The fragment now in fragment_layout; null until a navigation item has placed one there.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    @Test
    public void editingSavesAvatarBannerNameAboutAndContactsAndShowsThemOnReturn() throws Exception {
        View p = openProfile();
        // banner_url is static, so it can be read without the fragment instance. After load it
        // holds the address of b1.jpg.
        assertEquals("https://media-server.example:3011/api/uploads/b1.jpg", ProfileFragment.banner_url);
        p.findViewById(R.id.settings).performClick();
        View e = shown(SettingProfileFragment.class, null);
        assertEquals("altyn", text(e, R.id.userName));

        // The gallery is the device: it hands over the picked image; the copy saved for upload goes
        // to the file that the media store names for it.
        ShadowContentResolver media = shadowOf(main.getContentResolver());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG is what the picked gallery uri returns.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery/picked/1");
        media.registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        // Registers output suppliers for media store ids 0 to 8, and the copies the screen inserts
        // must land on one of these ids. Each supplier reads its row's DATA column to get a file
        // path, creates the parent folder, and opens that file.
        for (int i = 0; i < 9; i++) {
            Uri copy = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i);
            media.registerOutputStreamSupplier(copy, () -> {
                try (Cursor c = main.getContentResolver().query(copy, null, null, null, null)) {
                    c.moveToFirst();
                    File file = new File(c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    file.getParentFile().mkdirs();
                    return new FileOutputStream(file);
                } catch (IOException x) {
                    // The supplier cannot throw a checked exception, so the IOException is wrapped
                    // in an AssertionError.
                    throw new AssertionError(x);
                }
            });
        }
        e.findViewById(R.id.add_profile_image).performClick();
        // Answers the started picker intent with RESULT_OK and the picked uri, as the gallery
        // would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The avatar counts as uploaded once the host no longer reports u5.jpg.
        TestSupport.idleUntil(() -> !profile().getUserImage().endsWith("/uploads/u5.jpg"), 10_000);
        e.findViewById(R.id.wallpaper_add_btn).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The new banner raises the host's banner count from 2 to 3.
        TestSupport.idleUntil(() -> banners() == 3, 10_000);

        ((EditText) e.findViewById(R.id.nameLine)).setText("altyn_gold");
        ((EditText) e.findViewById(R.id.aboutLine)).setText("Gold and silver jewellery");
        ((EditText) e.findViewById(R.id.phoneText)).setText("+99312999999");
        ((EditText) e.findViewById(R.id.domainText)).setText("https://altyn.example");
        e.findViewById(R.id.card_save).performClick();
        // Saving returns to the profile, which must show the new name. Phones and links are then
        // polled on the host, since they may land after the screen updates.
        View back = shown(ProfileFragment.class, "altyn_gold");
        TestSupport.idleUntil(() -> profile().getPhones().contains("+99312999999"), 10_000);
        assertTrue(profile().getLinks().contains("https://altyn.example"));
        back.findViewById(R.id.card_info).performClick();
        assertEquals("Gold and silver jewellery", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.AboutUser)).getText().toString().trim());
    }

    private User profile() {
        // Fetches profile 5 afresh with a blocking execute. Any failure becomes an AssertionError
        // so idleUntil lambdas can call this.
        try {
            return ApiClient.getInstance().getApi().getProfile(5).execute().body().getUser();
        } catch (Exception x) {
            throw new AssertionError(x);
        }
    }

    private int banners() {
        // Same fetch as profile(), counting the banners instead.
        try {
            return ApiClient.getInstance().getApi().getProfile(5).execute().body().getBanners().size();
        } catch (Exception x) {
            throw new AssertionError(x);
        }
    }

    @Test
    public void followingsOfTheOwnProfileAfterVisitingAnother() {
        // Visiting profile 3 leaves 3 stored as the id. The own followings must still list only
        // merdan, so that list does not follow the stored id.
        SPManager.getInstance(ctx).setIntData("id", 3);
        Robolectric.buildActivity(ProfileTravelActivity.class).setup();
        View p = openProfile();
        p.findViewById(R.id.followings).performClick();
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, next()).setup().get();
        RecyclerView list = users.findViewById(R.id.rv_user);
        assertEquals("merdan", ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
