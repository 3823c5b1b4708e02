/*
 * Drives the account screens under Robolectric against the stub servers that TestSupport starts:
 * login with local length checks and a wrong password, sign-up through a phone code, the business
 * sign-up that returns to its own screen, and the language choice. Shared state lives in SPManager
 * preferences and in the static Global.myProfile and MainActivity.socket, so setUp resets the
 * stubs and the profile, and tearDown closes the socket. Robolectric records started intents but
 * never creates the next activity, so each test reads the intent and builds that screen itself.
 */
package com.taldalia.turkmenafisha.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.main.ProfileFragment;
import com.taldalia.turkmenafisha.model.Categories;
import com.taldalia.turkmenafisha.view.BusinessRegisterActivity;
import com.taldalia.turkmenafisha.view.CodeActivity;
import com.taldalia.turkmenafisha.view.GetOfficialStatus;
import com.taldalia.turkmenafisha.view.LoginActivity;
import com.taldalia.turkmenafisha.view.MainActivity;
import com.taldalia.turkmenafisha.view.SelectLanguageActivity;
import com.taldalia.turkmenafisha.view.TypeOfAccount;
import com.taldalia.turkmenafisha.view.UserRegisterActivity;
import com.taldalia.turkmenafisha.view.Welcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import ideal.hyzmat.afisa.R;

