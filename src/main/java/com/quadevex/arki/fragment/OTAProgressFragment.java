/*
 * Runs the firmware update screen. When the view is built, it downloads the firmware image from
 * the URL in its arguments on a background thread, then passes the bytes and the device address
 * saved in preferences to BluetoothLeTaskOperator.newOTAService. Progress reports reach
 * mbluetoothOTAResult, which is registered with SyncPropertyManager in onCreate and cleared on
 * cancel and in onDestroy; each report is moved to the UI thread before it touches views. A failed
 * download, a failed sync and the cancel dialog all end in disconnect, which asks the host
 * activity to cancel the update. The screen is kept on from view creation until detach.
 */
package com.quadevex.arki.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.IOTAFragmentCallback;
import com.quadevex.arki.bluetooth.operator.BluetoothLeTaskOperator;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.bluetooth.task.IBluetoothOTAResult;
import com.quadevex.arki.service.OTAServiceHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.io.IOException;

public class OTAProgressFragment extends Fragment {
    private TextView percentText;
    private ProgressBar otaProgressBar;
    private TextView firmwareStatusText;

    private TextView otaCancelBtn;

    private String firmwareVersion = "";

    private String firmwareLink;

    private IOTAFragmentCallback callback;

    private boolean isOTACompleted = false;
    private boolean isLinkMode = false;

    /**
     * Record the latest values passed to startOTAResult; the cancel dialog resets the progress to
     * 0.
     */
    int currentProgress;
    int currentStatus;

    private int downloadTryCount = 0;
    private int connectionRetryCount = 0;

    private Context ctx;

    /**
     * Preference key under which the target device address is stored; it is read when the update
     * service is started.
     */
    private static final String QUADEVEX_ADDRESS = "ZIKTOADDRESS";

    private BluetoothManager bluetoothManager;

    /**
     * Written from the download thread once an image arrives.
     */
    private byte[] binaryFileArry;

