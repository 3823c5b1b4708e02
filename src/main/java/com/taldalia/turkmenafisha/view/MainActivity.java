/*
 * Runs the app's main screen. A bottom bar swaps the home, search, profile and settings fragments
 * into one container, and a floating button opens a dialog of create actions or the login screen.
 * On creation it subscribes to the "users" push topic and opens a socket.io connection authorised
 * by the stored token. It also loads the signed-in profile and then its followings into Global,
 * and prefetches news, posts, albums and videos into SearchFragment's static lists. Socket events
 * refresh the static online-user list and raise a system notification for chat messages outside
 * the open chat. The static socket is shared with the chat screen; onResume points it back here
 * and onDestroy closes this activity's own socket.
 */
package com.taldalia.turkmenafisha.view;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taldalia.turkmenafisha.Global.Global;
import com.taldalia.turkmenafisha.api.ApiClient;
import com.taldalia.turkmenafisha.app.SPManager;
import com.taldalia.turkmenafisha.fragment.main.HomeFragment;
import com.taldalia.turkmenafisha.fragment.main.ProfileFragment;
import com.taldalia.turkmenafisha.fragment.main.SearchFragment;
import com.taldalia.turkmenafisha.fragment.main.SettingsFragment;
import com.taldalia.turkmenafisha.model.Followers;
import com.taldalia.turkmenafisha.model.MainAlbum;
import com.taldalia.turkmenafisha.model.MainFollower;
import com.taldalia.turkmenafisha.model.MainNews;
import com.taldalia.turkmenafisha.model.MainPost;
import com.taldalia.turkmenafisha.model.MainVideo;
import com.taldalia.turkmenafisha.response.LoginResponse;

