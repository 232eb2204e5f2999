/*
 * Defines the contract an app implements to receive Bluetooth device events from the SDK, together
 * with the integer result codes and small public-field holder classes passed through it.
 * VSCallbackMethod keeps one registered implementation and relays each event to the matching
 * method here, so an implementation's methods run on the thread that called the relay.
 */
package com.solbetec.vssdk.callback;

public interface VSCallback {

    static final public int DEVICE_DISCONNECTED = 0;
    static final public int DEVICE_CONNECTED = 1;

    public class VSPhoneAlert {
        public int MESSAGECOUNT;
        public int MISSEDCALL;
        public int MESSAGE;
        public int CALL;

        /**
         * MESSAGECOUNT and MISSEDCALL reset to 128 while MESSAGE and CALL reset to 0, so a cleared
         * alert differs from a freshly constructed one, whose fields all start at 0.
         */
        public void clearAll() {
            MESSAGECOUNT = 128;
            MISSEDCALL = 128;
            MESSAGE = 0;
            CALL = 0;
        }
    }

    public class VSDeviceAlert {
        public int PHONEFINED;
        public int CAMERASHUTTER;
        public int HEARTWRITE;
    }

    public class VSConfig {
        public int LED_MODE;
    }

    public class VSStatus {
        public String FW_VERSION;
        public int BATTERY;
    }

    /**
     * Each result family uses 0 for failure and 1 for success; only STARTSYNC adds a third value,
     * 2 for cancel.
     */
    static final public int LINK_FAILED = 0;
    static final public int LINK_SUCCEED = 1;


    static final public int ALERT_FAILED = 0;
    static final public int ALERT_SUCCEED = 1;


    static final public int STOPSYNC_FAILED = 0;
    static final public int STOPSYNC_SUCCEED = 1;


    static final public int STARTSYNC_FAILED = 0;
    static final public int STARTSYNC_SUCCEED = 1;
    static final public int STARTSYNC_CANCEL = 2;


    static final public int SETCONFIG_FAILED = 0;
    static final public int SETCONFIG_SUCCEED = 1;


    static final public int BEDTIME_FAILED = 0;
    static final public int BEDTIME_SUCCEED = 1;


    public void onVSDeviceDiscovery(String devices_name, int rssi, boolean isAdd);

    public void onConnectionStateChange(int connectionState, int GATTStatus);

    public void onNotifyMessageResult(String message, int arg);

    public void onNotifyMessageResult(String message, int arg1, int arg2);

    public void onPhoneAlertResult(String messege, int status);

    public void onSetDeviceConfig(int status);

    public void onGetDeviceConfig(VSConfig vsConfig);

    public void onDeviceAlert(VSDeviceAlert vsdevicealert);

    public void onStartOTAResult(int address, int total);

    public void onStopOTAResult(int status);

    public void onVerifyOTA(String image);

    public void onOTAFileSizeResult(int filesize);

    public void onLinkResult(int arg);

    public void onSyncResult(String messege, int status);

}
