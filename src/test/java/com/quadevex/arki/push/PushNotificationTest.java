package com.quadevex.arki.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quadevex.arki.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push that Parse delivers to the app (the com.parse.push.intent.RECEIVE broadcast with the push's JSON) reaches
 * QuadevexPushReceiver through its manifest entry, which shows it as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushShowsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"title\":\"Walking event\",\"alert\":\"You walked 10000 steps\"}"));
        Host.pass(200);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Walking event", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("You walked 10000 steps", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // the receiver's own large icon, the launcher icon
        assertNotNull(shown.extras.get(Notification.EXTRA_LARGE_ICON));
        // a tap comes back to the receiver as the open action, with the push
        ShadowPendingIntent tap = shadowOf(shown.contentIntent);
        assertTrue(tap.isBroadcast());
        assertEquals("com.parse.push.intent.OPEN", tap.getSavedIntent().getAction());
        assertTrue(tap.getSavedIntent().getStringExtra("com.parse.Data").contains("You walked 10000 steps"));
    }
}
