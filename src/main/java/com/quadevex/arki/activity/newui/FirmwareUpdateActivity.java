/*
 * Runs the firmware update flow as a series of fragments swapped into one container. onCreate
 * reads the versions, part, count and caller flag from the launching intent. It then shows a ready
 * screen, or a completion screen when the count is zero. Each fragment reports back through
 * onInteraction with a string tag, which swaps in the next fragment, opens the troubleshooting
 * screen, or leaves for the next activity and finishes. Back goes through a confirmation dialog.
 */
package com.quadevex.arki.activity.newui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.DoyouWantGaitActivity;
import com.quadevex.arki.activity.newui.fragment.firmware.FirmwareUpdateCompleteFragment;
import com.quadevex.arki.activity.newui.fragment.firmware.FirmwareUpdateDisadvantageFragment;
import com.quadevex.arki.activity.newui.fragment.firmware.FirmwareUpdateProgressFragment;
import com.quadevex.arki.activity.newui.fragment.firmware.FirmwareUpdateReadyFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterFailFragment;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;

public class FirmwareUpdateActivity extends FragmentActivity implements FragmentInteractionListener{
	private static final String TAG = "FirmwareUpdate";
	private Context ctx;
	private Toolbar firmwareToolbar;
	private TextView label;
	private String [] updateVersion = {"",""};
	private String updatePart = "";
	/**
	 * Number of updates to perform. Zero selects the completion screen in initFragment, and 1 is
	 * the fallback when the intent carries no count.
	 */
	private int updateCount = 1;
	/**
	 * When true, exiting goes to DoyouWantGaitActivity; when false, it goes to
	 * RegisterCompleteActivity.
	 */
	private boolean whereFromCallMe;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newui_firmwareupdateactivity);

		ctx = this;
		updateVersion = getIntent().getStringArrayExtra("firmware_update_version");
		updatePart = getIntent().getStringExtra("firmware_needed_part");
		updateCount = getIntent().getIntExtra("firmware_update_count",1);


		whereFromCallMe = getIntent().getBooleanExtra("whereFromCallMe", false);


		init();
	}

	private void init(){
		ctx = this;

		initFragment();
	}

	private void initFragment(){
		// For example, a count of 0 shows the completion fragment built with true, while a count
		// of 2 shows the ready fragment built with 2.
		if(updateCount==0){
			FirmwareUpdateCompleteFragment updateCompleteFragment = FirmwareUpdateCompleteFragment.newInstance(true);

			// commitAllowingStateLoss lets the replace go through even after the activity state
			// has been saved, though the transaction may then be lost on restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.newui_firmware_container, updateCompleteFragment)
					.commitAllowingStateLoss();
		}else{
			FirmwareUpdateReadyFragment readyFragment = FirmwareUpdateReadyFragment.newInstance(updateCount);

			getSupportFragmentManager().beginTransaction().replace(R.id.newui_firmware_container, readyFragment)
					.commitAllowingStateLoss();
		}
	}


	/**
	 * Dispatches on the tag sent by the hosted fragments, and unknown tags fall through with no
	 * effect. The progress fragment receives the count, versions and part read in onCreate.
	 */
	@Override
	public void onInteraction(String tag, Object obj) {
		switch(tag){
			case "firmware_update_go":
				FirmwareUpdateProgressFragment updateProgressFragment = FirmwareUpdateProgressFragment.newInstance(
						updateCount,updateVersion, updatePart);

				getSupportFragmentManager().beginTransaction().replace(R.id.newui_firmware_container, updateProgressFragment)
						.commitAllowingStateLoss();
				break;
			case "firmware_update_skip":
				FirmwareUpdateDisadvantageFragment disadvantageFragment = FirmwareUpdateDisadvantageFragment.newInstance();

				getSupportFragmentManager().beginTransaction().replace(R.id.newui_firmware_container, disadvantageFragment)
						.commitAllowingStateLoss();
				break;
			case "firmware_update_exit":
				if (whereFromCallMe){
					startActivityForResult(new Intent(this, DoyouWantGaitActivity.class).putExtra("DeviceActivity", true), 9);
				} else {
					startActivity(new Intent(this, RegisterCompleteActivity.class));
				}
				// Finishing right after starting the next activity means Back from there does not
				// return to this screen.
				finish();
				break;
			case "firmware_update_complete":
				FirmwareUpdateCompleteFragment updateCompleteFragment = FirmwareUpdateCompleteFragment.newInstance(false);

				getSupportFragmentManager().beginTransaction().replace(R.id.newui_firmware_container, updateCompleteFragment)
						.commitAllowingStateLoss();
				break;
			case "firmware_update_connect_error":
				RegisterFailFragment connectionErrorFragment = RegisterFailFragment.newInstance(1003);

				getSupportFragmentManager().beginTransaction().replace(R.id.newui_firmware_container, connectionErrorFragment)
						.commitAllowingStateLoss();
				break;
			case "register_troubleshooting_connection_failed":
				Log.w(TAG, "troubleshooting - connection failed");
				// "connection_failed" matches none of HowToFixActivity's named cases, so it lands
				// in that activity's default branch and shows the connection-failed guide. That
				// activity sets a Retry extra in its result.
				startActivityForResult(new Intent(ctx, HowToFixActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
						.putExtra(HowToFixActivity.ERROR_INDEX, "connection_failed"),10003);
				break;
			case "firmware_complete_go_to_my_info":

                // Same exit routing as firmware_update_exit, except that the
                // RegisterCompleteActivity launch suppresses its transition animation.
                if (whereFromCallMe) {
                    startActivityForResult(new Intent(this, DoyouWantGaitActivity.class).putExtra("DeviceActivity", true), 9);
                } else {
                    Intent intent = new Intent(ctx, RegisterCompleteActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }

				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is intercepted, so the user must confirm before leaving mid-flow.
		showCancelDialog();
	}
	public void showCancelDialog() {
		try {
			// runOnUiThread runs the block at once when already on the UI thread. Any exception
			// thrown while showing the dialog is swallowed by the catch below.
			FirmwareUpdateActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(FirmwareUpdateActivity.this);
					alertBuilder.setMessage(getString(R.string.really_cancel));
					alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes closes the activity with no exit animation, while No only
							// dismisses the dialog.
							finish();
							overridePendingTransition(0, 0);
						}
					});
					alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					// The dialog is not cancelable, so Back or an outside touch cannot dismiss it;
					// one of the two buttons must be chosen.
					alertBuilder.setCancelable(false);
					alertBuilder.show();
				}
			});

		} catch (Exception e) {
			// ignored
		}

	}
}
