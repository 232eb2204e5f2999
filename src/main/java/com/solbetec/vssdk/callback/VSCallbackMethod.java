/*
 * Holds the app's VSCallback in a single static field and exposes static relays that the rest of
 * the SDK can call without a reference, each passing its arguments straight to the same-named
 * interface method. Constructing an instance registers the callback, replacing any earlier one,
 * and lazily obtains the shared BluetoothManager and adapter in Variable. A relay called before
 * any instance is constructed throws NullPointerException.
 */
package com.solbetec.vssdk.callback;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.solbetec.vssdk.custom.Variable;

public class VSCallbackMethod {

    /**
     * Static, so the callback from the most recently constructed instance receives every relayed
     * event.
     */
    private static VSCallback mVSCallback;

    public VSCallbackMethod(Context mContext, VSCallback mCallback) {
        mVSCallback = mCallback;
        // Runs only when no manager is cached yet, so later constructions reuse the manager from
        // the first context; if the system returns null, the adapter stays unset and only an error
        // is logged.
        if (Variable.mBTManager == null) {
            Variable.mBTManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (Variable.mBTManager == null) {
                Log.e(Variable.TAG, "Unable to initialize BluetoothManager.");
            } else {
                Variable.mBTAdapter = Variable.mBTManager.getAdapter();
            }
        }

    }

    public static void onVSDeviceDiscovery(String devices_name, int rssi, boolean isAdd) {
        mVSCallback.onVSDeviceDiscovery(devices_name, rssi, isAdd);
    }

    public static void onConnectionStateChange(int connectionState, int GATTStatus) {
        mVSCallback.onConnectionStateChange(connectionState, GATTStatus);
    }

    public static void onNotifyMessageResult(String message, int arg) {
        mVSCallback.onNotifyMessageResult(message, arg);
    }

    public static void onNotifyMessageResult(String message, int arg1, int arg2) {
        mVSCallback.onNotifyMessageResult(message, arg1, arg2);
    }

    public static void onLinkResult(int arg) {
        mVSCallback.onLinkResult(arg);
    }

    public static void onSyncResult(String messege, int status) {
        mVSCallback.onSyncResult(messege, status);
    }

    public static void onPhoneAlertResult(String messege, int status) {
        mVSCallback.onPhoneAlertResult(messege, status);
    }

    public static void onDeviceAlert(VSCallback.VSDeviceAlert vsdevicealert) {
        mVSCallback.onDeviceAlert(vsdevicealert);
    }

    public static void onSetDeviceConfig(int status) {
        mVSCallback.onSetDeviceConfig(status);
    }

    public static void onGetDeviceConfig(VSCallback.VSConfig vsConfig) {
        mVSCallback.onGetDeviceConfig(vsConfig);
    }

    public static void onStartOTAResult(int address, int total) {
        mVSCallback.onStartOTAResult(address, total);
    }

    public static void onStopOTAResult(int status) {
        mVSCallback.onStopOTAResult(status);

    }

    public static void onVerifyOTA(String image) {
        mVSCallback.onVerifyOTA(image);
    }

    public static void onOTAFileSizeResult(int filesize) {
        mVSCallback.onOTAFileSizeResult(filesize);
    }

}
