/*
 * Scans through BluetoothLeScanner in low-latency mode with an empty filter list, so every
 * advertiser is delivered and the name and address filtering happens in the base class. The
 * coarse-location permission check in the constructor only logs its outcome and does not stop the
 * scan from being started.
 */
package com.quadevex.arki.bluetooth.scanner;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.bluetooth.module.interfaces.OnDeviceScanCompleteListener;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DeviceScanTaskLollipop extends AbsDeviceScanTask {
    private static final String TAG = "DeviceScanTaskLollipop";

    private BluetoothLeScanner lescanner;
    private ScanCallback scanCallback;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilterList;
    /**
     * Defaults to "NONE", which cannot equal a Bluetooth address string, so without an explicit
     * address only the timer ends the pass.
     */
    private String address;

    public DeviceScanTaskLollipop(OnDeviceScanCompleteListener listener){
        super();
        scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanCallback = new QuadevexScanCallback();
        scanFilterList = new ArrayList<>();
        address = "NONE";

        this.listener = listener;
        BluetoothManager manager = (BluetoothManager) MainApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        // getBluetoothLeScanner returns null while Bluetooth is off. The null checks below then
        // skip starting and stopping, but scanLeDevice still posts the timer, so the listener gets
        // a timeout report with whatever deviceList holds.
        lescanner = adapter.getBluetoothLeScanner();

        int response = ContextCompat.checkSelfPermission(MainApplication.getApplication().getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if(response == PackageManager.PERMISSION_DENIED) {
            Log.w(TAG, "DeviceScanTaskLollipop: permission denied");
        }else{
            Log.w(TAG, "DeviceScanTaskLollipop: permission accepted");
        }
    }

    public DeviceScanTaskLollipop(OnDeviceScanCompleteListener listener, String address){
        this(listener);
        this.address = address;
    }

    @Override
    public void scanLeDevice(int timer) {
        Log.w(TAG, "scanLeDevice");
        super.scanLeDevice(timer);
        if(lescanner != null){
            lescanner.startScan(scanFilterList, scanSettings, scanCallback);
        }
    }

    @Override
    protected void stopScan() {
        if(lescanner != null){
            lescanner.stopScan(scanCallback);
        }
    }

    /**
     * Only onScanResult is overridden, so scan failures are not reported here and the timeout ends
     * the pass. The boolean returned by scanresult is ignored.
     */
    private class QuadevexScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            scanresult(address, result.getDevice(), result.getRssi());
        }
    }
}
