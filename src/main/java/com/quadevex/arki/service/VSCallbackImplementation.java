/*
 * Converts Bluetooth SDK callbacks into Message objects on the Handler passed in. The message
 * codes are: 1 for connection state (arg1 is the state, arg2 the GATT error), 2 for the link
 * result, 10 for the OTA start, 12 for both OTA stop and verify, and 1005 for received text. The
 * other callbacks only log or do nothing.
 */
package com.quadevex.arki.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solbetec.vssdk.callback.VSCallback;

public class VSCallbackImplementation implements VSCallback {
    private Handler handler;
    public VSCallbackImplementation(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onVSDeviceDiscovery(String name, int rssi, boolean bActiveScan) {

    }

    @Override
    public void onConnectionStateChange(int connectionstate, int gattErrorCode) {

        // Only states 1 and 0 are forwarded, and arg1 repeats the state; any other state is
        // dropped.
        if (connectionstate == 1) {

            Message msg = handler.obtainMessage(1, 1, gattErrorCode);
            // Queued with sendMessage so it runs on the handler's looper, not on the SDK
            // callback thread.
            handler.sendMessage(msg);

        } else if (connectionstate == 0) {

            Message msg = handler.obtainMessage(1, 0, gattErrorCode);
            handler.sendMessage(msg);

        }

    }

    @Override
    public void onNotifyMessageResult(String s, int direction) {
        // Direction 0 is logged as sent and 1 as received; any other direction logs only the
        // header. Nothing is sent to the handler.
        String str = "";
        str += "onNotifyMessageResult";

        switch (direction){
            case 0: {
                str += " SendLINK : ";
                str += s;
                str += "\n";
                break;
            }
            case 1: {
                str += " ReceiveLINK : ";
                str += s;
                str += "\n";
                break;
            }
            default:
                break;
        }
        Log.w("TORU",str);
    }

    @Override
    public void onNotifyMessageResult(String s, int length, int direction) {
        String str = "";
        str += "onNotifyMessageResultWithLength";

        switch (direction){

            case 0: {
                str += " SendLINK : ";
                str += s;
                str += "\n";
                break;
            }
            case 1: {
                str += " ReceiveLINK : ";
                str += s;
                str += "\nLength :";
                str += length;
                str += "\n";

                // Only received text is forwarded, as message 1005 with the string in obj. Sent
                // text is only logged.
                handler.sendMessage(handler.obtainMessage(1005, s));

                break;
            }
            default:
                break;
        }

        Log.w("TORU",str);
    }

    @Override
    public void onLinkResult(int i) {

        // The result goes in arg1, and arg2 is 0.
        Message msg = handler.obtainMessage(2, i, 0);
        handler.sendMessage(msg);

    }

    @Override
    public void onSyncResult(String s, int i) {

    }

    @Override
    public void onPhoneAlertResult(String s, int i) {

    }

    @Override
    public void onDeviceAlert(VSDeviceAlert vsDeviceAlert) {

    }

    @Override
    public void onSetDeviceConfig(int i) {

    }

    @Override
    public void onGetDeviceConfig(VSConfig vsConfig) {

    }

    @Override
    public void onOTAFileSizeResult(int responsecmdsize) {

    }

    @Override
    public void onStartOTAResult(int size, int respcode) {

        Log.w("TORU","onStartOTAResult");

        // The size goes in arg1 and the response code in arg2.
        Message msg = handler.obtainMessage(10, size, respcode);
        handler.sendMessage(msg);

    }

    @Override
    public void onStopOTAResult(int i) {

        Log.w("TORU","onStopOTAResult");

        // Shares code 12 with onVerifyOTA. Here the result is in arg1 and obj is null.
        Message msg = handler.obtainMessage(12, i, 0);
        handler.sendMessage(msg);

    }

    @Override
    public void onVerifyOTA(String s) {

        // The verify string goes in obj, and arg1 and arg2 stay 0.
        Message msg = handler.obtainMessage(12, s);
        handler.sendMessage(msg);

    }
}
