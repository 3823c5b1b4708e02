/*
 * Drives the add-news screen from end to end after starting the test host and logging in. The user
 * opens the screen from the home screen's floating button, then saves an empty form and a nearly
 * full one to check the refusal toasts, and finally saves a complete article. A photo is planted
 * in the media store so the bottom picker has something to choose. One save is sent while the host
 * answers with an error status, before the save that succeeds. The stored article is then checked
 * both through the category list screen and directly through the API.
 */
package com.taldalia.turkmenafisha.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.News;
import com.taldalia.turkmenafisha.view.AddNewsActivity;
import com.taldalia.turkmenafisha.view.FilterNewsActivity;
import com.taldalia.turkmenafisha.view.MainActivity;

import gun0912.tedbottompicker.TedBottomPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ideal.hyzmat.afisa.R;

/** Issue 7: add news from the add dialog, with the refusals of each missing field. */
@RunWith(RobolectricTestRunner.class)
public class AddNewsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Replaces the text of the EditText with the given id on the add screen.
     */
    private static void type(AddNewsActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier toasts first, so showedToast and shownToastCount after a click see only the
     * toasts that this save produced.
     */
    private void save(AddNewsActivity a) {
        ShadowToast.reset();
        a.findViewById(R.id.card_save).performClick();
    }

    @Test
    public void eachMissingFieldIsRefusedAndACompleteNewsIsStored() throws Exception {
        TestSupport.startHost();
        TestSupport.login("merdan", "merdan123");
        String token = SPManager.getInstance(ctx).getData("token", "");
        // The region list is fetched directly and put in Global.regions, which gives the region
        // picker its rows and gives the expected region name checked at the end.
        Global.regions = ApiClient.getInstance().getApi().getRegion().execute().body().getRegions();
        // Inserts an image row into the media store and writes three bytes at the file path it
        // reports in its DATA column, so a real file exists behind the entry the photo picker
        // lists.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "bazaar.jpg");
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor row = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The folders of the reported path may not exist yet, so they are made before writing.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        // Storage and camera permissions are granted beforehand, so no permission prompt stands
        // between the add button and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        // Cleared so the wait below ends only once this MainActivity has loaded a profile again,
        // along with the post categories that the category picker lists.
        Global.myProfile = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> Global.myProfile != null && !Global.postCat.isEmpty(), 10_000);
        main.findViewById(R.id.floating_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_news).performClick();
        AddNewsActivity add = NewsTest.next(main, AddNewsActivity.class);

        // A single save of the empty form must show five toasts, one each for the title,
        // description, image, category and region.
        save(add);
        for (int s : new int[]{R.string.wrong_title, R.string.wrong_desc, R.string.wrong_image_select,
                R.string.select_category, R.string.region_select}) {
            assertTrue(ShadowToast.showedToast(ctx.getString(s)));
        }

        type(add, R.id.title, "Bazaar day");
        type(add, R.id.description, "Bazar güni");
        type(add, R.id.descriptionru, "День базара");
        add.findViewById(R.id.add).performClick();
        // The picker appears as a fragment tagged TedBottomPicker.TAG, possibly after a delay, so
        // the test waits for it before reaching into its view.
        TestSupport.idleUntil(() -> add.getSupportFragmentManager().findFragmentByTag(TedBottomPicker.TAG) != null, 5_000);
        DialogFragment picker = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag(TedBottomPicker.TAG);
        // The sheet's first child is the grid of images, where item 0 is chosen; its second child
        // is then clicked.
        LinearLayout sheet = (LinearLayout) picker.getView();
        ((GridView) sheet.getChildAt(0)).performItemClick(null, 0, 0);
        sheet.getChildAt(1).performClick();
        add.findViewById(R.id.add_category).performClick();
        // Category row 2 is picked here; the same index is used later to open and fetch that
        // category.
        NewsTest.row(add.findViewById(R.id.pick_category), 2).findViewById(R.id.relative_category).performClick();
        add.findViewById(R.id.add_region).performClick();
        NewsTest.row(add.findViewById(R.id.pick_region), 0).findViewById(R.id.relative_region).performClick();

        // The English description is still empty, so exactly one toast appears and it is
        // wrong_desc; this checks that field on its own.
        save(add);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.wrong_desc)));

        type(add, R.id.descriptionen, "Bazaar day");
        // The base URL is kept before answerWith(500) and written back afterwards, so the later
        // save reaches the normal host again.
        String stub = ApiClient.BASE_URL;
        TestSupport.answerWith(500);
        save(add);
        // The failed save must take down its dialog; the wait ends only when the latest dialog is
        // no longer showing.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000);
        ApiClient.BASE_URL = stub;
        save(add);
        TestSupport.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 10_000);
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.post_created)));
        // The search endpoint returns no post for the new title, while the category listing below
        // does show it.
        assertEquals(0, ApiClient.getInstance().getApi().getSearchPost(token, "Bazaar day").execute().body().getPosts().size());
        // catId selects the category that FilterNewsActivity opens, here the one picked at row 2.
        SPManager.getInstance(ctx).setIntData("catId", Global.postCat.get(2).getId());
        FilterNewsActivity filter = Robolectric.buildActivity(FilterNewsActivity.class).setup().get();
        RecyclerView rvNews = filter.findViewById(R.id.rv_news);
        TestSupport.idleUntil(() -> rvNews.getAdapter() != null && rvNews.getAdapter().getItemCount() > 0, 10_000);
        assertEquals("Bazaar day", NewsTest.text(NewsTest.row(rvNews, 0), R.id.title_news));
        // First page of 15 of that category; get(0) is expected to be the new article, with its
        // Russian text, one image and the region from picker row 0.
        News stored = ApiClient.getInstance().getApi().getNews(token, Global.postCat.get(2).getId(), 15, 0).execute().body().getNews().get(0);
        assertEquals("День базара", stored.getRuContent());
        assertEquals(1, stored.getImages().size());
        assertEquals(Global.regions.get(0).getName(), stored.getRegions().get(0).getName());
    }
}
