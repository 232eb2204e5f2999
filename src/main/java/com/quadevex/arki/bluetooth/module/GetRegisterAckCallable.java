/*
 * Sends 70 05 03 to the band and reports whether it answered with an accepted header, trying up to
 * three times. The notify callback and call() share three volatile flags. The callback sets result
 * to true and clears retryFlag and runFlag, and call() watches runFlag while it sleeps and watches
 * retryFlag between attempts.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.Callable;

public class GetRegisterAckCallable implements Callable<Boolean> {

    /**
     * The request written on every attempt, up to three writes in all.
     */
    public static byte[] COMMAND_WALK_REGISTER_MODE = DATAUTIL.hexStringToByteArray("700503");
    private volatile boolean runFlag;
    /**
     * Starts false and becomes true only inside the callback, so false means no accepted reply in
     * any attempt.
     */
    private volatile boolean result;
    private volatile boolean retryFlag;

    private BluetoothLeModuleHandler service;
    private String address;
    private Runnable stopRunnable;

    public GetRegisterAckCallable(BluetoothLeModuleHandler service, String address) {
        runFlag = true;
        result = false;
        retryFlag = true; //for retry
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
    public Boolean call() throws Exception {

        //for retry
        int retry = 0;
        // runFlag is not reset between attempts; retryFlag stops further attempts once a reply
        // matches.
        while(retry < 3 && retryFlag) {
            service.easyWrite(address, COMMAND_WALK_REGISTER_MODE, new BluetoothNotifyResult() {
                @Override
                public void onNotify(byte[] data) throws SyncException {
                    // The body runs at most once per reply, because it either throws or clears
                    // runFlag.
                    while (runFlag) {

                        // A reply passes when byte 0 is 0x70 and at least one of byte 1 == 0x05 or
                        // byte 2 == 0x03 holds. For example, 70 05 00 passes and 70 00 00 throws.
                        if (data[0] != 0x70 || (data[1] != 0x05 && data[2] != 0x03)) {
                            throw new SyncException();
                        } else {
                            result = true;
                            retryFlag = false;
                            runFlag = false;
                        }
                    }
                }
            });

            // Polls every 100 ms, up to 3 seconds per attempt.
            long waited = 0;
            while (runFlag && waited < 3000) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waited += 100;
            }

            // After a timed-out attempt runFlag is still true, so the next attempt waits its full
            // time as well.
            retry++;
        }

        // Returns false only after all attempts, at roughly three seconds each, pass without an
        // accepted reply.
        return result;
    }

}
