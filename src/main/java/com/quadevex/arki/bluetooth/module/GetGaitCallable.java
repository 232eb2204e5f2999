/*
 * Runs on a worker thread and writes the walk-register command to the band at the given address,
 * once per loop pass. Each write registers a fresh callback, and these callbacks run separately
 * from call(). They overwrite resultArr under its lock and clear runFlag once they see an end
 * reply, which stops the loop. call() then returns a copy of whatever resultArr holds at that
 * point, which is an empty list if no reply was ever accepted.
 */
package com.quadevex.arki.bluetooth.module;

import android.util.Log;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Polls the device once a second with the walk-register command until a reply reports the gait has
 * ended, then returns that reply's fields; after 25 seconds it gives up with the last reply's.
 */
public class GetGaitCallable implements Callable<ArrayList<Integer>> {

    private static final String TAG = "GetGaitCallable";

    /**
     * Header bytes that a decoded reply must start with (0x71, 0x05), and the 0x03 end marker that
     * the callback looks for at index 3 or index 6.
     */
    private static final byte WALK_REGISTER_CMD = (byte) 0x71;
    public static byte[] COMMAND_WALK_REGISTER_MODE = DATAUTIL.hexStringToByteArray("710503");
    private static final byte WALK_REGISTER_MIDDLE_CMD = (byte) 0x05;
    private static final byte WALK_REGISTER_END_CMD = (byte) 0x03;

    private BluetoothLeModuleHandler service;
    private String address;
    /**
     * volatile because the notify callback clears it while call() reads it in the loop condition.
     */
    private volatile boolean runFlag;
    /**
     * Shared between the callbacks and call(). Every read and write happens inside synchronized
     * (resultArr), and each accepted reply clears the list before refilling it.
     */
    private ArrayList<Integer> resultArr;

    public GetGaitCallable(BluetoothLeModuleHandler service, String address) {
        runFlag = true;
        this.service = service;
        this.address = address;
        this.resultArr = new ArrayList<>();
    }

    @Override
    public ArrayList<Integer> call() throws Exception {

        // The loop ends when a notification clears runFlag, or after the 25 seconds GaitAsyncTask
        // waits, so the queued disconnect frees the band. Exceptions reaching the catch below are
        // printed and polling continues.
        long end = System.currentTimeMillis() + 25000;
        while (runFlag && System.currentTimeMillis() < end) {
            try {
                // A new anonymous callback is registered on every pass, so several replies may be
                // handled during one call().
                service.easyWrite(address, COMMAND_WALK_REGISTER_MODE, new BluetoothNotifyResult() {
                    @Override
                    public void onNotify(byte[] data) throws SyncException {
                        Log.w(TAG, "data : " + DATAUTIL.byteToHex(data));
                        byte[] decodedData = DATAUTIL.decodeRawData(data);

                        // A reply whose decoded header is not 0x71 0x05 throws before the lock is
                        // taken, so resultArr keeps the previous reply's values.
                        if (decodedData[0] != WALK_REGISTER_CMD
                                || decodedData[1] != WALK_REGISTER_MIDDLE_CMD) {
                            throw new SyncException(TAG);
                        } else {
                            synchronized (resultArr) {
                            // With 0x03 at index 3, the list is set to 1, -1, 0, 0, 0 and runFlag
                            // stays true, so polling continues.
                            if (decodedData[3] == WALK_REGISTER_END_CMD){
                                Log.w(TAG, "in progress gait");
                                resultArr.clear();
                                resultArr.add(1);
                                resultArr.add(-1);
                                resultArr.add(0);
                                resultArr.add(0);
                                resultArr.add(0);
                            } else if (decodedData[6] == WALK_REGISTER_END_CMD){
                                Log.w(TAG, "gait end");
                                resultArr.clear();
                                resultArr.add(0);
                                resultArr.add(decodedData[5] & 0xFF);
                                resultArr.add(decodedData[2] & 0xFF);
                                resultArr.add(decodedData[3] & 0xFF);
                                resultArr.add(decodedData[4] & 0xFF);
                                runFlag = false;
                            }else {
                                Log.w(TAG, "not handled case");
                                resultArr.clear();
                                resultArr.add(-1);
                                resultArr.add(-1);
                            }
                            }
                        }
                    }
                });
                // The one-second pause sets the write rate. An exception thrown by easyWrite or
                // the sleep is caught below and skips this pause.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (resultArr) {
            // Copies the list under the lock because a late callback may still clear or refill
            // resultArr after the loop exits.
            return new ArrayList<>(resultArr);
        }
    }
}
