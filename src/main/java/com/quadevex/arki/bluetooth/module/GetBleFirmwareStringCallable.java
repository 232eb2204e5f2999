/*
 * Requests the firmware revision string through BluetoothLeModuleHandler.getInstance(), waits up
 * to 30 seconds for the callback and returns the text. Null is returned if nothing arrives in
 * time.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GetBleFirmwareStringCallable implements Callable<String> {
    private BluetoothLeModuleHandler service;
    private String address;
    private String firmwareString;
    private CountDownLatch latch;

    public GetBleFirmwareStringCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public String call() throws Exception {
        BluetoothLeModuleHandler.getInstance().easyGetFirmwareRevisionString(address, new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) throws SyncException {
                // new String(byte[]) decodes with the platform default charset.
                firmwareString = new String(data);
                latch.countDown();
            }
        });
        latch.await(30, TimeUnit.SECONDS);
        return firmwareString;
    }
}
