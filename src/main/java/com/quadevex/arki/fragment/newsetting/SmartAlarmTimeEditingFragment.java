/*
 * Edits an existing smart alarm whose hour, minute and vibration index arrive as fragment
 * arguments. The values are shown on screen, a 12-hour TimePickerDialog changes the time, and a
 * NormalDialog list changes the vibration type. The fields hour, minute and
 * currentVibrationTypeIndex are the shared state: the dialogs' callbacks write them, the time
 * picker is seeded from them, and the complete button copies them into a new Bundle sent to the
 * host as "smart_alarm_edit_complete".
 */
package com.quadevex.arki.fragment.newsetting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.devicesetting.SmartAlarmSettingActivity;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.view.NormalDialog;

import java.util.Arrays;
import java.util.List;

/**
 * A fragment class for Smart Alarm Setting Activity
 */

public class SmartAlarmTimeEditingFragment extends Fragment implements View.OnClickListener{

    private final static String TAG = "SmartAlarmSettingEdit";
    private Context ctx;
    /**
     * Hour is kept in 24-hour form (0 to 23), as TimePickerDialog reports it, even though the
     * screen shows 12-hour text.
     */
    private int hour, minute;
    /**
     * Must be set through newInstance, because onCreateView reads from it without a null check.
     */
    private Bundle alarmSetResult;
    private int currentVibrationTypeIndex = 0;
    private TextView currentSetTimeText, currentSetTimeAMPMText, currentVibrationTypeText;
    private List<String> vibrationTypeList;
    private FragmentInteractionListener interactionListener;

    public static SmartAlarmTimeEditingFragment newInstance(Bundle setAlarmBd) {
        SmartAlarmTimeEditingFragment fragment = new SmartAlarmTimeEditingFragment();
        fragment.setArguments(setAlarmBd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        interactionListener = (FragmentInteractionListener) getActivity();

        alarmSetResult = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_alarm_setting_edit, container, false);

        // List positions match the stored vibration index and the positions reported by
        // NormalDialog.
        vibrationTypeList
                = Arrays.asList(ctx.getResources().getStringArray(R.array.vibrate_type));

        //set alarm time
        view.findViewById(R.id.alarm_time_setting_layout).setOnClickListener(this);
        currentSetTimeText = (TextView) view.findViewById(R.id.alarm_set_time_text);
        currentSetTimeAMPMText = (TextView) view.findViewById(R.id.alarm_set_time_ampm_text);

        // Bundle.getInt returns 0 for a missing key, so absent values show as 00:00 am.
        hour = alarmSetResult.getInt(SmartAlarmSettingActivity.ALARM_TIME_HOUR);
        minute = alarmSetResult.getInt(SmartAlarmSettingActivity.ALARM_TIME_MIN);

        // Re-assigns hour and minute to the same values, and fills both time TextViews.
        initAlarmTimeUI(hour, minute);

        //set alarm vibrate
        view.findViewById(R.id.alarm_vibrate_type_setting_layout).setOnClickListener(this);
        currentVibrationTypeText = (TextView) view.findViewById(R.id.vibrate_type_select_text);

        // The index must lie within vibrationTypeList, or initVibrateMode throws
        // IndexOutOfBoundsException.
        currentVibrationTypeIndex = alarmSetResult.getInt(SmartAlarmSettingActivity.VIBRATION_TYPE);

        initVibrateMode(currentVibrationTypeIndex);

        //set complete btn
        TextView setCompleteBtn = (TextView) view.findViewById(R.id.smart_alarm_editing_complete_btn);
        setCompleteBtn.setOnClickListener(this);

        return view;
    }

    /**
     * Converts to 12-hour text. 13 gives "01" pm, 12 gives "12" pm, 9 gives "09" am and 0 gives
     * "00" am. The fields keep the unconverted 24-hour value, so the picker and the complete
     * bundle see 24-hour time.
     */
    private void initAlarmTimeUI(int hourOfDay, int currentMinute) {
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

        // %02d pads to two digits, so hour 7 with minute 5 shows "07:05".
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
            case R.id.alarm_time_setting_layout:
                // The picker opens at the current fields. Passing false requests the am/pm style,
                // but the callback still delivers a 0 to 23 hour.
                TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        initAlarmTimeUI(hourOfDay, minute);
                    }
                }, hour, minute, false);
                timePickerDialog.show();
                break;
            case R.id.alarm_vibrate_type_setting_layout:
                NormalDialog vibrationDialog = new NormalDialog(ctx, vibrationTypeList,
                        new NormalDialog.INormalDialogSelectItemListener() {
                            @Override
                            public void onClicked(int position) {
                                // Only the field and the label change; nothing is sent until the
                                // complete button is pressed.
                                currentVibrationTypeIndex = position;
                                currentVibrationTypeText.setText(vibrationTypeList.get(position));
                            }
                        });
                vibrationDialog.show();
                break;
            case R.id.smart_alarm_editing_complete_btn:
                // A new Bundle carries the edited values; the original arguments stay untouched.
                // What happens afterwards is decided by the host's onInteraction.
                Bundle bd = new Bundle();
                bd.putInt(SmartAlarmSettingActivity.ALARM_TIME_HOUR, hour);
                bd.putInt(SmartAlarmSettingActivity.ALARM_TIME_MIN, minute);
                bd.putInt(SmartAlarmSettingActivity.VIBRATION_TYPE, currentVibrationTypeIndex);
                interactionListener.onInteraction("smart_alarm_edit_complete", bd);
                break;
        }
    }
}
