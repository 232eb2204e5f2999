/*
 * Listens for posted notifications and checks each posting package against the set the alarm
 * activity saved under its TAG key. When the set holds that package and DATAUTIL.bluetoothOnOFF is
 * true, it starts NeoCallService with the extra QUADEVEX_CALL_NOTIFICATION. The set is read again
 * for each notification, so a newly saved selection applies to the next one.
 */
package com.quadevex.arki.activity.lab.appalarm;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.service.NeoCallService;
import com.quadevex.arki.util.DATAUTIL;

import java.util.Set;

public class NotificationHookingService extends NotificationListenerService {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.w(TAG, "package name : " + sbn.getPackageName());

        String packageName = sbn.getPackageName();
        // Same preference key the activity writes in onBackPressed; null or empty means no app was
        // chosen and nothing happens.
        Set<String> packageSet = DATAUTIL.getStringSetPreference(getApplicationContext(), ApplicationAlarmActivity.TAG);

        if(packageSet != null && packageSet.size() > 0) {
            for (String pkg : packageSet) {
                Log.w(TAG, "package :: " + pkg);
            }

            if (packageSet.contains(packageName) == true) {
                Log.w(TAG, "packageName ::: " + packageName + ", packageSet ::: " + packageSet);

                // No service is started while this flag is false, even for a chosen package.
                if (DATAUTIL.bluetoothOnOFF == true) {
                    Intent smsAlarmIntent = new Intent(MainApplication.getApplication().getApplicationContext(), NeoCallService.class);
                    smsAlarmIntent.putExtra("QUADEVEX_CALL_NOTIFICATION", 0);
                    // Started through the application context, not this service's context.
                    MainApplication.getApplication().getApplicationContext().startService(smsAlarmIntent);
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
