/*
 * Writes 70 01 03 to the band at the given address and waits on a single-count latch for a
 * matching reply. The notify callback compares the first three bytes and releases the latch only
 * on a match. call() converts a timeout into a SyncException, so success shows up as a normal
 * return.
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
 * Sends the command and waits up to 30 seconds for the echo 70 01 03. Returns null once it
 * comes, and throws if it never does, so the find-me is reported as failed.
 */
public class NewFindMeCallable implements Callable<Void> {

    private static final String TAG = "findMeNew";
    /**
     * The three-byte request, written once per call().
     */
    private static byte[] COMMAND_REGISTER = DATAUTIL.hexStringToByteArray("700103");

    private CountDownLatch latch;
    private BluetoothLeModuleHandler service;
    private String address;

    public NewFindMeCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        latch = new CountDownLatch(1);
    }

    @Override
    public Void call() throws Exception {
        service.easyWrite(address, COMMAND_REGISTER, new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) throws SyncException {
                Log.w(TAG, "received data : " + DATAUTIL.byteToHex(data));

                // Any mismatch in the first three bytes throws SyncException and keeps the latch
                // closed.
                if (data[0] != 0x70
                        || data[1] != 0x01
                        || data[2] != 0x03) {
                    throw new SyncException();
                } else {
                    latch.countDown();
                }
            }
        });

        // await returns false when 30 seconds pass without a countDown, and this is turned into an
        // exception.
        if (!latch.await(30, TimeUnit.SECONDS)) {
            throw new SyncException();
        }
        // Void has no instance, so null is the only value call() can return.
        return null;
    }

}
