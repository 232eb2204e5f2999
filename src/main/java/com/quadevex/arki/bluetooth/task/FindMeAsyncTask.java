/*
 * Waits off the main thread for a BLE version string, an MCU version string and a find-me future.
 * Then, on the main thread, it stores both versions in SyncPropertyManager and tells the listener
 * whether every wait succeeded. The two version waits have no time limit; only the find-me wait is
 * bounded, at 30 seconds. Result 0 means success, and -1 means any interrupt, failure or timeout.
 */
package com.quadevex.arki.bluetooth.task;

import android.os.AsyncTask;

import com.quadevex.arki.activity.newui.interfaces.OnFindMeListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FindMeAsyncTask extends AsyncTask<Void, Void, Integer>{
    private static final String TAG = "FindMeAsyncTask";
    private Future<String> BLEFuture;
    private Future<String> MCUFuture;
    private String MCUVersion;
    private String BLEVersion;

    public FindMeAsyncTask(Future<Void> findme,Future<String> BLEFuture,Future<String> MCUFuture,OnFindMeListener listener) {
        findmeCallable = findme;
        findmeListener = listener;
        this.BLEFuture = BLEFuture;
        this.MCUFuture = MCUFuture;
    }

    private Future<Void> findmeCallable;
    private OnFindMeListener findmeListener      ;


    @Override
    protected Integer doInBackground(Void... params) {
        int result = 0;
        try {
            // Order matters for the stored values: if this get throws, MCUVersion is never read
            // either, both fields stay null, and those nulls are what onPostExecute writes to
            // SyncPropertyManager.
            BLEVersion = BLEFuture.get();
            MCUVersion = MCUFuture.get();
            findmeCallable.get(30,TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            result = -1;
            e.printStackTrace();
        } catch (ExecutionException e) {
            result = -1;
            e.printStackTrace();
        } catch (TimeoutException e) {
            // Stop waiting for the device once the timeout has passed.
            findmeCallable.cancel(true);
            result = -1;
            e.printStackTrace();
        }

        return result;
    }


    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        SyncPropertyManager.getInstance().setBLEVersion(BLEVersion);
        SyncPropertyManager.getInstance().setMCUVersion(MCUVersion);
        if(findmeListener !=null){
            // A result of 0 maps to true; the -1 set by any of the three catch branches maps to
            // false.
            if(integer==0){
                findmeListener.onFindMe(true);
            }
            else{
                findmeListener.onFindMe(false);
            }
        }
    }
}
