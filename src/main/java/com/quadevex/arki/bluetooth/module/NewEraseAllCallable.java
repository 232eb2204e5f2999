/*
 * Writes the three-byte erase command to the band and blocks call() on a single-count latch. The
 * notify callback checks the reply's first three bytes and counts the latch down only when they
 * match. A reply that does not match throws SyncException and leaves the latch closed, so call()
 * waits out its full timeout.
 */
package com.quadevex.arki.bluetooth.module;

import android.util.Log;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends erase-all and waits up to 30 seconds for the echo 70 07 03. Returns false if it does not arrive.
 */
public class NewEraseAllCallable implements Callable<Boolean> {

    private static final String TAG = "EraseAll";
    /**
     * The three-byte request 70 07 03.
     */
    private static byte[] COMMAND_ERASE_ALL = DATAUTIL.hexStringToByteArray("700703");

    /**
     * Set to true in the constructor and replaced by the await outcome in call().
     */
    private boolean result;
    private CountDownLatch latch;
    private BluetoothLeModuleHandler service;
    private String address;

    public NewEraseAllCallable(BluetoothLeModuleHandler service, String address) {
        this.result = true;
        this.service = service;
        this.address = address;
        latch = new CountDownLatch(1);
    }

    @Override
    public Boolean call() throws Exception {
        service.easyWrite(address, COMMAND_ERASE_ALL, new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) throws SyncException {
                Log.w("EraseAllCallable", "received data : " + DATAUTIL.byteToHex(data));

                // All three bytes must match. A shorter or different reply throws and never
                // releases the latch.
                if (data[0] != 0x70
                        || data[1] != 0x07
                        || data[2] != 0x03) {
                    throw new SyncException();
                } else {
                    // Releasing the latch makes the await in call() return true.
                    latch.countDown();
                }
            }
        });

        // The result is false when the timeout elapses without the expected reply.
        result = latch.await(30, TimeUnit.SECONDS);
        return result;
    }

}
