/*
 * Shows two switch rows that turn call and SMS alerts on or off, and saves each change at once as
 * a boolean preference. Tapping a row or its switch both end up updating settingResult and the
 * stored flag. The handler takes messages that SyncPropertyManager is given a reference to:
 * SUCCESS hides the progress overlay and keeps the byte list from the device, and FAILED hides it
 * and shows a toast. makeProtocol merges that byte list with the two switch states into a packet
 * for setDeviceConfiguration, so it needs a SUCCESS message first.
 */
package com.quadevex.arki.activity.devicesetting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.util.LinkedList;

public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String TAG = "AlarmActivity";
    private Context mContext;

    /**
     * When true, a SUCCESS message closes the activity after the device settings are stored.
     */
    private boolean isBackPressed = false;

    private SwitchCompat phoneSwitch;
    private SwitchCompat smsSwitch;

    /**
     * Index 0 holds the call alert state and index 1 the SMS state; both start false and change
     * only through the switch listeners or onClick.
     */
    private boolean[] settingResult;
    /**
     * Null until a SUCCESS message arrives; makeProtocol reads its size and bytes.
     */
    private LinkedList<Byte> settingFromDevice;

    private final static String PHONEALERT = "PHONEALERT";
    private final static String SMSALERT = "SMSALERT";

    private final static int SUCCESS = 10001;
    private final static int FAILED = 20001;
    /**
     * A Handler built without a Looper binds to the thread creating the activity, so these view
     * updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch(msg.what) {
                case SUCCESS:
                    findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
                    // Unchecked cast: whoever sends SUCCESS must put a LinkedList<Byte> in obj, or
                    // this throws ClassCastException.
                    LinkedList<Byte> setting = (LinkedList<Byte>) msg.obj;
                    settingFromDevice = setting;
                    if(isBackPressed) finish();
                    break;
                case FAILED:
                    findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
                    Log.w(TAG, "device configruaton value failed!");
                    Toast.makeText(mContext,"failed to check device configuration",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmactivity);
        mContext = this;

        COMMONUTIL.initTracker(this);
        settingResult = new boolean[2];

        initToolbar();
        initView();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    // This Method is for customizing option menu on action bar.
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no extra menu items.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow is handled like the back key.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.alarmactivity_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The built-in title is blanked because the custom TextView below shows the activity title
        // in its own font.
        actionBar.setTitle("");

        TextView viewTitle = (TextView) toolbar.findViewById(R.id.alarmactivity_maintitle);
        viewTitle.setText(getTitle());
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", viewTitle);
    }

    private void initView() {
        // Both alerts count as enabled when no value has been stored yet.
        boolean IsPhoneAlert = DATAUTIL.getBooleanPreference(mContext, PHONEALERT, true);
        boolean IsSMSAlert = DATAUTIL.getBooleanPreference(mContext, SMSALERT, true);

        View callNotiView = findViewById(R.id.alarm_call_noti_layout);
        View smsNotiView = findViewById(R.id.alarm_sms_noti_layout);
        callNotiView.setOnClickListener(this);
        smsNotiView.setOnClickListener(this);

        TextView phoneText = (TextView) callNotiView.findViewById(R.id.setting_text);
        TextView smsText = (TextView) smsNotiView.findViewById(R.id.setting_text);
        phoneText.setText(R.string.call_notification);
        smsText.setText(R.string.sms_notification);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", phoneText);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", smsText);

        phoneSwitch = (SwitchCompat) callNotiView.findViewById(R.id.setting_switch);
        smsSwitch = (SwitchCompat) smsNotiView.findViewById(R.id.setting_switch);

        // Initial states are set before the listeners are attached, so loading them does not write
        // the preferences back.
        phoneSwitch.setChecked(IsPhoneAlert);
        smsSwitch.setChecked(IsSMSAlert);
        phoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingResult[0] = isChecked;
                DATAUTIL.setBooleanPreference(mContext, PHONEALERT, isChecked);
            }
        });
        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingResult[1] = isChecked;
                DATAUTIL.setBooleanPreference(mContext, SMSALERT, isChecked);
            }
        });

        callNotiView.findViewById(R.id.setting_help_btn).setVisibility(View.GONE);
        smsNotiView.findViewById(R.id.setting_help_btn).setVisibility(View.GONE);
    }

    @Override public void onClick(View v) {
        switch(v.getId()) {
            case R.id.alarm_call_noti_layout:
                // setChecked fires the OnCheckedChangeListener, which already updates
                // settingResult and the preference; the next two lines store the same value again.
                phoneSwitch.setChecked((phoneSwitch.isChecked() ? false: true));
                settingResult[0] = phoneSwitch.isChecked();
                DATAUTIL.setBooleanPreference(mContext, PHONEALERT, settingResult[0]);
                Log.w(TAG, "phone check : " + phoneSwitch.isChecked());
                break;
            case R.id.alarm_sms_noti_layout:
                smsSwitch.setChecked((smsSwitch.isChecked() ? false: true));
                settingResult[1] = smsSwitch.isChecked();
                DATAUTIL.setBooleanPreference(mContext, SMSALERT, settingResult[1]);
                Log.w(TAG, "sms check : " + smsSwitch.isChecked());
                break;
        }
    }
    private byte mapBooleanToByte(boolean result) {
        // Encodes a flag as one byte: true gives 0x01, false gives 0x00.
        return (result==true)? (byte)0x01:(byte)0x00;
    }

    // Builds the 20-byte configuration packet: 2-byte header followed by the device settings
    private byte[] makeProtocol() {
        // Trace for a 4-byte device list: bytes 0 to 3 are copied, indexes 2 and 3 are replaced by
        // the call and SMS flags, index 4 gets 0x03, and indexes 5 to 17 are zero. With a list of
        // 2 or fewer bytes, the 0x03 marker overwrites a flag, and a list longer than 17 throws
        // ArrayIndexOutOfBoundsException.
        int size = settingFromDevice.size();
        byte[] header = {(byte)0x70, (byte)0x0F};
        byte[] orgData = new byte[16+2];
        for(int i = 0; i<size; i++) {
            orgData[i] = settingFromDevice.get(i);
        }
        orgData[2] = mapBooleanToByte(settingResult[0]);
        orgData[3] = mapBooleanToByte(settingResult[1]);
        orgData[size] = (byte)0x3;
        // Clears everything after the 0x03 marker; new Java arrays already start at zero.
        for(int i = settingFromDevice.size()+1; i<orgData.length; i++) orgData[i] = (byte)0x00;

        byte[] realData = new byte[20];
        System.arraycopy(header, 0, realData, 0, header.length);
        // The 18 data bytes land at indexes 2 to 19, right after the 0x70 0x0F header.
        System.arraycopy(orgData, 0, realData, header.length, orgData.length);

        return realData;
    }

    private void getDeviceConfiguration() {
        // The device address comes from a stored preference; the handler is passed so the manager
        // can post its result back to this screen.
        String QuadevexAddress = DATAUTIL.getStringPreference(mContext, "ZIKTOADDRESS");
        try {
            SyncPropertyManager.getInstance().connectAndCheckDeviceConfiguration(QuadevexAddress, handler);
        } catch (SyncStateWaitException e) {
            Toast.makeText(this,"Sync failed",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    private void setDeviceConfiguration(byte[] sendProtocol) {
        String QuadevexAddress = DATAUTIL.getStringPreference(mContext, "ZIKTOADDRESS");
        try {
            // Sends the packet built by makeProtocol to the same device address, with the same
            // handler.
            SyncPropertyManager.getInstance().connectAndSetDeviceConfiguration(QuadevexAddress, handler, sendProtocol);
        } catch (SyncStateWaitException e) {
            Toast.makeText(this,"Sync failed",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    private void disconnect() {
        // Delegates to the shared SyncPropertyManager instance.
        SyncPropertyManager.getInstance().disconnect();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
