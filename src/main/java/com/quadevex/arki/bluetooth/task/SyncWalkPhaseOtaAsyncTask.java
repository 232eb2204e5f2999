package com.quadevex.arki.bluetooth.task;

import android.util.Log;

import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Task over an OTA data future, run on the Fabric AsyncTask. Both steps write a log line under the
 * NKEK tag. Once the OTA and the disconnect after it have run, it reports the result to the OTA
 * listener: status 3 when the image went through, else 0.
 */
public class SyncWalkPhaseOtaAsyncTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = "SyncWalkPhaseOtaAsyncTask";
    private Future<LinkedList<Byte>> otaFuture;
    private Future<Integer> disconnectFuture;
    private boolean isDone = false;

    public SyncWalkPhaseOtaAsyncTask(Future<LinkedList<Byte>> otaFuture, Future<Integer> disconnectFuture) {
        this.otaFuture = otaFuture;
        this.disconnectFuture = disconnectFuture;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        Log.w("NKEK", "SyncWalkPhaseOtaAsyncTask-- doInBackground---: ");
        try {
            isDone = otaFuture.get() != null;
            disconnectFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Log.w("NKEK", "SyncWalkPhaseOtaAsyncTask-- onPostExecute---: ");
        SyncPropertyManager.getInstance().updateOTAStatus(isDone ? 3 : 0, isDone ? 100.0 : 0);
    }
}
