/*
 * Sets up a smart alarm. The starting time is the device clock, or the saved hour and minute when
 * the arguments say an alarm is set or this is not the first setup. Vibration always starts at the
 * first type. Time and vibration dialogs update the shared fields hour, minute and
 * currentVibrationTypeIndex. The complete button updates the first-time and set flags, stores both
 * as boolean preferences, then sends hour, minute, a 1/0 set flag and the vibration index to the
 * host as "smart_alarm_set_complete". The top bar finishes the activity and the help button opens
 * SmartAlarmTutorialActivity.
 */
package com.quadevex.arki.fragment.newsetting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.devicesetting.SmartAlarmSettingActivity;
import com.quadevex.arki.activity.devicesetting.SmartAlarmTutorialActivity;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.view.NormalDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A fragment class for Smart Alarm Setting Activity
 */

public class SmartAlarmTimeSettingFragment extends Fragment implements View.OnClickListener{

    private final static String TAG = "SmartAlarmSettingSet";
    private Calendar calendar;
    private Context ctx;
    private int hour, minute;
    /**
     * Read from the arguments in onCreate. Only the complete button changes them, and only on the
     * first completion.
     */
    private boolean isAlarmSetFirst, isAlarmSet;
    private int currentVibrationTypeIndex = 0;
    private TextView currentSetTimeText, currentSetTimeAMPMText, currentVibrationTypeText;
    private List<String> vibrationTypeList;
    private FragmentInteractionListener interactionListener;

