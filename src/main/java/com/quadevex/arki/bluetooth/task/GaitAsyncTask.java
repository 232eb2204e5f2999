/*
 * Runs a gait measurement as three chained waits on a background thread: a registration
 * acknowledgement, the gait result list (bounded at 25 seconds) and a disconnect. On the main
 * thread it then hands the list to the listener, or null if any wait was interrupted, failed or
 * timed out. Instances are made only through the nested Builder, whose four fields are copied into
 * final fields.
 */
package com.quadevex.arki.bluetooth.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quadevex.arki.bluetooth.OnGaitListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GaitAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "GaitAsyncTask";

    private final Context ctx = null;

    private final Future<Boolean> registerAckFuture;
    private final Future<ArrayList<Integer>> gaitFuture;
    private final Future<Integer> disconnectFuture;

    private final OnGaitListener listener;
    private ArrayList<Integer> gaitResultArr;

    private GaitAsyncTask(Builder builder) {
        this.registerAckFuture = builder.registerAckFuture;
        this.gaitFuture = builder.gaitFuture;
        this.disconnectFuture = builder.disconnectFuture;
        this.listener = builder.listener;
    }



    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = true;
        try {
            Log.w(TAG, "donInBackground");
            // Only completion matters here; the acknowledged Boolean is discarded, and a failure
            // at this step skips the gait and disconnect waits.
            registerAckFuture.get();
            gaitResultArr = gaitFuture.get(25, TimeUnit.SECONDS);
            disconnectFuture.get();
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
            Log.w(TAG, "exception!!!!!");
            result = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // The listener is called without a null check, so the Builder must be given one; on
            // success the list passed is exactly what gaitFuture produced.
            listener.onGaitResult(gaitResultArr);
        } else {
            Log.w(TAG, "onPostExecute, result false");
            listener.onGaitResult(null);
        }
    }

    /**
     * Every field starts as null and build does not check them; all three futures must be set,
     * since doInBackground calls get on each one.
     */
    public static class Builder {
        private Future<Boolean> registerAckFuture = null;
        private Future<ArrayList<Integer>> gaitFuture = null;
        private Future<Integer> disconnectFuture = null;
        private OnGaitListener listener = null;

        public Builder(){

        }

        public Builder setRegisterAckFuture(Future<Boolean> ackFuture) {
            this.registerAckFuture = ackFuture;
            return this;
        }

        public Builder setgaitFuture(Future<ArrayList<Integer>> gait) {
            this.gaitFuture = gait;
            return this;
        }

        public Builder setDisconnectFuture(Future<Integer> disconnect) {
            this.disconnectFuture = disconnect;
            return this;
        }

        public Builder setListener(OnGaitListener listener) {
            this.listener = listener;
            return this;
        }

        public GaitAsyncTask build() {
            return new GaitAsyncTask(this);
        }
    }
}