/** Issue 4: log in, sign up with a phone code, business sign-up, change language. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SPManager sp = SPManager.getInstance(ctx);

    @Before
    public void setUp() {
        // Resets the stub data and points ApiClient back at the stubs, which also undoes an
        // answerWith left by an earlier test.
        TestSupport.startHost();
        // myProfile is static, so a profile left by an earlier test would satisfy assertSignedIn's
        // wait before this test's answer arrived.
        Global.myProfile = null;
    }

    @After
    public void tearDown() {
        // The socket field is static, so a connection opened by MainActivity would otherwise
        // outlive the test.
        if (MainActivity.socket != null) MainActivity.socket.disconnect();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toast(String expected) {
        // Waits instead of asserting, because a toast that follows a server answer appears only
        // after the looper delivers the callback. idleUntil raises the 10 000 ms given here to 30
        // 000 ms.
        TestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    /**
     * Fills both fields and clicks without waiting. Checks made before any request show their
     * toast at once, while a server answer needs a later wait.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.name_input, name);
        type(a, R.id.password_input, password);
        a.findViewById(R.id.login_btn).performClick();
        return a;
    }

    private void assertSignedIn(String name) {
        assertTrue(sp.getBoolean("auth", false));
        // The stored token must be "Bearer " followed by exactly 32 lowercase hex characters.
        // Uppercase letters or a missing prefix fail the match.
        assertTrue(sp.getData("token", "").matches("Bearer [0-9a-f]{32}"));
        // myProfile arrives asynchronously, from MainActivity's load or BusinessRegisterActivity's
        // token call, so the wait lets it land before its fields are compared.
        TestSupport.idleUntil(() -> Global.myProfile != null, 10_000);
        assertEquals(name, Global.myProfile.getUsername());
        // The stored user id must equal the profile's id. The default of 0 applies when no id was
        // stored.
        assertEquals(Global.myProfile.getId(), sp.getIntData("userid", 0));
    }

    @Test
    public void loginRefusesShortInputAndWrongPassword() {
        // A three-letter name is refused before any request is sent, so the toast can be asserted
        // immediately.
        LoginActivity a = login("mer", "merdan123");
        assertEquals(ctx.getString(R.string.short_name), ShadowToast.getTextOfLatestToast());
        // A four-character password is refused the same way, and no next screen is started.
        a = login("merdan", "1234");
        assertEquals(ctx.getString(R.string.short_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A password one character off the right one reaches the stubs. The test then expects the
        // wrong-login toast, with auth still false.
        login("merdan", "merdan124");
        toast(ctx.getString(R.string.wrong_login_or_password));
        assertFalse(sp.getBoolean("auth", false));
    }

    @Test
    public void loginStoresTheSessionAndOpensTheProfileTab() {
        LoginActivity a = login("merdan", "merdan123");
        // The test expects LoginActivity to finish after it handles the answer, so waiting on
        // isFinishing waits out the round trip.
        TestSupport.idleUntil(a::isFinishing, 10_000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Builds MainActivity by hand, since only its intent was recorded. Creating it makes it
        // load the profile that assertSignedIn waits for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSignedIn("merdan");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_profile);
        // Selecting the tab commits the fragment through the main looper, so the looper is idled
        // before the container is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof ProfileFragment);
    }

    /** Fills the sign-up form and returns the CodeActivity it opens. */
    private CodeActivity askCode(UserRegisterActivity a, String name, String phone) {
        type(a, R.id.name, name);
        type(a, R.id.phone_number, phone);
        type(a, R.id.password, "secret1");
        a.findViewById(R.id.next).performClick();
        // The form checks the name and phone with the server before opening CodeActivity, so the
        // intent appears only after that answer. Peeking leaves the intent in place for
        // getNextStartedActivity.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
        Intent code = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(CodeActivity.class, code).setup().get();
    }

    private void enterCode(CodeActivity c, String code) {
        type(c, R.id.sms_code, code);
        c.findViewById(R.id.register).performClick();
    }

    @Test
    public void signUpWithThePhoneCode() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(a, R.id.name, "merdan");
        type(a, R.id.phone_number, "+99369999999");
        type(a, R.id.password, "secret1");
        // The stubs are expected to already hold the name merdan, so this first try ends in the
        // name-taken toast.
        a.findViewById(R.id.next).performClick();
        toast(ctx.getString(R.string.name_have));
        type(a, R.id.name, "newuser");
        type(a, R.id.phone_number, "+99361111111");
        // With a free name but a phone the stubs are expected to know, the phone-taken toast comes
        // instead.
        a.findViewById(R.id.next).performClick();
        toast(ctx.getString(R.string.phone_have));

        CodeActivity c = askCode(a, "newuser", "+99369999999");
        enterCode(c, "");
        // An empty code is refused locally with a fixed English text rather than a string
        // resource.
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        String right = FirebaseAuth.getLastSentCode();
        // Picks a code sure to differ from the one sent: if the sent code is 000000 it tries
        // 111111, otherwise 000000.
        enterCode(c, right.equals("000000") ? "111111" : "000000");
        // The rejection comes back asynchronously and is matched only on the word "invalid". Auth
        // must stay false afterwards.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("invalid"), 10_000);
        assertFalse(sp.getBoolean("auth", false));

        enterCode(c, right);
        TestSupport.idleUntil(c::isFinishing, 10_000);
        assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSignedIn("newuser");

        // Clearing auth makes TestSupport.login's wait on auth meaningful, so logging in again
        // proves the sign-up stored the password secret1.
        sp.setBoolean("auth", false);
        TestSupport.login("newuser", "secret1");
        assertTrue(sp.getData("token", "").startsWith("Bearer "));
    }

    @Test
    public void signUpRefusesAShortPhoneAndSaysSoOnAnErrorStatus() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(a, R.id.name, "newuser");
        type(a, R.id.phone_number, "+9936");
        type(a, R.id.password, "secret1");
        a.findViewById(R.id.next).performClick();
        // The short phone is refused before any request, and no dialog was ever created, so no
        // spinner appeared.
        assertEquals(ctx.getString(R.string.short_phoneNumber), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // From here every request gets status 500 with a success:false body, which the screen must
        // report with the network-error toast.
        TestSupport.answerWith(500);
        type(a, R.id.phone_number, "+99361111119");
        a.findViewById(R.id.next).performClick();
        toast(ctx.getString(R.string.network_error_toast));
        // The spinner created for the failed request must be dismissed once the failure is
        // handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void businessSignUpReturnsToItsScreenAndOpensTheOfficialRequest() {
        TypeOfAccount t = Robolectric.buildActivity(TypeOfAccount.class).setup().get();
        t.findViewById(R.id.business).performClick();
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(BusinessRegisterActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BusinessRegisterActivity> b = Robolectric.buildActivity(BusinessRegisterActivity.class, next).setup();
        // onCreate sets the business flag, which changes where CodeActivity goes after
        // registering.
        assertTrue(sp.getBoolean("business", false));
        CodeActivity c = askCode(b.get(), "bizuser", "+99368888888");
        // Pausing and stopping mirrors the code screen covering the business screen, so onResume
        // will run again when it returns.
        b.pause().stop();
        enterCode(c, FirebaseAuth.getLastSentCode());
        TestSupport.idleUntil(c::isFinishing, 10_000);
        // With the flag set, CodeActivity finishes without starting any screen, leaving the
        // business screen underneath.
        assertNull(shadowOf(c).getNextStartedActivity());

        // Resuming runs onResume, which sees a token different from the one stored in onCreate,
        // fetches the new user and opens GetOfficialStatus.
        b.restart().start().resume();
        TestSupport.idleUntil(() -> shadowOf(b.get()).peekNextStartedActivity() != null, 10_000);
        assertEquals(GetOfficialStatus.class.getName(), shadowOf(b.get()).getNextStartedActivity().getComponent().getClassName());
        assertSignedIn("bizuser");
        b.destroy();
        // The default here is true, so this passes only if onDestroy stored false, not merely if
        // the key were missing.
        assertFalse(sp.getBoolean("business", true));
    }

    @Test
    public void changeLanguageMarksStoresAndApplies() {
        sp.setData("lang", "en");
        SelectLanguageActivity a = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        // Marked means the main colour behind the en row and white text on it.
        assertEquals(ctx.getColor(R.color.main_color), ((ColorDrawable) a.findViewById(R.id.en).getBackground()).getColor());
        assertEquals(ctx.getColor(R.color.white), ((TextView) a.findViewById(R.id.en_text)).getCurrentTextColor());

        // Choosing Russian must store ru, apply it to this activity's resources at once and open
        // MainActivity.
        a.findViewById(R.id.card_ru).performClick();
        assertEquals("ru", sp.getData("lang", ""));
        assertEquals("ru", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Categories.getName is expected to follow the applied locale, so with ru it returns the
        // Russian name.
        Categories c = new Categories();
        c.setEnName("Sport");
        c.setRuName("Спорт");
        c.setTmName("Sport tm");
        assertEquals("Спорт", c.getName(a));
    }

    @Test
    public void theChosenLanguageShowsInTheScreensAlsoAfterARestart() {
        sp.setData("lang", "ru");
        // With isFirst false, the test expects the splash to start MainActivity directly.
        sp.setBoolean("isFirst", false);
        Activity splash = Robolectric.buildActivity(Welcome.class).setup().get();
        // Idling for 3 s lets the splash's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Russian bottom-bar labels show that the stored language is applied on a fresh start.
        assertTrue(TestSupport.visibleTexts(main.getWindow().getDecorView()).containsAll(List.of("Главная", "Погода", "Новости")));

        SelectLanguageActivity a = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        a.findViewById(R.id.card_tm).performClick();
        MainActivity tk = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((BottomNavigationView) tk.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        // Turkmen texts in the settings tab show that the switch to tm reaches fragment content
        // too.
        assertTrue(TestSupport.visibleTexts(tk.getWindow().getDecorView()).containsAll(List.of("Sazlamalar", "Dil", "Biz bilen habarlaşyň")));
    }
}
