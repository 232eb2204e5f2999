/*
 * Waits in the background, with no time limit, for a scan future to yield a device. It then logs
 * the device's address and RSSI on the UI thread and does nothing else with the result.
 */
package com.quadevex.arki.bluetooth.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quadevex.arki.bluetooth.module.data.DeviceItem;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DeviceScanAsyncTask extends AsyncTask<Void, Void, DeviceItem> {

    private static final String TAG = "DeviceScanAsyncTask";

    private Future<DeviceItem> deviceScanFuture;
    private Context ctx;

    public DeviceScanAsyncTask(Context ctx, Future<DeviceItem> deviceScanFuture) {
        this.ctx = ctx;
        this.deviceScanFuture = deviceScanFuture;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected DeviceItem doInBackground(Void... params) {
        DeviceItem item = null;
        try {
            // Interruption or a failed future leaves item null, and onPostExecute then logs
            // nothing.
            item = deviceScanFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    protected void onPostExecute(DeviceItem deviceItem) {
        super.onPostExecute(deviceItem);

        if(deviceItem != null){
            Log.w(TAG, "scanned addr: " + deviceItem.getDeviceAddr() + ", scanned rssi : " + deviceItem.getDeviceRSSI());
        }
    }
}
