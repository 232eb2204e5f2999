/*
 * Shows a smart alarm's current time, on/off state and vibration pattern, and reports each change
 * back to the host activity. The arguments Bundle read in onCreate seeds the 24-hour hour, the
 * minute, the set flag and the vibration index. onCreateView turns the hour into a 12-hour "hh:mm"
 * string plus "am"/"pm" and fills the views. Toggling the switch or picking a new time sends
 * "smart_alarm_exit" with {hour, minute, status, vibration} to the activity. The edit button sends
 * the same values as a Bundle under "smart_alarm_edit", and the back button or back key sends
 * "smart_alarm_back_btn".
 */
package com.quadevex.arki.fragment.newsetting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.devicesetting.SmartAlarmSettingActivity;
import com.quadevex.arki.activity.devicesetting.SmartAlarmTutorialActivity;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;

/**
 * 알람 설정 결과 Fragment
 */
public class SmartAlarmTimeSettingResultFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SmartAlarmSettingResult";

    /**
     * The arguments must carry the keys read in onCreate; a missing int key reads as 0, which
     * means midnight, not set and vibration index 0.
     */
    public static SmartAlarmTimeSettingResultFragment newInstance(Bundle alarmResult) {
        SmartAlarmTimeSettingResultFragment fragment = new SmartAlarmTimeSettingResultFragment();
        fragment.setArguments(alarmResult);
        return fragment;
    }
    private Context ctx;
    private int currentAlarmStatus = 0; // 1 set   0 cancel
    private FragmentInteractionListener interactionListener;
    private boolean isAlarmSet;
    /**
     * Held in 24-hour form (0 to 23); only alarmTime and the views use the 12-hour form.
     */
    private int alarmHour;
    private int alarmMinute;
    private int vibrationType;

    private Bundle alarmSetResult;
    private TextView currentSetAlarmText;
    private TextView alarmIsSetText;
    private TextView currentAlarmAMPMText;
    private TextView currentVibrationTypeText;
    /**
     * The 12-hour "hh:mm" text and its suffix are built in onCreateView and setAlarmTimeUI and
     * read by setCurrentAlarmText, so they must be set before it runs.
     */
    private String alarmTime;
    private String amOrPm;

    private SwitchCompat alarmSettingSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx=getActivity();
        // The host activity must implement FragmentInteractionListener, or this cast throws
        // ClassCastException.
        interactionListener = (FragmentInteractionListener) getActivity();

        //스마트 알람 설정 결과를 전달받는다.
        alarmSetResult = getArguments();
        // Any nonzero value counts as set.
        isAlarmSet = alarmSetResult.getInt(SmartAlarmSettingActivity.ALARM_TIME_SET_OR_NOT) == 0 ? false :true;
        Log.w(TAG, "is alarm set : "+isAlarmSet);
        alarmHour = alarmSetResult.getInt(SmartAlarmSettingActivity.ALARM_TIME_HOUR);
        alarmMinute = alarmSetResult.getInt(SmartAlarmSettingActivity.ALARM_TIME_MIN);

        Log.w(TAG, "alarm hour 1 : "+alarmHour);
        Log.w(TAG, "alarm minute 1 : "+alarmMinute);

        vibrationType = alarmSetResult.getInt(SmartAlarmSettingActivity.VIBRATION_TYPE);
    }

    /**
     * 현재 설정된 알람 TEXT 설정
     * @param set : 알람 설정 or 취소
     */
    private void setCurrentAlarmText(boolean set){
        // Both string resources take the time text and the am/pm suffix as their two arguments,
        // e.g. "03:05" and "pm".
        String alarmText = String.format(getString(R.string.alarm_is_set), alarmTime,amOrPm);
        if (!set){
            alarmText = String.format(getString(R.string.alarm_is_not_set), alarmTime,amOrPm);
        }
        alarmIsSetText.setText(alarmText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_smart_alarm_setting_result, container, false);

        view.findViewById(R.id.smart_alarm_result_back_btn).setOnClickListener(this);
        view.findViewById(R.id.go_to_alarm_setting_help_btn).setOnClickListener(this);

        TextView topText = (TextView) view.findViewById(R.id.smart_alarm_result_text);
        COMMONUTIL.setCustomFontToTextView(ctx,"fonts/OpenSans-Semibold.ttf",topText);

        this.currentSetAlarmText = (TextView) view.findViewById(R.id.alarm_set_time_text);
        this.currentAlarmAMPMText = (TextView) view.findViewById(R.id.alarm_set_time_ampm_text);

        this.currentVibrationTypeText = (TextView) view.findViewById(R.id.vibrate_type_text);

        // Hours 13 to 23 drop by 12 and get "pm", 12 stays 12 with "pm", and 0 to 11 stay as they
        // are with "am"; e.g. 15:05 becomes "03:05" "pm", and 0:30 becomes "00:30" "am".
        int modifiedAlarmHour = alarmHour;
        if (alarmHour > 12){
            modifiedAlarmHour = alarmHour-12;
            amOrPm = "pm";
        }else if (alarmHour == 12){
            amOrPm = "pm";
        }else{
            amOrPm = "am";
        }
        alarmTime = (new StringBuilder(String.format("%02d", modifiedAlarmHour))).append(":").append(String.format("%02d",alarmMinute)).toString();

        this.currentSetAlarmText.setText(alarmTime);
        this.currentAlarmAMPMText.setText(amOrPm);

        this.currentSetAlarmText.setOnClickListener(this);
        this.currentAlarmAMPMText.setOnClickListener(this);

        String[] vibrateTypeArr = getResources().getStringArray(R.array.vibrate_type);
        // vibrationType must be a valid index into the vibrate_type array, or this throws
        // ArrayIndexOutOfBoundsException.
        this.currentVibrationTypeText.setText(vibrateTypeArr[vibrationType]);

        this.alarmSettingSwitch = (SwitchCompat) view.findViewById(R.id.setting_alarm_switch);
        // The switch is checked before its listener is attached, so this initial state is not
        // reported as a user toggle.
        this.alarmSettingSwitch.setChecked(isAlarmSet);
        if (alarmSettingSwitch.isChecked()){
            currentAlarmStatus = 1;
        }else{
            currentAlarmStatus = 0;
        }

        this.alarmSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentAlarmStatus = 1;
                }else{
                    currentAlarmStatus = 0;
                }
                setCurrentAlarmText(isChecked);
                // Each toggle pushes the full current state, with status 1 for on and 0 for off.
                interactionListener.onInteraction("smart_alarm_exit", new int[]{alarmHour,alarmMinute,currentAlarmStatus,vibrationType});
            }
        });

        this.alarmIsSetText = (TextView) view.findViewById(R.id.current_alarm_description_text);
        // This runs only after alarmIsSetText is found on the line above, since
        // setCurrentAlarmText writes into it.
        setCurrentAlarmText(alarmSettingSwitch.isChecked());

        COMMONUTIL.setCustomFontToTextView(ctx,"fonts/OpenSans-Regular.ttf",alarmIsSetText);
        COMMONUTIL.setCustomFontToTextView(ctx,"fonts/OpenSans-Regular.ttf",currentAlarmAMPMText);
        COMMONUTIL.setCustomFontToTextView(ctx,"fonts/OpenSans-Regular.ttf",currentVibrationTypeText);

        TextView alarmEditBtn = (TextView) view.findViewById(R.id.smart_alarm_setting_btn);
        alarmEditBtn.setOnClickListener(this);

        // Reports the initial state once, so the activity holds values even if the user changes
        // nothing.
        interactionListener.onInteraction("smart_alarm_exit", new int[]{alarmHour,alarmMinute,currentAlarmStatus,vibrationType});

        return view;
    }

    /**
     * 설정한 알람시간 표시
     * @param hourOfDay : 알람 시각 (0 ~ 23)
     * @param currentMinute : 알람 분
     */
    private void setAlarmTimeUI(int hourOfDay, int currentMinute){
        int modifiedHourOfDay = hourOfDay;

        // These stored 24-hour values are what later reports and the edit bundle send, and what
        // the picker reopens at.
        alarmHour = hourOfDay;
        alarmMinute = currentMinute;

        if (hourOfDay > 12){
            modifiedHourOfDay = hourOfDay - 12;
            currentAlarmAMPMText.setText("pm");
            amOrPm = "pm";
        }else if (hourOfDay == 12){
            currentAlarmAMPMText.setText("pm");
            amOrPm = "pm";
        }else{
            currentAlarmAMPMText.setText("am");
            amOrPm = "am";
        }
        StringBuilder timeStringBuilder = new StringBuilder(String.format("%02d", modifiedHourOfDay) );
        timeStringBuilder.append(":").append(String.format("%02d", currentMinute));
        currentSetAlarmText.setText(timeStringBuilder.toString());

        // 스마트 알람 시간 설정
        alarmTime =  (new StringBuilder(String.format("%02d", modifiedHourOfDay))).append(":").append(String.format("%02d",currentMinute)).toString();
        // Picks the text the same way setCurrentAlarmText does, keyed on the switch's current
        // state.
        String alarmText = String.format(getString(R.string.alarm_is_set), alarmTime,amOrPm);
        if (!alarmSettingSwitch.isChecked()){
            alarmText = String.format(getString(R.string.alarm_is_not_set), alarmTime,amOrPm);
        }
        alarmIsSetText.setText(alarmText);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The view must be focusable and focused to receive key events through the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is acted on, and returning true marks that
                // event as handled here.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    saveAlarm();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 뒤로 가기 이벤트를 Activity에 전달
     */
    private void saveAlarm(){
        Log.w(TAG, "back key in result fragment!!");
        Bundle resultBd = new Bundle();
        // Sends an empty Bundle, so no alarm values travel with this event; they went out earlier
        // under "smart_alarm_exit".
        interactionListener.onInteraction("smart_alarm_back_btn", resultBd);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           // Both the time text and its am/pm suffix open the same picker.
           case R.id.alarm_set_time_text :
           case R.id.alarm_set_time_ampm_text :
           {
               // The picker starts at the stored 24-hour time and shows a 12-hour clock because of
               // the false argument; its callback still returns hourOfDay in 0 to 23.
               TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {

                   @Override
                   public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                       setAlarmTimeUI(hourOfDay,minute);
                       // This is reported after setAlarmTimeUI, so the array carries the newly
                       // stored hour and minute.
                       interactionListener.onInteraction("smart_alarm_exit",new int[]{alarmHour,alarmMinute,currentAlarmStatus,vibrationType});
                   }
               }, alarmHour, alarmMinute, false);
               timePickerDialog.show();
               break;
           }

           case R.id.smart_alarm_result_back_btn :
           {
               saveAlarm();
               break;
           }
           case R.id.go_to_alarm_setting_help_btn :
           {
               // CLEAR_TOP with SINGLE_TOP reuses a tutorial activity already in the task and
               // closes those above it, instead of stacking a new one.
               ctx.startActivity(new Intent(ctx, SmartAlarmTutorialActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                       | Intent.FLAG_ACTIVITY_CLEAR_TOP));
               break;
           }
           case R.id.smart_alarm_setting_btn :
           {
               Bundle currentAlarmSettingBd = new Bundle();
               // The hour goes out in 24-hour form next to the am/pm string, e.g. 15 with "pm".
               currentAlarmSettingBd.putInt(SmartAlarmSettingActivity.ALARM_TIME_HOUR, alarmHour);  // 알람 시각
               currentAlarmSettingBd.putInt(SmartAlarmSettingActivity.ALARM_TIME_MIN, alarmMinute); // 알람 분
               currentAlarmSettingBd.putString(SmartAlarmSettingActivity.AM_OR_PM, amOrPm);
               currentAlarmSettingBd.putInt(SmartAlarmSettingActivity.VIBRATION_TYPE,vibrationType); // 진동 패턴 인덱스

               interactionListener.onInteraction("smart_alarm_edit", currentAlarmSettingBd);
               break;
           }
       }
    }
}
