/*
 * Writes the sync reset command to one device, waits up to 30 seconds for an accepted reply, then
 * returns 0.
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

public class SyncResetRunnable implements Callable<Integer> {
    public static byte[] COMMAND_RESETSYNC = DATAUTIL.hexStringToByteArray("700403");


    private BluetoothLeModuleHandler service;
    private String address;
    private CountDownLatch latch;

    public SyncResetRunnable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public Integer call() throws Exception {
        service.easyWrite(address, COMMAND_RESETSYNC , new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) throws SyncException {
                Log.w("SyncResetRunnable", "data : "+ DATAUTIL.byteToHex(data));

                // Only replies longer than 10 bytes are checked. A long reply not starting 70 04
                // 03 throws SyncException and leaves the latch unreleased, while any shorter reply
                // releases it.
                if (data.length > 10 && (data[0] != 0x70 || data[1] != 0X04 || data[2] != 0x03)) {
                    throw new SyncException();
                } else {
                    latch.countDown();
                }
            }
        });
        // Returns 0 whether the latch was released or the 30 seconds ran out.
        latch.await(30, TimeUnit.SECONDS);
        return 0;
    }
}
