/*
 * Runs the registration step in which the user says whether the device vibrated, then checks its
 * firmware against the server. Tapping the vibrate button shows a waiting dialog, registers the
 * scanned address through SyncPropertyManager.connectAndRegisterWalk and, on success, queries the
 * Parse class Firmware_Version in the background. The first returned row's Bluetooth and firmware
 * versions are compared with those the manager reports for the device. The host then gets one of
 * four interaction keys (up to date, MCU update, BLE update or both), with the needed target
 * versions as a String array. Registration failure goes to the connection-failure screen; the
 * not-vibrate button reports a find failure.
 */
package com.quadevex.arki.activity.newui.fragment.register;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.activity.newui.interfaces.OnRegisterWalkResultListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.util.List;

public class RegisterConnectAndVibrateResultFragment extends Fragment {

    private static final String TAG = "RegisterConnectVibrate";
    private static final String ARG_SCANNED_ADDRESS = "arg_scanned_address";

    private FragmentInteractionListener listener;

    private Context ctx;
    private String scannedAddress = "";
    /**
     * Shared by both buttons and set by the first tap of either; it is reset only when the
     * firmware query fails or when the not-vibrate button is tapped while it is set.
     */
    private boolean isOn = false;

    private LinearLayout pleaseWaitDialog;
    private ImageView aniImage;
    private AnimationDrawable dotAnimation;

    /**
     * Held for the registration call; the version comparisons fetch the manager again through
     * getInstance.
     */
    private SyncPropertyManager propertyManager;

    public RegisterConnectAndVibrateResultFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RegisterConnectAndVibrateResultFragment.
     */
    public static RegisterConnectAndVibrateResultFragment newInstance(String scannedAddress) {
        RegisterConnectAndVibrateResultFragment fragment = new RegisterConnectAndVibrateResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SCANNED_ADDRESS, scannedAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        listener = (FragmentInteractionListener) ctx;
        propertyManager = SyncPropertyManager.getInstance();

        // One AnimationDrawable is reused for every show and hide of the waiting dialog, set on
        // aniImage before each start or stop.
        dotAnimation = (AnimationDrawable) ctx.getResources().getDrawable(R.drawable.newui_loading_dot_anim);
        if (getArguments() != null) {
            scannedAddress = getArguments().getString(ARG_SCANNED_ADDRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_vibrate, container, false);

        TextView back = (TextView) view.findViewById(R.id.reg_connet_back_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", back);

        TextView theme = (TextView) view.findViewById(R.id.register_tutorial_theme_text);
        TextView comment = (TextView) view.findViewById(R.id.register_tutorial_comment_text);

        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", theme);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", comment);

        TextView vibrateBtn = (TextView) view.findViewById(R.id.tutorial_register_vibrate_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", vibrateBtn);

        TextView notVibrateBtn = (TextView) view.findViewById(R.id.tutorial_register_not_vibrate_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", notVibrateBtn);

        aniImage = (ImageView) view.findViewById(R.id.dot_image_ani);

        ViewGroup ziktowalkViewGroup = (ViewGroup) view.findViewById(R.id.quadevex_walk_image);
        Animation vibrate = AnimationUtils.loadAnimation(ctx, R.anim.vibrate_anim);

        // Starts the shaking animation on the device image as soon as the view is built.
        ziktowalkViewGroup.setAnimation(vibrate);
        ziktowalkViewGroup.startAnimation(vibrate);

        pleaseWaitDialog = (LinearLayout) view.findViewById(R.id.reg_please_wait_dialog);

        vibrateBtn.setOnClickListener(vibrateListener);

        notVibrateBtn.setOnClickListener(notVibrateListener);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the dot animation when the fragment goes away; this relies on aniImage having been
        // set by onCreateView.
        aniImage.setImageDrawable(dotAnimation);
        dotAnimation.stop();
    }

    private View.OnClickListener vibrateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only a first tap connects; the dialog and animation go up before the call so they
            // show while registration and the query run.
            if (!isOn) {
                pleaseWaitDialog.setVisibility(View.VISIBLE);
                aniImage.setImageDrawable(dotAnimation);
                dotAnimation.start();
                isOn = true;
                // Writes an empty string into the preference whose key is the scanned address
                // itself, before registration starts.
                DATAUTIL.setStringPreference(ctx, scannedAddress, "");

                try {
                    // Registration reports through this callback; only success leads on to the
                    // firmware version check.
                    propertyManager.connectAndRegisterWalk(scannedAddress, new OnRegisterWalkResultListener() {
                        @Override
                        public void onRegisterResult(boolean success) {

                            if (success) {

                                // 버전 정보 요청
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("Firmware_Version");
                                // findInBackground returns at once; done runs later with either
                                // the rows or a ParseException.
                                query.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> firmwareList, ParseException e) {

                                        // When the query fails, the stack trace is printed, the
                                        // waiting dialog is hidden and isOn is cleared, so the
                                        // user can tap this button again.
                                        if (e == null) {

                                            // Only the first row of Firmware_Version is read for
                                            // the target versions.
                                            ParseObject firmware = firmwareList.get(0);
                                            // Both server strings are compared with the device's
                                            // reported versions using equals, so any difference in
                                            // text counts as an update. Example: if the Bluetooth
                                            // versions match but the firmware versions differ, the
                                            // host gets firmware_mcu_update_start with a
                                            // one-element array holding the server firmware
                                            // version. If both differ, it gets
                                            // firmware_both_update_start with a two-element array.
                                            String bluetooth_version = firmware.getString("bluetooth_version");
                                            String firmware_version = firmware.getString("firmware_version");

                                            // BT 버전 비교
                                            if (bluetooth_version.equals(SyncPropertyManager.getInstance().getBLEVersion())) {

                                                // The Bluetooth version already matches, so a
                                                // matching firmware version means there is nothing
                                                // to update.
                                                if (firmware_version.equals(SyncPropertyManager.getInstance().getMCUVersion())) {
                                                    // 업데이트 할 내용이 없는 경우
                                                    pleaseWaitDialog.setVisibility(View.GONE);
                                                    aniImage.setImageDrawable(dotAnimation);
                                                    dotAnimation.stop();
                                                    listener.onInteraction("firmware_up_to_date", null);
                                                } else {
                                                    Log.w(TAG, "have to mcu !!!!!");
                                                    // One-element array carrying the target firmware
                                                    // version for the MCU update.
                                                    String[] version = new String[1];
                                                    version[0] = firmware_version;
                                                    pleaseWaitDialog.setVisibility(View.GONE);
                                                    listener
                                                            .onInteraction("firmware_mcu_update_start", version);
                                                }
                                            } else {

                                                // The Bluetooth version differs, so the firmware
                                                // comparison decides between a BLE-only update and
                                                // updating both.
                                                if (firmware_version.equals(SyncPropertyManager.getInstance().getMCUVersion())) {
                                                    Log.w(TAG, "have to update ble!!!!!");
                                                    String[] version = new String[1];
                                                    // One-element array carrying the target Bluetooth
                                                    // version.
                                                    version[0] = bluetooth_version;
                                                    pleaseWaitDialog.setVisibility(View.GONE);
                                                    aniImage.setImageDrawable(dotAnimation);
                                                    dotAnimation.stop();
                                                    listener.onInteraction("firmware_ble_update_start", version);
                                                    Log.w(TAG, "ble version : " + version[0]);
                                                } else {
                                                    Log.w(TAG, "have to both !!!!!");
                                                    // Bluetooth target at index 0, firmware target at
                                                    // index 1.
                                                    String[] version = new String[2];
                                                    version[0] = bluetooth_version;
                                                    version[1] = firmware_version;
                                                    pleaseWaitDialog.setVisibility(View.GONE);
                                                    aniImage.setImageDrawable(dotAnimation);
                                                    dotAnimation.stop();
                                                    listener.onInteraction("firmware_both_update_start", version);

                                                    Log.w(TAG, "ble versin : " + version[0] + ", mcu version : " + version[1]);
                                                }
                                            }
                                        } else {
                                            // 데이터 로드에 실패한 경우
                                            e.printStackTrace();
                                            pleaseWaitDialog.setVisibility(View.GONE);
                                            aniImage.setImageDrawable(dotAnimation);
                                            dotAnimation.stop();
                                            isOn = false;
                                        }
                                    }
                                });
                            } else {
                                // 연결 실패한 경우 장치 연결 실패 화면으로 전환
                                listener.onInteraction("register_troubleshooting_connection_failed", null);
                            }
                        }
                    });
                } catch (SyncStateWaitException e) {
                    // A SyncStateWaitException from connectAndRegisterWalk shows a toast and goes
                    // straight to the failure screen, without resetting isOn.
                    Toast.makeText(getActivity(), "Sync failed", Toast.LENGTH_SHORT).show();
                    listener.onInteraction("register_troubleshooting_connection_failed", null);
                    e.printStackTrace();
                }
            } else {
                // A tap while a request is pending only hides the dialog and stops the animation;
                // registration or the query keeps running.
                pleaseWaitDialog.setVisibility(View.GONE);
                aniImage.setImageDrawable(dotAnimation);
                dotAnimation.stop();
                Toast.makeText(ctx, "Cannot Touch", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener notVibrateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A first tap reports register_device_findfail and sets isOn, which also stops the
            // vibrate button from starting a connection.
            if (!isOn) {
                pleaseWaitDialog.setVisibility(View.GONE);
                isOn = true;
                listener.onInteraction("register_device_findfail", null);
            } else {
                // A tap while isOn is set hides the dialog and clears isOn, so the next tap of
                // either button is handled again.
                pleaseWaitDialog.setVisibility(View.GONE);
                isOn = false;

                Toast.makeText(ctx, "Cannot Touch", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