    private BluetoothLeTaskOperator bluetoothLeTaskOperator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException unless the host activity implements
        // IOTAFragmentCallback.
        callback = (IOTAFragmentCallback) activity;
    }

    private OTAServiceHandler otaService;
    private void downloadBinaryFile(final String link) {
        Log.w("TORU", "downloadBinaryFile");

        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // A blocking network read, which is why it runs on its own thread; a null result
                // means the download failed.
                byte[] binFile =
                        DATAUTIL.downloadBinaryFileFromUrl(link);

                if (binFile != null) {
                    binaryFileArry = binFile;
                    Log.w("TORU", "bin file download success!!");

                    try {
                        // Starts the update from this worker thread. A SyncStateWaitException ends
                        // the screen through stopWithMessage, just as a failed download does.
                        bluetoothLeTaskOperator.newOTAService(binFile, DATAUTIL.getStringPreference(MainApplication.getApplication(), QUADEVEX_ADDRESS));
                    } catch (SyncStateWaitException e) {
                        stopWithMessage("Sync failed");
                        e.printStackTrace();
                    }

                } else {
                    Log.w("TORU", "bin file download failed!!");
                    Message msg = new Message();
                    msg.obj = "다운로드에 실패했습니다.";
                    msg.what = 10002;
                    // The failure text is handed straight to stopWithMessage, which shows it on
                    // the UI thread and cancels the update.
                    stopWithMessage((String) msg.obj);

                }

            }
        });
        mThread.start();

    }

    /** Shows the message on the main thread and ends the update as a cancel does. */
    private void stopWithMessage(final String message) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hops to the UI thread because this is called from the download thread, and Toast
                // and the host callback must run on the main thread.
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                // Once onDetach has cleared the callback, only the toast appears and the cancel is
                // skipped.
                if (callback != null) {
                    disconnect();
                }
            }
        });
    }

    private void startOTAResult(int progress, int status) {
        Log.w("TORU", "start OTA Result");
        currentProgress = progress;
        currentStatus = status;
        // Status 0 shows a failure toast, 1 marks the update complete, and 2 moves the bar and
        // text to the whole-number progress; any other status only records the values.
        if (status == 0) {

            String fail_msg = "OTA Fail" + "\n";
            Toast.makeText(ctx, fail_msg, Toast.LENGTH_SHORT).show();

        } else if (status == 1) {
            Log.w("TORU", "ota status one!!! success!!");

            isOTACompleted = true;
            isLinkMode = true;

        }else if (status == 2){
            Log.w("TORU", "ota status two!!! progress!! " + progress);
            percentText.setText(String.valueOf(progress));
            otaProgressBar.setProgress(progress);

        }
    }

    private void StopOTAResult(int status) {
    }


    /**
     * The link is stored under firmware_url and read back in onCreate, so the fragment must be
     * created through this method or getArguments() will be null.
     */
    public static OTAProgressFragment newInstance(String linkurl) {
        Log.w("TORU", "OTAProgressFragment newInstance()");
        OTAProgressFragment myFragment = new OTAProgressFragment();

        Bundle args = new Bundle();
        args.putString("firmware_url", linkurl);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("TORU", "OTAProgressFragment onCreate()");
        ctx = getActivity();
        firmwareLink = getArguments().getString("firmware_url");

        // Registered before any view exists, so a report can arrive early; the view null checks in
        // the listener cover that case.
        SyncPropertyManager.getInstance()
                .registerOTACallback(mbluetoothOTAResult);
    }

    /**
     * The first argument, progress, serves as the status code, and persentage carries the
     * percentage.
     */
    private IBluetoothOTAResult mbluetoothOTAResult = new IBluetoothOTAResult() {
        @Override
        public void onResult(final int progress, final double persentage) {
            Log.w("NKEKble", "percentage : " + persentage
                    + ", status : " + progress);



            if (ctx != null) {

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("NKEKble", "percentage : " + persentage
                                + ", status : " + progress);

                        // The runnable may run after onDetach has cleared the callback or after
                        // the activity is gone; in that case the report is dropped.
                        if (callback == null || getActivity() == null) {
                            return;
                        }
                        // status 3: the device is rebooting after the update; 0: the band refused it
                        if (progress == 3) {

                            // Status 3 tells the host the update finished, then closes the
                            // activity.
                            callback.onFinishedOTA();

                            getActivity().finish();
                        } else if (progress == 0) {
                            // The cast truncates the value, so 42.7 becomes 42.
                            startOTAResult((int) persentage, progress);
                            disconnect();
                        } else {



                            if (firmwareStatusText != null
                                    && percentText != null &&
                                    isAdded()) {

                                // Only an exact 100 selects the installing text. For example,
                                // 99.96 prints as "100.0" under %.1f but still shows the applying
                                // text; the format also follows the default locale's decimal
                                // separator.
                                if (persentage == 100) {
                                    firmwareStatusText.setText(getString(R.string.now_installing));

                                } else {
                                    firmwareStatusText.setText(getString(R.string.applying_downloaded_firmware));
                                }
                                percentText
                                        .setText("" + String.format("%.1f",
                                                persentage));
                                // The bar takes the truncated value, so 57.9 becomes 57.
                                otaProgressBar.setProgress((int) persentage);
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Activity) ctx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = inflater.inflate(R.layout.activity_ota, container, false);
        // A new operator is created for each view; the download started below uses it, and the
        // cancel path disconnects through it.
        bluetoothLeTaskOperator = new BluetoothLeTaskOperator();
        bluetoothManager =
                (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);

        firmwareStatusText = (TextView) view.findViewById(R.id.firmware_status_text);
        percentText = (TextView) view.findViewById(R.id.ota_progress_percentage);

        otaProgressBar = (ProgressBar) view.findViewById(R.id.ota_progressbar);

        TextView tv = (TextView) view.findViewById(R.id.warning_for_ota_text);
        SpannableStringBuilder sp = new SpannableStringBuilder(tv.getText());

        // Colors only the first character red; the warning text must be non-empty, or setSpan
        // throws.
        sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(sp);

        otaCancelBtn = (TextView) view.findViewById(R.id.ota_cancel_btn);

        otaCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog cannot be dismissed by back or an outside tap, so OK is the only way
                // out.
                AlertDialog.Builder otaCancelDialog =
                        new AlertDialog.Builder(ctx);

                otaCancelDialog.setMessage(getString(R.string.ota_cancel_need_to_restart))
                        .setNeutralButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {

                                        Log.w("NKEK", "  ((Activity)ctx).onBackPressed() ");

                                            // Order matters here: reset the bar, unregister the
                                            // listener so late reports are ignored, drop the
                                            // Bluetooth link, ask the host to cancel, then go
                                            // back.
                                            currentProgress = 0;

                                            otaProgressBar.setProgress(currentProgress);
                                            SyncPropertyManager.getInstance().registerOTACallback(null);
                                            bluetoothLeTaskOperator.disconnect();

                                            disconnect();

                                            ((Activity) ctx).onBackPressed();

                                    }
                                })
                        .setCancelable(false)
                        .create().show();
            }
        });


        // The download begins only after the views and the operator are in place, since its
        // outcome uses both.
        downloadBinaryFile(firmwareLink);



        return view;
    }

    /**
     * Forwards to the host's onCancelOTA; an IOException from it is only printed.
     */
    public void disconnect() {
        try {
            callback.onCancelOTA();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters so SyncPropertyManager no longer holds this fragment once it is destroyed.
        SyncPropertyManager.getInstance().registerOTACallback(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w("TORU", "OTAProgress onDetach");
        ((Activity) ctx).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clearing the callback makes any later UI-thread post skip its work, as checked in the
        // listener and in stopWithMessage.
        callback = null;

    }


}