    /**
     * Storing the flags as fragment arguments lets them come back when the system recreates the
     * fragment.
     */
    public static SmartAlarmTimeSettingFragment newInstance(boolean isAlarmSetFirst, boolean isAlarmSet) {
        SmartAlarmTimeSettingFragment fragment = new SmartAlarmTimeSettingFragment();
        Bundle bd = new Bundle();
        bd.putBoolean("isAlarmSetFirst", isAlarmSetFirst);
        bd.putBoolean("isAlarmSet", isAlarmSet);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        interactionListener = (FragmentInteractionListener) getActivity();

        // Missing keys fall back to first-time setup with no alarm set, but getArguments itself
        // must be non-null.
        isAlarmSetFirst = getArguments().getBoolean("isAlarmSetFirst", true);
        isAlarmSet = getArguments().getBoolean("isAlarmSet", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_alarm_time_setting, container, false);

        //top text set
        TextView topText = (TextView) view.findViewById(R.id.smart_alarm_setting_top_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", topText);

        view.findViewById(R.id.smart_alarm_top_bar).setOnClickListener(this);
        view.findViewById(R.id.go_to_alarm_setting_help_btn).setOnClickListener(this);

        // The current clock is the default start time, overridden just below for alarms that were
        // already set up.
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        vibrationTypeList
                = Arrays.asList(ctx.getResources().getStringArray(R.array.vibrate_type));

        //set alarm time
        view.findViewById(R.id.alarm_time_setting_layout).setOnClickListener(this);
        currentSetTimeText = (TextView) view.findViewById(R.id.alarm_set_time_text);
        currentSetTimeAMPMText = (TextView) view.findViewById(R.id.alarm_set_time_ampm_text);

        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", currentSetTimeText);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", currentSetTimeAMPMText);

        // Only the case of first setup with no alarm set keeps the clock time. For example,
        // newInstance(true, false) at 14:05 shows "02:05" pm, while newInstance(false, false)
        // loads the stored values through DATAUTIL.
        if(isAlarmSet || !isAlarmSetFirst) {
            hour = DATAUTIL.getIntPreference(ctx, SmartAlarmSettingActivity.ALARM_TIME_HOUR);
            minute = DATAUTIL.getIntPreference(ctx, SmartAlarmSettingActivity.ALARM_TIME_MIN);
        }

        initAlarmTimeUI(hour, minute);

        //set alarm vibrate
        view.findViewById(R.id.alarm_vibrate_type_setting_layout).setOnClickListener(this);
        currentVibrationTypeText = (TextView) view.findViewById(R.id.vibrate_type_select_text);

        // The vibration choice always resets to index 0; no stored index is read here.
        currentVibrationTypeIndex = 0;

        initVibrateMode(currentVibrationTypeIndex);

        //set complete btn
        TextView setCompleteBtn = (TextView) view.findViewById(R.id.smart_alarm_setting_complete_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", setCompleteBtn);
        setCompleteBtn.setOnClickListener(this);

        return view;
    }

    /**
     * Same conversion as the editing screen: 13 becomes "01" pm, 12 becomes "12" pm and 0 becomes
     * "00" am. Hour and minute are kept in 24-hour form.
     */
    private void initAlarmTimeUI(int hourOfDay, int currentMinute) {
        Log.w(TAG, "hour of day : "+hourOfDay);
        int modifiedHourOfDay = hourOfDay;
        if(hourOfDay > 12) {
            modifiedHourOfDay = hourOfDay - 12;
            currentSetTimeAMPMText.setText("pm");
        } else if(hourOfDay == 12) {
            currentSetTimeAMPMText.setText("pm");
        } else {
            currentSetTimeAMPMText.setText("am");
        }

        hour = hourOfDay;
        minute = currentMinute;

        StringBuilder timeStringBuilder = new StringBuilder(String.format("%02d", modifiedHourOfDay));
        timeStringBuilder.append(":").append(String.format("%02d", currentMinute));
        currentSetTimeText.setText(timeStringBuilder.toString());
    }

    private void initVibrateMode(int position) {
        currentVibrationTypeText.setText(vibrationTypeList.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smart_alarm_top_bar:
                ((Activity)ctx).finish();
                break;
            case R.id.alarm_time_setting_layout:
                // Passing true shows a 24-hour picker here. The callback's hour runs 0 to 23
                // either way.
                TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        initAlarmTimeUI(hourOfDay, minute);
                    }
                }, hour, minute, true);
                timePickerDialog.show();
                break;
            case R.id.alarm_vibrate_type_setting_layout:
                NormalDialog vibrationDialog = new NormalDialog(ctx, vibrationTypeList,
                        new NormalDialog.INormalDialogSelectItemListener() {
                            @Override
                            public void onClicked(int position) {
                                // Stored only in memory until the complete button sends it.
                                currentVibrationTypeIndex = position;
                                currentVibrationTypeText.setText(vibrationTypeList.get(position));
                            }
                        });
                vibrationDialog.show();
                break;
            case R.id.go_to_alarm_setting_help_btn:
                // With CLEAR_TOP and SINGLE_TOP, an existing tutorial activity in the task is
                // brought forward with activities above it cleared, instead of a second one being
                // stacked.
                ctx.startActivity(new Intent(ctx, SmartAlarmTutorialActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.smart_alarm_setting_complete_btn:
                Bundle currentSetAlarmBd = new Bundle();
                Log.w(TAG, "alarm hour : "+hour);
                Log.w(TAG, "alarm minute : "+minute);
                // Only the first completion turns the alarm on. Later completions keep the
                // isAlarmSet passed in, so newInstance(false, false) stores false and sends 0.
                if(isAlarmSetFirst) {
                    isAlarmSet = true;
                    isAlarmSetFirst = false;
                }
                // Only these two flags are written here. Hour, minute and vibration reach the host
                // only through the bundle.
                DATAUTIL.setBooleanPreference(ctx, "is_smart_alarm_set", isAlarmSet);
                DATAUTIL.setBooleanPreference(ctx, "is_smart_alarm_set_first", isAlarmSetFirst);

                currentSetAlarmBd.putInt(SmartAlarmSettingActivity.ALARM_TIME_HOUR, hour);
                currentSetAlarmBd.putInt(SmartAlarmSettingActivity.ALARM_TIME_MIN, minute);
                // Sent as an int, 1 when set and 0 when not, rather than as a boolean.
                currentSetAlarmBd.putInt(SmartAlarmSettingActivity.ALARM_TIME_SET_OR_NOT, isAlarmSet ? 1 : 0);

                Log.w(TAG, "is alarm set : "+isAlarmSet);
                currentSetAlarmBd.putInt(SmartAlarmSettingActivity.VIBRATION_TYPE, currentVibrationTypeIndex);
                // The host receives the values after the preferences have been written.
                interactionListener.onInteraction("smart_alarm_set_complete", currentSetAlarmBd);
                break;
        }
    }
}
