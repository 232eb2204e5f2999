/*
 * Hosts a firmware over-the-air update flow. It reads the firmware URL and version from the
 * intent, shows a start fragment labelled with that version, and swaps in a progress fragment
 * given the URL when onProceedOTA is called. Cancel and finish both notify the upload listener
 * held by SyncPropertyManager, if any, set force sync, and close the activity. Cancel also turns
 * off automatic sync and updates the Bluetooth status, while finish calls updateNeeded.
 */
package com.quadevex.arki.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.IOTAFragmentCallback;
import com.quadevex.arki.bluetooth.IUploadSuccessListener;
import com.quadevex.arki.bluetooth.operator.BluetoothLeTaskOperator;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.fragment.OTAProgressFragment;
import com.quadevex.arki.fragment.OTAStartFragment;

public class OverTheAirActivity extends AppCompatActivity implements IOTAFragmentCallback {
	private String downloadLink;
	private String fileName;
	/**
	 * Set to 1 once the progress step replaces the start step.
	 */
	private int currentFragmentIndex = 0;
	private IUploadSuccessListener uploadListener;

	public BluetoothLeTaskOperator bluetoothLeTaskOperator;

	public BluetoothLeTaskOperator getBluetoothLeTaskOperator() {
		return bluetoothLeTaskOperator;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadLink = getIntent().getStringExtra("firmware_url");
		// The "firmware_version" extra is kept as fileName and shown by the start fragment.
		fileName = getIntent().getStringExtra("firmware_version");
		setContentView(R.layout.activity_for_ota);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container_ota_fragment, OTAStartFragment.newInstance(fileName));
		// A plain commit is enough here because onCreate runs before state is saved. The later
		// swap uses commitAllowingStateLoss because that callback may arrive after state is saved.
		transaction.commit();
	}

	@Override
	public void onProceedOTA() {
		currentFragmentIndex = 1;
		Bundle bundle = new Bundle();
		// Only the URL is passed to the progress fragment, under the same key it arrived with.
		bundle.putString("firmware_url", downloadLink);
		OTAProgressFragment otaProgressFragment = new OTAProgressFragment();
		otaProgressFragment.setArguments(bundle);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.container_ota_fragment, otaProgressFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onDisconnectOTA() {

	}

	@Override
	public void onCancelOTA() {
		SyncPropertyManager.getInstance().setAllowAutoSync(false);
		SyncPropertyManager.getInstance().updateBluetoothStatus(-100, 0);
		SyncPropertyManager.getInstance().setForceSync(true);

		// The listener is read fresh from the singleton each time and may be null, in which case
		// nobody is notified.
		uploadListener = SyncPropertyManager.getInstance().getUploadSuccessListener();

		if(uploadListener != null)
			uploadListener.onUploadComplete();

		finish();
	}

	@Override
	public void onFinishedOTA() {
		uploadListener = SyncPropertyManager.getInstance().getUploadSuccessListener();

		if(uploadListener != null)
			uploadListener.onUploadComplete();

		// The band now runs the user's version, so the sync that found the old one goes on.
		SyncPropertyManager.getInstance().setForceSync(true);
		// If updateNeeded throws SyncStateWaitException, the trace is printed and the activity
		// still finishes.
		try {
			SyncPropertyManager.getInstance().updateNeeded();
		} catch (SyncStateWaitException e) {
			e.printStackTrace();
		}

		finish();
	}
}
