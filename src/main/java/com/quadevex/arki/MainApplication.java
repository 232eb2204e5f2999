package com.quadevex.arki;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.quadevex.arki.util.ParseLoginConfig;

import java.util.HashMap;

/**
 * The application. The instance is kept from the constructor on, because COMMONUTIL and
 * SleepDataSharedpreference reach it from static and field initializers. onCreate sets the
 * server URLs and starts Parse with the values of res/values/settings.xml.
 */
public class MainApplication extends Application {

    public enum TrackerName {
        APP_TRACKER,
    }

    private static MainApplication sInstance;

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    private int mCurrentDrawerIndex;
    private boolean mFromDeviceSetting;

    public MainApplication() {
        sInstance = this;
    }

    public static MainApplication getApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ParseLoginConfig.ES_SERVER_URL = getString(R.string.es_server_url);
        ParseLoginConfig.ES_LOGIN_SERVER_URL = getString(R.string.es_login_server_url);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
        ParseFacebookUtils.initialize(this);
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!mTrackers.containsKey(trackerName)) {
            mTrackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(trackerName.name()));
        }
        return mTrackers.get(trackerName);
    }

    public int getCurrentDrawerIndex() {
        return mCurrentDrawerIndex;
    }

    public void setCurrentDrawerIndex(int currentDrawerIndex) {
        mCurrentDrawerIndex = currentDrawerIndex;
    }

    public boolean isFromDeviceSettingOrNot() {
        return mFromDeviceSetting;
    }

    public void setFromDeviceSettingOrNot(boolean fromDeviceSetting) {
        mFromDeviceSetting = fromDeviceSetting;
    }
}
