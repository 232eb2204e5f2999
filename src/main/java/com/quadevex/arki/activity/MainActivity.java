/*
 * Runs the app's main screen: a navigation drawer and a toolbar around one content container,
 * whose fragment is swapped by drawer position. onCreate maps positions to screens by locale,
 * migrates the local Realm store, asks for Bluetooth and location, and picks the first screen; a
 * user who is not logged in is sent to the splash screen. attachFragment pairs setToolBarStyle
 * with one attach method, and each attach method stores the position in the application object,
 * where onBackPressed and later launches read it back. A saved-data broadcast starts a firmware
 * version lookup, and its result reaches the handler, which may open the over-the-air update
 * screen. Volley requests create the server-side user and, when no hourly steps are stored
 * locally, load hourly step trends into the local database.
 */
package com.quadevex.arki.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.OnFragmentInteractionListener;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.devicesetting.DeviceActivity;
import com.quadevex.arki.activity.gait.NewGaitActivity;
import com.quadevex.arki.fragment.BodyBalanceFragment;
import com.quadevex.arki.fragment.GreenCrossWebViewFragment;
import com.quadevex.arki.fragment.NavigationDrawerFragment;
import com.quadevex.arki.fragment.NoticeWebViewFragment;
import com.quadevex.arki.fragment.PrivateInformationFragment;
import com.quadevex.arki.fragment.SettingFragment;
import com.quadevex.arki.fragment.SleepCheckFragment;
import com.quadevex.arki.fragment.UserInfoWebViewFragment;
import com.quadevex.arki.fragment.SoundWalkingFragment;
import com.quadevex.arki.fragment.WalkingTrendFragment;
import com.quadevex.arki.fragment.QuadevexWalkingEventFragment;
import com.quadevex.arki.fragment.newdashboard.DashBoardFragment;
import com.quadevex.arki.gcm.RegistrationIntentService;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.network.IUserIDListener;
import com.quadevex.arki.network.QuadevexClient;
import com.quadevex.arki.permission.FunctionalityCheckUtil;
import com.quadevex.arki.permission.IFunctionalityCheckResultListener;
import com.quadevex.arki.util.ApplicationSingleton;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.ParseLoginConfig;
import com.quadevex.arki.util.SleepDataSharedpreference;

