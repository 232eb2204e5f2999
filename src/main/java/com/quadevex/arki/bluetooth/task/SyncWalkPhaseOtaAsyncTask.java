package com.quadevex.arki.bluetooth.task;

import android.util.Log;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.LinkedList;
import java.util.concurrent.Future;

/**
 * Task over an OTA data future, run on the Fabric AsyncTask. Both steps write a log line under the
 * NKEK tag.
 */
public class SyncWalkPhaseOtaAsyncTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = "SyncWalkPhaseOtaAsyncTask";
    private Future<LinkedList<Byte>> otaFuture;

    public SyncWalkPhaseOtaAsyncTask(Future<LinkedList<Byte>> otaFuture) {
        this.otaFuture = otaFuture;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        Log.w("NKEK", "SyncWalkPhaseOtaAsyncTask-- doInBackground---: ");

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Log.w("NKEK", "SyncWalkPhaseOtaAsyncTask-- onPostExecute---: ");

    }
}
