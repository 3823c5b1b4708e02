/*
 * Receives Firebase Cloud Messaging messages and turns each one that carries a notification part
 * into a system notification. The title, body and click action of that part feed a
 * NotificationCompat builder, and tapping the notification opens an activity through the
 * click-action intent. On API 26 and later the channel is created before notify is called.
 * onNewToken only passes the token on to the superclass.
 */
package com.taldalia.turkmenafisha.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ideal.hyzmat.afisa.R;

public class PushNotificationService extends FirebaseMessagingService {
    /**
     * Channel id shared by the builder and the channel created in onMessageReceived; both must use
     * the same string for the notification to post on API 26 and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Used as the channel's user-visible name, not as its id.
     */
    private final static String default_notification_channel_id = "default";
    Notification notification;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    String noteTitle,noteMessage,noteType,imageUrl;

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Only a message with a notification part is shown; a data-only message has none.
        if (remoteMessage.getNotification() != null){
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            String clickAction = remoteMessage.getNotification().getClickAction();

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The click action becomes the intent's action, so the activity that opens is the one
            // whose intent filter declares that action.
            Intent intent = new Intent(clickAction);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent be sent only once, and FLAG_IMMUTABLE stops
            // the app that sends it from changing the wrapped intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setShowWhen(true)
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a notification shows only in a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Re-creating a channel with an id that already exists keeps any settings the user
                // has changed for it.
                notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        default_notification_channel_id, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Every message uses id 0, so a new message replaces the notification still showing
            // from the one before.
            notificationManager.notify(0,builder.build());
        }
    }
}
