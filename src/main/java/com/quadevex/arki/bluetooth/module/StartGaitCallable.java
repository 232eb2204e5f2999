/*
 * Writes the fixed gait start command to one device and blocks until the first reply arrives or 30
 * seconds pass.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StartGaitCallable implements Callable<Boolean> {
    public static byte[] COMMAND_START_GAIT = DATAUTIL.hexStringToByteArray("700503");


    private BluetoothLeModuleHandler service;
    private String address;
    private CountDownLatch latch;

    public StartGaitCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        // A latch of count 1 serves one call(); a second call() on the same instance finds it at
        // zero and returns at once.
        this.latch = new CountDownLatch(1);
    }

    @Override
    public Boolean call() throws Exception {
        service.easyWrite(address, COMMAND_START_GAIT , new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) {
                latch.countDown();
            }
        });
        // The await result is not checked, so call() returns true after a timeout too.
        latch.await(30, TimeUnit.SECONDS);
        return true;
    }
}
