/*
 * Runs one or two over-the-air firmware updates and shows their progress. onCreate reads the
 * update count, versions and part, builds the first download link and registers an OTA result
 * callback. onViewCreated starts a looping video, shows a wait dialog and downloads the binary on
 * a worker thread, which passes it with the saved device address to BluetoothLeTaskOperator.
 * Results reach mbluetoothOTAResult and are handled on the UI thread: status 3 ends a pass and
 * starts the second version or reports completion, status 0 shows a failure popup, and other
 * statuses redraw the progress bar.
 */
package com.quadevex.arki.activity.newui.fragment.firmware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.bluetooth.operator.BluetoothLeTaskOperator;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.bluetooth.task.IBluetoothOTAResult;
import com.quadevex.arki.service.OTAServiceHandler;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

public class FirmwareUpdateProgressFragment extends Fragment{

	private static final String TAG = "FWUpdateProgress";

	private static final String ARG_TOTAL_UPDATE_CNT = "arg_total_update_count";
	private static final String ARG_UPDATE_VER = "arg_update_ver";
	private static final String ARG_UPDATE_NEEDED = "arg_update_needed";

	private static final String QUADEVEX_ADDRESS = "ZIKTOADDRESS";

	private Context ctx;

	private LinearLayout firmwareBackBtn;
	private View videoViewOverlay;
	private VideoView videoView;

	private FragmentInteractionListener listener;

	private TextView progressPercentageText;
	private ImageView progressImage;

	/**
	 * Screen width in pixels, filled by getDisplayMetrics in onCreateView; the bar width is a
	 * fraction of it.
	 */
	private int progressTotalWidth = 0;
	/**
	 * 0 during the first pass and 1 once the second version's download has started; the percentage
	 * math adds 50 when it is above 0.
	 */
	private int currentCnt = 0;
	/**
	 * Defaults to 1 when no arguments are given; a value above 1 means two passes, using
	 * totalUpdateVersions[0] then [1].
	 */
	private int totalUpdateCnt = 1;
	private String[] totalUpdateVersions;
	private String totalUpdatePart;
	private boolean isOTACompleted = false;

	private boolean isLinkMode = false;

	public BluetoothLeTaskOperator bluetoothLeTaskOperator;

	//for firmware download
	private int downloadTryCount = 0;
	private String firmwareVersion = "";
	private String firmwareLink = "";
	private byte[] binaryFileArry;
	private OTAServiceHandler otaService;

	private LinearLayout pleaseWaitDialog;
	private ImageView dotImageAniProgressing;
	private ImageView progressDialogImage;
	private TextView currentPhaseText;

	private static final int PREPARE_OTA_PHASE = 10;
	private static final int PREPARE_LINK_PHASE = 11;

	/**
	 * Cleared when the second pass starts, so a later status 3 leads to completion instead of
	 * another download.
	 */
	private boolean secondflag = true;

	private String currentMode = "";

	private AnimationDrawable animationDrawable;

	/**
	 * updateVersions must hold at least one entry, and two when updateCount is above 1, because
	 * onCreate and the status 3 handler index it directly.
	 */
	public static FirmwareUpdateProgressFragment newInstance(int updateCount, String[] updateVersions, String updateNeededPart) {
		FirmwareUpdateProgressFragment fragment = new FirmwareUpdateProgressFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TOTAL_UPDATE_CNT, updateCount);
		args.putStringArray(ARG_UPDATE_VER, updateVersions);
		args.putString(ARG_UPDATE_NEEDED, updateNeededPart);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		((Activity) ctx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		listener = (FragmentInteractionListener)ctx;
		if (getArguments() != null) {
			totalUpdateCnt = getArguments().getInt(ARG_TOTAL_UPDATE_CNT);
			totalUpdateVersions = getArguments().getStringArray(ARG_UPDATE_VER);
			totalUpdatePart = getArguments().getString(ARG_UPDATE_NEEDED);
		}

		// With more than one update the first pass is the BLE part; with one, the mode is the part
		// named by the caller.
		if(totalUpdateCnt > 1){
			currentMode = "ble";
		}else{
			currentMode = totalUpdatePart;
		}

		Log.w(TAG, "current Mode : " + currentMode);

		firmwareVersion = totalUpdateVersions[0];
		// The download URL is the configured base string followed by the version and a .bin
		// suffix.
		firmwareLink = getString(R.string.firmware_url) + firmwareVersion + ".bin";

		Log.w(TAG, "firmware link : " + firmwareLink);

		// Registered here and cleared in onDestroy by passing null, so results reach this fragment
		// only while it exists.
		SyncPropertyManager.getInstance().registerOTACallback(mbluetoothOTAResult);



	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_firmware_update_progressing, container, false);
		TextView registerConnectBackkey = (TextView)view.findViewById(R.id.firmware_back_text);
		COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", registerConnectBackkey);

