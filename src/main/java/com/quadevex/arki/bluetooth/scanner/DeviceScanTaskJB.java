/*
 * Scans with the adapter's startLeScan and stopLeScan calls and forwards each sighting to the
 * base-class filter.
 */
package com.quadevex.arki.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.bluetooth.module.interfaces.OnDeviceScanCompleteListener;

public class DeviceScanTaskJB extends AbsDeviceScanTask {

    private static final String TAG = "DeviceScanTaskJB";
    private BluetoothAdapter.LeScanCallback callback;
    /**
     * Target address for early stop. It stays null with the one-argument constructor, in which
     * case equals never matches and only the timer ends the pass.
     */
    private String address;

    public DeviceScanTaskJB(OnDeviceScanCompleteListener listener, String address){
        this(listener);
        this.address = address;
    }

    public DeviceScanTaskJB(OnDeviceScanCompleteListener listener){
        super();
        this.listener = listener;
        BluetoothManager manager = (BluetoothManager) MainApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Reads the field at callback time, so the address assigned after this(listener)
                // is seen.
                scanresult(address, device, rssi);
            }
        };
    }

    @Override
    protected void stopScan() {
        adapter.stopLeScan(callback);
    }


    @Override
    public void scanLeDevice(int timer) {
        // The timeout is posted before the scan starts, so the pass still ends with a timer report
        // even if the scan does not start.
        super.scanLeDevice(timer);
        adapter.startLeScan(callback);
    }
}
