/*
 * Robolectric tests of the settings tab, the contact form and the rules screen. The tab helper
 * selects a bottom-navigation item, runs the main looper and returns the fragment then placed in
 * R.id.fragment_layout; SearchTest uses the same helper. The started helper reads the next intent
 * an activity started and returns its component's class name, or its action when it has no
 * component. The first test checks the menu's rows and sharing while logged in, then repeats some
 * checks as a guest after logging out. The contact test checks that an empty text is refused and
 * that each kind of message survives an error status.
 */
package com.taldalia.turkmenafisha.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.view.AboutActivity;
import com.taldalia.turkmenafisha.view.ContactUsActivity;
import com.taldalia.turkmenafisha.view.DownloadActivity;
import com.taldalia.turkmenafisha.view.GetOfficialStatus;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.QrScannerActivity;
import com.taldalia.turkmenafisha.view.RulsActivity;
import com.taldalia.turkmenafisha.view.SelectLanguageActivity;
import com.taldalia.turkmenafisha.view.SelectRegionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ideal.hyzmat.afisa.R;

/** Issue 11: the settings menu, contact us and the rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
        // Each test starts with no profile, so whether it runs as a guest or logged in depends
        // only on its own login.
        Global.myProfile = null;
    }

    static Fragment tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        // The fragment change caused by selecting an item is committed only once the looper runs,
        // so the lookup must come after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // If nothing was started, next is null and this line throws a NullPointerException.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void menuOpensItsScreensAndLogOutMakesTheProfileTabAskForALogin() {
        TestSupport.login("merdan", "merdan123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> Global.myProfile != null, 10_000);
        View settings = tab(main, R.id.action_settings).getView();
        assertEquals("merdan", ((TextView) settings.findViewById(R.id.user_name)).getText().toString());
        // Drops the screens started while MainActivity launched, so that started(main) sees only
        // what the menu starts.
        shadowOf(main).clearNextStartedActivities();
        // The rows and screens arrays are paired by index, and each row's click must start the
        // screen at the same position.
        int[] rows = {R.id.choose_language, R.id.choose_region, R.id.contact_us, R.id.get_official, R.id.scanner,
                R.id.rules, R.id.about_us, R.id.download};
        Class<?>[] screens = {SelectLanguageActivity.class, SelectRegionActivity.class, ContactUsActivity.class,
                GetOfficialStatus.class, QrScannerActivity.class, RulsActivity.class, AboutActivity.class, DownloadActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        settings.findViewById(R.id.share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, and the shared text must contain the app's package
        // name.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("ideal.hyzmat.afisa"));

        settings.findViewById(R.id.exit).performClick();
        // Exit finishes the screen, and the fresh MainActivity built next runs as a guest.
        assertTrue(main.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(again, R.id.action_profile);
        assertEquals(LoginActivity.class.getName(), started(again));
        View guestSettings = tab(again, R.id.action_settings).getView();
        // A guest gets no top card, and both the profile tab and the get-official row send the
        // guest to LoginActivity.
        assertEquals(View.GONE, guestSettings.findViewById(R.id.card_top).getVisibility());
        guestSettings.findViewById(R.id.get_official).performClick();
        assertEquals(LoginActivity.class.getName(), started(again));
    }

    @Test
    public void contactUsSendsEachKindAndRefusesAnEmptyText() {
        TestSupport.login("merdan", "merdan123");
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.send_claim).performClick();
        // An empty text is refused with the write_text toast.
        assertEquals(contact.getString(R.string.write_text), ShadowToast.getTextOfLatestToast());
        String[] kinds = {"gratefullness", "claim", "suggest"};
        int[] edits = {R.id.edit_text_gratefullness, R.id.edit_text_claim, R.id.edit_text_suggest};
        int[] sends = {R.id.send_gratefullness, R.id.send_claim, R.id.send_suggest};
        int[] panels = {R.id.notification_gratefullness, R.id.notification_claim, R.id.notification_suggest};
        // The base URL is saved so that it can be set back after the error round has changed it.
        String stub = ApiClient.BASE_URL, error = contact.getString(R.string.network_error_toast);
        for (int i = 0; i < kinds.length; i++) {
            ((TextView) contact.findViewById(edits[i])).setText("A " + kinds[i] + " about the app");
            // An error status closes the dialog and says so; the same text is then sent again.
            TestSupport.answerWith(500);
            // The toasts are reset so the wait below can only match the error raised by this send.
            ShadowToast.reset();
            contact.findViewById(sends[i]).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // Waits until the loading dialog has closed and the network-error toast has been
            // shown.
            TestSupport.idleUntil(() -> !loading.isShowing() && error.equals(ShadowToast.getTextOfLatestToast()), 10_000);
            ApiClient.BASE_URL = stub;
            contact.findViewById(sends[i]).performClick();
            View panel = contact.findViewById(panels[i]);
            // The confirmation panel fades in, so an alpha of exactly 1 means its animation has
            // finished.
            TestSupport.idleUntil(() -> panel.getAlpha() == 1f, 10_000);
            assertTrue(panel.isShown());
        }
    }

    @Test
    public void rulesShowTheRulesText() {
        RulsActivity rules = Robolectric.buildActivity(RulsActivity.class).setup().get();
        String text = ((TextView) rules.findViewById(R.id.rules_desc)).getText().toString();
        assertTrue(text.startsWith("Rules of use"));
    }
}
