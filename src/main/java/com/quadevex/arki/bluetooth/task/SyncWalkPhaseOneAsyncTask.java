/*
 * Collects the first phase of a walk sync by waiting up to 30 seconds each for a step count, a
 * walking-score list, a battery level and a WalkNumber of posture counts. When
 * SleepDataSharedpreference reports new-phase sync, it also waits for a posture string. The values
 * go into SleepDataSharedpreference and into the SyncOnePhaseItem taken from SyncPropertyManager
 * in onPreExecute, which the framework runs on the main thread before doInBackground. Only when
 * every step finished does onPostExecute push the item back and set the Bluetooth status to 2, 0.
 * Any interrupt, failure or timeout just logs and leaves that state untouched.
 */
package com.quadevex.arki.bluetooth.task;

import android.util.Log;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.bluetooth.SyncOnePhaseItem;
import com.quadevex.arki.bluetooth.module.data.WalkNumber;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncWalkPhaseOneAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "SyncWalkAsyncTask";

    private Future<Integer> pedoFuture;
    private Future<ArrayList<Integer>> walkingScoreFuture;
    private Future<Integer> batteryFuture;
    private Future<WalkNumber> walkNumberFuture;
    private Future<String> walkingPostureFuture;

    private SyncOnePhaseItem syncOnePhaseItem;

    private String walkingPostureResult;

    private boolean phaseOneCompleted;

    public SyncWalkPhaseOneAsyncTask(Future<Integer> pedoFuture, Future<ArrayList<Integer>> walkingScoreFuture, Future<Integer> batteryFuture, Future<WalkNumber> walkNumberFuture, Future<String> walkingPostureFuture) {
        this.pedoFuture = pedoFuture;
        this.walkingScoreFuture = walkingScoreFuture;
        this.batteryFuture = batteryFuture;
        this.walkNumberFuture = walkNumberFuture;
        this.walkingPostureFuture = walkingPostureFuture;
    }

    /**
     * Leaves walkingPostureFuture null, so this form fits only while the new-phase sync flag is
     * false; otherwise the posture wait in doInBackground has no future to call get on.
     */
    public SyncWalkPhaseOneAsyncTask(Future<Integer> pedoFuture, Future<ArrayList<Integer>> walkingScoreFuture, Future<Integer> batteryFuture, Future<WalkNumber> walkNumberFuture) {
        this.pedoFuture = pedoFuture;
        this.walkingScoreFuture = walkingScoreFuture;
        this.batteryFuture = batteryFuture;
        this.walkNumberFuture = walkNumberFuture;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        syncOnePhaseItem = SyncPropertyManager.getInstance().getSyncOnePhaseItem();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            int pedo = pedoFuture.get(30, TimeUnit.SECONDS);
            // The step count is saved under ZIKTOWALK before the other waits, so it persists even
            // if a later get fails or times out.
            DATAUTIL.setPreference(MainApplication.getApplication(), "ZIKTOWALK", pedo);
            ArrayList<Integer> walkingscoreList = walkingScoreFuture.get(30, TimeUnit.SECONDS);
            int battery = batteryFuture.get(30, TimeUnit.SECONDS);
            WalkNumber numberItem = walkNumberFuture.get(30, TimeUnit.SECONDS);

            if (SleepDataSharedpreference.getInstance().getNewPhaseSync()) {
                walkingPostureResult = walkingPostureFuture.get(30, TimeUnit.SECONDS);
                SyncPropertyManager.getInstance().setWalkingPostureResult(walkingPostureResult);
                Log.w(TAG, "bad result : " + walkingPostureResult);
            }

            syncOnePhaseItem.setPedo(pedo);
            SleepDataSharedpreference.getInstance().setHunchWalkingCount(numberItem.getHunch());
            SleepDataSharedpreference.getInstance().setPhoneWalkingCount(numberItem.getPhone());
            SleepDataSharedpreference.getInstance().setDragWalkingCount(numberItem.getDrag());
            SleepDataSharedpreference.getInstance().setSlowWalkingCount(numberItem.getSlow());
            // Needs at least one element in the score list; only its first value is used, as the
            // sound-walking score.
            SleepDataSharedpreference.getInstance().setSoundWalkingScore(walkingscoreList.get(0));

            // The sound-walking score and the drag and phone counts are read back from the
            // preferences just written, while hunch and slow come straight from numberItem.
            syncOnePhaseItem.setSoundWalkingScore(SleepDataSharedpreference.getInstance().getSoundWalkingScore());

            syncOnePhaseItem.setCurrentBattery(battery);
            syncOnePhaseItem.setDragWalking(SleepDataSharedpreference.getInstance().getDragWalkingCount());
            syncOnePhaseItem.setHunchWalking(numberItem.getHunch());
            syncOnePhaseItem.setSlowWalking(numberItem.getSlow());
            syncOnePhaseItem.setPhoneWalking(SleepDataSharedpreference.getInstance().getPhoneWalkingCount());
            // Set last, so it is true only if no exception occurred anywhere above.
            phaseOneCompleted = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!phaseOneCompleted) {
            Log.w(TAG, "phase one did not complete");
            return;
        }
        SyncPropertyManager.getInstance().updatePhaseOneItem(syncOnePhaseItem);
        // Runs only when the background step succeeded.
        SyncPropertyManager.getInstance().updateBluetoothStatus(2, 0);
    }
}
