/*
 * When its broadcast arrives, cancels the notification whose id is carried in the intent's "id"
 * extra and shows a short toast.
 */
package com.taldalia.turkmenafisha.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class NotificationReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The "id" extra must match the id given to notify for the cancel to take effect; a
        // missing key reads as 0.
        manager.cancel(intent.getExtras().getInt("id"));
        Toast.makeText(context,"Image Clicked",Toast.LENGTH_SHORT).show();
    }
}