		firmwareBackBtn = (LinearLayout)view.findViewById(R.id.firware_back_btn);
		// Back is blocked during the update: tapping only shows a toast.
		firmwareBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ctx, "OTA중에는 뒤로 가실 수 없습니다.", Toast.LENGTH_SHORT).show();
			}
		});

		videoViewOverlay = view.findViewById(R.id.update_fragment_overlay);
		Uri video = Uri.parse("android.resource://"	+ ctx.getPackageName() + "/2131296262");
		if(!COMMONUTIL.isLanguageKorea()){
			video = Uri.parse("android.resource://"	+ ctx.getPackageName() + "/2131296261");
		}
		videoView = (VideoView)view.findViewById(R.id.update_fragment_videoview);
		videoView.setVideoURI(video);
		// Restarting on completion makes the video loop for as long as the update runs.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.start();
			}
		});
		// The overlay covers the video area until playback begins in onViewCreated.
		videoView.setVisibility(View.GONE);
		videoViewOverlay.setVisibility(View.VISIBLE);
		progressPercentageText = (TextView)view.findViewById(R.id.firmware_update_progressing_theme_text);
		progressImage = (ImageView)view.findViewById(R.id.firmware_update_progress_img);
		COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", progressPercentageText);


		pleaseWaitDialog = (LinearLayout)view.findViewById(R.id.progress_please_wait_dialog);
		progressDialogImage = (ImageView)view.findViewById(R.id.popup_image);

		dotImageAniProgressing = (ImageView)view.findViewById(R.id.dot_image_ani_progressing);
		animationDrawable = (AnimationDrawable) ctx.getResources().getDrawable(R.drawable.newui_loading_dot_anim);
		currentPhaseText = (TextView)view.findViewById(R.id.firmware_dialog_message);

		dotImageAniProgressing.setImageDrawable(animationDrawable);
		animationDrawable.start();

		pleaseWaitDialog.setVisibility(View.GONE);

		bluetoothLeTaskOperator = new BluetoothLeTaskOperator();


		// Must run before any progress is drawn, since bar widths are scaled by
		// progressTotalWidth.
		getDisplayMetrics();

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Uri video = Uri.parse("android.resource://"	+ ctx.getPackageName() + "/2131296262");
		if(!COMMONUTIL.isLanguageKorea()){
			video = Uri.parse("android.resource://"	+ ctx.getPackageName() + "/2131296261");
		}

		videoView.setVideoURI(video);
		videoView.start();
		// The video view is revealed 200 ms after playback starts, with the overlay covering it
		// until then.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				videoView.setVisibility(View.VISIBLE);
				videoViewOverlay.setVisibility(View.GONE);
			}
		}, 200);

		// The wait dialog shows the server phase while the first binary downloads.
		pleaseWaitDialog.setVisibility(View.VISIBLE);
		setDialogMode(PREPARE_OTA_PHASE);
		downloadBinaryFileAndStartOTA(firmwareLink);
	}

	@Override
	public void onDestroy() {
		SyncPropertyManager.getInstance().registerOTACallback(null);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((Activity) ctx).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoView.stopPlayback();
		disconnect();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * PREPARE_OTA_PHASE shows the server-contact text and icon, PREPARE_LINK_PHASE the message
	 * used once a second-pass transfer reaches 100; other values change nothing.
	 */
	private void setDialogMode(int mode){

		switch(mode){
			case PREPARE_OTA_PHASE :
				currentPhaseText.setText(R.string.firmware_server_link);
				progressDialogImage.setImageResource(R.drawable.firmware_connect_server_popup_ico);
				break;
			case PREPARE_LINK_PHASE :
				currentPhaseText.setText(R.string.please_wait_firmware100);
				progressDialogImage.setImageResource(R.drawable.firmware_updating_popup_ico);
				break;
		}

	}

	/**
	 * Used on every failure path; confirming restarts the host activity with its own intent and no
	 * transition animation, dropping this fragment's progress.
	 */
	private void showPopup(final Context context, String msg){
		final AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setTitle(R.string.alert);
		builder1.setMessage(msg);
		builder1.setCancelable(true);

		builder1.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int id) {
						Activity activity = (Activity)context;
						Intent intent = activity.getIntent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// The screen starts over at the ready page.
						activity.finish();
						activity.startActivity(intent);
						activity.overridePendingTransition(0, 0);
					}
				});

		final AlertDialog alert = builder1.create();
		alert.show();
	}

	// Downloads the firmware binary on a worker thread and hands it to the OTA service
	private void downloadBinaryFileAndStartOTA(final String link){

		Log.w(TAG, "downloadBinaryFileAndStartOTA");

		// Runs on a new thread; any UI work is posted back with runOnUiThread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				byte[] binFile = DATAUTIL.downloadBinaryFileFromUrl(link);
				// A null result is treated as a failed download.
				if(binFile != null){
					binaryFileArry = binFile;
					Log.w("TORU", "bin file download success!!");
					try {
						// The device address is read through DATAUTIL under QUADEVEX_ADDRESS;
						// progress for this transfer arrives through the callback registered in
						// onCreate.
						bluetoothLeTaskOperator.newOTAService(binFile, DATAUTIL.getStringPreference(MainApplication.getApplication(), QUADEVEX_ADDRESS));
					}catch (SyncStateWaitException e){
						// getActivity is checked again because the fragment may have been detached
						// while the download ran.
						final Activity activity = getActivity();
						if(activity != null){
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "Sync failed", Toast.LENGTH_SHORT).show();
									if (isAdded()) {
										showPopup(activity, "Sync failed");
									}
								}
							});
						}
						e.printStackTrace();
					}
				}else{
					Log.w("TORU", "bin file download failed!!");
					final Message msg = new Message();
					msg.obj = "다운로드에 실패했습니다.";
					msg.what = 10002;
					((Activity) ctx).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// isAdded keeps a dialog from opening after the fragment has left its
							// activity.
							if (isAdded()) {
								showPopup(ctx, (String) msg.obj);
							}
						}
					});
				}
			}
		}).start();
	}

	private String getLinkResult(int status){
		String linkResult = "";
		if(status == 1){
			linkResult = "Link Success\n";
		}else if(status == 0){
			linkResult = "Link Fail\n";
		}
		return linkResult;
	}

	private void starMCULink(){
		Log.w(TAG, "startMCULink");
	}

	private void startBLELink(){
		Log.w(TAG, "startBLELink");
	}

	private void startOTA(byte[] otaImageByteArr){

	}


	/**
	 * Handling is posted to the UI thread because every branch changes views.
	 */
	private IBluetoothOTAResult mbluetoothOTAResult = new IBluetoothOTAResult() {

		@Override
		public void onResult(final int status, final double percentage) {
			Log.w("NKEKble","percentage : " + percentage + ", status : " + status);

			// A null ctx means onCreate never ran, so nothing is posted.
			if(ctx != null){
				((Activity)ctx).runOnUiThread( new Runnable() {
					@Override
					public void run() {
						Log.w("NKEKble","percentage : " + percentage + ", status : " + status);
						if(status == 3){
							// The link is dropped after each pass; the second pass connects anew
							// through newOTAService.
							disconnect();
							// The second version starts only once: secondflag turns false here, so
							// the next status 3 takes the completion branch.
							if(totalUpdateCnt > 1 && secondflag){
								currentMode = "mcu";
								firmwareVersion = totalUpdateVersions[1];
								firmwareLink = ctx.getString(R.string.firmware_url) + totalUpdateVersions[1] + ".bin";
								Log.w(TAG, "firmware link : " + firmwareLink);
								secondflag = false;
								pleaseWaitDialog.setVisibility(View.VISIBLE);
								setDialogMode(PREPARE_OTA_PHASE);
								downloadBinaryFileAndStartOTA(firmwareLink);
								// Marks the second pass, so its progress is drawn in the 50 to 100
								// half of the bar.
								currentCnt++;
							}else{
								pleaseWaitDialog.setVisibility(View.VISIBLE);
								setDialogMode(PREPARE_LINK_PHASE);
								pleaseWaitDialog.setVisibility(View.GONE);
								videoView.stopPlayback();
								videoView.setVisibility(View.GONE);
								videoViewOverlay.setVisibility(View.VISIBLE);
								// The host receives the completion event after the dialog and
								// video are hidden.
								listener.onInteraction("firmware_update_complete", null);
							}
						}else if(status == 0){
							// the band refused the image
							if (isAdded()) {
								showPopup(ctx, "OTA Fail");
							}
						}else{
							startOTAResult(percentage, status);
						}
					}
				});
			}
		}
	};



	double currentProgress = 0.0;
	int currentStatus = 0;

	/**
	 * Stores the latest result, hides the wait dialog and redraws the bar; a second-pass transfer
	 * reaching 100 shows the PREPARE_LINK_PHASE dialog, while on the first pass the dialog stays
	 * hidden.
	 */
	private void startOTAResult(final double percentage, final int status){

		Log.w(TAG, "start OTA Result");

		currentProgress = percentage;
		currentStatus = status;

		pleaseWaitDialog.setVisibility(View.GONE);

		setProgressPercentageToProgressBar((int)percentage);

		// Exact comparison on a double, so only a report of exactly 100 enters this branch.
		if( percentage == 100 ){
			if(currentCnt > 0){
				pleaseWaitDialog.setVisibility(View.VISIBLE);
				setDialogMode(PREPARE_LINK_PHASE);
			}else{
				pleaseWaitDialog.setVisibility(View.GONE);
			}
		}
	}






	private void StopOTAResult(int status){
	}

	public void disconnect(){
		this.bluetoothLeTaskOperator.disconnect();
	}


	private void getDisplayMetrics(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.progressTotalWidth = metrics.widthPixels;
	}

	/**
	 * Maps one pass's percentage onto the whole update: with two updates each pass fills half, so
	 * 60 becomes ceil(60/2)=30% on the first pass and 30+50=80% on the second. With one update the
	 * value is shown unchanged.
	 */
	private String setPercentageValue(int percentage){
		float currentPercent = percentage;
		Log.w(TAG, "current cnt : " + currentCnt);
		if(totalUpdateCnt >= 2){
			currentPercent = (float) Math.ceil((currentPercent / totalUpdateCnt));
			if(currentCnt > 0){
				currentPercent += 50;
				Log.w(TAG, "currentPercent cnt : " + currentPercent);
			}
		}
		return String.valueOf((int)currentPercent) + "%";
	}

	/**
	 * Sizes the bar image to the computed width, at least 1 dp so it stays visible at 0, and gives
	 * the label at least 30 dp so the percentage text has room.
	 */
	private void setProgressPercentageToProgressBar(int percentage){
		int progressWidth = getProgressPercentageWidth(percentage);
		if(progressWidth == 0){
			progressWidth = (int)COMMONUTIL.getPixelFromDP(ctx, 1f);
		}

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(progressWidth, COMMONUTIL.getPixelFromDP(ctx, 9f));

		progressImage.setLayoutParams(imageParams);
		if(progressWidth <= (int)COMMONUTIL.getPixelFromDP(ctx, 30f)){
			progressWidth = COMMONUTIL.getPixelFromDP(ctx, 30f);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(progressWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressPercentageText.setLayoutParams(params);
		progressPercentageText.setText(setPercentageValue(percentage));
	}

	/**
	 * Applies the same scaling as setPercentageValue, then takes that share of the screen width:
	 * on a 1080 px screen, 60 on the second of two passes gives 80% and 864 px.
	 */
	private int getProgressPercentageWidth(int percentage){
		float calPercentage = percentage;
		if(totalUpdateCnt >= 2){
			calPercentage = (float) Math.ceil((calPercentage / totalUpdateCnt));
			if(currentCnt > 0){
				calPercentage += 50;
			}
		}
		Log.w(TAG, "percent calibaration : " + calPercentage);
		float percF = (float)calPercentage / (float)100;
		Log.w(TAG, "percent float : " + percF);
		float widthF = progressTotalWidth;
		float progressWidthF = widthF * percF;
		return (int)progressWidthF;
	}

}
