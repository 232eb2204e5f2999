/*
 * Sends the battery query, waits up to 30 seconds for a reply and returns the level read from the
 * reply. If no reply arrives in time, batteryLevel was never set, so null is returned.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GetBatteryDataCallable implements Callable<Integer> {
    private BluetoothLeModuleHandler service;
    private String address;
    private CountDownLatch latch;
    private Integer batteryLevel;

    public static byte[] COMMAND_GET_BATTERY = DATAUTIL.hexStringToByteArray("700C03");

    public GetBatteryDataCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public Integer call() throws Exception {
        service.easyWrite(address, COMMAND_GET_BATTERY, new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) {
                // Byte 2 is read as unsigned and offset by 100; for example, 0xB2 (178) gives 78,
                // and a byte below 100 gives a negative level.
                batteryLevel = (data[2] & 0xFF);
                batteryLevel = batteryLevel - 100;
                latch.countDown();
            }
        });
        // The await result is ignored; a timeout shows only as a null return.
        latch.await(30, TimeUnit.SECONDS);
        return batteryLevel;
    }
}
