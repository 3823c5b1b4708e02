/*
 * Robolectric tests of the official-status form run against the local host. Each test logs in and
 * lets a MainActivity load the profile and regions into Global before the form is built, so the
 * form's name field and pickers have data to show. The pick helper opens a picker dialog, waits
 * until its list has laid out rows, taps the first row and returns the text left in the field. The
 * tests then check what the pickers store in SPManager, which error each too-short or empty field
 * gets, and that the tariff link opens the tariff list.
 */
package com.taldalia.turkmenafisha.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.view.GetOfficialStatus;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.TariffPlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ideal.hyzmat.afisa.R;

/** Issue 11: the official-status request with its pickers and refusals, and the tariffs. */
@RunWith(RobolectricTestRunner.class)
public class OfficialStatusTest {
    /**
     * Rebuilt by setUp for every test, after the login and the loaded profile are in place.
     */
    private GetOfficialStatus form;

    @Before
    public void setUp() {
        TestSupport.startHost();
        // Clearing a profile left over from an earlier test makes the wait below pass only once
        // this login's profile has arrived.
        Global.myProfile = null;
        TestSupport.login("merdan", "merdan123");
        // This MainActivity is built only so that it loads the profile and the regions into
        // Global; the region picker's first row is later compared with Global.regions.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> Global.myProfile != null && !Global.regions.isEmpty(), 10_000);
        form = Robolectric.buildActivity(GetOfficialStatus.class).setup().get();
        shadowOf(form).clearNextStartedActivities();   // the screens the login opened
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    /** Opens a picker and taps its first row once the rows are there. */
    private String pick(int fieldId, int listId) {
        // Clicking the field opens the picker as a dialog, so the latest dialog is taken to be
        // that picker.
        field(fieldId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(listId);
        // Robolectric does not lay out the dialog's list on its own, so each poll measures it and
        // lays it out in a 1000 by 2000 box until the adapter has produced at least one child row.
        TestSupport.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0;
        }, 10_000);
        list.getChildAt(0).performClick();
        // A tap on a row must also close the picker.
        assertFalse(dialog.isShowing());
        return field(fieldId).getText().toString();
    }

    @Test
    public void pickersSetTheChoiceTheCompleteFormSends() {
        assertEquals("merdan", field(R.id.name).getText().toString());
        String category = pick(R.id.category, R.id.rv_cat);
        // The category choice is stored twice: its name under catName and a positive id under
        // catId.
        assertEquals(category, SPManager.getInstance(form).getData("catName", ""));
        assertTrue(SPManager.getInstance(form).getIntData("catId", 0) > 0);
        String region = pick(R.id.region, R.id.rv_region);
        assertEquals(Global.regions.get(0).getName(), region);
        // The region's id is stored under the key spelled "postition", and the test reads it back
        // under that exact spelling.
        assertEquals(Global.regions.get(0).getId(), SPManager.getInstance(form).getIntData("postition", 0));

        field(R.id.mail).setText("merdan@example.com");
        field(R.id.about).setText("A photographer of weddings");
        field(R.id.phone).setText("+99365000001");
        form.findViewById(R.id.done).performClick();
        // Sending happens asynchronously, so the test waits up to 10 seconds for the form to start
        // its next screen, which must be MainActivity, shown together with the success toast.
        TestSupport.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null, 10_000);
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(form.getString(R.string.successfullyGet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachShortFieldGetsItsErrorAndNothingIsSent() {
        // Every value is chosen to fail its field's check, so that one tap on done reports all
        // five errors at once.
        field(R.id.name).setText("abc");
        field(R.id.about).setText("short");
        field(R.id.phone).setText("12345");
        field(R.id.mail).setText("");
        field(R.id.category).setText("");
        form.findViewById(R.id.done).performClick();
        // Runs the queued main-looper work, so a send that had been posted would already have
        // started a screen before the null check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.short_name), field(R.id.name).getError().toString());
        assertEquals(form.getString(R.string.short_about), field(R.id.about).getError().toString());
        assertEquals(form.getString(R.string.short_phoneNumber), field(R.id.phone).getError().toString());
        assertEquals(form.getString(R.string.no_email), field(R.id.mail).getError().toString());
        assertEquals(form.getString(R.string.select_category), field(R.id.category).getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void tariffLinkOpensTheSixTiers() {
        // The link must start TariffPlanActivity; the screen is then built on its own, without
        // that intent.
        form.findViewById(R.id.tariff_plan).performClick();
        assertEquals(TariffPlanActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        TariffPlanActivity tariffs = Robolectric.buildActivity(TariffPlanActivity.class).setup().get();
        RecyclerView list = tariffs.findViewById(R.id.rv_tariffs);
        assertEquals(6, list.getAdapter().getItemCount());
        // The exact 20000-pixel height lets the list lay out its rows in one pass, so that
        // visibleTexts can find the silver partner's title and text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20_000);
        assertTrue(TestSupport.visibleTexts(list).contains(tariffs.getString(R.string.tariff_silver_partner_title)));
        assertTrue(TestSupport.visibleTexts(list).contains(tariffs.getString(R.string.tariff_silver_partner)));
    }
}
