/*
 * Checks paging on the notices screen, the handling of FCM push messages, and the broadcast
 * receiver that cancels a notification by id. The paging test fills the host with comments, then
 * signs in as the receiving user and scrolls a laid-out NestedScrollView to its end. It does this
 * once after a 500 answer, once offline and once normally, and only the last pass may add the
 * remaining rows. The push test calls onMessageReceived directly on a service set up by
 * Robolectric. The receiver test posts two notifications and cancels one through an explicit
 * broadcast.
 */
package com.taldalia.turkmenafisha.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.PushNotificationService;
import com.taldalia.turkmenafisha.request.CommentRequest;
import com.taldalia.turkmenafisha.view.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ideal.hyzmat.afisa.R;

/** Issue 10: notifications (15 a page, more on scroll), push messages and their cancel receiver. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shared by all tests. Its shadow lists what the app posted.
     */
    private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationsPageByFifteenOnScroll() throws Exception {
        // The host must run before token(), which logs in through the API.
        TestSupport.startHost();
        String merdan = ChatTest.token("merdan", "merdan123");
        // 16 comments are more than one page of 15.
        for (int i = 0; i < 16; i++) {
            CommentRequest c = new CommentRequest();
            c.setType("post");
            c.setRelId(1);
            c.setContent("nice " + i);
            ApiClient.getInstance().getApi().sendComment(merdan, c).execute();
        }
        // Signs in as the user who receives the notices for these comments.
        TestSupport.login("altyn", "altyn123");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_notifications);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 15, 10_000);

        NestedScrollView scroll = a.findViewById(R.id.nested);
        // Gives the scroll view an 800 px viewport so there is a bottom to scroll to.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        // Saved so the third step can restore the host address that the two failure steps change.
        String stub = ApiClient.BASE_URL;
        // A page that fails (error status, then offline) is asked again on the next scroll.
        for (Runnable answer : new Runnable[]{() -> TestSupport.answerWith(500), TestSupport::goOffline, () -> ApiClient.BASE_URL = stub}) {
            answer.run();
            // Scrolling to the top first makes the next call a real move to the bottom on every
            // pass.
            scroll.scrollTo(0, 0);
            // Content height minus viewport height is the largest scroll offset, that is, the very
            // end.
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
            // The spinner going away means the request has ended, whether it failed or succeeded.
            TestSupport.idleUntil(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE, 10_000);
        }
        // 19 = the first page of 15 plus the 4 rows of the next page, loaded only on the pass that
        // succeeds.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 19, 10_000);

        NotificationActivity actions = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("filter", "user-actions")).setup().get();
        RecyclerView rv2 = actions.findViewById(R.id.rv_notifications);
        // With the "user-actions" filter, the same user sees 2 notices.
        TestSupport.idleUntil(() -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 2, 10_000);
    }

    @Test
    public void pushWithANotificationPartIsShownAndItsTapOpensTheClickAction() throws Exception {
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        Bundle data = new Bundle();
        data.putString("from", "users");
        // A message with only data and no notification part must post nothing.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(nm).size());

        // The gcm.n.* keys are how RemoteMessage carries a notification part. With them present,
        // the service must build a notification.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Täze konsert");
        data.putString("gcm.n.body", "Saturday 19:00 in the city park");
        data.putString("gcm.n.click_action", NotificationActivity.class.getName());
        service.onMessageReceived(new RemoteMessage(data));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Täze konsert", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Saturday 19:00 in the city park", n.extras.getString(Notification.EXTRA_TEXT));
        // On API 26 and later a notification needs an existing channel, so the channel it names
        // must be registered.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        // The tap intent must open an activity and be immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        n.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click action names NotificationActivity by class name, and the started intent has to
        // resolve to that activity.
        assertEquals(NotificationActivity.class.getName(),
                ctx.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void receiverCancelsTheNotificationWithTheGivenId() {
        Notification n = new Notification.Builder(ctx, "c").setSmallIcon(R.drawable.logo).build();
        nm.notify(7, n);
        nm.notify(8, n);
        // setPackage makes the broadcast explicit to this app, so its registered receiver gets it.
        ctx.sendBroadcast(new Intent("button_clicked").setPackage(ctx.getPackageName()).putExtra("id", 7));
        // Delivery runs on the main looper, which must be idled before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(7));
        // Only notification 8 remains, and the receiver shows its toast.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Image Clicked", ShadowToast.getTextOfLatestToast());
    }
}
