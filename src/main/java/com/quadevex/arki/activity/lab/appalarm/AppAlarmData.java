/*
 * Pairs an installed application's ApplicationInfo with whether the user checked it for alarms;
 * the adapter reads and sets this flag per row.
 */
package com.quadevex.arki.activity.lab.appalarm;

import android.content.pm.ApplicationInfo;

public class AppAlarmData {
    private ApplicationInfo appInfo;
    private boolean isAlarmSet;

    public AppAlarmData() {}

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isAlarmSet() {
        return isAlarmSet;
    }

    public void setAlarmSet(boolean alarmSet) {
        isAlarmSet = alarmSet;
    }
}
