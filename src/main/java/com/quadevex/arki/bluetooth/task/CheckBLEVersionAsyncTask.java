/*
 * Reads the device's BLE version through the base task's background step and hands it to a Handler
 * as message 1006. onPostExecute is overridden without calling super, so the base
 * compare-and-update step does not run.
 */
package com.quadevex.arki.bluetooth.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quadevex.arki.bluetooth.operator.BluetoothLeTaskOperator;

import java.util.concurrent.Future;

public class CheckBLEVersionAsyncTask extends CheckBlePhaseAsyncTask {

    private static final String TAG = "CheckBLEVersion";

    private Handler handler;
    private String bleVersion = "";
    private boolean isBLEUpdate = false;

    public CheckBLEVersionAsyncTask(BluetoothLeTaskOperator bluetoothLeTaskOperator, Future<String> bleFuture, Future<Integer> disconnectFuture) {
        super(bluetoothLeTaskOperator, bleFuture, disconnectFuture);
    }

    public CheckBLEVersionAsyncTask(BluetoothLeTaskOperator bluetoothLeTaskOperator, Future<String> bleFuture, Future<Integer> disconnectFuture, Handler handler){
        super(bluetoothLeTaskOperator, bleFuture, disconnectFuture);
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs the base waits (up to 50 s per future) and the DATAUTIL and firmware-link updates
        // before the version is read back.
        super.doInBackground(params);

        bleVersion = getBleVersion();
        // Only for the log: substring drops the first character, so "V12" becomes "12". The
        // message still carries the untrimmed bleVersion.
        String currentBLEVersion = bleVersion == null ? null : bleVersion.substring(1, bleVersion.length());

        Log.w(TAG, "ble version : " + currentBLEVersion);
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // handler is null with the three-argument constructor, so that form sends nothing. obj may
        // be null if the version was never obtained.
        if(handler != null){
            Message msg = new Message();
            msg.what = 1006;
            msg.obj = this.bleVersion;
            handler.sendMessage(msg);
        }
    }
}
