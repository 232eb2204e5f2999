/*
 * Runs one timed BLE discovery pass. scanLeDevice posts a timeout, and a subclass then starts the
 * platform scan, feeds each sighting into scanresult and supplies stopScan. A scanFinished flag,
 * guarded by the instance monitor, lets only one of two paths end the pass. The timer runnable
 * reports the strongest device and the list. A match on the requested address in scanresult
 * cancels the timer and reports nulls. Each device is kept once per address.
 */
package com.quadevex.arki.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadevex.arki.bluetooth.module.data.DeviceItem;
import com.quadevex.arki.bluetooth.module.interfaces.OnDeviceScanCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Base for BLE scans that keep devices whose name contains "Quadevex" and report to the listener
 * once, either when the timer runs out or when the requested address is seen.
 */
public abstract class AbsDeviceScanTask {
    private Handler handler;
    private Runnable scanRunnable;

    protected BluetoothAdapter adapter;
    /**
     * Addresses already added to deviceList; only the keys are used, and every value is 0. Neither
     * the map nor the list is cleared by scanLeDevice.
     */
    private HashMap<String, Integer> hashMap;
    private boolean scanFinished;
    protected ArrayList<DeviceItem> deviceList = new ArrayList<>();
    protected OnDeviceScanCompleteListener listener;

    /**
     * timer is the delay in milliseconds before the timeout runnable fires. Resetting the flag
     * reopens scanresult for a new pass, and subclasses start the actual scan after calling this.
     */
    public void scanLeDevice(int timer){
        synchronized (this) {
            scanFinished = false;
        }
        handler.postDelayed(scanRunnable, timer);
    }

    /**
     * isScanFail is true on the timer path, where the listener gets the strongest device and the
     * full list, or null and an empty list when nothing matched. It is false after an address
     * match, which reports null, null.
     */
    protected void scanDone(boolean isScanFail){
        if(listener == null) return;

        if(isScanFail){
            if(deviceList.size() > 0){
                Log.i("AbsDeviceScanTask", "Device Detected: " + deviceList.size());
                // Picks the highest RSSI; for example, -70, -55 and -80 yield the -55 device.
                DeviceItem item = Collections.max(deviceList, new Comparator<DeviceItem>() {
                    @Override
                    public int compare(DeviceItem lhs, DeviceItem rhs) {
                        return lhs.getDeviceRSSI() > rhs.getDeviceRSSI() ? 1: -1;
                    }
                });

                listener.onScanComplete(item, deviceList);
            } else{
                listener.onScanComplete(null, deviceList);
            }
        } else{
            listener.onScanComplete(null, null);
        }
    }

    public AbsDeviceScanTask(){
        hashMap = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the same monitor as the synchronized scanresult, so if an address match
                // already ended the pass, the timer does nothing.
                synchronized (AbsDeviceScanTask.this) {
                    if (scanFinished) return;
                    scanFinished = true;
                }
                stopScan();
                scanDone(true);
            }
        };
    }

    /**
     * Returns true only when this call ended the pass by matching scanedAdress. A null name, a
     * name without "Quadevex" or an already-seen address returns false. Because of the duplicate
     * check, the address comparison runs only on a device's first sighting.
     */
    protected synchronized boolean scanresult(String scanedAdress, BluetoothDevice device, int rssi) {
        if (scanFinished) return false;
        if ((device.getName() != null) && (device.getName().contains("Quadevex")))
        {
            if(!hashMap.containsKey(device.getAddress())){
                deviceList.add(new DeviceItem(device.getName(), device.getAddress(), rssi));
                hashMap.put(device.getAddress(), 0);
            } else{
                return false;
            }

            // stop early once the requested device has been found
            if(device.getAddress().equals(scanedAdress)){
                scanFinished = true;
                stopScan();
                // Cancels the pending timeout runnable; the flag set above would also make it
                // return early.
                handler.removeCallbacksAndMessages(null);
                scanDone(false);
                return true;
            }
        }
        return false;
    }
    protected abstract void stopScan();
}
