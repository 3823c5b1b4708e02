package com.taldalia.turkmenafisha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubs.StubServers;

/**
 * "Start the app" under Robolectric, its host here: starts the stub servers, launches the launcher
 * activity (or -Dstart.activity=<class>), lets the splash pass, follows the screens it opens and prints
 * the texts of the screen it reaches. -Dstart.login=name:password logs in first.
 * Not run by `mvn test` (the name matches none of surefire's default includes):
 *   mvn -q test -Dtest=StartApp
 *   mvn -q test -Dtest=StartApp -Dstart.login=merdan:merdan123 -Dstart.activity=com.taldalia.turkmenafisha.view.VideosActivity
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    private static String launcherActivity(Context ctx) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        return found.get(0).activityInfo.name;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServers servers = TestSupport.startHost();
        System.out.println("stub servers: " + servers.apiUrl() + " , chat " + servers.chatUrl());
        Context ctx = RuntimeEnvironment.getApplication();
        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            TestSupport.login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            // the login's own next screen, MainActivity, loads the signed-in user that deeper screens read
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.idleUntil(() -> Global.myProfile != null, 30_000);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent(ctx, Class.forName(name.isEmpty() ? launcherActivity(ctx) : name));
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            System.out.println("=== " + activity.getClass().getName() + " ===");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the splash, and what loads
            intent = shadowOf(activity).getNextStartedActivity();
        }
        long end = System.currentTimeMillis() + 2000;   // answers of the stub servers
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("=== shown: " + activity.getClass().getName() + " ===");
        for (String t : TestSupport.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(t);
        }
    }
}
