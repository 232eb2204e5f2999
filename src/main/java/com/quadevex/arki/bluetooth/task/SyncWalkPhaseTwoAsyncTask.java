/*
 * Finishes a walk sync on a background thread by waiting, with no time limit, for the
 * walking-score list, the stored activity bytes, a firmware version string and a reset. The scores
 * become ScoreObject entries and the bytes a plain array, and both are handed, with the last sync
 * time, to a new SyncAsynctask. The version and the new sync time are then saved to preferences.
 * onPostExecute always clears the Bluetooth status and the synchronize flag.
 */
package com.quadevex.arki.bluetooth.task;

import android.util.Log;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.model.ScoreObject;
import com.quadevex.arki.service.SyncAsynctask;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SyncWalkPhaseTwoAsyncTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = "SyncWalkAsyncTask";
    private Future<ArrayList<Integer>> walkingScoreFuture;
    private Future<LinkedList<Byte>> activityDataFuture;
    private Future<String> linkFuture;
    private Future<Integer> resetFuture;
    private ArrayList<ScoreObject> scoreList;
    private boolean succeeded;

    public SyncWalkPhaseTwoAsyncTask(Future<ArrayList<Integer>> walkingScoreFuture, Future<LinkedList<Byte>> activityDataFuture, Future<String> link, Future<Integer> resetFuture) {
        this.walkingScoreFuture = walkingScoreFuture;
        this.activityDataFuture = activityDataFuture;
        this.linkFuture = link;
        this.resetFuture = resetFuture;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created here on the main thread, before doInBackground runs, so the score loop always
        // has a list to add to.
        scoreList = new ArrayList<ScoreObject>();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            ArrayList<Integer> walkingScores = walkingScoreFuture.get();
            // Each Integer is unboxed, so a null entry in the list would throw
            // NullPointerException.
            for (int s : walkingScores) {
                ScoreObject scoreItem = new ScoreObject();
                scoreItem.point = s;
                scoreList.add(scoreItem);
            }
            LinkedList<Byte> storedPacket = activityDataFuture.get();
            byte[] data = new byte[storedPacket.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = storedPacket.get(i);
            }
            String version = linkFuture.get();
            // Only completion of the reset is awaited; its Integer is discarded.
            resetFuture.get();

            DATAUTIL.setStringPreference(MainApplication.getApplication(), "firmware_version", version);


            // The timestamp saved at the end of the previous successful run is turned into the
            // Date passed to SyncAsynctask.
            long syncTime = DATAUTIL.getLongPreference(MainApplication.getApplication(), "ZIKTOSYNC");

            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(syncTime);
            Date lastSyncDate = calendar.getTime();
            Log.i("NKEK_SYNC_ROTINE", "SyncWalkPhaseTwoAsyncTask new syncAsynctask");
            SyncAsynctask syncAsynctask = new SyncAsynctask(lastSyncDate,
                    data, new ArrayList<>(),
                    scoreList == null ? new ArrayList<ScoreObject>() : scoreList);
            syncAsynctask.execute();
            // Written right after execute returns, not when SyncAsynctask finishes, so the next
            // run's last sync date is this moment.
            DATAUTIL.setLongPreference(MainApplication.getApplication(), "ZIKTOSYNC", System.currentTimeMillis());
            // Reached only when every get above has returned, and it gates the success event in
            // onPostExecute.
            succeeded = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.i("NKEK_SYNC_ROTINE", "SyncWalkPhaseTwoAsyncTask onPostExecute");
        // The success event is sent only when all futures completed; the status is always reset
        // so that a later sync can start.
        if (succeeded) {
            COMMONUTIL.sendEventToGA("Bluetooth Action", "Data Sync Successs", "", 1);
        }
        SyncPropertyManager.getInstance().updateBluetoothStatus(0, 0);
        SyncPropertyManager.getInstance().setSynchronize(false);
    }
}
