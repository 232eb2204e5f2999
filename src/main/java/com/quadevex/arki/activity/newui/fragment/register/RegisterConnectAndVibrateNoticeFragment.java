/*
 * Runs the registration step that connects to a scanned device and makes it vibrate, so the user
 * can confirm it is the right one. The scanned address arrives through the argument bundle.
 * Tapping the start button shows a waiting dialog with a dot animation and calls
 * SyncPropertyManager.connectAndFindWalk, which reports back through findMeListener. On success
 * the sync time and device address are saved as preferences and the host continues with the
 * address. On failure, including a SyncStateWaitException thrown by the call, the host is sent to
 * the connection-failure screen, and isOn blocks repeat requests while one is pending.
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

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.activity.newui.interfaces.OnFindMeListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegisterConnectAndVibrateNoticeFragment extends Fragment {


    /**
     * Preference keys used with DATAUTIL: SYNC_DATE stores the sync time in milliseconds and
     * DEVICE_ADDRESS stores the registered device address.
     */
    private final static String SYNC_DATE = "ZIKTOSYNC";
    private final static String DEVICE_ADDRESS = "ZIKTOADDRESS";
    private static final String TAG = "RegisterConnectVibrate";
    private static final String ARG_SCANNED_ADDRESS = "arg_scanned_address";

    private FragmentInteractionListener listener;

    private Context ctx;
    /**
     * Stays at its initial value when the fragment was created without arguments.
     */
    private String scannedAddress = "";
    /**
     * True from the moment a request is sent until findMeListener receives its result; start taps
     * in between send no second request.
     */
    private boolean isOn = false;

    private ImageView aniImage;
    LinearLayout pleaseWaitDialog;
    ViewGroup ziktowalkViewGroup;
    Animation vibrate;
    private AnimationDrawable dotAnimation;

    public RegisterConnectAndVibrateNoticeFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RegisterConnectAndVibrateNoticeFragment.
     */
    public static RegisterConnectAndVibrateNoticeFragment newInstance(String scannedAddress) {
        RegisterConnectAndVibrateNoticeFragment fragment = new RegisterConnectAndVibrateNoticeFragment();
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

        // One AnimationDrawable is loaded per fragment and reused: every show or hide of the
        // waiting dialog sets it on aniImage and then starts or stops it.
        dotAnimation = (AnimationDrawable) ctx.getResources().getDrawable(R.drawable.newui_loading_dot_anim);

        if (getArguments() != null) {
            scannedAddress = getArguments().getString(ARG_SCANNED_ADDRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_vibrate_notice, container, false);

        pleaseWaitDialog = (LinearLayout) view.findViewById(R.id.reg_please_wait_dialog);
        aniImage = (ImageView) view.findViewById(R.id.vibrate_dot_ani);

        TextView back = (TextView) view.findViewById(R.id.reg_connet_back_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", back);

        TextView theme = (TextView) view.findViewById(R.id.register_tutorial_theme_text);
        TextView comment = (TextView) view.findViewById(R.id.register_tutorial_comment_text);

        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", theme);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", comment);

        TextView startBtn = (TextView) view.findViewById(R.id.tutorial_registerstart_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", startBtn);

        // The device image shakes continuously from the moment the view is built; the null check
        // only keeps a null animation away from the view.
        ziktowalkViewGroup = (ViewGroup) view.findViewById(R.id.quadevex_walk_image_vib);
        vibrate = AnimationUtils.loadAnimation(ctx, R.anim.vibrate_anim);

        if (vibrate != null) {
            ziktowalkViewGroup.setAnimation(vibrate);
            ziktowalkViewGroup.startAnimation(vibrate);
        }

        startBtn.setOnClickListener(startListener);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the dot animation when the fragment is destroyed; this relies on aniImage having
        // been set by onCreateView.
        aniImage.setImageDrawable(dotAnimation);
        dotAnimation.stop();
    }

    /**
     * Result callback for connectAndFindWalk; the start button's exception path also calls it
     * directly with false.
     */
    private OnFindMeListener findMeListener = new OnFindMeListener() {
        @Override
        public void onFindMe(boolean success) {

            GregorianCalendar gregorianCalendar = new GregorianCalendar(); // Set Calendar
            // The calendar is lenient by default, so second 60 rolls into the next minute: a
            // current time of 10:15:42 becomes 10:16:00, and that is the sync time saved below.
            gregorianCalendar.set(Calendar.SECOND, 60);
            // Cleared before either branch so that a later tap can start a new attempt, whether
            // this one worked or not.
            isOn = false;

            if (success) {
                pleaseWaitDialog.setVisibility(View.GONE);
                aniImage.setImageDrawable(dotAnimation);
                dotAnimation.stop();

                Log.e(TAG, "Init Last sync Date : " + gregorianCalendar.getTime());
                // Order matters here: the previously stored sync time is copied into
                // DATAUTIL.LSAT_SYNC_DATE before the new value overwrites that preference.
                DATAUTIL.LSAT_SYNC_DATE = DATAUTIL.getLongPreference(ctx,
                        RegisterConnectAndVibrateNoticeFragment.SYNC_DATE);
                DATAUTIL.setLongPreference(ctx,
                        RegisterConnectAndVibrateNoticeFragment.SYNC_DATE, gregorianCalendar.getTime().getTime());
                DATAUTIL.setStringPreference(ctx,
                        RegisterConnectAndVibrateNoticeFragment.DEVICE_ADDRESS, scannedAddress);

                // The address is the payload so the next step knows which device was registered.
                listener.onInteraction("register_device_vibrate", scannedAddress);
            } else {
                pleaseWaitDialog.setVisibility(View.GONE);
                aniImage.setImageDrawable(dotAnimation);
                dotAnimation.stop();

                Toast.makeText(ctx, "Find me failed!!! at " + scannedAddress,
                        Toast.LENGTH_SHORT).show();
                // The failure key carries no payload.
                listener.onInteraction("register_troubleshooting_connection_failed", null);
            }
        }
    };

    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only a tap with no pending request connects; the dialog and animation go up before
            // the call so they are visible while waiting.
            if (!isOn) {
                pleaseWaitDialog.setVisibility(View.VISIBLE);
                aniImage.setImageDrawable(dotAnimation);
                dotAnimation.start();
                isOn = true;

                try {
                    SyncPropertyManager.getInstance()
                            .connectAndFindWalk(scannedAddress, findMeListener);
                } catch (SyncStateWaitException e) {
                    // Routing the exception through the failure callback reuses its cleanup: isOn
                    // is reset, the dialog is hidden and the host moves to the failure screen.
                    findMeListener.onFindMe(false);
                    e.printStackTrace();
                }

            } else {
                // A tap while a request is pending hides the dialog and stops the animation but
                // leaves isOn set and the request running, so the result callback still arrives
                // later.
                pleaseWaitDialog.setVisibility(View.GONE);
                aniImage.setImageDrawable(dotAnimation);
                dotAnimation.stop();
                Toast.makeText(ctx, "Cannot Touch!", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
