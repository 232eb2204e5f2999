/*
 * Asks the band at the given address for its step count with one write, then blocks call() on a
 * single-count latch. The notify callback decodes the reply, reads four bytes as a little-endian
 * int into pedo and releases the latch. call() returns whatever pedo holds once the latch opens or
 * the wait ends.
 */
package com.quadevex.arki.bluetooth.module;

import android.util.Log;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GetPedoRunnable implements Callable<Integer> {

    /**
     * Three-byte request 70 06 03, written once per call().
     */
    public static byte[] COMMAND_GET_PEDO = DATAUTIL.hexStringToByteArray("700603");

    private BluetoothLeModuleHandler service;
    /**
     * Stays null until a reply is parsed. It is written on the callback's thread and read by
     * call() after the latch.
     */
    private Integer pedo;
    private CountDownLatch latch;
    private String address;

    public GetPedoRunnable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        latch = new CountDownLatch(1);
    }

    @Override
    public Integer call() throws Exception {
        service.easyWrite(address, COMMAND_GET_PEDO, new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) {
                // bytes 2..5 of the decoded packet hold the step count (little endian)
                byte[] intByteArr = new byte[4];
                byte[] decodedPacket = DATAUTIL.decodeRawData(data);
                // Example: decoded bytes 10 27 00 00 at indices 2..5 read as 0x00002710 in
                // little-endian order, which is 10000 steps.
                intByteArr[0] = decodedPacket[2];
                intByteArr[1] = decodedPacket[3];
                intByteArr[2] = decodedPacket[4];
                intByteArr[3] = decodedPacket[5];
                ByteBuffer bb = ByteBuffer.wrap(intByteArr);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                pedo = bb.getInt();
                Log.i("NKEK88", "ppedo : "+ pedo);
                latch.countDown();
            }
        });
        // The boolean from await is ignored. If no reply comes within 30 seconds, call() returns
        // null.
        latch.await(30, TimeUnit.SECONDS);
        Log.i("NKEK88", "latch pedo : "+ pedo);
        return this.pedo;
    }
}
