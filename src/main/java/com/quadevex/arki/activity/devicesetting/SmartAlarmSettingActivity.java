/*
 * Hosts the smart alarm flow: one container swaps between a first-time time setting page, a result
 * page and an editing page, driven by tags that the fragments pass to onInteraction. The launching
 * intent supplies whether this is the first setup, whether an alarm is on, and the device
 * configuration bytes. Values from SMART_ALARM_EXIT are held in the changed* fields.
 * SMART_ALARM_BACK_BTN writes them into the configuration bytes and sends them through
 * SyncPropertyManager, whose handler messages either just hide the progress bar or save the values
 * to preferences and close the activity through the overridden finish.
 */
package com.quadevex.arki.activity.devicesetting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.fragment.newsetting.SmartAlarmTimeEditingFragment;
import com.quadevex.arki.fragment.newsetting.SmartAlarmTimeSettingFragment;
import com.quadevex.arki.fragment.newsetting.SmartAlarmTimeSettingResultFragment;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

public class SmartAlarmSettingActivity extends AppCompatActivity
	implements FragmentInteractionListener, View.OnClickListener {

	/**
	 * Interaction tags that fragments pass to onInteraction; each one selects one branch there.
	 */
	public final static String SMART_ALARM = "smart_alarm";
	public final static String SMART_ALARM_NEWLY_SET = "smart_alarm_newly_set";
	public final static String SMART_ALARM_SET_COMPLETE = "smart_alarm_set_complete";
	public final static String SMART_ALARM_EDIT = "smart_alarm_edit";
	public final static String SMART_ALARM_EDIT_COMPLETE = "smart_alarm_edit_complete";
	public final static String SMART_ALARM_EXIT = "smart_alarm_exit";
	public final static String SMART_ALARM_BACK_BTN = "smart_alarm_back_btn";
	/**
	 * Keys for bundle entries sent to fragments; ALARM_TIME_HOUR, ALARM_TIME_MIN and
	 * VIBRATION_TYPE also serve as preference keys.
	 */
	public static String ALARM_TIME_HOUR = "alarm_time_hour";
	public static String ALARM_TIME_MIN = "alarm_time_min";
	public static String ALARM_TIME_SET_OR_NOT = "alarm_time_set_or_not" ;
	public static String AM_OR_PM = "ampm";
	public static String VIBRATION_TYPE = "vibration_type";
	private static final String TAG = "SmartAlarmSettingAct";
	private Context ctx;
	private boolean isAlarmSetFirst = true;
	private boolean isAlarmSet = false ;
	/**
	 * Alarm values taken from SMART_ALARM_EXIT; these, not hour, minute and currentAlarmStatus,
	 * are the ones written to the device and saved to preferences.
	 */
	private int changedHour, changedMinute, changedCurrentAlarmStatus;
	/**
	 * Mirror the alarm most recently shown on the result page; hour and minute start at -1 until
	 * attachFragment or a completion tag fills them.
	 */
	private int hour = -1, minute = -1, currentAlarmStatus = 0, vibrationType = 0;
	/**
	 * Configuration bytes from the launching intent; makeAlarmProtocol overwrites bytes 6 to 8 in
	 * place before it is sent, so the array must be non-null and at least nine bytes long.
	 */
	private byte[] currentDeviceConfiguration;
	private Bundle alarmSettingResult;
	/**
	 * Receives SyncPropertyManager's replies for the send started in setDeviceConfiguration: 10001
	 * saves the changed values and closes the activity, and 20001 only hides the progress bar.
	 */
	Handler handler =  new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10001:
					findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
					// Only status 1 counts as on here, while the device send and finish() treat
					// any non-zero status as on.
					isAlarmSet = (changedCurrentAlarmStatus == 1) ? true : false;
					// Saved before finish() so the next attachFragment reads the new alarm from
					// preferences.
					DATAUTIL.setIntPreference(ctx, SmartAlarmSettingActivity.ALARM_TIME_HOUR, changedHour);
					DATAUTIL.setIntPreference(ctx, SmartAlarmSettingActivity.ALARM_TIME_MIN, changedMinute);
					DATAUTIL.setBooleanPreference(ctx, "is_smart_alarm_set", isAlarmSet);
					DATAUTIL.setIntPreference(ctx, VIBRATION_TYPE, vibrationType);
					// Closes through the overridden finish, which hands the changed values back.
					finish();
					break;
				case 20001:
					findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_alarm_setting);
		ctx = this;

		COMMONUTIL.initTracker(this);

		// Both flags default to a first setup with no alarm, which leads attachFragment to the
		// time setting page.
		isAlarmSetFirst = getIntent().getBooleanExtra("is_smart_alarm_set_first", true);
		Log.w(TAG, "isAlarmSetFirst : "+ isAlarmSetFirst);
		isAlarmSet = getIntent().getBooleanExtra("is_smart_alarm_set", false) ;
		Log.w(TAG, "isAlarmSet : "+ isAlarmSet);
		currentDeviceConfiguration = getIntent().getByteArrayExtra("smart_alarm_protocol");

		attachFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Picks the page from the two flags: an existing alarm or any later visit shows the result
	 * page filled from preferences, and only a first setup with no alarm shows the time setting
	 * page. For example, isAlarmSetFirst true with isAlarmSet false takes the else branch.
	 */
	private void attachFragment() {
		Log.w(TAG, "attachFragment");
		FragmentManager fragmanager = getSupportFragmentManager() ;
		if (isAlarmSet || !(isAlarmSetFirst)) {
			Bundle bundle = new Bundle();

			hour = DATAUTIL.getIntPreference(ctx, SmartAlarmSettingActivity.ALARM_TIME_HOUR);
			minute = DATAUTIL.getIntPreference(ctx, SmartAlarmSettingActivity.ALARM_TIME_MIN);
			currentAlarmStatus = DATAUTIL.getBooleanPreference(ctx, "is_smart_alarm_set", isAlarmSet) ? 1 : 0 ;
			bundle.putInt(ALARM_TIME_HOUR, hour);
			bundle.putInt(ALARM_TIME_MIN, minute);
			bundle.putInt(ALARM_TIME_SET_OR_NOT, currentAlarmStatus);
			// Clamps a negative stored vibration type to 0, so -1 becomes 0.
			bundle.putInt(VIBRATION_TYPE, Math.max(DATAUTIL.getIntPreference(ctx, VIBRATION_TYPE), 0));

			SmartAlarmTimeSettingResultFragment timeSettingResultfragment =
				SmartAlarmTimeSettingResultFragment.newInstance(bundle);
			fragmanager.beginTransaction()
				.replace(R.id.smart_alarm_setting_container, timeSettingResultfragment).commit();
			COMMONUTIL.initTracker(timeSettingResultfragment);
		} else {
			SmartAlarmTimeSettingFragment timeSettingfragment = SmartAlarmTimeSettingFragment.newInstance(isAlarmSetFirst, isAlarmSet);
			fragmanager.beginTransaction()
				.replace(R.id.smart_alarm_setting_container, timeSettingfragment).commit();
			COMMONUTIL.initTracker(timeSettingfragment);
		}
	}

	/**
	 * The extras always carry the changed* fields and vibrationType, which stay 0 unless
	 * SMART_ALARM_EXIT arrived first.
	 */
	@Override
	public void finish() {
		Intent smartAlarmIntent = new Intent();
		smartAlarmIntent.putExtra("hour", changedHour);
		smartAlarmIntent.putExtra("minute", changedMinute);
		smartAlarmIntent.putExtra("currentAlarmStatus", changedCurrentAlarmStatus != 0);
		smartAlarmIntent.putExtra("vibrationType", vibrationType);

		// A later visit returns the result to the caller. A first setup instead starts
		// DeviceActivity with the same extras, and CLEAR_TOP with SINGLE_TOP reuses an instance
		// already in the task and drops the activities above it.
		if (!isAlarmSetFirst) {
			Log.w(TAG, "========1=========");
			setResult(RESULT_OK, smartAlarmIntent);
			super.finish();
		} else {
			// Both branches only log; the intent is the same either way.
			if (!isAlarmSet) {
				Log.w(TAG, "========2=========");
			} else {
				Log.w(TAG, "========3=========");
			}
			smartAlarmIntent.setComponent(new ComponentName(ctx, DeviceActivity.class));
			smartAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(smartAlarmIntent);
			super.finish();
		}
	}

	/**
	 * The caller has already made the progress bar visible; the handler hides it on a reply, and a
	 * SyncStateWaitException hides it here and shows a toast.
	 */
	private void setDeviceConfiguration(int hour, int minute, boolean isSet) {
		String address = DATAUTIL.getStringPreference(ctx, "ZIKTOADDRESS");
		// The bytes are patched before the send, so the device receives the new alarm inside the
		// rest of its existing configuration.
		makeAlarmProtocol(hour, minute, isSet);
		try {
			SyncPropertyManager.getInstance().connectAndSetDeviceConfiguration(address, handler, currentDeviceConfiguration);
		} catch (SyncStateWaitException e) {
			findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
			Toast.makeText(this, "Sync failed", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private void makeAlarmProtocol(int hour, int minute, boolean isSet) {
		// Each value is offset by 100 before the byte cast, so hour 7 is stored as 107; byte 8 is
		// 1 for on and 0 for off.
		currentDeviceConfiguration[6] = (byte) (hour + 100);
		currentDeviceConfiguration[7] = (byte) (minute + 100);
		currentDeviceConfiguration[8] = (isSet) ? (byte) 1 : (byte) 0;

		for (byte b : currentDeviceConfiguration) {
			Log.w(TAG, "byte : " + b);
		}
	}

	@Override
	public void onInteraction(String tag, Object obj) {
		FragmentManager fm = getSupportFragmentManager() ;
		switch (tag) {
			case SMART_ALARM:
				// obj must be a Boolean here; the status is only logged.
				Log.w(TAG, "current status: " + (boolean) obj);
				break;
			// Opens the time setting page with the flags from the launching intent.
			case SMART_ALARM_NEWLY_SET:
				SmartAlarmTimeSettingFragment motionSettingfragment = SmartAlarmTimeSettingFragment.newInstance(isAlarmSetFirst, isAlarmSet);
				fm.beginTransaction().replace(R.id.smart_alarm_setting_container, motionSettingfragment).commit();
				COMMONUTIL.initTracker(motionSettingfragment);
				break ;

			case SMART_ALARM_EDIT:
				// The result page's edit button: the editing page, with the alarm it shows.
				SmartAlarmTimeEditingFragment timeEditingFragment = SmartAlarmTimeEditingFragment.newInstance((Bundle) obj);
				fm.beginTransaction().replace(R.id.smart_alarm_setting_container, timeEditingFragment).commit();
				COMMONUTIL.initTracker(timeEditingFragment);
				break ;

			case SMART_ALARM_SET_COMPLETE:
			case SMART_ALARM_EDIT_COMPLETE:
				// Keeps the bundle and copies its values into hour, minute and currentAlarmStatus
				// before showing the result page with it.
				alarmSettingResult = (Bundle) obj;
				// The editing page leaves on/off as the result page last reported it.
				if (tag.equals(SMART_ALARM_EDIT_COMPLETE))
					alarmSettingResult.putInt(ALARM_TIME_SET_OR_NOT, changedCurrentAlarmStatus);
				hour =  alarmSettingResult.getInt(ALARM_TIME_HOUR) ;
				minute =  alarmSettingResult.getInt(ALARM_TIME_MIN) ;
				currentAlarmStatus = alarmSettingResult.getInt(ALARM_TIME_SET_OR_NOT);
				SmartAlarmTimeSettingResultFragment timeSettingResultfragment =
					SmartAlarmTimeSettingResultFragment.newInstance(alarmSettingResult);
				fm.beginTransaction()
					.replace(R.id.smart_alarm_setting_container, timeSettingResultfragment).commit();
				COMMONUTIL.initTracker(timeSettingResultfragment);
				break ;

			case SMART_ALARM_EXIT:
				// Expects {hour, minute, status, vibration}; status 0 means off.
				int alarmTime[] = (int[]) obj;
				// Nothing is sent yet; these values wait for SMART_ALARM_BACK_BTN.
				changedHour = alarmTime[0];
				changedMinute = alarmTime[1];
				changedCurrentAlarmStatus = alarmTime[2];
				vibrationType = alarmTime[3];
				Log.w(TAG, "exit, c.hour " + changedHour + " set!!!");
				Log.w(TAG, "exit, c.minute " + changedMinute + " set!!!");
				Log.w(TAG, "exit, c.status " + changedCurrentAlarmStatus + " set!!!");
				Log.w(TAG, "exit, hour " + hour + " set!!!");
				Log.w(TAG, "exit, minute " + minute + " set!!!");
				Log.w(TAG, "exit, status " + currentAlarmStatus + " set!!!");
				break ;

			// A non-null bundle sends the values from the last SMART_ALARM_EXIT to the device and
			// waits for the handler to close the activity. A null one falls back to clicking the
			// top bar view.
			case SMART_ALARM_BACK_BTN:
				alarmSettingResult = (Bundle) obj;
				if (alarmSettingResult != null) {
					findViewById(R.id.progressbar_layout).setVisibility(View.VISIBLE);
					setDeviceConfiguration(changedHour, changedMinute, (changedCurrentAlarmStatus != 0) ? true : false);
				} else {
					findViewById(R.id.smart_alarm_top_bar).performClick();
				}
				break ;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Rebuilds the page from the current flags and preferences.
			case R.id.go_to_alarm_setting_btn:
				attachFragment();
				break;
		}
	}
}
