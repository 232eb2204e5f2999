/*
 * Shows the dashboard for a Bluetooth sync that the SyncPropertyManager singleton runs. onCreate
 * registers four listeners with that manager. Each status callback stores its status and
 * percentage in fields, moves to the UI thread and calls updateView, which sets the sync icon,
 * labels and battery look and refills the activity grid and the walking grid. Status -99 and 100
 * percent are reported to a server. Error statuses, apart from one code, open
 * DashboardDialogActivity, and its result in onActivityResult changes the manager's sync flags
 * before another redraw. The static DATAUTIL.fileUploadClickable flag goes off while a sync runs
 * and gates navigation from the activity grid.
 */
package com.quadevex.arki.fragment.newdashboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.parse.ParseUser;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.DashboardDialogActivity;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.SplashActivity;
import com.quadevex.arki.activity.newui.RegisterActivity;
import com.quadevex.arki.activity.walkinganalysis.GoodWalkingAnalysisActivity;
import com.quadevex.arki.activity.walkinganalysis.HunchWalkingAnalysisActivity;
import com.quadevex.arki.activity.walkinganalysis.PhoneWalkingAnalysisActivity;
import com.quadevex.arki.activity.walkinganalysis.SlowWalkingAnalysisActivity;
import com.quadevex.arki.adapter.GridSyncDynamicAdapter;
import com.quadevex.arki.adapter.GridWalkDynamicAdapter;
import com.quadevex.arki.bluetooth.IBluetoothOnOffListener;
import com.quadevex.arki.bluetooth.IBluetoothStatusListener;
import com.quadevex.arki.bluetooth.IRegisterDeviceListener;
import com.quadevex.arki.bluetooth.ISyncOnePhaseCompleteListener;
import com.quadevex.arki.bluetooth.IUploadSuccessListener;
import com.quadevex.arki.bluetooth.SyncOnePhaseItem;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.bluetooth.operator.BluetoothLeTaskOperator;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.item.Sync1Data;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.SleepData;
import com.quadevex.arki.permission.PermissionUtil;
import com.quadevex.arki.util.ApplicationSingleton;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.ParseLoginConfig;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.util.UNITUTIL;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * The host must be a MainActivity, because grid taps cast getActivity() to it to attach other
 * fragments. mContext is cast to Activity for UI-thread work and window flags.
 */
public class DashBoardFragment extends Fragment {
    /**
     * Request code for starting DashboardDialogActivity. onActivityResult matches it and then
     * treats result codes 1 and 2 from that dialog differently.
     */
    public static final int REQUEST_ERROR_DIALOG = 2;

    private ScrollView dashboardScrollView;
    private DynamicGridView gridView;
    private DynamicGridView gridWalking;
    private ImageView dashSyncIcon;
    private TextView syncedDate;
    private TextView syncedText;
    private TextView syncedSmallText;
    private TextView textPercentage;
    private TextView batteryLeftText;
    private ImageView leftBattery;
    private LinearLayout syncBox;
    private LinearLayout syncOkDate;

    private Context mContext;
    private ParseUser parseUser ;

    private SyncPropertyManager syncPropertyManager;

    /**
     * Request code for the runtime permission prompt started in onCreateView.
     * onRequestPermissionsResult handles it.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSION = 239;

    // 팝업을 처리하기 위한 변수들
    private int dialogResult = 0 ;

    // 블루투스 상태 받아오기 위한 변수들
    private int mPercentage = 0;
    /**
     * Last status from blestatusListener, kept so that onCreateView, forceSync and
     * onActivityResult can redraw without a fresh callback. It starts at 3 and onDestroy resets it
     * to 3, so a first draw takes updateView's upload-complete case.
     */
    private int mStatus = 3 ;
    /**
     * Four cells for the activity grid and six for the walking grid. onCreate fills both with
     * blank Sync1Data so that later set calls by index find a slot, since ArrayList.set throws for
     * an index at or past the size.
     */
    private ArrayList<Sync1Data> dataArray = new ArrayList<>();
    private ArrayList<Sync1Data> wDataArray = new ArrayList<>();

    /**
     * False until updateView first sets adapters on both grids. After that, adapters are rebuilt
     * only for statuses 3 and 0, or for status 2 at 0 percent; other redraws only change the two
     * lists.
     */
    private boolean adapterInit = false ;

