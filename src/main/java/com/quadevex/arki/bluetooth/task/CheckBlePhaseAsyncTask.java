/*
 * Obtains the device's BLE firmware version and records it and the firmware download link in
 * DATAUTIL. On the UI thread it then either starts the sync, or, if the version differs from the
 * one stored on the current ParseUser, stops syncing, disconnects and opens OverTheAirActivity.
 * Each constructor sets a different subset of the futures, and a null future is not waited on.
 */
package com.quadevex.arki.bluetooth.task;

import android.content.Intent;
import android.os.AsyncTask;

import com.parse.ParseUser;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.OverTheAirActivity;
import com.quadevex.arki.bluetooth.operator.BluetoothLeTaskOperator;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CheckBlePhaseAsyncTask extends AsyncTask<Void, Void, Void> {
    public static final int SEARCH_FAILED = 1;
    private static final String TAG = "CheckBlePhaseAsyncTask";

    private BluetoothLeTaskOperator bluetoothLeTaskOperator;
    private Future<Integer> disconnectFuture;
    private Future<String> bleFuture;
    private String firmwareLinkUrl;
    private String firmwareVersionInParse;

    public String getBleVersion() {
        return bleVersion;
    }

    /**
     * Stays null unless set by the constructor or the future. While null, both the DATAUTIL update
     * and every action in onPostExecute are skipped.
     */
    private String bleVersion;

    public CheckBlePhaseAsyncTask(BluetoothLeTaskOperator bluetoothLeTaskOperator, Future<String> bleFuture, Future<Integer> disconnectFuture){
        this.bluetoothLeTaskOperator = bluetoothLeTaskOperator;
        this.bleFuture = bleFuture;
        this.disconnectFuture = disconnectFuture;
    }

    public CheckBlePhaseAsyncTask(BluetoothLeTaskOperator bluetoothLeTaskOperator, Future<String> bleFuture) {
        this.bluetoothLeTaskOperator = bluetoothLeTaskOperator;
        this.bleFuture = bleFuture;
    }

    public CheckBlePhaseAsyncTask(BluetoothLeTaskOperator bluetoothLeTaskOperator, String bleVersion){
        this.bluetoothLeTaskOperator = bluetoothLeTaskOperator;
        this.bleVersion = bleVersion;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            if(bleFuture != null){
                // Each wait is bounded separately, so the worst case is about 100 s. A failure or
                // timeout is only logged and leaves bleVersion as it was.
                bleVersion = bleFuture.get(50L, TimeUnit.SECONDS);
            }
            if(disconnectFuture != null) {
                // The disconnect result is not used; the wait only orders this step after the
                // disconnect completes.
                disconnectFuture.get(50L, TimeUnit.SECONDS);
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }

        if (bleVersion != null)
        {
            DATAUTIL.bleVersionInLocal = bleVersion;
            firmwareVersionInParse = ParseUser.getCurrentUser().getString("bluetooth_version");
            // The link is the firmware_url resource followed by the user's version and ".bin", for
            // example prefix + "1.4" + ".bin".
            firmwareLinkUrl = MainApplication.getApplication().getString(R.string.firmware_url) + firmwareVersionInParse + ".bin";
            DATAUTIL.bleVersionLink = firmwareLinkUrl;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (bleVersion != null){
            // Exact string match against the user's "bluetooth_version". Any difference, including
            // a null user value, leads to the update path.
            if (bleVersion.equals(firmwareVersionInParse)) {
                // firmware version matches, sync with the walk
                bluetoothLeTaskOperator.SyncWalkService();

            } else {
                SyncPropertyManager.getInstance().setSynchronize(false);
                bluetoothLeTaskOperator.disconnect();
                // Started from the application context rather than an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                MainApplication.getApplication().startActivity(
                        new Intent(MainApplication.getApplication(), OverTheAirActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("firmware_url", firmwareLinkUrl)
                                .putExtra("firmware_version", firmwareVersionInParse));
            }
        }
    }
}
