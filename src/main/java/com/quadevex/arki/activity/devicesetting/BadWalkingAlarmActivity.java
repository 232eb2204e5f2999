/*
 * Shows four on/off switches for walking-posture alerts (hunch, phone, slow, drag) and keeps them
 * in step with a paired device. It starts from values in shared preferences, then asks the sync
 * manager for the device's configuration frame. The handler receives that frame, reads bytes 11 to
 * 14 as the four flags, saves them and refreshes the views. The array settingResult is the shared
 * state that switches, row clicks, the handler and the command builder all read or write, with
 * slots in the order drag, hunch, slow, phone. On back, a changed setting is patched into the
 * stored frame and sent, the screen closes only after the device replies, and finish returns the
 * four flags as a byte array result.
 */
package com.quadevex.arki.activity.devicesetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.util.LinkedList;

public class BadWalkingAlarmActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "BadWalkingAlarm";

    private Context mContext;
    /**
     * Row layouts whose selected state mirrors their switch; tapping a row toggles that switch
     * through onClick.
     */
    private View hunchWalkView, phoneWalkView, slowWalkView, dragWalkView;
    private ImageView hunchDivider, phoneDivider, slowDivider, dragDivider;
    /**
     * True while a configuration write started by back is pending; it makes the SUCCESS reply
     * close the screen and makes further back presses do nothing.
     */
    private boolean isBackPressed = false;
    private SwitchCompat hunchSwitch, phoneSwitch, slowSwitch, dragSwitch;
    /**
     * settingResult is the live state and previousSetting a snapshot of the last loaded state;
     * both use slot 0 drag, 1 hunch, 2 slow, 3 phone.
     */
    private boolean[] settingResult, previousSetting;
    /**
     * Raw configuration frame from the device, null until a SUCCESS message arrives; makeProtocol
     * reuses it as the template for the write command.
     */
    private LinkedList<Byte> settingFromDevice;
    /**
     * The handler acts only on these two message codes; any other code is ignored.
     */
    private static final int SUCCESS = 10001;
    private static final int FAILED = 20001;

    // shared pref data constant
    private static final String HUNCH_ALERT = "HUNCH_ALERT";
    private static final String PHONE_ALERT = "PHONE_ALERT";
    private static final String SLOW_ALERT = "SLOW_ALERT";
    private static final String DRAG_ALERT = "DRAG_ALERT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bad_walking_alarm);
        COMMONUTIL.initTracker(this);
        mContext = this;
        settingResult = new boolean[4];
        previousSetting = new boolean[4];

        View progressLayout = findViewById(R.id.progressbar_layout);
        // Returning true consumes every touch on the progress overlay, so the switches beneath
        // can't be changed while the device is being queried.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initToolbar();
        // initView must run before the device query, because the handler's SUCCESS branch writes
        // to the views and switches that initView assigns.
        initView();
        // 기기에서 디바이스 설정 정보를 가져옴
        getDeviceConfiguration();
    }
    /**
     * Only the value 1 counts as on; 0 or any other byte, for example 2, reads as off.
     */
    private boolean byteToBoolean(byte val) {
        return val == 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating items, so the toolbar's up arrow is the only action
        // handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = true;
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, so changed settings are sent to the device
        // before leaving, just as with the hardware back key.
        if(id == android.R.id.home){
            onBackPressed();
        }else{
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public void finish() {

        // Packs the four flags into bytes in slot order, e.g. {true, false, true, true} becomes
        // {1, 0, 1, 1}; every exit path ends here, including super.onBackPressed and the handler's
        // finish call.
        byte[] previousData = new byte[4];

        for (int i = 0; i < settingResult.length; i++) {
            if (settingResult[i])
                previousData[i] = 1;
            else
                previousData[i] = 0;
        }

        // The starting activity gets the flags under this extra key with RESULT_OK, whether or not
        // a device write took place.
        setResult(Activity.RESULT_OK,
                new Intent().putExtra("Walking_Posture_Result", previousData));
        super.finish();
    }

    private void initToolbar(){

        // toolbar 셋업
        Toolbar toolbar = (Toolbar)findViewById(R.id.alarmactivity_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // actionbar 설정
        actionBar.setElevation(0);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("");
        TextView maintitle = (TextView)toolbar.findViewById(R.id.alarmactivity_maintitle);
        maintitle.setText(getTitle());
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", maintitle);
    }

    private void initView(){

        // A key that was never stored defaults to true, so on first use all four alerts start on.
        boolean hunchSwitchState = DATAUTIL.getBooleanPreference(mContext, HUNCH_ALERT, true);
        boolean phoneSwitchState = DATAUTIL.getBooleanPreference(mContext, PHONE_ALERT, true);
        boolean slowSwitchState = DATAUTIL.getBooleanPreference(mContext, SLOW_ALERT, true);
        boolean dragSwitchState = DATAUTIL.getBooleanPreference(mContext, DRAG_ALERT, true);

        // The preference values are mapped into the device's slot order, not the order they were
        // read.
        settingResult[0] = dragSwitchState;
        settingResult[1] = hunchSwitchState;
        settingResult[2] = slowSwitchState;
        settingResult[3] = phoneSwitchState;

        // A clone, so later switch changes don't alter the snapshot that isSettingChanged compares
        // against.
        previousSetting = settingResult.clone();

        hunchWalkView = (View)findViewById(R.id.bad_walking_alarm_hunch_layout);
        phoneWalkView = (View)findViewById(R.id.bad_walking_alarm_phone_layout);
        slowWalkView = (View)findViewById(R.id.bad_walking_alarm_slow_layout);
        dragWalkView = (View)findViewById(R.id.bad_walking_alarm_drag_layout);

        hunchWalkView.setSelected(hunchSwitchState);
        phoneWalkView.setSelected(phoneSwitchState);
        slowWalkView.setSelected(slowSwitchState);
        dragWalkView.setSelected(dragSwitchState);

        hunchWalkView.setOnClickListener(this);
        phoneWalkView.setOnClickListener(this);
        slowWalkView.setOnClickListener(this);
        dragWalkView.setOnClickListener(this);

        TextView hunch = (TextView)findViewById(R.id.hunch_text);
        TextView phone = (TextView)findViewById(R.id.phone_text);
        TextView slow = (TextView)findViewById(R.id.slow_text);
        TextView drag = (TextView)findViewById(R.id.drag_text);
        TextView desciption = (TextView)findViewById(R.id.bad_walking_description_text);

        hunch.setText(R.string.hunch_walking);
        phone.setText(R.string.phone_walking);
        slow.setText(R.string.slow_walking);
        drag.setText(R.string.drag_walking);

        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", hunch);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", phone);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", slow);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", drag);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", desciption);

        hunchSwitch = (SwitchCompat)findViewById(R.id.hunch_switch);
        phoneSwitch = (SwitchCompat)findViewById(R.id.phone_switch);
        slowSwitch = (SwitchCompat)findViewById(R.id.slow_switch);
        dragSwitch = (SwitchCompat)findViewById(R.id.drag_switch);

        // These setChecked calls come before the listeners are attached, so they leave
        // settingResult unchanged.
        hunchSwitch.setChecked(hunchSwitchState);
        phoneSwitch.setChecked(phoneSwitchState);
        slowSwitch.setChecked(slowSwitchState);
        dragSwitch.setChecked(dragSwitchState);

        hunchDivider = (ImageView)findViewById(R.id.hunch_divider);
        phoneDivider = (ImageView)findViewById(R.id.phone_divider);
        slowDivider = (ImageView)findViewById(R.id.slow_divider);
        dragDivider = (ImageView)findViewById(R.id.drag_divider);

        hunchDivider.setSelected(hunchSwitchState);
        phoneDivider.setSelected(phoneSwitchState);
        slowDivider.setSelected(slowSwitchState);
        dragDivider.setSelected(dragSwitchState);

        // Each listener keeps its row, divider and settingResult slot in step whenever the switch
        // changes, whether by the user, a row click or the handler.
        hunchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hunchWalkView.setSelected(isChecked);
                hunchDivider.setSelected(isChecked);
                settingResult[1] = isChecked;
            }
        });

        phoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                phoneWalkView.setSelected(isChecked);
                phoneDivider.setSelected(isChecked);
                settingResult[3] = isChecked;
            }
        });

        slowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                slowWalkView.setSelected(isChecked);
                slowDivider.setSelected(isChecked);
                settingResult[2] = isChecked;
            }
        });

        dragSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dragWalkView.setSelected(isChecked);
                dragDivider.setSelected(isChecked);
                settingResult[0] = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bad_walking_alarm_hunch_layout : {

                // setChecked with the inverted value always changes state, so the switch listener
                // fires and sets the same values; the lines below write them again, leaving row,
                // divider and slot matching.
                hunchSwitch.setChecked(!hunchSwitch.isChecked());
                hunchDivider.setSelected(hunchSwitch.isChecked());
                settingResult[1] = hunchSwitch.isChecked();
                v.setSelected(hunchSwitch.isChecked());
                break;
            }

            case R.id.bad_walking_alarm_phone_layout : {

                phoneSwitch.setChecked(!phoneSwitch.isChecked());
                phoneDivider.setSelected(phoneSwitch.isChecked());
                settingResult[3] = phoneSwitch.isChecked();
                v.setSelected(phoneSwitch.isChecked());
                break;
            }

            case R.id.bad_walking_alarm_slow_layout : {
                slowSwitch.setChecked(!slowSwitch.isChecked());
                slowDivider.setSelected(slowSwitch.isChecked());
                settingResult[2] = slowSwitch.isChecked();
                v.setSelected(slowSwitch.isChecked());
                break;
            }

            case R.id.bad_walking_alarm_drag_layout : {
                dragSwitch.setChecked(!dragSwitch.isChecked());
                dragDivider.setSelected(dragSwitch.isChecked());
                settingResult[0] = dragSwitch.isChecked();
                v.setSelected(dragSwitch.isChecked());
                break;
            }
        }
    }


    /***
     * Handler - Message objects
     * SUCCESS : 10001
     * FAILED : 20001
     */
    private Handler handler = new Handler(){

        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // these view updates run on the UI thread when the sync manager posts results.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case SUCCESS : {
                    findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
                    // The SUCCESS payload is the device's configuration frame as a list of bytes;
                    // it is kept so a later write can reuse its other bytes unchanged.
                    settingFromDevice = (LinkedList<Byte>)msg.obj;
                    Log.w(TAG, "setting from device size : " + settingFromDevice.size());

                    for (int i =  0; i<settingResult.length; i++){

                        // Frame bytes 11 to 14 hold the flags in slot order; e.g. bytes 1, 0, 1, 1
                        // give drag on, hunch off, slow on, phone on.
                        settingResult[i] = byteToBoolean(settingFromDevice.get(i + 11));

                        // All four keys are written on every pass, so only the values stored on
                        // the last pass, after every slot is filled, remain.
                        DATAUTIL.setBooleanPreference(mContext, HUNCH_ALERT, settingResult[1]);
                        DATAUTIL.setBooleanPreference(mContext, PHONE_ALERT, settingResult[3]);
                        DATAUTIL.setBooleanPreference(mContext, SLOW_ALERT, settingResult[2]);
                        DATAUTIL.setBooleanPreference(mContext, DRAG_ALERT, settingResult[0]);
                    }

                    hunchWalkView.setSelected(settingResult[1]);
                    phoneWalkView.setSelected(settingResult[3]);
                    slowWalkView.setSelected(settingResult[2]);
                    dragWalkView.setSelected(settingResult[0]);

                    // CompoundButton calls its listener only when the checked state actually
                    // changes, so dividers get updated through the listeners; unchanged switches
                    // already match their dividers.
                    hunchSwitch.setChecked(settingResult[1]);
                    phoneSwitch.setChecked(settingResult[3]);
                    slowSwitch.setChecked(settingResult[2]);
                    dragSwitch.setChecked(settingResult[0]);

                    // The snapshot now reflects the device, so isSettingChanged reports only edits
                    // made after this reply.
                    previousSetting = settingResult.clone();
                    // When this reply answers the write started in onBackPressed, the activity
                    // closes and finish returns the confirmed flags.
                    if(isBackPressed){
                        isBackPressed = false;
                        finish();
                    }
                    break;
                }

                case FAILED : {
                    // Clearing the flag keeps the screen open and lets a later back press retry
                    // the write; execution falls through to default, which only breaks.
                    isBackPressed = false;
                    findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
                    Log.w(TAG, "device configruaton value failed!");
                    Toast.makeText(mContext, "failed to check device configuration", Toast.LENGTH_LONG).show();
                }
                default:{
                    break;
                }
            }
        }
    };

    /**
     * Inverse of byteToBoolean, giving the 1 or 0 byte the device frame uses.
     */
    private byte mapBooleanToByte(boolean val){
        return val ? (byte)0x01 : (byte)0x00;
    }


    // device configuration 을 변경하는 명령어 생성
    private byte[] makeProtocol(){

        // Starts from a copy of the device frame so every byte other than the four flags goes back
        // exactly as read.
        Byte [] cmd = settingFromDevice.toArray(new Byte[settingFromDevice.size()]);

        // Exclusive end, so indices 11 to 14 are overwritten; e.g. slots {true, false, true,
        // false} write 1, 0, 1, 0.
        int settingCount = 15;

        for (int i = 11; i < settingCount; i++) {
            cmd[i] = mapBooleanToByte(settingResult[i- 11]);
        }

        // The command is a fixed 20-byte buffer filled from the frame in order; the frame must
        // hold at most 20 bytes, and a shorter one leaves zero bytes at the end.
        byte[] array = new byte[20];
        int j = 0;
        for (Byte b: cmd) {
            array[j++] = b;
        }

        Log.w(TAG, "makeProto result :: " + DATAUTIL.byteToHex(array));
        return array;
    }

    /**
     * Returns true at the first slot that differs from the snapshot, false when all four match.
     */
    private boolean isSettingChanged(){

        boolean isChanged = false;

        for (int i = 0; i < settingResult.length; i++) {

            if(settingResult[i] != previousSetting[i]){
                isChanged = true;
                break;
            }
        }
        return isChanged;
    }

    @Override
    public void onBackPressed() {

        // With no device frame there is no template for a command, so back leaves at once and
        // finish returns the local values.
        if(settingFromDevice!= null) {

            // 바뀐 셋팅이 있는지 검증
            Log.w(TAG, "setting changed : " + isSettingChanged());
            // isSettingChanged is called again here; it only reads state, so logging it first has
            // no side effect.
            if (!isBackPressed) {
                // 바뀐게 있다면 기기로 바뀐 설정을 전송
                if (isSettingChanged()) {
                    // 바뀐게 있다면 command 세팅
                    Log.w(TAG, "command: " + DATAUTIL.byteToHex(makeProtocol()));
                    // Set before sending so that the SUCCESS reply closes the screen instead of
                    // only refreshing it.
                    isBackPressed = true;
                    // 기기로 설정이 바뀐 protocol 전송하고 기기에 재대로 셋팅이 되었는지 확인 후 뒤로감
                    Toast.makeText(mContext, "configuration applying", Toast.LENGTH_LONG).show();

                    // The overlay again swallows touches so the switches can't change while the
                    // write is pending.
                    View progressLayout = findViewById(R.id.progressbar_layout);
                    progressLayout.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    findViewById(R.id.progressbar_layout).setVisibility(View.VISIBLE);
                    // 기기의 설정을 바꿉니다.
                    setDeviceConfiguration(makeProtocol());
                } else {
                    // Nothing changed, so no device round trip is needed and finish returns the
                    // unchanged flags.
                    super.onBackPressed();
                }
            }

        }else{
            super.onBackPressed();
        }
    }

    // 디바이스의 셋팅 정보를 조회하기 위한 sync 와 device configuration 조회를 수행합니다.
    private void getDeviceConfiguration(){

        // The target device comes from an address saved in preferences; the sync manager reports
        // through the handler with SUCCESS or FAILED.
        String address = DATAUTIL.getStringPreference(mContext, "ZIKTOADDRESS");
        try {
            SyncPropertyManager.getInstance().connectAndCheckDeviceConfiguration(address, handler);
        } catch (SyncStateWaitException e) {
            // On this exception settingFromDevice stays null, so a later back press leaves without
            // sending anything.
            findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
            Toast t = Toast.makeText(this, "Sync failed", Toast.LENGTH_SHORT);
            t.show();
            e.printStackTrace();
        }
    }

    // 기기의 셋팅 변경을 위한 protocal 을 기기에 셋팅합니다.
    private void setDeviceConfiguration(byte[] cmd){

        String address = DATAUTIL.getStringPreference(mContext, "ZIKTOADDRESS");
        try {
            // The same handler receives the write reply, so a SUCCESS here reloads the views from
            // the returned frame before closing.
            SyncPropertyManager.getInstance().connectAndSetDeviceConfiguration(address, handler, cmd);
        } catch (SyncStateWaitException e) {
            // Resetting the flag keeps the screen open so the user can press back again to retry
            // the write.
            isBackPressed = false;
            findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
            Toast t = Toast.makeText(this, "Sync failed", Toast.LENGTH_SHORT);
            t.show();
            e.printStackTrace();
        }
    }
}
