/*
 * Checks the stories viewer and adding a story from the gallery. The first test puts
 * MainStoriesAdapter in a bare Activity, fills it with stories fetched directly from the API, and
 * taps the first circle. It then follows StoryViewActivity through right and left taps and checks
 * view counts on the server, the author's profile and the share. The second test puts two image
 * files in Robolectric's media store and grants read access. It picks both images in
 * AddStoryActivity and checks that the server then holds two more of the user's stories and that
 * the static selection is empty when the screen is built again.
 */
package com.taldalia.turkmenafisha.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.adapter.recycler.MainStoriesAdapter;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.model.Stories;
import com.taldalia.turkmenafisha.view.AddStoryActivity;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.ProfileTravelActivity;
import com.taldalia.turkmenafisha.view.StoryViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ideal.hyzmat.afisa.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Issue 8: stepping through stories, and adding a story from the device's gallery. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    /**
     * Application context for the content resolver and SPManager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The logged-in token, read in setUp and sent with the direct API calls.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.login("aygul", "aygul123");
        token = SPManager.getInstance(ctx).getData("token", "");
    }

    private List<Stories> stories() throws Exception {
        // Fetches the story list the viewer is compared against, using the same API the app uses.
        return ApiClient.getInstance().getApi().getStories(token, 0).execute().body().getStories();
    }

    private static String text(Activity activity, int id) {
        // Reads the text of a TextView on the given screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storiesStepThroughUsersCountViewsOpenTheAuthorAndShare() throws Exception {
        // A plain Activity hosts the list, so the launch checked next can only come from a tap
        // handled by MainStoriesAdapter.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView circles = new RecyclerView(home);
        circles.setLayoutManager(new LinearLayoutManager(home));
        home.setContentView(circles);
        circles.setAdapter(new MainStoriesAdapter(home, stories()));
        VideosTest.row(circles, 0).performClick();
        // The viewer is built from the exact intent the circle started.
        StoryViewActivity activity = Robolectric.buildActivity(StoryViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("altyn", text(activity, R.id.userName));
        assertEquals("2", text(activity, R.id.posCount));
        // Opening the first story counts one view for it.
        TestSupport.idleUntil(() -> text(activity, R.id.viewCount).equals("1"), 10_000);

        activity.findViewById(R.id.right).performClick();
        // The right tap moves to this user's second story, whose indicator becomes fully opaque.
        assertEquals(1f, ((android.widget.LinearLayout) activity.findViewById(R.id.indicator_content)).getChildAt(1).getAlpha(), 0f);
        activity.findViewById(R.id.right).performClick();
        // A further right tap, past the user's last story, moves to the next user, who has one
        // story.
        assertEquals("habarlar", text(activity, R.id.userName));
        assertEquals("1", text(activity, R.id.posCount));
        activity.findViewById(R.id.left).performClick();
        assertEquals("altyn", text(activity, R.id.userName));
        // Waits until the server reports view counts of 2, 1 and 1 for the first three entries
        // after the steps above, with checked exceptions rethrown as AssertionError.
        TestSupport.idleUntil(() -> {
            try {
                List<Stories> now = stories();
                return now.get(0).getViewCount() == 2 && now.get(1).getViewCount() == 1 && now.get(2).getViewCount() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10_000);

        activity.findViewById(R.id.userImage).performClick();
        assertEquals(ProfileTravelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the author stores the author's id, 5, for the profile screen.
        assertEquals(5, SPManager.getInstance(ctx).getIntData("id", 0));
        activity.findViewById(R.id.share_with_friends).performClick();
        // The chooser's EXTRA_INTENT is the real share intent; its subject and text both carry the
        // first story's image URL.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stories().get(0).getImage(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(stories().get(0).getImage(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A photo on the device: its row in the media store and its file. */
    private String picture(String name) throws Exception {
        // Inserts a row into the media store, reads the file path stored in its DATA column, and
        // writes three bytes there so that a real file exists at that path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // Creates the parent folders, so the write does not fail when they are missing.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            return file.getPath();
        }
    }

    @Test
    public void aStoryIsAddedFromTheGalleryImagesPicked() throws Exception {
        // Both photos exist before the screen is built, so its grid can list them.
        String a = picture("a.jpg"), b = picture("b.jpg");
        // Read access is granted before AddStoryActivity is created, so the gallery can be read
        // when the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The user's story count before the upload, which the later check adds 2 to.
        int before = ApiClient.getInstance().getApi().getUserStories(token, 2).execute().body().getStories().size();

        AddStoryActivity activity = Robolectric.buildActivity(AddStoryActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerGalleryImages);
        VideosTest.row(grid, 0).performClick();
        VideosTest.row(grid, 1).performClick();
        // The static selection keeps the picked paths in tap order.
        assertEquals(List.of(a, b), AddStoryActivity.selectedImages);
        activity.findViewById(R.id.btn_next).performClick();
        // The next screen starts only after the upload is answered, hence the wait.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before + 2, ApiClient.getInstance().getApi().getUserStories(token, 2).execute().body().getStories().size());

        // Building the screen again must empty the static selection, so picks from one visit do
        // not carry over to the next.
        Robolectric.buildActivity(AddStoryActivity.class).setup();
        assertTrue(AddStoryActivity.selectedImages.isEmpty());
    }
}