import ideal.hyzmat.afisa.R;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    FloatingActionButton add_btn;
    BottomNavigationView bottomNavigationView;
    Dialog dialog;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a back press while
     * it is set leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The stored auth value, passed as is to every API call here; it may carry a "Bearer " prefix,
     * which socketToken strips. It is an empty string when nothing is stored.
     */
    private String token;
    private Fragment selectedFragment = null;
    private NotificationManager notificationManager;
    /**
     * Static so that other screens reach the live connection. It is reassigned in onCreate and
     * onResume, so it refers to the MainActivity that last came to the front.
     */
    public static Socket socket;
    /** This activity's own socket, released with it in onDestroy. */
    private Socket ownSocket;
    /**
     * Replaced by a new list on every "user:online" event rather than edited, so an id that has
     * gone offline drops out on the next event.
     */
    public static List<Integer> onlineUserIds= new ArrayList<>();
    public static JSONObject message;
    private Context context;
    public static boolean showNotify = false;
    private RemoteViews remoteViews;
    private String socketToken;
    /**
     * The current time in milliseconds cut to an int, carried as the "id" extra of the logo
     * button's broadcast.
     */
    private int notification_id;

    /**
     * Read once in onCreate from the "auth" flag and not changed elsewhere in this class. It
     * decides both the floating button and the profile tab for this instance.
     */
    private boolean hasLoggedIn;
    private NotificationCompat.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Subscribes to the topic so that pushes sent to "users" reach this device; the outcome is
        // only logged and does not hold up startup.
        FirebaseMessaging.getInstance().subscribeToTopic("users")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Done";
                        Log.e("TAG", "onComplete: " + msg);
                        if (!task.isSuccessful()) {
                            msg = "Failed";
                            Log.e("TAG", "onComplete: " + msg);
                        }
                    }
                });

        // An empty token, when no one is signed in, still goes into the socket query and every
        // request below.
        token = SPManager.getInstance(this).getData("token", "");
        setContentView(R.layout.activity_main);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        remoteViews.setImageViewResource(R.id.app_logo, R.drawable.logo);

        remoteViews.setTextViewText(R.id.title, "New message");
        remoteViews.setTextViewText(R.id.description, "data");

        notification_id = (int) System.currentTimeMillis();

        Intent button_intent = new Intent("button_clicked");
        button_intent.putExtra("id", notification_id);
        // Extras do not take part in PendingIntent matching, so with request code 123 and no update
        // flag an existing matching PendingIntent keeps the extras it was first created with. From
        // API 31 a PendingIntent must say whether it is mutable.
        PendingIntent button_pending_event = PendingIntent.getBroadcast(context, 123, button_intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.app_logo, button_pending_event);


        // The socket server takes the bare token in its query string, e.g. "Bearer abc" becomes
        // token=abc.
        socketToken = token.replace("Bearer ", "");
        IO.Options options = new IO.Options();
        // forceNew builds a separate connection instead of reusing a cached manager. With
        // reconnection off, a dropped connection stays down until a new MainActivity connects.
        options.forceNew = true;
        options.reconnection = false;
        options.query = "token=" + socketToken;
        try {
            socket = ownSocket = IO.socket(ApiClient.CHAT_URL, options);
        } catch (URISyntaxException e) {
            Log.e("TAG", "gfgd: " + e.getMessage());
            // Only a malformed chat URL setting gets here, and it aborts activity creation.
            throw new RuntimeException(e);
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Log.e("TAG", "GET Socket connected: ");
            }
        });

        // socket.io listeners run on the client's event thread, not the UI thread. The payload is
        // taken to be a JSON array of user ids; optInt yields 0 for an entry that is not a number.
        socket.on("user:online", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // Any other payload type throws ClassCastException here.
                JSONArray jsonArray = (JSONArray) objects[0];
                onlineUserIds = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    onlineUserIds.add(i, jsonArray.optInt(i));
                }

                Log.e("TAG", "onlineUserIds: " + onlineUserIds);
            }
        });

        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // Moved to the UI thread, where ChatUserActivity's static chatId and messages are
                // read and the notification is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) objects[0];

                        try {
                            // A message from the partner of the open chat shows there only. With an
                            // empty chat list every other message notifies. Otherwise a message
                            // is skipped only when its uuid equals that of the first list entry. A
                            // missing "uuid" throws JSONException, which is logged, and no
                            // notification is shown.
                            if (data.optInt("from", -1) == ChatUserActivity.chatId){
                                Log.e("TAG", "message of the open chat");
                            }else if (ChatUserActivity.messages.size()==0){
                                showNotification(data);
                            }else{
                                if (!ChatUserActivity.messages.get(0).getUuid().equals(data.getString("uuid"))){
                                    showNotification(data);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("TAG", "call: " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // connect() works asynchronously. The listeners are registered before it so that the
        // connect event and the first messages are not missed.
        socket.connect();
        // Profile and followings load one after the other; the followings request starts only from
        // the profile callback.
        getMyProfile();


        add_btn = findViewById(R.id.floating_button);
        dialog = new Dialog(this);
        String lang = SPManager.getInstance(this).getData("lang", "en");
        bottomNavigationView = findViewById(R.id.navigation);
        Log.e("TAG", "lang: " + SPManager.getInstance(this).getData("lang", ""));
        Log.e("TAG", "region: " + SPManager.getInstance(this).getData("regionName", ""));

        lang = SPManager.getInstance(this).getData("lang", "en");
        hasLoggedIn = SPManager.getInstance(MainActivity.this).getBoolean("auth",false);

        // Home is placed here directly because the navigation listener set below runs only when an
        // item is selected.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.in_left, R.anim.out_right)
                .replace(R.id.fragment_layout, new HomeFragment())
                .commit();

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasLoggedIn){
                    openDialogAdd();
                }else{
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // These four requests run concurrently and each replaces the content of a static list in
        // SearchFragment.
        getNews();
        getPosts();
        getAlbums();
        getVideos();


        // Every tab builds a new fragment instance, so going back to a tab reloads it instead of
        // restoring it. Returning true marks the tapped item as selected, even on the profile tab
        // when the login screen opens instead.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_home:
                        selectedFragment = new HomeFragment();
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.in_left, R.anim.out_right)
                                .replace(R.id.fragment_layout, selectedFragment)
                                .commit();
                        break;
                    case R.id.action_search:
                        selectedFragment = new SearchFragment();
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.in_left, R.anim.out_right)
                                .replace(R.id.fragment_layout, selectedFragment)
                                .commit();
                        break;
                    case R.id.action_profile:
                        if (hasLoggedIn){
                            selectedFragment = new ProfileFragment();
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.in_left, R.anim.out_right)
                                    .replace(R.id.fragment_layout, selectedFragment)
                                    .commit();
                        }else{
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        break;
                    case R.id.action_settings:
                        selectedFragment = new SettingsFragment();
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.in_left, R.anim.out_right)
                                .replace(R.id.fragment_layout, selectedFragment)
                                .commit();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Posts a big-text notification for a chat message, with sender.username as the title and
     * "data" as the body. It throws JSONException when "sender", "data" or "username" is missing,
     * and the message listener logs that. Every call uses notification id 10, so a newer message
     * replaces the one still shown.
     */
    public void showNotification(JSONObject jsonObject) throws JSONException {
        JSONObject sender = jsonObject.getJSONObject("sender") ;
        String data = jsonObject.getString("data");
        String user_name = sender.getString("username");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(),"notify_001");
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity. Request code 0 without an update flag reuses
        // any matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(data);
        bigText.setBigContentTitle(user_name);
        bigText.setSummaryText("New message");

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentTitle(user_name);
        builder.setContentText(data);
        // PRIORITY_MAX applies below API 26; from 26 the channel's IMPORTANCE_HIGH decides how the
        // notification appears.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setStyle(bigText);
        builder.setAutoCancel(true);

        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // From API 26 a notification needs a channel. Creating an existing channel again does not
        // change its importance, so calling this for each message keeps the first settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Your_channel_id";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        notificationManager.notify(10, builder.build());

    }
    /**
     * Loads the signed-in user from the stored token into Global.myProfile, for the screens that
     * post, chat or request a status.
     */
    private void getMyProfile() {
        // getNewToken returns the user behind the current token. A non-2xx reply is dropped
        // without a log, and Global.myProfile keeps its previous value.
        ApiClient.getInstance().getApi().getNewToken(token).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    Global.myProfile = response.body().getUser();
                    getMyFollowings();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.e("TAG", "my profile: " + t.getMessage());
            }
        });
    }

    /**
     * Loads the ids of the accounts the signed-in user follows into Global.followings, which the
     * follow buttons of posts, albums and profiles read.
     */
    private void getMyFollowings() {
        ApiClient.getInstance().getApi().getFollowings(token).enqueue(new Callback<MainFollower>() {
            @Override
            public void onResponse(Call<MainFollower> call, Response<MainFollower> response) {
                if (response.isSuccessful()) {
                    // Clears and then refills, so ids unfollowed since the last load disappear. A
                    // failed request leaves the previous set untouched.
                    Global.followings.clear();
                    for (Followers following : response.body().getFollowings()) {
                        Global.followings.add(following.getUserId());
                    }
                }
            }

            @Override
            public void onFailure(Call<MainFollower> call, Throwable t) {
                Log.e("TAG", "my followings: " + t.getMessage());
            }
        });
    }

    /**
     * Re-inflates dialog_add into the single Dialog field on each open, so the card listeners are
     * attached to fresh views. Each card starts its screen and leaves the dialog showing.
     */
    private void openDialogAdd() {
        dialog.setContentView(R.layout.dialog_add);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(true);


        MaterialCardView addPost = dialog.findViewById(R.id.add_post);
        MaterialCardView addStory = dialog.findViewById(R.id.add_story);
        MaterialCardView addNews = dialog.findViewById(R.id.add_news);
        MaterialCardView getStatus = dialog.findViewById(R.id.get_official);
        TextView gmail = dialog.findViewById(R.id.gmail);

        addPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddPostActivity.class);
                view.getContext().startActivity(intent);
            }
        });

        addStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddStoryActivity.class);
                view.getContext().startActivity(intent);
            }
        });

        getStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, GetOfficialStatus.class);
                view.getContext().startActivity(intent);
            }
        });

        addNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddNewsActivity.class);
                view.getContext().startActivity(intent);
            }
        });


    }
    private void getVideos() {
        ApiClient.getInstance().getApi()
                .getVideos(token,0)
                .enqueue(new Callback<MainVideo>() {
                    @Override
                    public void onResponse(Call<MainVideo> call, Response<MainVideo> response) {
                        // The size check keeps the earlier list when the server returns none.
                        // clear() and addAll() change the static list in place instead of
                        // reassigning it, so any holder of that list reference sees the new items.
                        if (response.isSuccessful() && response.body().getVideos().size() != 0) {
                            SearchFragment.videos1.clear();
                            SearchFragment.videos1.addAll(response.body().getVideos());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainVideo> call, Throwable t) {
                        Log.v("Tag", "album gelmedi" + t.getMessage());
                    }
                });
    }
    private void getAlbums() {
        ApiClient.getInstance().getApi()
                .getAlbums(token, 0, 10,0)
                .enqueue(new Callback<MainAlbum>() {
                    @Override
                    public void onResponse(Call<MainAlbum> call, Response<MainAlbum> response) {
                        // Same rule as videos: an empty album page leaves albums1 as it was.
                        if (response.isSuccessful() && response.body().getAlbums().size() != 0) {
                            SearchFragment.albums1.clear();
                            SearchFragment.albums1.addAll(response.body().getAlbums());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainAlbum> call, Throwable t) {
                        Log.v("Tag", "album gelmedi" + t.getMessage());
                    }
                });
    }
    private void getPosts() {
        ApiClient.getInstance().getApi()
                .getSearchPost(token, "")
                .enqueue(new Callback<MainPost>() {
                    @Override
                    public void onResponse(Call<MainPost> call, Response<MainPost> response) {
                        if (response.isSuccessful()) {
                            // Unlike the other prefetches there is no size check; an empty list
                            // empties the search's posts.
                            SearchFragment.posts1.clear();
                            SearchFragment.posts1.addAll(response.body().getPosts());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainPost> call, Throwable t) {
                        Log.v("Tag", "album gelmedi" + t.getMessage());
                    }
                });
    }
    private void getNews() {
        ApiClient.getInstance().getApi()
                .getNews(token, 0, 15, 0)
                .enqueue(new Callback<MainNews>() {
                    @Override
                    public void onResponse(Call<MainNews> call, Response<MainNews> response) {
                        if (response.isSuccessful()) {
                            // The total of all news, that NewsActivity shows under "All news".
                            SPManager.getInstance(MainActivity.this).setData("newsCount", response.body().getCount());
                        }
                        // The count above is saved on any successful reply, but the list is
                        // replaced only when the reply holds at least one item.
                        if (response.isSuccessful() && response.body().getNews().size() != 0) {
                            SearchFragment.news1.clear();
                            SearchFragment.news1.addAll(response.body().getNews());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainNews> call, Throwable t) {
                        Log.v("Tag", "album gelmedi" + t.getMessage());
                    }
                });
    }

    @Override
    protected void onResume() {
        // When another MainActivity took over the static socket, coming back to this one restores
        // this activity's socket.
        super.onResume();
        // The chat screen listens on the socket of the main screen it was opened from.
        socket = ownSocket;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket and its listeners go with this activity; a new MainActivity opens its own.
        ownSocket.off();
        // off() removes every listener before the disconnect, so no event handler runs against the
        // destroyed activity.
        ownSocket.disconnect();
    }

    /**
     * Needs two presses within 2000 ms to leave. For example, presses at 0 ms and 1500 ms exit;
     * presses at 0 ms and 2500 ms only show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();

        // Created on the UI thread, so the reset runs on the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