    /**
     * Runs when the upload finishes. The redraw is posted to the UI thread because updateView
     * touches views.
     */
    IUploadSuccessListener uploadSuccessListener   = new IUploadSuccessListener() {
        @Override
        public void onUploadComplete() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("NKEK0929", "uploadSuccessListener status : " + 3 + ", percentage : ");
                    // Status 3 and 100 percent are passed here without updating mStatus or
                    // mPercentage. updateNeeded is false, so the header shows the stored battery
                    // and the last sync time before the upload-complete look.
                    updateView(SyncPropertyManager.getInstance().getSyncOnePhaseItem(), false, 3, 100);
                }
            });

        }
    }  ;
    /**
     * Registered with the manager together with the other listeners, but its callback does
     * nothing.
     */
    ISyncOnePhaseCompleteListener onePhaseCompleteListener = new ISyncOnePhaseCompleteListener() {
        @Override
        public void onSyncOnePhaseComplete(SyncOnePhaseItem item) {
        }
    } ;

    /**
     * Receives every sync status. It stores both values on the calling thread first, then does all
     * view work on the UI thread, and skips everything else once onDestroy has cleared mContext.
     */
    IBluetoothStatusListener blestatusListener = new IBluetoothStatusListener(){
        @Override
        public void onBluetoothStatus(final int status, final int percentage) {
            mStatus = status ;
            mPercentage = percentage ;
            if(mContext!=null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A status of -99 or a percentage of 100 sends a server report with
                            // the item's battery and its four walking counts. Any exception while
                            // building or queuing the report is only logged, so the view handling
                            // below still runs.
                            if(status == -99 || percentage==100) {
                                Map<String, String> params = new HashMap<>();
                                params.put("status", String.valueOf(status));
                                params.put("bettery", String.valueOf(syncPropertyManager.getSyncOnePhaseItem().getCurrentBattery()));
                                params.put("hunch", String.valueOf(syncPropertyManager.getSyncOnePhaseItem().getHunchWalking()));
                                params.put("drag", String.valueOf(syncPropertyManager.getSyncOnePhaseItem().getDragWalking()));
                                params.put("phone", String.valueOf(syncPropertyManager.getSyncOnePhaseItem().getPhoneWalking()));
                                params.put("slow", String.valueOf(syncPropertyManager.getSyncOnePhaseItem().getSlowWalking()));
                                reportBluetoothEvent(params);
                            }
                        }catch (Exception e) {
                            Log.e("JAY_QUADEVEX",e.getMessage());
                        }

                        // For status -99 the percentage argument carries an error code, not
                        // progress. Each code is appended with the current hour to the day's sync
                        // log file.
                        if(status==-99) {

                            try {
                                DATAUTIL.writeSyncLogFile(CalendarManager.getToday(), "time : " + String.valueOf(CalendarManager.getTodayHour()) + "/ error code : " + percentage + " \n");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            SyncPropertyManager.getInstance().setSynchronize(false);
                            // Code 9133 is handled here: every sync flag is cleared, the sync box
                            // and grid navigation are turned back on, and the view is redrawn. Any
                            // other code opens DashboardDialogActivity with the code under
                            // "error_code", and the answer arrives in onActivityResult.
                            if (percentage == 9133) {
                                SyncPropertyManager.getInstance().setSynchronize(false);
                                SyncPropertyManager.getInstance().setForceSync(false);
                                SyncPropertyManager.getInstance().setAllowAutoSync(false);
                                syncBox.setClickable(true);
                                DATAUTIL.fileUploadClickable = true ;
                                SyncPropertyManager.getInstance().setSynchronize(false);
                                Log.i("NKEK0929", "blestatusListener status : " + status + ", percentage : " + percentage);
                                boolean updateNeeded = true;
                                // If the manager throws SyncStateWaitException, updateNeeded stays
                                // true and the header is drawn in its searching or not-synced
                                // form.
                                try {
                                    updateNeeded = SyncPropertyManager.getInstance().updateNeeded();
                                } catch (SyncStateWaitException e) {
                                    e.printStackTrace();
                                }
                                updateView(SyncPropertyManager.getInstance().getSyncOnePhaseItem(), updateNeeded, status, percentage);
                            } else {
                                Log.w("DashBoardFragment", "error code : " + status + ", " + percentage);
                                Intent intent = new Intent(mContext, DashboardDialogActivity.class);
                                intent.putExtra("error_code", percentage);
                                startActivityForResult(intent, REQUEST_ERROR_DIALOG);
                            }
                        }
                        else if(isAdded()){
                            Log.i("NKEK0929", "blestatusListener status : " + status + ", percentage : " + percentage);
                            updateView(SyncPropertyManager.getInstance().getSyncOnePhaseItem(), false, status, percentage);
                        }
                    }
                });
            }
        }
    } ;

    /**
     * Sends a form POST to the server base URL plus "ble/report". The response and any error are
     * only logged, so nothing on screen waits for it.
     */
    public void reportBluetoothEvent(final Map<String, String> params) {
        StringBuilder userRegisterURLBuilder = new StringBuilder(ParseLoginConfig.ES_SERVER_URL);
        userRegisterURLBuilder.append("ble/report");
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                userRegisterURLBuilder.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("NKEK8989" , "ble report : " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("NKEK8989" , "ble report error: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.i("NKEK8989" , "ble report AuthFailureError: ");
                return makeDefaultParam(params);
            }
        };
        // Twenty-second timeout with no retries; with zero retries the 5.0 backoff multiplier is
        // never applied.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 5.0f));
        // The shared queue is reached through the Application object, not the activity.
        ApplicationSingleton.getInstance(MainApplication.getApplication()).addToRequestQueue(stringRequest);
    }

    /**
     * Adds the account id, stored firmware version, time zone, app version, OS release, SDK level
     * and model, plus the last and new BLE change states when the manager is set. It writes into
     * and returns the same map it was given. It needs a logged-in Parse user, since getObjectId is
     * called on getCurrentUser directly.
     */
    private Map<String, String> makeDefaultParam(Map<String, String> params) {
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        params.put("firmware", DATAUTIL.getStringPreference(MainApplication.getApplication(), "firmware_version"));
        params.put("timeZone", TimeZone.getDefault().getID());
        // The app version name and code are fixed strings here, not read from the installed
        // package.
        params.put("versionName", "1.18.2");
        params.put("versionCode", String.valueOf(1182));
        params.put("versionRelease", android.os.Build.VERSION.RELEASE);
        params.put("versionSdk", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("model", android.os.Build.MODEL);
        if(syncPropertyManager!=null) {
            params.put("bleChangeLastStatus", String.valueOf(syncPropertyManager.getBleChangeLastState()));
            params.put("bleChangeNewStatus", String.valueOf(syncPropertyManager.getBleChangeNewState()));
        }
        return params;
    }

    /**
     * Any Bluetooth on/off event starts a forced sync, whatever its status argument. The exception
     * is a sync already running with auto sync on; then only a wait toast is shown.
     */
    IBluetoothOnOffListener mBluetoothOnOffListener = new IBluetoothOnOffListener() {
        @Override
        public void onBluetoothOnOffStatus(boolean status) {
            if(SyncPropertyManager.getInstance().isSynchronize() && SleepDataSharedpreference.getInstance().getAutoSync()) {
                Toast.makeText(mContext , "오토 싱크 중입니다 잠시만 기다려주세요 :)" , Toast.LENGTH_SHORT).show();
            } else {
                forceSync();
            }
        }
    } ;

    /**
     * The manager calls this to offer device registration. The dialog is skipped once onDestroy
     * has cleared mContext.
     */
    IRegisterDeviceListener registerDeviceListener = new IRegisterDeviceListener() {
        @Override
        public void onRegisterDeivcePopup() {
            if(mContext!=null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRegistDialog();
                    }
                });
            }
        }
    } ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext holds the host activity from here until onDestroy. Listener callbacks test it
        // for null to tell whether the fragment is still alive.
        mContext = getActivity() ;
        DATAUTIL.syncTag=false ;
        Log.w("DashboardFragment" , "onCreate") ;
        // This copy of the user is not read again in this class; setViewGridArray fetches the
        // current user afresh on each draw.
        parseUser = ParseUser.getCurrentUser() ;

        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        for( int i = 0 ; i < 4 ; i ++) {
            dataArray.add(i , new Sync1Data());
        }

        for( int i = 0 ; i < 6 ; i ++) {
            wDataArray.add(i , new Sync1Data());
        }

        syncPropertyManager = SyncPropertyManager.getInstance();
        // dialogResult is set only in onActivityResult, from the dialog's "result" extra. A value
        // of -1 keeps auto sync off; any other value allows it. Both branches turn forced sync
        // off, so the dashboard never starts in forced mode.
        if(dialogResult == -1) {
            SyncPropertyManager.getInstance().setForceSync(false);
            SyncPropertyManager.getInstance().setAllowAutoSync(false);
        } else {
            SyncPropertyManager.getInstance().setForceSync(false);
            SyncPropertyManager.getInstance().setAllowAutoSync(true);
        }
        Log.i("NKEK_AUTO_SYNC", "registerCallbacks Dashboard");
        // The four listeners stay registered until onDestroy calls unregisterCallbacks. Until then
        // they receive the manager's one-phase, status, upload and registration events.
        SyncPropertyManager.getInstance().registerCallbacks(onePhaseCompleteListener , blestatusListener , uploadSuccessListener, registerDeviceListener);
        SyncPropertyManager.getInstance().registerLock();
        // The on/off listener is registered separately, and onDestroy removes it only if
        // unregisterCallbacks covers it too.
        SyncPropertyManager.getInstance().bluetoothOnOffListenerRegisterCallbacks(mBluetoothOnOffListener);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    public DashBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Draws in two steps. First, updateNeeded picks the header. When true, it reads the live
     * battery through setBattery and, if forced or auto sync is on, shows the searching animation.
     * When false, it shows the stored battery and, if a sync mode is on, the last sync time;
     * otherwise it shows the not-synced look and returns before the grids. Then the status picks
     * the grid contents and the final header look, and the adapters may be rebuilt.
     */
    private void updateView(SyncOnePhaseItem data, boolean updateNeeded , int status , int percentage) {

        if(updateNeeded) {
            setBattery();
            if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
                // A fresh AnimationDrawable is loaded and started on each call, replacing whatever
                // icon was shown.
                AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.searching_anim);
                dashSyncIcon.setImageDrawable(animation);
                animation.start();
                textPercentage.setText("");
                syncedText.setText(getString(R.string.serching_battery));
                syncOkDate.setVisibility(View.GONE);
            } else {
                dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
                syncedText.setText(getString(R.string.synced_l_not));
                textPercentage.setText("");
            }
        }
        else {
            getBattery();
            textPercentage.setText("");
            if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
                syncOkDate.setVisibility(View.VISIBLE);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                // The preference holds epoch milliseconds and is formatted in the default time
                // zone, as for example "yyyy.MM.dd HH:mm" gives year, month, day, hour and minute.
                String dateString = formatter.format(new Date(DATAUTIL.getLongPreference(getActivity(), "ZIKTOSYNC")));
                syncedDate.setText(dateString);
            } else {
                dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
                syncedText.setText(getString(R.string.synced_l_not));
                // Returning here leaves the grids and adapters unchanged. If this happens on a
                // first draw, no adapter has been set yet.
                return;
            }
        }

        Log.i("NKEK_AUTO_SYNC", "status!!!  , " + status);
        // Status -2 is commented as finding the device and 3 as upload complete. Statuses 1 and 2
        // show a percentage under the syncing label, 0 gives a success look, and any other value
        // goes to the default case.
        switch (status) {
            case -2 : // finding device
                // While the device is being found, both grids are refilled from the live item and
                // the live battery is read again after setViewFinding has blanked it.
                setViewFinding();
                setViewGridArray(data, updateNeeded);
                setViewGridArray2(data, updateNeeded);
                setBattery();
                break ;

            case 0:
                // Status 0 with a positive percentage takes the in-progress look with placeholder
                // text. At zero or below it takes the full success look showing 100.
                if(percentage > 0) {
                    setViewGridArray(data, updateNeeded);
                    setViewGridArray2(data, updateNeeded);
                    Log.w("NKEK0929" , "status : " + status + ", data :" + data.toString());
                    setViewSuccessNewPhase();
                    setBattery();
                } else {
                    setViewGridArray(data, updateNeeded);
                    setViewGridArray2(data, updateNeeded);
                    Log.w("NKEK0929" , "status : " + status + ", data :" + data.toString());
                    setViewSuccess();
                    setBattery();
                }
                break ;

            case 1:
                setViewOnePhase();
                // Both sync-phase cases always fill the grids with updateNeeded false, whatever
                // the caller passed.
                setViewGridArray2(data, false);
                setViewGridArray(data, false);
                setBattery();
                break ;

            case 2:
                setViewTwoPhase(percentage);
                setViewGridArray2(data , false);
                setViewGridArray(data, false);
                setBattery();
                break ;

            case 3 : // upload complete
                setViewGridArray(data, updateNeeded);
                setViewGridArray2(data, updateNeeded);
                setViewUploadFileComplete();
                // After an upload the battery comes from storage, not from the live reading.
                getBattery();
                break ;

            default:
                // For unknown statuses with updateNeeded, both grids come from the live item and
                // the default look is used. Without it, the walking grid is rebuilt only from
                // stored values and the view shows the upload-complete look.
                if(updateNeeded) {
                    setViewGridArray(data, updateNeeded);
                    setViewGridArray2(data, updateNeeded);
                    setViewDefault();
                } else {
                    setViewGridArray(data, updateNeeded);
                    getViewGridArray2(updateNeeded);
                    setViewUploadFileComplete();
                    getBattery();
                }
                break ;
        }

        // For example, a status-2 stream at 0, 40 and 80 percent sets new adapters only at 0. The
        // later calls change only the list contents.
        if(!adapterInit || status == 3 || status == 0 ||
                (status == 2 && percentage == 0)){
            adapterInit = true ;
            gridView.setAdapter(new GridSyncDynamicAdapter(getActivity(), dataArray , 2));
            gridWalking.setAdapter(new GridWalkDynamicAdapter(getActivity(), wDataArray, 2));
        }
    }

    /**
     * Fills the four activity cells with distance, last sleep duration, calories and steps, using
     * the live item and the Parse user's profile, and copies steps and calories into DATAUTIL
     * statics. With no logged-in user it clears the auto-check preference, opens SplashActivity
     * and finishes the host instead.
     */
    private void setViewGridArray(SyncOnePhaseItem data , boolean updateNeeded){
        ParseUser user = ParseUser.getCurrentUser();
        if(user != null) {
            // The order string is fixed, so cell i always goes to slot i. Each value must stay
            // below four.
            String gridOrder = "0,1,2,3";
            // 10000 steps at height 170 gives 10000 × 170 × 0.415 × 0.001 × 0.01 = 7.055. When
            // "isFeet" is set, the value is converted to miles before formatting.
            double kmDouble = data.getPedo() * user.getInt("height") * 0.415 * 0.001 * 0.01 ;
            if(user.getBoolean("isFeet")){
                kmDouble = UNITUTIL.getKmToMile(kmDouble);
            }

            // Age is the current year minus the birth year taken from the "birth" long.
            int userAge = CalendarManager.getNowYear() - CalendarManager.getBirthYear(user.getLong("birth"));
            double userBMR;
            // Gender 1 selects the first coefficient set and any other value selects the second.
            // With the first set, weight 70, height 170 and age 30 give 66.47 + 962.5 + 850 −
            // 202.8 = 1676.17.
            if (user.getInt("gender") == 1) {
                userBMR = 66.47 + 13.75 * user.getDouble("weight") + 5 * user.getInt("height") - 6.76 * userAge;
            } else {
                userBMR = 655.1 + 9.56 * user.getDouble("weight")
                        + 1.85 * user.getInt("height") - 4.68 * userAge;
            }

            // Two decimals in the default locale, so 7.055 is shown as "7.06" here, or with a
            // comma in some locales.
            String kmNum = String.format("%.2f", kmDouble);
            // Calories are 0.05 per step plus the BMR share for getNowMin() out of 1440. For 10000
            // steps, that BMR and getNowMin() of 720, this gives 500 + 838.09 = 1338.09, shown
            // truncated as "1338".
            double kcalDouble = data.getPedo() * 0.05 + ((double) CalendarManager.getNowMin() * userBMR / 1440.0);
            DATAUTIL.newTrenKcal = kcalDouble ;

            ArrayList<SleepData> arr = DBManager.getInstance(mContext).getSleepData(CalendarManager.getNowDay());
            String hour = "-", min = "  -";

            // Sleep comes from the last of today's records. A null list, or a record whose start
            // equals its end, shows dashes.
            if (arr == null) {
                hour = "-";
                min = "  -";
            } else {
                SleepData sd = arr.get(arr.size() - 1);
                if (sd != null && sd.getSleepStart() != sd.getSleepEnd()) {
                    int h;
                    sd.getTotalTime();
                    // Total time is split into zero-padded hours and minutes: 425 becomes "07" and
                    // "05", shown as "07 05".
                    h = (int) sd.getTotalTime() / 60;

                    hour = h + "";
                    if (h < 10) {
                        hour = "0" + h;
                    }

                    int m;
                    m = (int) sd.getTotalTime() % 60;

                    min = m + "";
                    if (m < 10) {
                        min = "0" + m;
                    }
                } else {
                    hour = "-";
                    min = "  -";
                }
            }

            // These DATAUTIL statics are set on each draw, so other screens reading them see the
            // most recent live values.
            DATAUTIL.newTrendStepCount = data.getPedo() ;
            dataArray.set(Integer.parseInt(gridOrder.split(",")[0]), new Sync1Data(kmNum, 0, updateNeeded));
            dataArray.set(Integer.parseInt(gridOrder.split(",")[1]), new Sync1Data(hour + " " + min, 1, updateNeeded));
            dataArray.set(Integer.parseInt(gridOrder.split(",")[2]), new Sync1Data(((int) kcalDouble) + "", 2, updateNeeded));
            dataArray.set(Integer.parseInt(gridOrder.split(",")[3]), new Sync1Data(data.getPedo() + "", 3, updateNeeded));
        } else {
            SleepDataSharedpreference.getInstance().setAutoChecked(false);
            startActivity(new Intent(getActivity(), SplashActivity.class));
            getActivity().finish();
        }

    }

    /**
     * Copies the live walking counts into DATAUTIL statics, with bad walking as the sum of drag,
     * hunch, phone and slow. The six walking cells, however, are filled from stored counts, except
     * the balance cell, which uses the live item.
     */
    private void setViewGridArray2(SyncOnePhaseItem data , boolean updateNeeded){
        // hunching정보를 , 표시

        String walkingGrid = SleepDataSharedpreference.getInstance().getGrid2Position();

        DATAUTIL.newEventBadWalking = data.getDragWalking() + data.getHunchWalking() + data.getPhoneWalking() + data.getSlowWalking() ;
        DATAUTIL.newEventHunch = data.getHunchWalking() ;
        DATAUTIL.newEventSlow = data.getSlowWalking() ;
        DATAUTIL.newEventDrag = data.getDragWalking() ;
        DATAUTIL.newEventPhone = data.getPhoneWalking() ;

        // The grid position string holds six comma-separated indexes. Entry i names the list slot
        // for item type i, so "1,0,2,3,4,5" would swap the hunch and phone cells. Each index must
        // be below six; a repeated index overwrites an earlier cell.
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[0]), new Sync1Data(SleepDataSharedpreference.getInstance().getHunchWalkingCount()+"" , 0, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[1]), new Sync1Data(SleepDataSharedpreference.getInstance().getPhoneWalkingCount()+"" , 1, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[2]), new Sync1Data(SleepDataSharedpreference.getInstance().getSlowWalkingCount()+"" , 2, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[3]), new Sync1Data(SleepDataSharedpreference.getInstance().getDragWalkingCount()+"" , 3, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[4]), new Sync1Data(SleepDataSharedpreference.getInstance().getSoundWalkingScore() + "", 4, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[5]), new Sync1Data(data.getBalanceStar()+"" , 5, updateNeeded));
    }

    /**
     * Same cell layout as setViewGridArray2, but the balance star also comes from storage and the
     * DATAUTIL statics are left alone, so no sync item is needed.
     */
    private void getViewGridArray2(boolean updateNeeded){
        String walkingGrid = SleepDataSharedpreference.getInstance().getGrid2Position();
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[0]), new Sync1Data(SleepDataSharedpreference.getInstance().getHunchWalkingCount()+"" , 0, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[1]), new Sync1Data(SleepDataSharedpreference.getInstance().getPhoneWalkingCount()+"" , 1, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[2]), new Sync1Data(SleepDataSharedpreference.getInstance().getSlowWalkingCount()+"" , 2, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[3]), new Sync1Data(SleepDataSharedpreference.getInstance().getDragWalkingCount()+"" , 3, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[4]), new Sync1Data(SleepDataSharedpreference.getInstance().getSoundWalkingScore()+"" , 4, updateNeeded));
        wDataArray.set(Integer.parseInt(walkingGrid.split(",")[5]), new Sync1Data(SleepDataSharedpreference.getInstance().getBodyBalanceStar()+"" , 5, updateNeeded));
    }

    /**
     * Finding-device look: searching animation, empty battery icon with its text hidden, and the
     * sync box and activity-grid navigation turned off until a later look turns them on again.
     */
    private void setViewFinding(){

        if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
            AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.searching_anim);
            dashSyncIcon.setImageDrawable(animation);
            animation.start();
            textPercentage.setText("");
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_0);
            syncedText.setText(getString(R.string.serching_battery));
            batteryLeftText.setVisibility(View.GONE);
            syncBox.setClickable(false);
            DATAUTIL.fileUploadClickable = false;
        } else {
            dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
            syncedText.setText(getString(R.string.synced_l_not));
            textPercentage.setText("");
        }
    }

    /**
     * Full-success look: shows 100 and turns the sync box and grid navigation back on.
     */
    private void setViewSuccess() {
        if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
            dashSyncIcon.setImageResource(R.drawable.pairing_loading_ico_bg);
            Log.w("NKEK0929" , "100 : " + getString(R.string.synced_a));
            textPercentage.setText(String.valueOf(100));
            syncBox.setClickable(true);
            DATAUTIL.fileUploadClickable = true ;
            syncedText.setText(getString(R.string.synced_a));
        } else {
            dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
            syncedText.setText(getString(R.string.synced_l_not));
            textPercentage.setText("");
        }
    }

    /**
     * Like setViewSuccess, but shows placeholder text instead of 100 and a connecting label. It
     * also turns the box and navigation back on.
     */
    private void setViewSuccessNewPhase(){
        if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
            dashSyncIcon.setImageResource(R.drawable.pairing_loading_ico_bg);
            Log.w("NKEK0929" , "100 : " + getString(R.string.synced_a));
            syncBox.setClickable(true);
            textPercentage.setText("?!");
            DATAUTIL.fileUploadClickable = true ;
            syncedText.setText("연결중....");
        } else {
            dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
            syncedText.setText(getString(R.string.synced_l_not));
            textPercentage.setText("");
        }
    }

    /**
     * Upload-complete look with the synced icon. It turns the box and navigation back on.
     */
    private void setViewUploadFileComplete(){

        if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
            textPercentage.setText("");
            dashSyncIcon.setImageResource(R.drawable.dashbaord_synced_ico);
            syncBox.setClickable(true);
            DATAUTIL.fileUploadClickable = true ;
            syncedText.setText(getString(R.string.synced_l));
        } else {
            dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
            syncedText.setText(getString(R.string.synced_l_not));
            textPercentage.setText("");
        }
    }

    /**
     * Unlike the other look helpers, it ignores the sync flags: it always shows not synced and
     * turns the box back on.
     */
    private void setViewDefault() {
        dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
        textPercentage.setText("");
        syncedText.setText(getString(R.string.synced_l_not));
        syncBox.setClickable(true);
        DATAUTIL.fileUploadClickable = true ;
    }

    /**
     * Reads the field mPercentage, not a parameter, so it shows the last value stored by
     * blestatusListener.
     */
    private void setViewOnePhase(){
        if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
            dashSyncIcon.setImageResource(R.drawable.pairing_loading_ico_bg);
            textPercentage.setText("" + mPercentage);
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_0);
            batteryLeftText.setVisibility(View.GONE);
            syncBox.setClickable(false);
            DATAUTIL.fileUploadClickable = false ;
            syncedText.setText(getString(R.string.syncing));

        } else {
            dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
            textPercentage.setText("");
            syncedText.setText(getString(R.string.synced_l_not));
        }
    }

    /**
     * Shows the percentage it is given; like the other in-progress looks, it hides the battery
     * text and turns navigation off.
     */
    private void setViewTwoPhase(int percentage){
        if(SyncPropertyManager.getInstance().isForceSync() || SyncPropertyManager.getInstance().isAllowAutoSync()) {
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_0);
            batteryLeftText.setVisibility(View.GONE);
            dashSyncIcon.setImageResource(R.drawable.pairing_loading_ico_bg);
            textPercentage.setText("" + percentage);
            syncedText.setText(getString(R.string.syncing));
            syncBox.setClickable(false);
            DATAUTIL.fileUploadClickable = false ;
        } else {
            dashSyncIcon.setImageResource(R.drawable.not_paired_not_synced_ico);
            syncedText.setText(getString(R.string.synced_l_not));
        }
    }

    /**
     * A reading of 0 (none yet) falls back to the stored dashboard battery; the value shown is
     * stored. Icon bands by percent: below 10 is empty, 10–29, 30–49, 50–69 and 70–89 use icons 1
     * to 4, and 90 and up uses icon 5.
     */
    private void setBattery(){
        int battery = SyncPropertyManager.getInstance().getSyncOnePhaseItem().getCurrentBattery();
        if(battery==0) {
            battery = SleepDataSharedpreference.getInstance().getMainDashBattery();
        }
        SleepDataSharedpreference.getInstance().setMainDashBattery(battery);
        batteryLeftText.setVisibility(View.VISIBLE);
        batteryLeftText.setText(battery +"%");
        if (10 > battery) {
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_zero);
        } else if (30 > battery && battery >= 10){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_1);
        } else if (50 > battery && battery >= 30){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_2);
        } else if (70 > battery && battery >= 50){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_3);
        } else if (90 > battery && battery >= 70){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_4);
        } else if (battery >= 90) {
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_5);
        } else {
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_0);
        }
    }

    /**
     * Same icon bands as setBattery, but it uses only the stored dashboard battery and never
     * writes it, so it works without a live reading.
     */
    private void getBattery(){
        int battery = SleepDataSharedpreference.getInstance().getMainDashBattery();
        batteryLeftText.setVisibility(View.VISIBLE);
        batteryLeftText.setText(battery +"%");
        if (10 > battery) {
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_zero);
        } else if (30 > battery && battery >= 10){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_1);
        } else if (50 > battery && battery >= 30){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_2);
        } else if (70 > battery && battery >= 50){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_3);
        } else if (90 > battery && battery >= 70){
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_4);
        } else if (battery >= 90) {
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_5);
        } else {
            leftBattery.setImageResource(R.drawable.dashboard_battery_ico_0);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dash_board, container, false);
        dashboardScrollView = (ScrollView) v.findViewById(R.id.scrollview) ;
        // The scroll is posted so that it runs after the new layout is measured, which puts the
        // dashboard at the top on each creation.
        dashboardScrollView.post(new Runnable() {
            @Override
            public void run() {
                dashboardScrollView.scrollTo(0, 0);
            }
        });

        gridView = (DynamicGridView) v.findViewById(R.id.dynamic_grid);
        gridWalking = (DynamicGridView) v.findViewById(R.id.dynamic_grid_walking);


        dashSyncIcon = (ImageView)v.findViewById(R.id.dashSyncIcon);

        syncedText = (TextView)v.findViewById(R.id.synced_text);
        syncedSmallText = (TextView)v.findViewById(R.id.synced_s);
        syncedDate = (TextView)v.findViewById(R.id.synced_date);

        syncOkDate = (LinearLayout) v.findViewById(R.id.sync_ok_date);

        batteryLeftText = (TextView)v.findViewById(R.id.battery_left_text);
        syncBox = (LinearLayout) v.findViewById(R.id.dashboard_sync_box_layout);

        textPercentage = (TextView) v.findViewById(R.id.text_percentage);

        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", batteryLeftText);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", syncedText);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", syncedDate);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", syncedSmallText);

        leftBattery = (ImageView) v.findViewById(R.id.left_battery_icon);

        // 동기화
        syncBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync box checks only whether a sync is running. The on/off listener also
                // requires auto sync to be on before it declines.
                if(SyncPropertyManager.getInstance().isSynchronize()) {
                    Toast.makeText(mContext , "오토 싱크 중입니다 잠시만 기다려주세요 :)" , Toast.LENGTH_SHORT).show();
                } else { 
                    forceSync();
                }
            }
        });

        // The box starts enabled. forceSync and the in-progress looks turn it off, and the
        // finished looks turn it back on.
        syncBox.setClickable(true);
        DATAUTIL.fileUploadClickable = true ;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item id, not the position, selects the target. Ids 0, 2 and 3 open the trend
                // fragment and 1 opens the sleep fragment, each only while fileUploadClickable is
                // true; otherwise a long toast is shown.
                int fragPosition = (int) id ;
                switch (fragPosition) {
                    case 0 : // distance
                        if(DATAUTIL.fileUploadClickable) {
                            if (isAdded()) {
                                ((MainActivity) getActivity()).attachFragment(MainActivity.NEWTREND_FRAGMENT);
                            }
                            break ;
                        } else {
                            Toast.makeText(mContext , getString(R.string.trendpage_clickable_false) , Toast.LENGTH_LONG).show();
                            break ;
                        }

                    case 1 :  // sleep
                        if(DATAUTIL.fileUploadClickable) {
                            if (isAdded()) {
                                ((MainActivity) getActivity()).attachFragment(MainActivity.SLEEP_FRAGMENT);
                            }
                            break ;
                        } else {
                            Toast.makeText(mContext , getString(R.string.sleelpage_clickable_false) , Toast.LENGTH_LONG).show();
                            break ;
                        }
                    case 2 :  // kcal
                        if(DATAUTIL.fileUploadClickable) {
                            if (isAdded()) {
                                ((MainActivity) getActivity()).attachFragment(MainActivity.NEWTREND_FRAGMENT);
                            }
                            break ;
                        } else {
                            Toast.makeText(mContext , getString(R.string.trendpage_clickable_false) , Toast.LENGTH_LONG).show();
                            break ;
                        }
                    case 3 : // step
                        if(DATAUTIL.fileUploadClickable) {
                            if (isAdded()) {
                                ((MainActivity) getActivity()).attachFragment(MainActivity.NEWTREND_FRAGMENT);
                            }
                            break ;
                        } else {
                            Toast.makeText(mContext , getString(R.string.trendpage_clickable_false) , Toast.LENGTH_LONG).show();
                            break ;
                        }
                }

            }
        });

        // grid1 longclick event
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // A long press starts drag edit mode. Returning false leaves the long-press event
                // unconsumed.
                gridView.startEditMode() ;
                dashboardScrollView.setHorizontalScrollBarEnabled(false);

                return false;
            }
        });

        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // A drop ends edit mode, so each rearrangement needs a new long press.
                gridView.stopEditMode();
                dashboardScrollView.setHorizontalScrollBarEnabled(true);
            }
        });


        // The drag callbacks only log positions; nothing here saves the new order.
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.i("NKEK0930", "onDragStarted position : " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.i("NKEK0930", "onDragPositionsChanged oldPosition : " + oldPosition + " , newPosition : " + newPosition);
            }
        });

        // grid2: no long click, item click opens the analysis screens
        gridWalking.setLongClickable(false);
        gridWalking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int fragPosition = (int) id  ;
                // Walking cells open only when checkBluetoothConnectionStatus passes. While a
                // device is connected or connecting, or the manager has no operator or handler,
                // the tap is only logged.
                if(checkBluetoothConnectionStatus()){
                    switch (fragPosition) {
                        case 0 : // hunching
                            getActivity().startActivity(new Intent(getActivity(), HunchWalkingAnalysisActivity.class));
                            break ;

                        case 1 : // phone
                            getActivity().startActivity(new Intent(getActivity(), PhoneWalkingAnalysisActivity.class));
                            break ;
                        case 2 : // slow
                            getActivity().startActivity(new  Intent(getActivity() , SlowWalkingAnalysisActivity.class));
                            break ;

                        case 3 : // good walking
                            getActivity().startActivity(new  Intent(getActivity() , GoodWalkingAnalysisActivity.class));
                            break ;

                        case 4 : // walking score ( sound )
                            ((MainActivity) getActivity()).attachFragment(MainActivity.WALKINGSCORE_FRAGMENT);
                            break ;

                        case 5 : // body balance
                            ((MainActivity) getActivity()).attachFragment(MainActivity.BODYBALANCE_FRAGMENT);
                            break;

                    }

                } else{
                    Log.w("Dashboard" , "connected or connecting!!");
                }

            }
        });

        // 홈 화면 들어가자마자 권한 받기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for location, contacts and storage permissions. When the call returns true, the
            // dashboard draws with the manager's updateNeeded. Otherwise it draws from stored
            // values now and again after onRequestPermissionsResult.
            if (PermissionUtil.checkAndRequestPermission(this, REQUEST_CODE_ASK_MULTIPLE_PERMISSION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.w("Dashboard" , "onCreateView: permited? yes!!");

                boolean updateNeeded = true ;
                try {
                    updateNeeded = syncPropertyManager.updateNeeded() ;
                } catch (SyncStateWaitException e) {

                }

                updateView(syncPropertyManager.getSyncOnePhaseItem(), updateNeeded, mStatus, mPercentage);
            } else {
                // Drawing with updateNeeded false uses the stored battery and sync time until the
                // permission answer arrives.
                updateView(syncPropertyManager.getSyncOnePhaseItem(), false , mStatus , mPercentage);
            }

        } else {
            // Before Marshmallow, permissions are granted at install, so the draw goes straight
            // ahead.
            Log.w("NKEK0929" , "init : " + mStatus + ", " + mPercentage) ;

            boolean updateNeeded = true ;
            try {
                updateNeeded = syncPropertyManager.updateNeeded() ;
            } catch (SyncStateWaitException e) {
                e.printStackTrace();
            }
            updateView(syncPropertyManager.getSyncOnePhaseItem(), updateNeeded, mStatus, mPercentage);
        }
        return v;
    }

    /**
     * Returns true only when the manager has an operator with a handler whose state is neither
     * STATE_CONNECTED nor STATE_CONNECTING. A null operator or handler returns false.
     */
    private boolean checkBluetoothConnectionStatus() {
        boolean pass = false ;

        BluetoothLeTaskOperator operator = SyncPropertyManager.getInstance().getBtManager() ;
        if(operator==null) {
            Log.w("Dashboard" , "operator null");
        } else {
            BluetoothLeModuleHandler handler = operator.getBluetoothLeModuleHandler() ;
            if(handler==null) {
                Log.w("Dashboard" , "handler null");
            } else {
                int status = handler.getConnectionState() ;
                if(status==BluetoothProfile.STATE_CONNECTED||status==BluetoothProfile.STATE_CONNECTING){
                    pass = false ;
                    Log.w("Dashboard" , "connected or connecting..");
                } else {
                    pass = true ;
                }
            }
        }
        return pass ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.w("Dashboard", "onRequestPermissionsResult: ");


        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSION: {
                // When every permission is granted, the dashboard redraws with the manager's
                // updateNeeded and the last status.
                if (PermissionUtil.verifyPermissions(grantResults)){
                    Log.w("Dashboard" , "onRequestPermissionsResult: got permission!!");
                    Log.w("NKEK0929" , "permission?????? : " + mStatus + ", " + mPercentage) ;
                    boolean updateNeeded = true ;
                    try {
                        updateNeeded = syncPropertyManager.updateNeeded() ;
                    } catch (SyncStateWaitException e) {
                        e.printStackTrace();
                    }

                    updateView(syncPropertyManager.getSyncOnePhaseItem(), updateNeeded, mStatus, mPercentage);
                }
                else {
                    // Otherwise, the names of the denied permissions are collected by index, since
                    // grantResults lines up with permissions, and passed to the rationale dialog.
                    int index  = 0 ;
                    ArrayList<String> permissionList = new ArrayList<>() ;
                    for (int result : grantResults ) {
                        Log.w("Dashboard", "onRequestPermissionsResult: result : " + result);
                        if(result == PackageManager.PERMISSION_DENIED){
                            Log.w("Dashboard", "denied index : " + index);
                            permissionList.add(permissions[index]);
                        }
                        index++;
                    }
                    PermissionUtil.showRationalDialog(getActivity() , PermissionUtil.getRationalMessage(permissionList.toArray(new String[permissionList.size()])));
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result 2 turns every sync flag off and result 1 turns them all on. Both store the
        // "result" extra in dialogResult, which onCreate checks for -1, and turn the sync box and
        // navigation back on. These two codes need a non-null data Intent.
        if (requestCode == REQUEST_ERROR_DIALOG) {
            if (resultCode == 2) {
                SyncPropertyManager.getInstance().setSynchronize(false);
                SyncPropertyManager.getInstance().setForceSync(false);
                SyncPropertyManager.getInstance().setAllowAutoSync(false);
                dialogResult = data.getIntExtra("result", 0) ;
                syncBox.setClickable(true);
                DATAUTIL.fileUploadClickable = true;
            }

            else if (resultCode == 1) {
                SyncPropertyManager.getInstance().setSynchronize(true);
                SyncPropertyManager.getInstance().setForceSync(true);
                SyncPropertyManager.getInstance().setAllowAutoSync(true);
                dialogResult = data.getIntExtra("result", 0) ;
                syncBox.setClickable(true);
                DATAUTIL.fileUploadClickable = true;
            }


            // Whatever the result, synchronize is cleared afterwards, so result 1 leaves forced
            // and auto sync on with no sync marked as running. The view then redraws with the last
            // stored status.
            SyncPropertyManager.getInstance().setSynchronize(false);
            Log.i("NKEK0929", "onActivityResult status : " + mStatus + ", percentage : " + mPercentage);


            boolean updateNeeded = true;
            try {
                updateNeeded = SyncPropertyManager.getInstance().updateNeeded();
            } catch (SyncStateWaitException e) {
                e.printStackTrace();
            }
            updateView(SyncPropertyManager.getInstance().getSyncOnePhaseItem(), updateNeeded, mStatus, mPercentage);

        } else if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSION) {
            Log.w("Dashboard" , "onRequestPermissionsResult: result str : funckin");
        }
    }

    /**
     * Undoes onCreate: unregisters the listeners, clears synchronize, puts status, percentage and
     * dialogResult back to their starting values and removes the keep-screen-on flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SyncPropertyManager.getInstance().unregisterCallbacks();
        SyncPropertyManager.getInstance().setSynchronize(false);
        mStatus = 3 ;
        dialogResult=0;
        mPercentage = 0 ;
        ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Nulled last because the window flag is cleared through it. Callbacks that arrive after
        // this skip their view work.
        mContext = null ;
    }

    /**
     * Turns on forced and auto sync, redraws with the last status, and then disables the sync box
     * and grid navigation.
     */
    private void forceSync(){
        SyncPropertyManager.getInstance().setForceSync(true);
        SyncPropertyManager.getInstance().setAllowAutoSync(true);
        Log.i("NKEK0929", "forceSync status : " + mStatus + ", percentage : " + mPercentage);

        boolean updateNeeded = true;
        try {
            updateNeeded = SyncPropertyManager.getInstance().updateNeeded();
        } catch (SyncStateWaitException e) {
            e.printStackTrace();
        }


        updateView(SyncPropertyManager.getInstance().getSyncOnePhaseItem(), updateNeeded, mStatus, mPercentage);
        // This must come after updateView, because the success, upload-complete and default looks
        // turn the box back on; setting it here keeps it off.
        syncBox.setClickable(false);
        DATAUTIL.fileUploadClickable = false ;
    }

    /**
     * Posts a non-cancelable yes/no dialog unless the host is finishing. Yes opens
     * RegisterActivity without animation and finishes the host; no only closes the dialog. Any
     * exception, such as getActivity() returning null after detach, is swallowed.
     */
    public void showRegistDialog() {
        try{
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!((Activity) mContext).isFinishing())
                    {
                        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.would_you_like_to_regist)).setPositiveButton(R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The two boolean extras tell RegisterActivity it
                                                // was opened from here. The no-animation flag and
                                                // overridePendingTransition(0,0) make the switch
                                                // without a transition.
                                                startActivity(new Intent(mContext, RegisterActivity.class).putExtra("MainActivity", true).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("DeviceActivity", true));
                                                getActivity().overridePendingTransition(0,0);
                                                getActivity().finish();
                                            }

                                        })

                                .setNegativeButton(R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }

                                        })
                                .setCancelable(false).show();
                    }
                }
            });
        }catch (Exception e){

        }
    }
}
