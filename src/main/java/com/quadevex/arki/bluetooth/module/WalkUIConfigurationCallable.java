/*
 * Writes a configuration command to one device and gathers the bytes of its first valid reply. By
 * default the command is the fixed 70 10 FF 03 read. call() blocks on a one-shot latch, which the
 * notify handler releases after copying the reply into dataList.
 */
package com.quadevex.arki.bluetooth.module;

import android.util.Log;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WalkUIConfigurationCallable implements Callable<LinkedList<Byte>> {

    private static final String TAG="WalkConfiguration";

    public static byte[] COMMAND_CONFIGURATION = DATAUTIL.hexStringToByteArray("7010FF03");

    private BluetoothLeModuleHandler service;
    private LinkedList<Byte> dataList;
    private String address;
    private CountDownLatch latch;
    /**
     * Left null by the two-argument constructor, which makes call() send COMMAND_CONFIGURATION.
     */
    private byte[] configs = null;

    public WalkUIConfigurationCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        this.dataList = new LinkedList<>();
        this.latch = new CountDownLatch(1);
    }

    public WalkUIConfigurationCallable(BluetoothLeModuleHandler service, String address, byte[] configCommand) {
        this.service = service;
        this.address = address;
        this.configs = configCommand;
        Log.w(TAG, "address : "+address);
        this.dataList = new LinkedList<>();
        this.latch = new CountDownLatch(1);
    }



    @Override
    public LinkedList<Byte> call() throws Exception {
        service.easyWrite(address, configs == null?COMMAND_CONFIGURATION:configs , new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) throws SyncException {
                Log.w(TAG, "received data : " + DATAUTIL.byteToHex(data));
                // A valid reply starts 70 10 and has 0x03 at index 12. A reply shorter than 13
                // bytes makes data[12] throw ArrayIndexOutOfBoundsException, and a mismatch throws
                // SyncException; neither releases the latch.
                if (data[0] != 0x70 || data[1] != 0X10 || data[12] != 0x03) {
                    throw new SyncException();
                } else {
                    for (int i=0; i<data.length; i++) {
                        dataList.add(data[i]);
                    }
                    if (dataList.size() > 0) latch.countDown();
                }
            }
        }, false);
        // After a timeout the list is returned empty rather than null.
        latch.await(30, TimeUnit.SECONDS);
        Log.w(TAG, "task end, data size : "+ dataList.size());
        return dataList;

    }
}
