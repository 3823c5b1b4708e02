/*
 * Tests adding a post. The main screen's floating button opens a dialog whose add entry starts
 * AddPostActivity, and its save button must refuse each missing field with its own toast. Once
 * every field is filled, saving sends the post and returns to the main screen. The setup logs in,
 * grants the storage and camera permissions, and waits until the profile, post categories and
 * regions are loaded into Global, because the pickers index into those shared lists. Each complete
 * post is then read back through the API by its title and must lead the all-posts list.
 */
package com.taldalia.turkmenafisha.posts;

import static com.taldalia.turkmenafisha.posts.PostScreens.laidOut;
import static com.taldalia.turkmenafisha.posts.PostScreens.next;
import static com.taldalia.turkmenafisha.posts.PostScreens.row;
import static com.taldalia.turkmenafisha.posts.PostScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Post;
import com.taldalia.turkmenafisha.v1.AllPostsActivity;
import com.taldalia.turkmenafisha.view.AddPostActivity;
import com.taldalia.turkmenafisha.view.MainActivity;

import gun0912.tedbottompicker.TedBottomPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 6: add a post from the add dialog, with its refusals. */
@RunWith(RobolectricTestRunner.class)
public class AddPostTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The main screen built in setUp. Each openAdd starts from it, so several posts in one test
     * all go through the same activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("merdan", "merdan123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Clearing the profile first makes the wait below see the profile this MainActivity loads,
        // not one left in the static field by an earlier test.
        Global.myProfile = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The categories and regions must be non-empty before fill, which picks rows from them by
        // index.
        TestSupport.idleUntil(() -> Global.myProfile != null && !Global.postCat.isEmpty() && !Global.regions.isEmpty(), 10_000);
    }

    private AddPostActivity openAdd() {
        main.findViewById(R.id.floating_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_post).performClick();
        // The dialog's add entry starts AddPostActivity, and next gives the test that activity to
        // drive.
        return next(main, AddPostActivity.class);
    }

    private static void save(AddPostActivity add) {
        // Resetting the toasts before each save lets the later checks and counts see only what
        // this save showed.
        ShadowToast.reset();
        add.findViewById(R.id.card_save).performClick();
    }

    /** Types the texts, picks the gallery's image, the category at `cat` and the first region. */
    private void fill(AddPostActivity add, String title, int cat) throws Exception {
        // Inserting a MediaStore row puts an image in the device's gallery. The row's DATA column
        // gives the path, and the test writes the folders and a three-byte file there, since the
        // insert only records the path.
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".jpg");
        shot.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The device's gallery: one image, its file where MediaStore says it is.
        try (Cursor c = ctx.getContentResolver().query(ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            Path file = Paths.get(c.getString(0));
            Files.createDirectories(file.getParent());
            Files.write(file, new byte[]{1, 2, 3});
        }
        ((EditText) add.findViewById(R.id.title)).setText(title);
        ((EditText) add.findViewById(R.id.description)).setText("Fresh bread every morning");
        add.findViewById(R.id.add).performClick();
        // The picker sheet is added under TedBottomPicker.TAG after the add tap, so the test waits
        // for it before reading its view.
        TestSupport.idleUntil(() -> add.getSupportFragmentManager().findFragmentByTag(TedBottomPicker.TAG) != null, 5_000);
        LinearLayout sheet = (LinearLayout) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag(TedBottomPicker.TAG)).getView();
        ((GridView) sheet.getChildAt(0)).performItemClick(null, 0, 0);
        sheet.getChildAt(1).performClick();
        add.findViewById(R.id.add_category).performClick();
        // laidOut lays out the category list for every row so that row can reach index cat. The
        // test passes 1, the second category, and the stored post is later checked against it.
        row(laidOut(add.findViewById(R.id.pick_category), Global.postCat.size()), cat).findViewById(R.id.relative_category).performClick();
        add.findViewById(R.id.add_region).performClick();
        row(laidOut(add.findViewById(R.id.pick_region), Global.regions.size()), 0).findViewById(R.id.relative_region).performClick();
    }

    @Test
    public void eachMissingFieldShowsItsToast() {
        AddPostActivity add = openAdd();
        save(add);
        for (int s : new int[]{R.string.wrong_title, R.string.wrong_desc, R.string.wrong_image_select,
                R.string.select_category, R.string.region_select}) {
            // With nothing filled, one save shows a toast for each of the five missing fields, not
            // just for the first.
            assertTrue(ShadowToast.showedToast(ctx.getString(s)));
        }
        ((EditText) add.findViewById(R.id.title)).setText("Bakery");
        ((EditText) add.findViewById(R.id.description)).setText("Bread");
        save(add);
        // Once title and description are set, only the image, category and region toasts remain,
        // three in all.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.showedToast(ctx.getString(R.string.wrong_title)));
    }

    @Test
    public void aCompletePostIsStoredWithItsOwnImagesAndShowsInTheList() throws Exception {
        // The token saved by the login in setUp, used to query the server directly for each saved
        // post.
        String token = SPManager.getInstance(ctx).getData("token", "");
        // Two posts are added in turn so the final list check can show that the newest comes
        // first.
        for (String title : new String[]{"New bakery", "Second bakery"}) {
            AddPostActivity add = openAdd();
            fill(add, title, 1);
            save(add);
            // The save completes asynchronously. The started MainActivity marks its success, so
            // the test waits for it before checking the toast.
            TestSupport.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 10_000);
            assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ShadowToast.showedToast(ctx.getString(R.string.post_created)));
            Post stored = ApiClient.getInstance().getApi().getSearchPost(token, title).execute().body().getPosts().get(0);
            // By the second round the gallery holds both inserted images, yet each post must store
            // exactly one image.
            assertEquals(1, stored.getImages().size());
            assertEquals(1, stored.getCategories().size());
            assertEquals(Global.postCat.get(1).getId(), stored.getCategories().get(0).getId());
            assertEquals(Global.regions.get(0).getId(), stored.getRegions().get(0).getId());
        }
        AllPostsActivity all = Robolectric.buildActivity(AllPostsActivity.class).setup().get();
        // titles reads six rows of the all-posts list, and the two new posts lead it, newest
        // first.
        assertEquals(List.of("Second bakery", "New bakery"), titles(all.findViewById(R.id.recycler_all_afisha), 6).subList(0, 2));
    }
}
