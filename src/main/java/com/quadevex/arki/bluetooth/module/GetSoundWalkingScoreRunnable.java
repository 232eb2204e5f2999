/*
 * Requests a score list from the band at the given address and waits for one notification, trying
 * up to three times. The callback reads bytes straight from the raw reply, without decodeRawData,
 * into soundWalkingScoreList. It then clears runFlag and retryFlag, which end the wait loop and
 * the retry loop in call(). The list is returned to the caller as is.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GetSoundWalkingScoreRunnable implements Callable<ArrayList<Integer>> {

    public static byte[] COMMAND_GET_SOUNDWALKINGSCORE = DATAUTIL.hexStringToByteArray("700803");

    private BluetoothLeModuleHandler service;
    private String address;
    /**
     * volatile because the notify callback clears it while call() polls it.
     */
    private volatile boolean runFlag;
    private volatile boolean retryFlag;
    private Runnable stopRunnable;

    /**
     * Filled only by the callback and returned by call(). It stays empty if no reply is long
     * enough.
     */
    private ArrayList<Integer> soundWalkingScoreList;

    public GetSoundWalkingScoreRunnable(BluetoothLeModuleHandler service, String address) {
        this.soundWalkingScoreList = new ArrayList<>();
        this.runFlag = true;
        this.retryFlag = true; //for retry
        this.service = service;
        this.address = address;

        stopRunnable = new Runnable() {
            @Override
            public void run() {
                runFlag = false;
            }
        };
    }

    @Override
    public ArrayList<Integer> call() throws Exception {

        //for retry
        int retry = 0;
        while(retry < 3 && retryFlag) {
            service.easyWrite(address, COMMAND_GET_SOUNDWALKINGSCORE, new BluetoothNotifyResult() {
                @Override
                public void onNotify(byte[] data) {
                    // Only replies of 19 bytes or more are read. Indices 2 through 16 give 15
                    // values, each read unsigned, so 0xFF becomes 255.
                    if(data.length > 18) {
                        int stepCount = 0;
                        for (int i = 2; i < 17; i++) {
                            stepCount = data[i] & 0xFF;
                            soundWalkingScoreList.add(stepCount);
                        }
                    }

                    // make false to finish task
                    runFlag = false;
                    retryFlag = false;
                }
            });

            // Waits in 100 ms steps, up to 3 seconds per attempt, until the notification arrives.
            long waited = 0;
            // Once the callback has fired, runFlag is false and the wait ends on the next 100 ms
            // check.
            while (runFlag && waited < 3000) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waited += 100;
            }

            // After three attempts without any reply, call() ends with the list still empty.
            retry++;
        }

        // Returns the list the callback filled, not a copy.
        return soundWalkingScoreList;

    }

}
