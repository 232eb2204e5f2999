/*
 * Runs a device registration sequence in the background: it waits for a time-sync future, then an
 * erase-all future, then an optional disconnect future. The listener then gets, on the main
 * thread, the logical AND of the two Boolean results. The three-argument constructor leaves
 * disconnect null, so that wait is skipped.
 */
package com.quadevex.arki.bluetooth.task;

import android.os.AsyncTask;
import android.util.Log;

import com.quadevex.arki.activity.newui.interfaces.OnRegisterWalkResultListener;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class RegisterAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "RegisterAsyncTask";

    private Future<Boolean> timeSync = null;
    private Future<Boolean> eraseAll = null;
    private Future<Integer> disconnect = null;
    private OnRegisterWalkResultListener listener;

    public RegisterAsyncTask(Future<Boolean> timeSync, Future<Boolean> eraseAll, OnRegisterWalkResultListener listener) {
        this.timeSync = timeSync;
        this.eraseAll = eraseAll;
        this.listener = listener;
    }

    public RegisterAsyncTask(Future<Boolean> timeSync, Future<Boolean> eraseAll, Future<Integer> disconnect, OnRegisterWalkResultListener listener) {
        this.timeSync = timeSync;
        this.eraseAll = eraseAll;
        this.disconnect = disconnect;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Both start false, so a failure before a get returns leaves its flag false; for example,
        // if timeSync throws, the result is false even if eraseAll would have returned true.
        boolean timeResult = false;
        boolean eraseResult = false;
        try {
            Log.w(TAG, "=======1=======");
            timeResult = timeSync.get();
            Log.w(TAG, "=======2=======");
            eraseResult = eraseAll.get();
            Log.w(TAG, "=======3=======");
            if (disconnect != null)
                disconnect.get();
            Log.w(TAG, "=======4=======");
        } catch (InterruptedException e) {
            Log.w(TAG, "=======5=======");
            timeSync.cancel(true);
            Log.w(TAG, "=======6=======");
            eraseAll.cancel(true);
            Log.w(TAG, "=======7=======");
            e.printStackTrace();
            return (timeResult & eraseResult);
        } catch (ExecutionException e) {
            Log.w(TAG, "=======9=======");
            timeSync.cancel(true);
            Log.w(TAG, "=======10=======");
            eraseAll.cancel(true);
            Log.w(TAG, "=======11=======");
            e.printStackTrace();
            return (timeResult & eraseResult);
        }
        return (timeResult & eraseResult);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.w(TAG, "=======14======= result : " + result);
        // Called without a null check, so every constructor caller must pass a listener.
        listener.onRegisterResult(result);
    }
}
