/*
 * Drives the chat screens under Robolectric against the test host, with user 1 signed in and other
 * accounts writing through the REST API as their own apps would. Each test starts from cleared
 * static chat state and usually builds MainActivity first, so its socket is connected before
 * anything is sent. The tests then check where a pushed message ends up: in the notification
 * manager, in the open ChatUserActivity, or in the chat list. Waits use TestSupport.idleUntil with
 * a 10 second limit, and tearDown disconnects the shared static socket so the next test opens its
 * own.
 */
package com.taldalia.turkmenafisha.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.TestSupport;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.api.ApiInterface;
import com.taldalia.turkmenafisha.fragment.chat.ChatUsers;
import com.taldalia.turkmenafisha.fragment.chat.OfficialUsers;
import com.taldalia.turkmenafisha.model.Message;
import com.taldalia.turkmenafisha.model.MessageData;
import com.taldalia.turkmenafisha.request.LoginRequest;
import com.taldalia.turkmenafisha.view.ChatListActivity;
import com.taldalia.turkmenafisha.view.ChatUserActivity;
import com.taldalia.turkmenafisha.view.MainActivity;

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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ideal.hyzmat.afisa.R;
import io.socket.client.Socket;

/** Issue 10: the chat connection, one chat and the chat list, for merdan (1) and his partner altyn (5). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Application context used to reach the NotificationManager and string resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ApiInterface api;

    @Before
    public void setUp() {
        TestSupport.startHost();
        api = ApiClient.getInstance().getApi();
        // These statics outlive a test in the same JVM, so a previous test's profile, open chat id
        // or message list would otherwise leak into this one.
        Global.myProfile = null;
        ChatUserActivity.chatId = 0;
        ChatUserActivity.messages = new ArrayList<>();
        // Sign in before any activity is built, so every screen runs as user 1, the recipient used
        // by write().
        TestSupport.login("merdan", "merdan123");
    }

    @After
    public void tearDown() {
        // The socket stays null when no test in this JVM has built MainActivity, as in the chat
        // list test when it runs first.
        if (MainActivity.socket != null) MainActivity.socket.disconnect();
    }

    /**
     * Returns only after the socket is connected, the server lists user 1 as online and the
     * profile has loaded. Tests call it before writing so that no message arrives before the app
     * is listening.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> MainActivity.socket.connected() && MainActivity.onlineUserIds.contains(1)
                && Global.myProfile != null, 10_000);
        return main;
    }

    /** Another user writes to merdan through the API, as that user's app would. */
    static String token(String name, String password) throws Exception {
        // The result is "Bearer " plus the token, ready to pass as the auth argument of the API
        // calls. A failed login leaves body() null, so the test fails here with a
        // NullPointerException.
        LoginRequest r = new LoginRequest();
        r.setUsername(name);
        r.setPassword(password);
        return "Bearer " + ApiClient.getInstance().getApi().loginUser(r).execute().body().getToken();
    }

    private void write(String token, String text) throws Exception {
        MessageData m = new MessageData();
        // Each call gets a new random UUID, so every message sent has its own id.
        m.setUuid(UUID.randomUUID().toString());
        m.setTo(1);
        m.setType("text");
        m.setData(text);
        // Asserting here makes a rejected send fail at the send, not later as a timeout in a wait.
        assertTrue(api.sendMessage(token, m).execute().isSuccessful());
    }

    private static RecyclerView rows(android.app.Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        // Waits for an attached adapter holding exactly count rows. For example, the open chat
        // with user 5 reaches 5 rows only after its 4 history messages plus the one just notified.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count, 10_000);
        return rv;
    }

    private Notification shown() {
        // Reads the notification with id 10. A new notification with the same id replaces the old
        // one, so this always gives the latest.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
    }

    @Test
    public void socketKeepsOnlineUsersAndNotifiesMessagesOutsideTheOpenChat() throws Exception {
        main();
        String altyn = token("altyn", "altyn123");
        // No chat is open yet, so user 5's message has to appear as notification 10 with the
        // sender's name as title.
        write(altyn, "Are you there?");
        TestSupport.idleUntil(() -> shown() != null, 10_000);
        assertEquals("altyn", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", shown().extras.getString(Notification.EXTRA_TEXT));

        ChatUserActivity chat = Robolectric.buildActivity(ChatUserActivity.class, new Intent().putExtra("id", 5)).setup().get();
        // 5 rows: the 4 history messages plus the one just notified.
        rows(chat, R.id.rvMessages, 5);
        write(altyn, "In the open chat");
        rows(chat, R.id.rvMessages, 6);
        // A message in the open chat adds a row but leaves the notification text as it was, so no
        // new notification was posted for it.
        assertEquals("Are you there?", shown().extras.getString(Notification.EXTRA_TEXT));
        write(token("habarlar", "habar123"), "News for you");
        // A third account still notifies while this chat is open. Its message belongs to another
        // chat, so the row count stays at 6.
        TestSupport.idleUntil(() -> "habarlar".equals(shown().extras.getString(Notification.EXTRA_TITLE)), 10_000);
        assertEquals(6, chat.<RecyclerView>findViewById(R.id.rvMessages).getAdapter().getItemCount());
    }

    @Test
    public void oneChatShowsHistorySendsAndFollowsStatus() throws Exception {
        main();
        ChatUserActivity chat = Robolectric.buildActivity(ChatUserActivity.class, new Intent().putExtra("id", 5)).setup().get();
        // The list is newest first: index 0 holds the latest history message.
        rows(chat, R.id.rvMessages, 4);
        assertEquals("altyn", ((TextView) chat.findViewById(R.id.userName_tool)).getText().toString());
        List<Message> list = ChatUserActivity.messages;
        assertEquals("You are welcome.", list.get(0).getData());

        ((EditText) chat.findViewById(R.id.message)).setText("See you");
        chat.findViewById(R.id.send).performClick();
        // The sent text is at index 0 and counted straight after the click, before the server
        // confirms it. Its status then has to become "sent".
        assertEquals("See you", list.get(0).getData());
        assertEquals(5, chat.<RecyclerView>findViewById(R.id.rvMessages).getAdapter().getItemCount());
        TestSupport.idleUntil(() -> "sent".equals(list.get(0).getStatus()), 10_000);

        String altyn = token("altyn", "altyn123");
        // The partner fetching their conversation with user 1 counts as reading it, and the change
        // comes back to this screen as status "read".
        api.getMessages(altyn, 1).execute();
        TestSupport.idleUntil(() -> "read".equals(list.get(0).getStatus()), 10_000);

        write(altyn, "Bye");
        // The reply is added live at index 0, giving 6 rows.
        rows(chat, R.id.rvMessages, 6);
        assertEquals("Bye", list.get(0).getData());
    }

    @Test
    public void destroyedScreensReleaseTheSocketAndTheirListeners() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> MainActivity.socket.connected() && Global.myProfile != null, 10_000);
        // Keeps the first socket so the test can check that it disconnects after recreate.
        Socket first = MainActivity.socket;
        ActivityController<ChatUserActivity> chat = Robolectric.buildActivity(ChatUserActivity.class, new Intent().putExtra("id", 5)).setup();
        rows(chat.get(), R.id.rvMessages, 4);
        chat.pause().stop().destroy();
        // With the chat destroyed, only one "message" listener, presumably MainActivity's, should
        // remain, and no "message:update" listener at all.
        assertEquals(1, first.listeners("message").size());
        assertFalse(first.hasListeners("message:update"));
        main.recreate();
        // Recreating MainActivity must disconnect the old socket and connect a new one.
        TestSupport.idleUntil(() -> !first.connected() && MainActivity.socket.connected(), 10_000);
    }

    @Test
    public void aFailedProfileOrSendClosesTheDialogAndIsTold() {
        main();
        String error = ctx.getString(R.string.network_error_toast);
        // The same checks run once with the server answering 500 and once with the host offline.
        for (Runnable fail : new Runnable[]{() -> TestSupport.answerWith(500), TestSupport::goOffline}) {
            fail.run();
            ChatUserActivity chat = Robolectric.buildActivity(ChatUserActivity.class, new Intent().putExtra("id", 5)).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog shown for the failed profile load must close by itself.
            TestSupport.idleUntil(() -> !loading.isShowing(), 10_000);
            // Clears earlier toasts so that only the toast from this send can satisfy the wait
            // below.
            ShadowToast.reset();
            ((EditText) chat.findViewById(R.id.message)).setText("Hello");
            chat.findViewById(R.id.send).performClick();
            TestSupport.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10_000);
            // 0 rows: the history failed to load and the failed message is not added.
            assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rvMessages)).getAdapter().getItemCount());
        }
    }

    @Test
    public void firstMessageOfAnEmptyChatArrivesLive() throws Exception {
        main();
        // User 3 has no history with user 1, so the list starts empty.
        ChatUserActivity chat = Robolectric.buildActivity(ChatUserActivity.class, new Intent().putExtra("id", 3)).setup().get();
        rows(chat, R.id.rvMessages, 0);
        write(token("habarlar", "habar123"), "Welcome to the news");
        // The first message must appear live, without reopening the screen.
        rows(chat, R.id.rvMessages, 1);
        assertEquals("Welcome to the news", ChatUserActivity.messages.get(0).getData());
    }

    @Test
    public void chatListShowsOfficialsAndChatsThatOpenTheChat() {
        ChatListActivity a = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs_chat);
        assertEquals("Officials", tabs.getTabAt(0).getText().toString());
        assertEquals("Chats", tabs.getTabAt(1).getText().toString());
        View officials = null, chats = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof OfficialUsers) officials = f.getView();
            if (f instanceof ChatUsers) chats = f.getView();
        }
        RecyclerView rvOfficials = officials.findViewById(R.id.rv_users), rvChats = chats.findViewById(R.id.rv_users);
        // Waits for both tabs' adapters, since each fragment loads its own list.
        TestSupport.idleUntil(() -> rvOfficials.getAdapter() != null && rvChats.getAdapter() != null, 10_000);
        assertEquals(2, rvOfficials.getAdapter().getItemCount());
        assertEquals(1, rvChats.getAdapter().getItemCount());

        // Robolectric does not lay out the list by itself. Without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        rvChats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rvChats.layout(0, 0, 1080, 2000);
        View row = rvChats.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(TestSupport.visibleTexts(row).contains("altyn"));
        row.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatUserActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the row opens the chat with user 5, passed as the "id" extra.
        assertEquals(5, open.getIntExtra("id", 0));
    }
}
