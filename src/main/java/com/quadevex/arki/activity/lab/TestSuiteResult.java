/*
 * Keeps one process-wide record of a connection test run, shared by any code that calls
 * getInstance(). Status fields start as "X", become "O" when their event method is called, or hold
 * an error text; counters go up by one per event call. write() puts the current values into one
 * comma-separated line with a timestamp, logs it, and passes it to DATAUTIL.writeSyncLogFile under
 * a name built from the SDK level and device model. clear() resets every field but trial, so trial
 * numbers keep rising across runs.
 */
package com.quadevex.arki.activity.lab;

import android.os.Build;
import android.util.Log;

import com.quadevex.arki.util.DATAUTIL;

import java.io.IOException;
import java.util.Calendar;

public class TestSuiteResult {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static TestSuiteResult ourInstance = new TestSuiteResult();

    public static TestSuiteResult getInstance() {
        return ourInstance;
    }

    private String deviceName = "not set";
    /**
     * clear() leaves this alone, so successive newTrial() calls number runs 1, 2, 3 for the life
     * of the process.
     */
    private int trial = 0;
    private String statusConnecting = "X"; // O, X or an error text
    private String statusConnected = "X"; // O, X or an error text
    private String serviceDiscoveredFirmwareString = "X"; // O or X
    private String serviceDiscoveredMain = "X"; // O or X
    private String gattSuccess = "X"; // O or X
    private int notifyNumber = 0;
    private int writeDone = 0;
    private int writeRequst = 0;
    private int retryCount = 0;
    private int reconnectionCount = 0;
    private int percent = 0;
    private int errorStatus = -1;

    private TestSuiteResult() {
        clear();
    }

    /**
     * Call between runs so counters and statuses from one run do not leak into the next run's row.
     */
    public void clear() {
        deviceName = "not set";
        statusConnecting = "X";
        statusConnected = "X";
        serviceDiscoveredFirmwareString = "X"; // O or X
        serviceDiscoveredMain = "X"; // O or X
        gattSuccess = "X"; // O or X
        notifyNumber = 0;
        writeDone = 0;
        writeRequst = 0;
        retryCount = 0;
        reconnectionCount = 0;
        percent = 0;
        errorStatus = -1;
    }

    public void statusConnected() {
        statusConnected = "O";
    }

    public void statusConnectedError(String error) {
        statusConnected = error;
    }

    public void statusConnecting() {
        statusConnecting = "O";
    }

    public void statusConnectingError(String error) {
        statusConnecting = error;
    }

    public void serviceDiscoveredFirmwareString() {
        serviceDiscoveredFirmwareString = "O";
    }

    public void serviceDiscoveredMain() {
        serviceDiscoveredMain = "O";
    }

    public void newTrial() {
        trial++;
    }

    public void gattSuccess() {
        gattSuccess = "O";
    }

    public void notified() {
        notifyNumber++;
    }

    public void writeRequst() {
        writeRequst++;
    }

    public void writeDone() {
        writeDone++;
    }

    public void retry() {
        retryCount++;
    }

    public void reconnect() {
        reconnectionCount++;
    }

    public void errorStatus(int status) {
        errorStatus = status;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public void write() {
        // Column order: time, device name, trial, connecting, connected, firmware discovery, GATT
        // success, write requests, writes done, notifications, reconnections, retries; for example
        // "...,dev,3,O,O,O,O,5,5,2,0,1".
        String textRay = String.format("%s,%s,%d,%s,%s,%s,%s,%d,%d,%d,%d,%d\n",
                Calendar.getInstance().getTime().toString(),
                deviceName,
                trial,
                statusConnecting,
                statusConnected,
                serviceDiscoveredFirmwareString,
                gattSuccess,
                writeRequst,
                writeDone,
                notifyNumber,
                reconnectionCount,
                retryCount);
        Log.i("TestSuite", "" + textRay);
        // This local shadows the field: the field goes into the row, while this value names the
        // log file, e.g. SDK 28 on model M gives "28_M".
        String deviceName = Build.VERSION.SDK_INT + "_" + Build.MODEL;
        try {
            DATAUTIL.writeSyncLogFile(deviceName, textRay);
        } catch (IOException e) {
            // A failed write only logs this error; the row was already printed by Log.i above.
            Log.e("TestSuite", "IO ERROR");
        }
    }
}
