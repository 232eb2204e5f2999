/*
 * Customizes how Parse push broadcasts are handled: incoming intents, push receipt and push
 * opening are logged, then passed on to the Parse base class, which does the actual processing.
 * The large icon of the notifications the base class builds is replaced with the launcher icon. A
 * private helper can also post a notification of its own with fixed text under a fixed id.
 */
package com.quadevex.arki.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;
import com.quadevex.arki.R;

public class QuadevexPushReceiver extends ParsePushBroadcastReceiver{
    private static final String TAG = "QuadevexPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Base handling runs before the action is logged.
        super.onReceive(context, intent);
        Log.w(TAG, "intent action :" + intent.getAction());
    }

    /**
     * Called by the base class when building a push notification; the launcher icon is decoded
     * again on each call.
     */
    @Override
    protected Bitmap getLargeIcon(Context context, Intent intent) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Log.w(TAG, "onPushOpen");
        super.onPushOpen(context, intent);
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        Log.w(TAG, "onPushReceive");
        super.onPushReceive(context, intent);
    }

    /**
     * Posts a notification that opens the given intent when tapped; the fixed id 1000 means each
     * new post replaces the previous one.
     */
    private void sendNotification(Context context, Intent intent) {

        NotificationManager mNotificationManager;
        NotificationCompat.Builder mBuilder;

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.activity_icon_01)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setTicker("test ticker")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("test text"))
                .setAutoCancel(true)
                .setContentTitle("test title")
                .setContentText("test contents");
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(1000, mBuilder.build());
    }
}
