package com.taldalia.turkmenafisha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ideal.hyzmat.afisa.R;
import stubs.StubServers;

/**
 * The host's part for tests and the start command: the stub servers, the setting that points the app
 * at them, the content providers a device starts (Robolectric does not), and waiting on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts (once) and resets the stub servers, points the app at them, starts the providers. */
    public static StubServers startHost() {
        StubServers servers = StubServers.start();
        servers.reset();
        ApiClient.BASE_URL = servers.apiUrl();
        ApiClient.CHAT_URL = servers.chatUrl();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        return servers;
    }

    /**
     * Runs the main looper until the condition holds (a Retrofit answer or a socket event landed);
     * waits at least 30 s, as a loaded machine answers slowly.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 30_000);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Texts of all shown TextViews, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Logs in through LoginActivity as a user would, and waits until the token is stored. */
    public static void login(String username, String password) {
        Context ctx = RuntimeEnvironment.getApplication();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name_input)).setText(username);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> SPManager.getInstance(ctx).getBoolean("auth", false), 10_000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
