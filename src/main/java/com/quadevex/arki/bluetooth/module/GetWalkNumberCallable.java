/*
 * Writes 70 0E 03 to the band at the given address and blocks call() on a single-count latch until
 * the notify callback releases it. The callback copies four unsigned bytes of the decoded reply
 * into a WalkNumber created in the constructor. call() returns that object whether or not the
 * fields were set.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.module.data.WalkNumber;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GetWalkNumberCallable implements Callable<WalkNumber> {

    public static byte[] COMMAND_GET_WALK_NUMBER = DATAUTIL.hexStringToByteArray("700E03");

    private BluetoothLeModuleHandler service;
    private String address;
    private CountDownLatch latch;
    /**
     * Created in the constructor, so call() never returns null. Its fields keep WalkNumber's
     * defaults when no usable reply arrives.
     */
    private WalkNumber walkingNumberItem;

    public GetWalkNumberCallable(BluetoothLeModuleHandler service, String address) {
        this.walkingNumberItem = new WalkNumber();
        this.service = service;
        this.address = address;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public WalkNumber call() throws Exception {
        service.easyWrite(address, COMMAND_GET_WALK_NUMBER, new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) {
                // bytes 2..5 of the decoded packet: drag, hunch, slow and phone walking numbers
                byte[] result = DATAUTIL.decodeRawData(data);
                // The length check uses the raw reply and the fields come from the decoded array.
                // A reply that fails the check still releases the latch and leaves the defaults in
                // place.
                if (data.length >= 7) {
                    // & 0xFF reads each byte as unsigned, so 0xFF gives 255. Values stay in
                    // 0..255.
                    walkingNumberItem.setDrag(result[2] & 0xFF);
                    walkingNumberItem.setHunch(result[3] & 0xFF);
                    walkingNumberItem.setSlow(result[4] & 0xFF);
                    walkingNumberItem.setPhone(result[5] & 0xFF);
                }
                // Releases call() for any reply, whether or not the fields were filled.
                latch.countDown();
            }
        });
        // The await result is ignored. After 30 seconds with no reply, the unfilled item is
        // returned.
        latch.await(30, TimeUnit.SECONDS);
        return this.walkingNumberItem;
    }
}
