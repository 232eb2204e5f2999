/*
 * Runs device registration as a sequence of fragments swapped into one container,
 * R.id.newui_register_container. Fragments report each user step back through onInteraction with a
 * string tag, and the activity either picks the next fragment or starts another activity. The
 * usual path is prepare, then the tutorial pager, then searching, then a Bluetooth LE scan. The
 * scan result arrives in onScanComplete and leads to the connect-and-vibrate screens or to a fail
 * screen. The address of the nearest scanned device is kept in scannedAddress for the later
 * vibrate step. Firmware tags hand off to FirmwareUpdateActivity and close this screen, and
 * troubleshooting screens return here with a fresh search.
 */
package com.quadevex.arki.activity.newui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.ResetQuadevexActivity;
import com.quadevex.arki.activity.newui.fragment.register.RegisterConnectAndVibrateNoticeFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterConnectAndVibrateResultFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterFailFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterPrepareFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterSearchingFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterTutorialPagerFragment;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.bluetooth.module.data.DeviceItem;
import com.quadevex.arki.bluetooth.module.interfaces.OnDeviceScanCompleteListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.scanner.AbsDeviceScanTask;
import com.quadevex.arki.bluetooth.scanner.DeviceScanFactory;

import java.util.List;

public class RegisterActivity extends AppCompatActivity implements FragmentInteractionListener, OnDeviceScanCompleteListener{
	private static final String TAG = "NewUIRegister";
	private Context ctx;
	/**
	 * True when the starting intent carried the "DeviceActivity" extra set to true. It decides how
	 * back behaves and is forwarded to FirmwareUpdateActivity as "whereFromCallMe".
	 */
	private boolean whereFromCallMe;
	private Toolbar registerToolbar;
	private TextView label;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newui_registeractivity);
		// Defaults to false when the extra is absent.
		whereFromCallMe = getIntent().getBooleanExtra("DeviceActivity", false);
		// Also stored application-wide so other screens can read it. The firmware branches of
		// onInteraction set it back to false before leaving.
		MainApplication.getApplication().setFromDeviceSettingOrNot(whereFromCallMe);

		initView();
	}

	private void initView() {
		ctx = this;
		RegisterPrepareFragment prepareFragment = RegisterPrepareFragment.newInstance();
		// The prepare fragment is added only when the container is empty. After recreation the
		// fragment manager restores the fragment already shown, and adding again would stack a
		// second one on top. In that case the instance built above is simply discarded.
		if (getSupportFragmentManager().findFragmentById(R.id.newui_register_container) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.newui_register_container, prepareFragment, "prepare").commitAllowingStateLoss();
	}

	// Returning from a troubleshooting screen restarts the device search
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Built before the result is checked, so it goes unused when the result is not OK or the
		// request code is unknown.
		RegisterSearchingFragment searchingFragment = RegisterSearchingFragment.newInstance();
		// A cancelled or other result leaves the current fragment as it is.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 10001:
				case 10002:
					getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, searchingFragment, "searching").commitAllowingStateLoss();
					break;
				// Request 10003 comes from ResetQuadevexActivity and leads to the same searching
				// fragment as 10001 and 10002.
				case 10003:
					getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, searchingFragment, "searching").commitAllowingStateLoss();
					break;
			}
		}
	}

	/**
	 * Returns false both when the device has no Bluetooth adapter (getAdapter gives null) and when
	 * the adapter is switched off.
	 */
	private boolean isBTEnable() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		return (bluetoothAdapter != null) && (bluetoothAdapter.isEnabled());
	}

	private SyncPropertyManager propertyManager;
	/**
	 * Scanner from DeviceScanFactory, which is handed this activity. Since the activity implements
	 * OnDeviceScanCompleteListener, the scan outcome is handled in onScanComplete.
	 */
	private AbsDeviceScanTask deviceScanTask;

	private void initScanning() {
		// Without Bluetooth no scanner is created. The searching animation is stopped and the fail
		// fragment with TURN_OFF_BT is shown instead.
		if (!isBTEnable()) {
			RegisterSearchingFragment searchingFragment = (RegisterSearchingFragment) getSupportFragmentManager().findFragmentByTag("searching");
			// The tag lookup can find a fragment that is not on screen, so the animation is
			// stopped only when it is visible.
			if(searchingFragment != null && searchingFragment.isVisible()) {
				searchingFragment.setAnimation(false);
			}
			RegisterFailFragment searchFailFragment = RegisterFailFragment.newInstance(TURN_OFF_BT);
			getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, searchFailFragment, "fail").commitAllowingStateLoss();
			return;
		}

		propertyManager = SyncPropertyManager.getInstance();
		deviceScanTask = DeviceScanFactory.getDeviceScanner(this);
		// Starts the scan with 10000 as the scanner's limit. Nothing more happens here until
		// onScanComplete is called.
		deviceScanTask.scanLeDevice(10000);
	}

	/**
	 * Empty until a scan reports a nearest device. Each successful scan overwrites it, and
	 * REGISTER_DEVICE_VIBRATE passes the current value on.
	 */
	private String scannedAddress = "";
	@Override
	public void onScanComplete(DeviceItem nearestItem, List<DeviceItem> item) {
		// Only the nearest device is used; the full list is ignored. A null nearest device counts
		// as nothing found.
		if(nearestItem != null) {
			scannedAddress = nearestItem.getDeviceAddr();
			Log.w(TAG, "scanned device : " + scannedAddress);
			RegisterSearchingFragment searchingFragment = (RegisterSearchingFragment) getSupportFragmentManager().findFragmentByTag("searching");
			if(searchingFragment != null && searchingFragment.isVisible()) {
				searchingFragment.setAnimation(false);
			}

				// The scan can finish after the activity is gone, and a fragment transaction on a
				// destroyed activity fails.
				if (!isDestroyed()) {

					// Added without a tag, so findFragmentByTag cannot locate this fragment later.
					RegisterConnectAndVibrateNoticeFragment searchCompleteFragment = RegisterConnectAndVibrateNoticeFragment.newInstance(scannedAddress);
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.newui_register_container, searchCompleteFragment).commitAllowingStateLoss();
				}

		} else {
			// No device found: the fail fragment gets TOO_FAR_AWAY and offers the matching
			// troubleshooting choices.
			RegisterFailFragment searchFailFragment = RegisterFailFragment.newInstance(TOO_FAR_AWAY);
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.newui_register_container, searchFailFragment).commitAllowingStateLoss();
		}
	}


	@Override
	public void onBackPressed() {
		// When opened from device settings, back leaves directly; otherwise the user must confirm
		// cancelling registration.
		if(whereFromCallMe) {
			super.onBackPressed();
		} else {
			showCancelDialog();
		}

	}

	@Override
	public void onInteraction(String tag, Object obj) {
		// Unknown tags fall through and are ignored. A null tag would throw, since a switch on a
		// String dereferences it.
		switch (tag) {
			case REGISTER_TUTORIAL_OK:
				Log.w(TAG, "ok");
				RegisterTutorialPagerFragment pagerFragment = RegisterTutorialPagerFragment.newInstance();
				getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, pagerFragment, "pager").commitAllowingStateLoss();
				break;
			// These tags only show the searching fragment. Scanning itself starts when
			// REGISTER_DEVICE_PAIRING arrives.
			case REGISTER_TUTORIAL_SKIP:
			case REGISTER_TUTORIAL_END:
			case REGISTER_DEVICE_FINDFAIL:
				Log.w(TAG, "prepare scanning fragment");
				RegisterSearchingFragment searchingFragment = RegisterSearchingFragment.newInstance();
				getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, searchingFragment, "searching").commitAllowingStateLoss();
				break;
			case REGISTER_DEVICE_PAIRING:
				Log.w(TAG, "start scanning");
				initScanning();
				break;
			// Reached on a connection error, and shows the fail fragment with CANNOT_CONNECT.
			case REGISTER_DEVICE_NOT_CONNECT:
				Log.w(TAG, "device not connect due to gatt error or timeout");
				RegisterFailFragment connectErrorFragment = RegisterFailFragment.newInstance(CANNOT_CONNECT);
				getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, connectErrorFragment, "fail").commitAllowingStateLoss();
				break;
			case REGISTER_DEVICE_VIBRATE:
				Log.w(TAG, "feel vibrate");
				// The result fragment receives the address from the last successful scan, so this
				// step relies on onScanComplete having run first.
				RegisterConnectAndVibrateResultFragment connectAndVibrateFragment = RegisterConnectAndVibrateResultFragment.newInstance(scannedAddress);
				getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, connectAndVibrateFragment, "connectAndVibrate").commitAllowingStateLoss();
				break;
			// obj must be a String[] of versions with at least one element; anything else throws
			// when it is cast or indexed. The update count is 1 and the part is "ble". finish
			// removes this screen so back from the update does not return here.
			case FIRMWARE_BLE_UPDATE_START:
				MainApplication.getApplication().setFromDeviceSettingOrNot(false);
				Log.w(TAG, "firmware ble update start, " + ((String[])obj)[0]);
				startActivity(new Intent(ctx, FirmwareUpdateActivity.class).putExtra(FIRMWARE_UPDATE_COUNT, 1).putExtra(FIRMWARE_NEEDED_PART, "ble").putExtra("whereFromCallMe", whereFromCallMe).putExtra(FIRMWARE_UPDATE_VERSION, (String[])obj));
				finish();
				break;
			case FIRMWARE_MCU_UPDATE_START:
				MainApplication.getApplication().setFromDeviceSettingOrNot(false);
				Log.w(TAG, "firmware mcu update start, " + ((String[])obj)[0]);
				startActivity(new Intent(ctx, FirmwareUpdateActivity.class).putExtra(FIRMWARE_UPDATE_COUNT, 1).putExtra(FIRMWARE_NEEDED_PART, "mcu").putExtra("whereFromCallMe", whereFromCallMe).putExtra(FIRMWARE_UPDATE_VERSION, (String[])obj));
				finish();
				break;
			// Both parts need two versions: obj[0] and obj[1] are logged and the count is 2.
			case FIRMWARE_BOTH_UPDATE_START:
				MainApplication.getApplication().setFromDeviceSettingOrNot(false);
				Log.w(TAG, "firmware both update start, " + ((String[])obj)[0] + ", " +((String[])obj)[1]);
				startActivity(new Intent(ctx, FirmwareUpdateActivity.class).putExtra(FIRMWARE_UPDATE_COUNT, 2).putExtra(FIRMWARE_NEEDED_PART, "both").putExtra("whereFromCallMe", whereFromCallMe).putExtra(FIRMWARE_UPDATE_VERSION, (String[])obj));
				finish();
				break;
			// Nothing to update: the count is 0, the part is "none" and no version extra is sent.
			case FIRMWARE_UP_TO_DATE:
				startActivity(new Intent(ctx, FirmwareUpdateActivity.class).putExtra(FIRMWARE_UPDATE_COUNT, 0).putExtra("whereFromCallMe", whereFromCallMe).putExtra(FIRMWARE_NEEDED_PART, "none"));
				finish();
				break;
			// Request codes 10001, 10002 and 10003 match the cases handled in onActivityResult,
			// which restarts the search on RESULT_OK.
			case REGISTER_TROUBLESHOOTING_BT:
				Log.w(TAG, "troubleshooting - bt");
				startActivityForResult(new Intent(ctx, HowToFixActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("error_index", "bt_trouble"), 10001);
				break;
			case REGISTER_TROUBLESHOOTING_DEVICE_TOO_FAR:
				Log.w(TAG, "troubleshooting - device too far");
				startActivityForResult(new Intent(ctx, HowToFixActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("error_index", "no_ble_item"), 10002);
				break;
			case REGISTER_TROUBLESHOOTING_CONNECTION_FAILED:
				Log.w(TAG, "troubleshooting - connection failed");
				startActivityForResult(new Intent(ctx, ResetQuadevexActivity.class), 10003);
				break;
			// Shares the help screen content and request code 10002 with the too-far case.
			case REGISTER_TROUBLESHOOTING_NOT_RECOGNIZED:
				Log.w(TAG, "troubleshooting - not recognized");
				startActivityForResult(new Intent(ctx, HowToFixActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("error_index", "no_ble_item"), 10002);
				break;

		}
	}

	/**
	 * Posted through runOnUiThread, so it can be called from any thread. The dialog is not
	 * cancelable, so only Yes or No closes it. Yes finishes without a transition animation, and No
	 * just dismisses. Exceptions thrown while posting are caught and dropped.
	 */
	public void showCancelDialog() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(RegisterActivity.this).setMessage(getString(R.string.really_cancel))
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
									overridePendingTransition(0, 0);
								}

							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).setCancelable(false).show();
				}

			});
		} catch (Exception e) {

		}
	}

	/**
	 * Tag strings sent by the fragments to onInteraction, plus extra keys used in
	 * FirmwareUpdateActivity intents.
	 */
	public static final String REGISTER_DEVICE_PAIRING = "register_device_pairing";
	public static final String REGISTER_DEVICE_GOTFIND = "register_device_gotfind";
	public static final String REGISTER_DEVICE_VIBRATE = "register_device_vibrate";
	public static final String REGISTER_DEVICE_NOT_CONNECT = "register_device_not_connect";
	public static final String REGISTER_DEVICE_FINDFAIL = "register_device_findfail";
	public static final String FIRMWARE_UPDATE_START = "firmware_update_start";
	public static final String FIRMWARE_UPDATE_GO = "firmware_update_go";
	public static final String FIRMWARE_UPDATE_SKIP = "firmware_update_skip";
	public static final String FIRMWARE_UPDATE_EXIT = "firmware_update_exit";
	public static final String FIRMWARE_UPDATE_COMPLETE = "firmware_update_complete";
	public static final String FIRMWARE_UPDATE_CONNECT_ERROR = "firmware_update_connect_error";
	public static final String FIRMWARE_NEEDED_PART = "firmware_needed_part";
	public static final String FIRMWARE_UPDATE_COUNT = "firmware_update_count";
	public static final String FIRMWARE_UPDATE_VERSION = "firmware_update_version";
	public static final String FIRMWARE_COMPLETE_GO_TO_MY_INFO = "firmware_complete_go_to_my_info";
	public static final String FIRMWARE_UP_TO_DATE = "firmware_up_to_date";
	public static final String FIRMWARE_BLE_UPDATE_START = "firmware_ble_update_start";
	public static final String FIRMWARE_MCU_UPDATE_START = "firmware_mcu_update_start";
	public static final String FIRMWARE_BOTH_UPDATE_START = "firmware_both_update_start";
	public static final String GO_ON_REGISTER = "go_on_register";
	public static final String REGISTER_TUTORIAL_OK = "register_tutorial_ok";
	public static final String REGISTER_TUTORIAL_SKIP = "register_tutorial_skip";
	public static final String REGISTER_TUTORIAL_END = "register_tutorial_end";
	public static final String REGISTER_TROUBLESHOOTING_BT = "register_troubleshooting_bt";
	public static final String REGISTER_TROUBLESHOOTING_DEVICE_TOO_FAR = "register_troubleshooting_case2";
	public static final String REGISTER_TROUBLESHOOTING_NOT_RECOGNIZED = "register_troubleshooting_case3";
	public static final String REGISTER_TROUBLESHOOTING_CONNECTION_FAILED = "register_troubleshooting_connection_failed";

	/**
	 * Reason codes passed to RegisterFailFragment.newInstance to choose which failure is shown.
	 */
	public static final int TURN_OFF_BT = 1001;
	public static final int TOO_FAR_AWAY = 1002;
	public static final int CANNOT_CONNECT = 1003;
	public static final int CONNECTION_FAILED = 1004;
}
