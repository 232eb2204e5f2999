/*
 * On a broadcast, schedules a repeating wake-up alarm that starts AutoSyncService every four
 * hours, only while the auto-sync preference is on. onReceive stores the AlarmManager and
 * PendingIntent in fields; a background thread then reads the preference and sets the alarm.
 */
package com.quadevex.arki.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadevex.arki.service.AutoSyncService;
import com.quadevex.arki.util.SleepDataSharedpreference;

import java.util.Calendar;

public class AutoSyncReceiver extends BroadcastReceiver {

	private PendingIntent alarmIntent;
	private Intent intent;
	private AlarmManager alarmManager;
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
        
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    	
    	Intent intentAlert = new Intent(mContext, AutoSyncService.class);
		// Request code 0 with no flags matches any earlier identical PendingIntent, so
		// rescheduling replaces the earlier alarm instead of adding one.
		alarmIntent = PendingIntent.getService(mContext, 0, intentAlert, 0);
		new SetAlarmThread().start();
	}

	class SetAlarmThread extends Thread{
		@Override public void run() {
			if(SleepDataSharedpreference.getInstance().getAutoSync()){
				// The first run falls on a whole minute about two minutes ahead; e.g. 10:15:42
				// gives 10:17:00.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.MINUTE, 2);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR * 4, alarmIntent);
			}
		}
	}
}