import io.realm.Realm;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Drawer positions for each screen. They are static and not final because onCreate rewrites
     * them by locale. Every comparison in attachFragment, setToolBarStyle and
     * onNavigationDrawerItemSelected reads their current values, so they only hold the right
     * mapping once onCreate has run.
     */
    public static int DASHBOARD_FRAGMENT = 0;
    public static int BALANCE_MEMBERSHIP_FRAGMENT = 1;
    public static int MYPAGE_FRAGMENT = 2;
    public static int SUPPORT_FRAGMENT = 3;
    public static int SETTINGS_FRAGMENT = 4;
    public static int NEWFEATURE_FRAGMENT = 5;
    public static int WALKINGSCORE_FRAGMENT = 6;
    public static int BODYBALANCE_FRAGMENT = 7;
    public static int NEWTREND_FRAGMENT = 8;
    public static int SLEEP_FRAGMENT = 9;
    public static int EVENT_FRAGMENT = 10;

    /**
     * Server-side user id returned by the createUser call in esLoginRequest, then handed to
     * stepCountDataRequest.
     */
    private String mUserObjectId;

    public NavigationDrawerFragment mNavigationDrawerFragment;
    public Toolbar toolbar;
    private DrawerLayout backgroundLayout;
    private ParseQuery parseQuery = null;
    /**
     * Set in onResume when a band address is stored in preferences, and reset when the app exits
     * through onBackPressed.
     */
    boolean isWalkRegist = false;
    private FrameLayout appName;
    private GregorianCalendar staticCalendar = null;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Delay in milliseconds between choosing a drawer item and swapping the content, used in
     * onNavigationDrawerItemSelected.
     */
    private static final int INTERVAL = 250;
    /**
     * Set when the support item opens the browser; onResume consumes it once to select the
     * dashboard when the user comes back.
     */
    private boolean isSupport = false;
    private boolean isEvent = false;
    /**
     * Download URL for the main firmware image. The saved-data receiver builds it from the
     * firmware_url string resource, the version and .bin, and the handler reads it only when the
     * main firmware differs.
     */
    private String firmWareLinkUrl = "";
    /**
     * Last drawer position chosen; onResume reselects it when isEvent is set.
     */
    private int currentItemIndex = 0;
    private BodyBalanceFragment bodyFragment;
    private DashBoardFragment dashBoardFragment;
    private SettingFragment settingFragment;
    private SoundWalkingFragment walkingAnalysisWebViewFragment;
    private WalkingTrendFragment walkingTrendFragment;
    private UserInfoWebViewFragment snsFragment;
    private NoticeWebViewFragment noticeWebViewFragment;
    private SleepCheckFragment sleepCheckFragment;
    private QuadevexWalkingEventFragment walkingEventFragment;
    private GreenCrossWebViewFragment greenCrossWebViewFragment;

    private Realm realm;
    private boolean membershipNotyet = false;
    private TextView toolbarTitleText;
    private long dummyTime = CalendarManager.getNowHour();
    private int stepCount = 6000;
    private String scannedAddress = "";
    private String newTrendInfoKrUrl = "http://www.walkband.example/trend_info/index.html";
    private String newTrendInfoEgUrl = "http://www.walkband.example/trend_info/index_eng.html";

    private TextView toolbarBodyBalanceBtn;
    private ImageView toolbarNewTrendRankBtn;
    private ImageView toolbarEventInfoBtn;
    private ImageView toolbarNewTrendInfoBtn;

    /**
     * ES Server에 대한 변수 설정
     * createUserURL : 유저 생성
     */
    private String createUserURL = ParseLoginConfig.ES_SERVER_URL + "createUser?parseId=";

    private GoogleApiClient client;

    /**
     * Receives taps on the shared toolbar button while the about-me editor is showing. It stays
     * null until a fragment calls setCommunicationListener.
     */
    private OnFragmentCommunicationListener communicationListener;

    /**
     * Once set, taps on the about-me toolbar button go to this listener instead of opening the
     * editor again.
     */
    public void setCommunicationListener(OnFragmentCommunicationListener communicationListener) {
        this.communicationListener = communicationListener;
    }

    /**
     * Callback a fragment implements to react to the shared toolbar button. onInteraction carries
     * no data, so the fragment alone decides what the tap means.
     */
    public interface OnFragmentCommunicationListener {
        public void onInteraction();
    }

    /**
     * 걸음 보정용 리스너
     */
    private View.OnClickListener toolbarBtnListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The tag written by setToolBarStyle selects the action: aboutme on the about-me
            // screen, bodybalance on the body balance screen. Any tag other than aboutme falls to
            // the re-measure dialog.
            if("aboutme".equals((String)v.getTag())) {
                // On the about-me page the button opens the profile; while the profile shows, it saves it
                if (communicationListener == null) {
                    // Until a listener is set, each tap replaces the container again under the
                    // about_me tag. commitAllowingStateLoss lets the swap go through even after
                    // the activity state has been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new PrivateInformationFragment(), "about_me").commitAllowingStateLoss();
                    toolbarBodyBalanceBtn.setText(R.string.about_me_save);
                } else {
                    communicationListener.onInteraction();
                }
            } else {
                makeDialog(getString(R.string.register_gait_again));
            }
        }
    };

    /**
     * Asks the user to confirm a new gait registration. The dialog is not cancelable, so back or
     * an outside touch cannot close it, and one of the two buttons must be chosen.
     */
    private void makeDialog(String str) {
        new AlertDialog.Builder(mContext)
                .setMessage(str)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 1000 matches neither code that onActivityResult checks.
                        // Unless the result code is 9, the result is forwarded to the fragment in
                        // the container.
                        startActivityForResult(new Intent(mContext, NewGaitActivity.class).putExtra("GaitActivity", true), 1000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    @Override
    protected void  onStart() {
        super.onStart();
        // Google Analytics activity tracking needs this start call paired with the stop call in
        // onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Request codes for the Bluetooth enable prompt and the location settings screen;
     * onActivityResult branches on them.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ENABLE_LOCATION = 10;
    /**
     * Refreshed from the ZIKTOADDRESS preference on each onResume; null or empty means no band is
     * registered.
     */
    private String mDeviceAddress;

    /**
     * Handler created on the main thread that decides whether to open the update screen. The
     * saved-data receiver or its Parse query callback sends it message 1; message 0 and any other
     * what value fall to default and do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1 : // 현재 펌웨어 버전과 최신 버전을 비교해서 업데이트 화면을 띄운다.
                    // Locally recorded version of the band's main firmware, compared with the
                    // server value below.
                    String currentWALKFirmwareVersion = DATAUTIL.getStringPreference(mContext, "firmware_version");
                    Log.w("FWLOG", "current walk version in app : " + currentWALKFirmwareVersion);
                    Log.w("FWLOG", "current walk version from parse : " + DATAUTIL.firmwareVersionInParse + ", " + DATAUTIL.bleVersionInParse);
                    Log.w("FWLOG", "current walk version from parse : " + DATAUTIL.getStringPreference(mContext, "bluetooth_version"));
                    Log.w("FWLOG", "firmWareLinkUrl : " + firmWareLinkUrl);
                    // Closes any loading indicator before a possible screen change.
                    COMMONUTIL.stopLoading();
                    // The Bluetooth image takes priority. When the server reports a Bluetooth
                    // version that differs from the local one, only that update is offered, with a
                    // URL built from the firmware_url resource, the version and .bin. A null
                    // server value skips this check.
                    if(DATAUTIL.bleVersionInParse != null && !DATAUTIL.bleVersionInParse.equals(DATAUTIL.bleVersionInLocal)) {
                        startActivity(new Intent(mContext, OverTheAirActivity.class).putExtra("firmware_url", getString(R.string.firmware_url) + DATAUTIL.bleVersionInParse + ".bin").putExtra("firmware_version", DATAUTIL.bleVersionInParse));
                    } else {
                        // Otherwise the main firmware is compared with equals, so any mismatch,
                        // not only a newer server version, opens the update screen with the URL
                        // the receiver prepared.
                        if(!currentWALKFirmwareVersion.equals(DATAUTIL.firmwareVersionInParse)) {
                            startActivity(new Intent(mContext, OverTheAirActivity.class).putExtra("firmware_url", firmWareLinkUrl).putExtra("firmware_version", DATAUTIL.firmwareVersionInParse));
                        } else {
                            // Equal versions send message 0, which the default case ignores, so
                            // the flow ends here.
                            handler.sendEmptyMessage(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        // mContext must be set before the dialogs, preference reads and requests below use it.
        mContext = this;
        // Creates mRegistrationBroadcastReceiver here so that onResume has a non-null receiver to
        // register.
        registBroadcastReceiver();
        // Starts the push registration service only when checkPlayServices passes; otherwise an
        // error dialog shows or the activity finishes.
        getInstanceIdToken();
        Log.i("TAB1007","COMMONUTIL.isLanguageKorea() :"+COMMONUTIL.isLanguageKorea()+", COMMONUTIL.isCountryKorea(MainApplication.getApplication()) : "+COMMONUTIL.isCountryKorea(MainApplication.getApplication()));
        // With Korean language or country, the balance membership screen keeps position 1.
        // Elsewhere it is left out of the map and every later screen moves up by one; for example,
        // settings goes from 4 to 3. The second branch does not reassign
        // BALANCE_MEMBERSHIP_FRAGMENT, so it stays 1 and equals MYPAGE_FRAGMENT. attachFragment
        // tests MYPAGE_FRAGMENT first, so position 1 opens the about-me page.
        if(COMMONUTIL.isLanguageKorea() || COMMONUTIL.isCountryKorea(MainApplication.getApplication())) {
            DASHBOARD_FRAGMENT = 0;
            BALANCE_MEMBERSHIP_FRAGMENT = 1;
            MYPAGE_FRAGMENT = 2;
            SUPPORT_FRAGMENT = 3;
            SETTINGS_FRAGMENT = 4;
            NEWFEATURE_FRAGMENT = 5;
            WALKINGSCORE_FRAGMENT  = 6;
            BODYBALANCE_FRAGMENT = 7;
            NEWTREND_FRAGMENT = 8;
            SLEEP_FRAGMENT = 9;
            EVENT_FRAGMENT = 10;
        }else{
            DASHBOARD_FRAGMENT = 0;
            MYPAGE_FRAGMENT = 1;
            SUPPORT_FRAGMENT = 2;
            SETTINGS_FRAGMENT = 3;
            NEWFEATURE_FRAGMENT = 4;
            WALKINGSCORE_FRAGMENT = 5;
            BODYBALANCE_FRAGMENT = 6;
            NEWTREND_FRAGMENT = 7;
            SLEEP_FRAGMENT = 8;
            EVENT_FRAGMENT = 9;
        }
        // Opens the local Realm store with schema version 6 and the given migration so any pending
        // migration runs now, then closes the returned instance at once.
        DATAUTIL.migrateRealmDB(mContext, 6, new DataBaseMigration()).close();
        COMMONUTIL.initTracker(MainActivity.this);
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // A device without a Bluetooth adapter skips both the enable prompt and the location
        // check, leaving bluetoothOnOFF unchanged.
        if (mBluetoothAdapter != null) {
            DATAUTIL.bluetoothOnOFF = true;
            if (!mBluetoothAdapter.isEnabled()) {
                DATAUTIL.bluetoothOnOFF = false;
                // The system enable prompt reports back through onActivityResult with
                // REQUEST_ENABLE_BT, which runs the location check only if Bluetooth came on.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }else{
                checkLocationService();
            }
        }
        // The GPS check runs on every creation whatever the Bluetooth outcome, so more than one
        // prompt can be on screen together.
        statusCheck();

        toolbar = (Toolbar)findViewById(R.id.main_toolbar);
        mNavigationDrawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        backgroundLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(R.string.dashboard);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // This empty title replaces the dashboard title set just above; the custom main_title
            // view inside the toolbar carries the visible text.
            actionBar.setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.dashboard_menu_btn);

        toolbarTitleText = (TextView)toolbar.findViewById(R.id.main_title);
        toolbarBodyBalanceBtn = (TextView)toolbar.findViewById(R.id.body_balance_remeasure_btn);

        toolbarNewTrendRankBtn = (ImageView)toolbar.findViewById(R.id.new_trendpage_rank_btn);
        toolbarNewTrendInfoBtn = (ImageView)toolbar.findViewById(R.id.new_trendpage_info_btn);
        toolbarEventInfoBtn = (ImageView)toolbar.findViewById(R.id.new_event_info_btn);


        // Content container: every attach method replaces its fragment, and playAnim fades it in.
        appName = (FrameLayout)findViewById(R.id.container);

        // setUp must run before any attachFragment call, because attachFragment calls
        // setDrawerItem on this fragment.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout),
                (MainActivity)mContext, toolbar);

        GregorianCalendar todayCalendar = new GregorianCalendar();

        long LastSyncDateLong = DATAUTIL.getLongPreference(mContext, "ZIKTOSYNC");
        // Zero means no sync time is stored, so the calendar keeps the current time.
        if(LastSyncDateLong != 0)
            todayCalendar.setTimeInMillis(LastSyncDateLong);

        // On first launch, which the overlay flag marks, the what's-new screen is shown and the
        // flag is set, so later launches start on the dashboard.
        if(!SleepDataSharedpreference.getInstance().getOverlayCheck()){
            attachFragment(NEWFEATURE_FRAGMENT);
            SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        } else{
            // Dashboard start: the stored position is reset to the dashboard before being read
            // back, so the block below sees 0 and attaches nothing more.
            MainApplication.getApplication().setCurrentDrawerIndex(DASHBOARD_FRAGMENT);
            currentItemIndex = MainApplication.getApplication().getCurrentDrawerIndex();
            setToolBarStyle(0);
            attachDashBoardFragment(0);
            mNavigationDrawerFragment.setDrawerItem(0);
        }

        // Only the first-launch path leaves a non-zero position. For example, in a Korean locale
        // the what's-new screen stores 5, so this block attaches it a second time. If the
        // launching intent carries BodyBalanceActivity set to true, it attaches the body balance
        // screen instead.
        if(ParseUser.getCurrentUser() != null) {
            currentItemIndex = MainApplication.getApplication().getCurrentDrawerIndex();
            if(currentItemIndex != 0) {
                if (getIntent().getBooleanExtra("BodyBalanceActivity", false)) {
                    attachFragment(BODYBALANCE_FRAGMENT);
                } else {
                    if (currentItemIndex != 0)
                        attachFragment(currentItemIndex);
                }
            }
        }

        toolbarBodyBalanceBtn.setOnClickListener(toolbarBtnListener);
        toolbarNewTrendRankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        toolbarEventInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty event URL shows only a toast; otherwise the URL opens in a
                // browser.
                if(DATAUTIL.eventInfoUrl == null || DATAUTIL.eventInfoUrl.equals("")) {
                    Toast.makeText(mContext, "Check internet connection", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "go information website", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DATAUTIL.eventInfoUrl)));
                }
            }
        });
        toolbarNewTrendInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Korean language picks the Korean info page; any other language gets the English
                // one.
                if(COMMONUTIL.isLanguageKorea()) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(newTrendInfoKrUrl)));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(newTrendInfoEgUrl)));
                }
            }
        });
        // A logged-in user starts the login request, and its callback stores the returned id in
        // DATAUTIL.userObjectId. Without a user, the app returns to the splash screen and returns
        // here, so nothing below runs.
        if(ParseUser.getCurrentUser() != null) {
            QuadevexClient.esLoginRequest(new IUserIDListener() {
                @Override
                public void onRequestComplete(String userID) {
                    DATAUTIL.userObjectId = userID;
                }
            });
        }else{
            SleepDataSharedpreference.getInstance().setAutoChecked(false);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        // When no hourly step counts are stored locally, esLoginRequest first creates or confirms
        // the server user, and its success handler then fetches the trend data through
        // stepCountDataRequest.
        if(DBManager.getInstance(MainApplication.getApplication()).getAllHourlyStepCount() == null) {
            esLoginRequest("getTotalTrend?userId=");
        }
    }

    /**
     * Routes a drawer position to its screen: each branch sets the toolbar style and replaces the
     * container. Branches are tested in order, so when two constants share a value, as
     * MYPAGE_FRAGMENT and BALANCE_MEMBERSHIP_FRAGMENT do outside Korean locales, the earlier
     * branch wins. A position with no branch, such as SUPPORT_FRAGMENT, only resets the background
     * colour.
     */
    public void attachFragment(int attachIndex) {
        // Resets the background first; only the balance membership branch sets a different one.
        backgroundLayout.setBackgroundResource(R.color.main_background_color);
        Log.w("TAB1007","attachFragment, position : "+attachIndex);
        if(attachIndex == DASHBOARD_FRAGMENT) {
            setToolBarStyle(attachIndex);
            attachDashBoardFragment(attachIndex);
            mNavigationDrawerFragment.setDrawerItem(attachIndex);
        } else if(attachIndex == WALKINGSCORE_FRAGMENT) {
            setToolBarStyle(attachIndex);
            // The sound walking, trend and sleep branches do not update the drawer highlight; the
            // body balance path sets it inside goBodyBalance.
            attachSoundWalkingFragment(attachIndex);
        } else if(attachIndex == BODYBALANCE_FRAGMENT) {
            setToolBarStyle(attachIndex);
            goBodyBalance();
        } else if(attachIndex == NEWTREND_FRAGMENT) {
            setToolBarStyle(attachIndex);
            attachDailyActivityFragment(attachIndex);
        } else if(attachIndex == SLEEP_FRAGMENT) {
            setToolBarStyle(attachIndex);
            attachSleepCheckFragment(attachIndex);
        } else if(attachIndex == MYPAGE_FRAGMENT) {
            // These screens fade the container in from transparent over four seconds.
            playAnim();
            setToolBarStyle(attachIndex);
            attachSnsFragment(attachIndex);
            mNavigationDrawerFragment.setDrawerItem(attachIndex);
        } else if(attachIndex == SETTINGS_FRAGMENT) {
            setToolBarStyle(attachIndex);
            attachSettingFragment(attachIndex);
            mNavigationDrawerFragment.setDrawerItem(attachIndex);
        } else if (attachIndex == NEWFEATURE_FRAGMENT) {
            playAnim();
            setToolBarStyle(attachIndex);
            attachNoticeWhatsNewFragment(attachIndex);
            mNavigationDrawerFragment.setDrawerItem(attachIndex);
        } else if (attachIndex == EVENT_FRAGMENT) {
            setToolBarStyle(attachIndex);
            attachWalkingEventFragment(attachIndex);
            mNavigationDrawerFragment.setDrawerItem(attachIndex);
        } else if (attachIndex == BALANCE_MEMBERSHIP_FRAGMENT) {
            backgroundLayout.setBackgroundResource(R.color.balance_membership_bg_color);
            playAnim();
            setToolBarStyle(attachIndex);
            attachBalanceMembershipFragment(attachIndex);
            mNavigationDrawerFragment.setDrawerItem(attachIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back from the browser opened for support selects the dashboard once through the
        // drawer fragment.
        if(isSupport) {
            isSupport = false;
            mNavigationDrawerFragment.selectItem(DASHBOARD_FRAGMENT);
        }

        // isEvent reselects the last chosen position once; onBackPressed also clears it.
        if(isEvent) {
            isEvent = false;
            mNavigationDrawerFragment.selectItem(currentItemIndex);
        }

        COMMONUTIL.stopLoading();
        // A stored band address marks the band as registered.
        mDeviceAddress = DATAUTIL.getStringPreference(mContext, "ZIKTOADDRESS");
        if(mDeviceAddress != null && !mDeviceAddress.equals("")) {
            isWalkRegist = true;
        }
        // Receivers are registered here and unregistered in onPause, so they listen only while the
        // activity is in the foreground. The two calls must stay paired, because
        // Context.unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        // One receiver is registered under three separate filters; the single unregister call in
        // onPause removes all of them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationReady"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        unregisterReceiver(mGattUpdateReceiver);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no options items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the trend screen. Like the other attach methods, it stores the position in the
     * application object first and creates a new fragment each time. It commits with state loss
     * allowed, so a swap from the delayed drawer callback still goes through after the state was
     * saved.
     */
    public void attachDailyActivityFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        walkingTrendFragment = new WalkingTrendFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, walkingTrendFragment, "daily_activity").commitAllowingStateLoss();
        COMMONUTIL.initTracker(walkingTrendFragment);
    }

    /**
     * Styles the toolbar for a position: background, custom title text and colour, and which of
     * the four extra toolbar controls show. Each branch sets all of these for its screen, so the
     * result does not depend on the previous screen. The one exception is the support branch,
     * which does not touch the trend info button, so that button keeps its earlier visibility.
     */
    public void setToolBarStyle(int attachIndex) {
        if(attachIndex == DASHBOARD_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setText(R.string.dashboard);
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == WALKINGSCORE_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setText(R.string.sound_walking);
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == BODYBALANCE_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setText(R.string.body_balance);
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            // Text and tag change together; the bodybalance tag sends taps on this button to the
            // re-measure dialog.
            toolbarBodyBalanceBtn.setText(R.string.remeasure);
            toolbarBodyBalanceBtn.setTag("bodybalance");
            toolbarBodyBalanceBtn.setVisibility(View.VISIBLE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarBodyBalanceBtn);
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == NEWTREND_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            toolbar.setTitle("");
            toolbarTitleText.setText(R.string.new_trendpage_title);
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.VISIBLE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == SLEEP_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            // The sleep screen shows no title text.
            toolbarTitleText.setText("");
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == MYPAGE_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setText(R.string.about_me);
            toolbarBodyBalanceBtn.setText(R.string.about_me_edit);
            toolbarBodyBalanceBtn.setVisibility(View.VISIBLE);
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            // The aboutme tag makes toolbarBtnListener open the profile editor.
            toolbarBodyBalanceBtn.setTag("aboutme");
            if(mContext == null) {
                mContext = this;
            }
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarBodyBalanceBtn);
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == SUPPORT_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            toolbarTitleText.setText(R.string.support);
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == SETTINGS_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarTitleText.setText(R.string.settings);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == NEWFEATURE_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setText(getString(R.string.new_feature));
            toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == EVENT_FRAGMENT) {
            // When newWalkEventJoin is set, the event toolbar switches to the new_feature_back
            // background with white text; otherwise it uses the common light style.
            if(DATAUTIL.newWalkEventJoin) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.new_feature_back));
                toolbarTitleText.setTextColor(getResources().getColor(R.color.white));
            } else {
                toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
                toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
            }
            toolbar.setTitle("");
            toolbarTitleText.setText(getString(R.string.quadevex_walking_event_calendar));
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.VISIBLE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }else if(attachIndex == BALANCE_MEMBERSHIP_FRAGMENT) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.balance_membership_bg_color));
            toolbar.setTitle("");
            toolbarTitleText.setTextColor(getResources().getColor(R.color.white));
            toolbarBodyBalanceBtn.setVisibility(View.GONE);
            toolbarTitleText.setText(R.string.the_balance_membership);
            toolbarNewTrendRankBtn.setVisibility(View.GONE);
            toolbarEventInfoBtn.setVisibility(View.GONE);
            toolbarNewTrendInfoBtn.setVisibility(View.GONE);
            if(mContext == null) {
                mContext = this;
            }
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", toolbarTitleText);
        }
    }

    /**
     * Shows the dashboard under the daily_activity tag, the same tag the trend screen uses, so a
     * lookup by that tag finds whichever of the two is showing.
     */
    public void attachDashBoardFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        dashBoardFragment = new DashBoardFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, dashBoardFragment, "daily_activity").commitAllowingStateLoss();
        COMMONUTIL.initTracker(dashBoardFragment);
    }

    public void attachSoundWalkingFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        walkingAnalysisWebViewFragment = new SoundWalkingFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, walkingAnalysisWebViewFragment, "walking_analysis").commitAllowingStateLoss();
        COMMONUTIL.initTracker(walkingAnalysisWebViewFragment);
    }

    public void attachSnsFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        snsFragment = new UserInfoWebViewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, snsFragment, "about_me").commitAllowingStateLoss();
        COMMONUTIL.initTracker(snsFragment);
    }

    /**
     * Shows the settings screen, built through its factory method and committed like the other
     * screens.
     */
    public void attachSettingFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        settingFragment = SettingFragment.newInstance("test1", "test2");

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, settingFragment, "settings").commitAllowingStateLoss();
        COMMONUTIL.initTracker(settingFragment);
    }

    public void attachSleepCheckFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        sleepCheckFragment = new SleepCheckFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, sleepCheckFragment, "sleep_page").commitAllowingStateLoss();
        COMMONUTIL.initTracker(sleepCheckFragment);
    }

    /**
     * The what's-new screen is stored under the sleep_page tag, which it shares with the sleep
     * screen.
     */
    public void attachNoticeWhatsNewFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        noticeWebViewFragment = new NoticeWebViewFragment();
        FragmentManager noticeFragmentManager = getSupportFragmentManager();
        noticeFragmentManager.beginTransaction().replace(R.id.container, noticeWebViewFragment, "sleep_page").commitAllowingStateLoss();
        COMMONUTIL.initTracker(noticeWebViewFragment);
    }

    public void attachWalkingEventFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        walkingEventFragment = new QuadevexWalkingEventFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, walkingEventFragment, "event").commitAllowingStateLoss();
        COMMONUTIL.initTracker(walkingEventFragment);
    }

    /**
     * Shows the balance membership web screen. attachFragment reaches it only where its position
     * differs from the about-me position, which is the Korean mapping.
     */
    public void attachBalanceMembershipFragment(int cur_Index) {
        MainApplication.getApplication().setCurrentDrawerIndex(cur_Index);
        greenCrossWebViewFragment = new GreenCrossWebViewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, greenCrossWebViewFragment, "the_balance_membership").commitAllowingStateLoss();
        COMMONUTIL.initTracker(greenCrossWebViewFragment);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        if(position == SUPPORT_FRAGMENT) {
            // Support is not a fragment: it opens a web page in the browser, with Korean locales
            // getting the Korean path. It also sets isSupport so that onResume returns the drawer
            // to the dashboard.
            String url = "http://www.walkband.example/1/w/support/";
            if(COMMONUTIL.isLocaleKorean()) {
                url = "http://www.walkband.example/1/w/ko/support/";
            }
            isSupport = true;
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            // attachFragment has no support branch, so this call only resets the background.
            attachFragment(position);
        } else {
            // Other positions are recorded at once but swapped 250 ms later through a new
            // main-thread handler, after which the drawer highlight is set again.
            currentItemIndex = position;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachFragment(position);
                    mNavigationDrawerFragment.setDrawerItem(position);
                }
            }, INTERVAL);
        }
    }

    /**
     * Asks FunctionalityCheckUtil whether location services are on; if not, it shows a notice
     * whose OK button opens the location settings for a result. The result comes back as
     * REQUEST_ENABLE_LOCATION and onActivityResult calls this method again, so the prompt repeats
     * until location is on or the dialog is dismissed without OK.
     */
    private void checkLocationService() {
        FunctionalityCheckUtil.checkLocationServiceEnabled(new IFunctionalityCheckResultListener() {
            @Override
            public void onFunctionEnableCheckResult(boolean isEnabled) {
                Log.w("MainActivity", "onFunctionEnableCheckResult: " + isEnabled);
                if (!isEnabled) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.notice)
                            .setMessage("위치 서비스를 켜야 노바 밴드와의 연결이 가능합니다")
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.this.startActivityForResult
                                            (new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_LOCATION);
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the Bluetooth prompt, the adapter state decides, not resultCode. Only STATE_ON sets
        // the flag and continues to the location check.
        if (requestCode == REQUEST_ENABLE_BT) {
            Log.w("MainActivity", "request enable bt");
            if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                Toast.makeText(mContext, "Bluetooth On!!", Toast.LENGTH_LONG).show();
                DATAUTIL.bluetoothOnOFF = true;
                checkLocationService();
            } else {
                DATAUTIL.bluetoothOnOFF = false;
            }
        } else if (requestCode == REQUEST_ENABLE_LOCATION) {
            // Returning from the location settings checks again, which can bring the prompt back.
            checkLocationService();
        } else if (resultCode == 9) {
            attachFragment(BODYBALANCE_FRAGMENT);
        } else {
            // Any remaining result goes to the fragment currently in the container, for example
            // the gait registration result.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. On any screen other than the dashboard it returns to
        // the dashboard, and only on the dashboard does it exit.
        if(mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            // Exit path: clears all notifications, finishes this activity and those below it in
            // the task, and cancels any pending Parse query. It then drops held references, clears
            // the shared firmware version and asks the system to kill this package's background
            // processes.
            if(MainApplication.getApplication().getCurrentDrawerIndex() == 0) {
                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                finish();
                finishAffinity();
                if(parseQuery != null)
                    parseQuery.cancel();
                parseQuery = null;
                mDeviceAddress = null;
                mBluetoothAdapter = null;
                isWalkRegist = false;
                mContext = getApplicationContext();
                backgroundLayout = null;
                staticCalendar = null;
                isSupport = false;
                isEvent = false;
                firmWareLinkUrl = "";
                DATAUTIL.firmwareVersionInParse = "";
                ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                am.killBackgroundProcesses(getPackageName());
            }else{
                attachFragment(DASHBOARD_FRAGMENT);
            }
        }
    }

    public void goDeviceSetting() {
        // Opens device settings with request code 9 and the SettingFragment extra. The result
        // passes through onActivityResult, where result code 9 opens body balance.
        startActivityForResult(new Intent(this, DeviceActivity.class).putExtra("SettingFragment", true), 9);
    }

    /**
     * Shows the body balance screen. Unlike the attach methods, it sets the drawer highlight
     * itself, adds the fragment without a tag and sets up no tracker.
     */
    public void goBodyBalance() {
        MainApplication.getApplication().setCurrentDrawerIndex(BODYBALANCE_FRAGMENT);
        mNavigationDrawerFragment.setDrawerItem(BODYBALANCE_FRAGMENT);
        bodyFragment = new BodyBalanceFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, bodyFragment).commitAllowingStateLoss();
    }

    /**
     * Runs when another component broadcasts ACTION_DATA_SAVED while this activity is resumed. It
     * refreshes the current Parse user, copies its firmware and Bluetooth versions into DATAUTIL,
     * and ends by sending message 1 to the handler, which compares them with the local versions.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if("com.quadevex.arki.ACTION_DATA_SAVED".equals(action)) {
                Log.w("FWLOG","MainActivity, Data Saved Action!");
                try{
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    if(currentUser != null) {
                        // fetch waits for the server copy of the user before the version fields
                        // are read. Any exception here or below is caught, and the handling simply
                        // stops.
                        currentUser.fetch();
                        DATAUTIL.firmwareVersionInParse = currentUser.getString("firmware_version");
                        DATAUTIL.bleVersionInParse = currentUser.getString("bluetooth_version");
                        // Without a per-user firmware version, the Firmware row whose version is
                        // latest supplies it. The callback builds the URL and signals the handler
                        // only when the query succeeds with at least one row, so an empty result
                        // does nothing.
                        if(DATAUTIL.firmwareVersionInParse == null) {
                            ParseQuery query = ParseQuery.getQuery("Firmware").addDescendingOrder("version").whereEqualTo("version", "latest");
                            query.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> list, ParseException e) {
                                    if(e == null && !list.isEmpty()) {
                                        DATAUTIL.firmwareVersionInParse = list.get(0).getString("firmware_version");
                                        firmWareLinkUrl = getString(R.string.firmware_url) + DATAUTIL.firmwareVersionInParse + ".bin";
                                        handler.sendEmptyMessage(1);
                                    } else if(e != null) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        else {
                            // With a per-user version, the URL is built at once from the
                            // firmware_url resource, the version and .bin, and the handler is
                            // signalled straight away.
                            firmWareLinkUrl = getString(R.string.firmware_url) + DATAUTIL.firmwareVersionInParse + ".bin";
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        // A missing user turns off auto check and sends the app back to the splash
                        // screen.
                        SleepDataSharedpreference.getInstance().setAutoChecked(false);
                        startActivity(new Intent(MainActivity.this, SplashActivity.class));
                        finish();
                    }
                }catch(Exception e) {

                }
            }
        }
    };

    /**
     * Filter holding the single saved-data action, registered in onResume.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quadevex.arki.ACTION_DATA_SAVED");
        return intentFilter;
    }

    /**
     * Fetches hourly step trends for one day and stores them locally. The URL is the server base,
     * then urlType, the user id and a date parameter; a null id sends nothing.
     */
    private void stepCountDataRequest(long nowDay, String objectID, final String urlType) {
        DateTime dt = new DateTime(new Date(nowDay));
        String urlDate = null;
        java.util.Date jdkDate = dt.toDate();
        DateTime dt1 = new DateTime(jdkDate);
        long ts = System.currentTimeMillis();

        Date localTime = new Date(ts);
        // Builds the date by splitting the ISO text on the .000 millisecond field and joining the
        // two parts, then escaping the plus sign for the query string. For example, a time ending
        // T10:00:00.000+09:00 becomes T10:00:00%2B09:00. split takes a regular expression, so its
        // dot matches any character.
        String[] str = dt1.toDateTimeISO().toString().split(".000");
        urlDate = str[0]+str[1];
        urlDate = urlDate.replaceAll("\\+", "%2B");
        if(objectID != null) {
            String Url = ParseLoginConfig.ES_SERVER_URL+urlType+objectID+"&date="+urlDate;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String result = json.getString("result");
                                // Only a success result writes the trends array into the local
                                // hourly step store. A fail or any other result leaves it
                                // unchanged, and JSON errors are only printed.
                                if(result.equals("success")) {
                                    JSONArray JsonResultData = json.getJSONArray("trends");
                                    DBManager.getInstance(mContext).updateHourlyStepCount(JsonResultData);

                                } else if(result.equals("fail")){

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Twenty-second timeout with zero retries; with no retries, the backoff multiplier of
            // 5 has no effect.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 5));
            // Added to the app-wide Volley request queue; Volley delivers the response on the main
            // thread.
            ApplicationSingleton.getInstance(mContext).addToRequestQueue(stringRequest);

        }
    }

    /**
     * POSTs createUser with the Parse user's object id. When the server answers already or
     * success, it keeps the returned userId and requests step data with callUrlType. An existing
     * user therefore takes the same path as a new one.
     */
    private void esLoginRequest(final String callUrlType) {
        if(ParseUser.getCurrentUser() != null) {
            String resultUrl = createUserURL + ParseUser.getCurrentUser().getObjectId();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, resultUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String userID = json.getString("userId");
                                String isAlreay = json.getString("result");
                                if(isAlreay.equals("already") || isAlreay.equals("success")){
                                    mUserObjectId = userID;
                                    stepCountDataRequest(CalendarManager.getNowDay(), mUserObjectId,callUrlType);
                                }else{
                                    Log.w("MainActivity", "createUser result : " + isAlreay);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are shown as a short toast with the error text.
                    Toast.makeText(mContext, "error : " + error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 5));
            ApplicationSingleton.getInstance(mContext).addToRequestQueue(stringRequest);
        }else{
            SleepDataSharedpreference.getInstance().setAutoChecked(false);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Checks only the GPS provider; when it is off, a dialog offers the location settings.
     */
    public void statusCheck() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog needs an explicit Yes or No. Yes opens the location settings without waiting for
     * a result, so, unlike checkLocationService, nothing rechecks on return.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.autosync_setting_dialog))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fades the content container from fully transparent to opaque over 4000 ms; the end listener
     * does nothing.
     */
    private void playAnim() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(appName, "alpha", 0f, 1f);
        anim.setDuration(4000);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    /**
     * Same four-second fade, after which the container background is set to the main background
     * colour.
     */
    private void playAnim2() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(appName, "alpha", 0f, 1f);
        anim.setDuration(4000);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                appName.setBackgroundResource(R.color.main_background_color);
            }
        });
    }

    /**
     * Created in registBroadcastReceiver during onCreate and registered only between onResume and
     * onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    public void registBroadcastReceiver(){
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if(action.equals("registrationReady")){

                }else if(action.equals("registrationGenerating")){

                }else if(action.equals("registrationComplete")){

                    // On registrationComplete the token is logged and the current Parse
                    // installation is saved in the background; the ready and generating actions
                    // lead to no work.
                    String token = intent.getStringExtra("token");
                    Log.i("GCM89", "token : "+token);

                    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                    Log.i("GCM89", "installation : "+installation.getInstallationId());
                    Log.i("GCM89", "deviceToken : " + installation.get("deviceToken"));

                    installation.saveInBackground();

                }
            }
        };
    }

    /**
     * Returns true only when Play services can be used. A recoverable problem shows the library
     * error dialog with request code 9000, and an unrecoverable one finishes the activity. Both
     * cases return false, so no registration service starts.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(resultCode != ConnectionResult.SUCCESS) {
            if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starts RegistrationIntentService only when checkPlayServices returns true.
     */
    public void getInstanceIdToken() {
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }
}
