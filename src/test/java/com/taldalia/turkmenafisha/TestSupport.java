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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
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
    private static HttpServer errors;
    private static volatile int errorStatus;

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
     * Points the app at a loopback server that answers every request with this status and a
     * {success:false} body, as the API does on an error; startHost() points it back.
     */
    public static synchronized void answerWith(int status) {
        try {
            if (errors == null) {
                errors = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                byte[] body = "{\"success\":false,\"message\":\"error\"}".getBytes(StandardCharsets.UTF_8);
                errors.createContext("/", ex -> {
                    ex.getRequestBody().readAllBytes();
                    ex.getResponseHeaders().set("Content-Type", "application/json");
                    ex.sendResponseHeaders(errorStatus, body.length);
                    ex.getResponseBody().write(body);
                    ex.close();
                });
                errors.start();
            }
            errorStatus = status;
            ApiClient.BASE_URL = "http://127.0.0.1:" + errors.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the app at a loopback port where nothing listens: each request fails as offline. */
    public static void goOffline() {
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            ApiClient.BASE_URL = "http://127.0.0.1:" + free.getLocalPort() + "/";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the screen while the app points at a loopback port that takes requests and answers
     * none, leaves it, then fails what it asked, as a network lost while a screen waits.
     */
    public static void failAfterLeaving(Class<? extends Activity> screen) {
        try (ServerSocket held = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            ApiClient.BASE_URL = "http://127.0.0.1:" + held.getLocalPort() + "/";
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        idleFor(2_000);
    }

    /** Runs the main looper for this long: answers that land on a screen no longer shown. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end, 0);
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

    /** The stub API's in-memory store; it answers no request while a caller holds its lock. */
    public static Object stubApi() {
        try {
            Field field = StubServers.class.getDeclaredField("api");
            field.setAccessible(true);
            return field.get(StubServers.start());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen, waits for the network error toast, checks that its spinner is gone and returns the screen. */
    public static Activity showsTheFailure(Class<? extends Activity> screen) {
        Activity shown = Robolectric.buildActivity(screen).setup().get();
        String error = RuntimeEnvironment.getApplication().getString(R.string.network_error_toast);
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        if (ShadowDialog.getLatestDialog().isShowing()) throw new AssertionError("spinner still shown");
        return shown;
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
