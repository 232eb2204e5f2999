/*
 * Compares the BLE and MCU firmware versions read from the device with reference versions and
 * tells the caller's Handler what needs updating. doInBackground blocks on both futures.
 * onPostExecute then picks the reference source by MainApplication.isFromDeviceSettingOrNot:
 * either the first Firmware_Version object from a Parse query or the current ParseUser's own
 * fields. Both paths send the same codes: 20000 for no update, 20001 for BLE only, 20002 for MCU
 * only, 20003 for both, and 30000 when the device versions or the query result could not be
 * obtained.
 */
package com.quadevex.arki.bluetooth.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quadevex.arki.MainApplication;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CheckBLEAndMCUVersionAsyncTask extends AsyncTask<Void, Void, String[]> {

    private static final String TAG = "CheckBLEMCUVersion";

    /**
     * Supply the device's BLE and MCU version strings; result[0] and result[1] keep this order
     * throughout.
     */
    private Future<String> bleFuture, mcuFuture;
    /**
     * Written by the two comparison methods and read only inside them.
     */
    private String bleServerVersion, mcuServerVersion;

    private Handler handler;

    public CheckBLEAndMCUVersionAsyncTask(Handler handler, Future<String> bleFuture, Future<String> mcuFuture){
        this.bleServerVersion = "";
        this.mcuServerVersion = "";
        this.handler = handler;
        this.bleFuture = bleFuture;
        this.mcuFuture = mcuFuture;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        String[] result;
        try{
            // get() has no timeout, so the background thread waits as long as the BLE read takes,
            // then the MCU read. Interruption or failure of either one makes the whole result
            // null.
            String bleVersion = bleFuture.get();
            String mcuVersion = mcuFuture.get();
            result = new String[]{bleVersion,mcuVersion};
        } catch (InterruptedException  e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Asynchronous: the handler message is sent from the FindCallback, after onPostExecute has
     * returned.
     */
    private void getTotalOTA(final String[] result){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Firmware_Version");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    Message msg = new Message();
                    // Takes the first object returned. The query sets no ordering or constraint,
                    // and that row supplies the reference versions.
                    ParseObject obj = objects.get(0);
                    bleServerVersion = obj.getString("bluetooth_version");
                    mcuServerVersion = obj.getString("firmware_version");

                    Log.w(TAG, "bleVersion in server: " + bleServerVersion);
                    Log.w(TAG, "mcuVersion in server: " + mcuServerVersion);

                    // For example, if the device reports BLE "2.1" and MCU "3.0" while the server
                    // has "2.2" and "3.0", BLE differs and MCU matches, so 20001 is sent with obj
                    // {"2.2"}. obj holds only the server versions that differ, BLE before MCU.
                    if(bleServerVersion.equals(result[0])){
                        if(mcuServerVersion.equals(result[1])){
                            // no need to update
                            Log.w(TAG, "no update");
                            msg.what = 20000;
                            handler.sendMessage(msg);
                        } else{
                            // mcu version not match
                            Log.w(TAG, "mcu update");
                            msg.what = 20002;
                            msg.obj = new String[]{mcuServerVersion};
                            handler.sendMessage(msg);
                        }
                    } else{
                        if(mcuServerVersion.equals(result[1])){
                            // ble version not match
                            Log.w(TAG, "ble update");
                            msg.what = 20001;
                            msg.obj = new String[]{bleServerVersion};
                            handler.sendMessage(msg);
                        } else{
                            // both version not match
                            Log.w(TAG, "both update");
                            msg.what = 20003;
                            msg.obj = new String[]{bleServerVersion, mcuServerVersion};
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    // On query failure the handler gets the same code as a failed read.
                    e.printStackTrace();
                    handler.sendEmptyMessage(30000);
                }
            }
        });
    }

    /*
     * compare walk version with the versions stored for the current user
     */
    private void getTotalOTAForRegisterAgain(final String[] result){
        // Reads the values cached on the current ParseUser with no network call, so the message is
        // sent directly on the thread running onPostExecute.
        bleServerVersion = ParseUser.getCurrentUser().getString("bluetooth_version");
        mcuServerVersion = ParseUser.getCurrentUser().getString("firmware_version");

        Log.w(TAG, "bleVersion in user server: " + bleServerVersion);
        Log.w(TAG, "mcuVersion in user server: " + mcuServerVersion);

        // Same decision table and codes as getTotalOTA, so the handler cannot tell which source
        // was used.
        Message msg = new Message();
        if(bleServerVersion.equals(result[0])){
            if(mcuServerVersion.equals(result[1])){
                // no need to update
                Log.w(TAG, "no update, user server");
                msg.what = 20000;
                handler.sendMessage(msg);
            } else{
                // mcu version not match
                Log.w(TAG, "mcu update, user server");
                msg.what = 20002;
                msg.obj = new String[]{mcuServerVersion};
                handler.sendMessage(msg);
            }
        } else{
            if(mcuServerVersion.equals(result[1])){
                // ble version not match
                Log.w(TAG, "ble update, user server");
                msg.what = 20001;
                msg.obj = new String[]{bleServerVersion};
                handler.sendMessage(msg);
            } else{
                // both version not match
                Log.w(TAG, "both update, user server");
                msg.what = 20003;
                msg.obj = new String[]{bleServerVersion, mcuServerVersion};
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    protected void onPostExecute(final String[] result) {
        super.onPostExecute(result);
        // result is null when either future was interrupted or failed in doInBackground.
        if (result != null) {
            Log.w(TAG, "bleVersion from walk : " + result[0]);
            Log.w(TAG, "mcuVersion from walk : " + result[1]);
            if(MainApplication.getApplication().isFromDeviceSettingOrNot()){
                getTotalOTAForRegisterAgain(result);
            } else{
                // compare with the latest versions on the server
                getTotalOTA(result);
            }
        } else{
            // synchronization has not been completed properly
            handler.sendEmptyMessage(30000);
        }
    }
}
