/*
 * Sends either the default configuration query or a configuration command supplied by the caller,
 * waits up to 30 seconds and returns the raw reply bytes. The reply callback requires 0x70, 0x0F
 * and 0x03 at bytes 0, 1 and 15 and throws SyncException otherwise. It then copies the whole
 * notification into dataList and releases the latch. Both kinds of command are checked the same
 * way.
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

public class DeviceConfigurationCallable implements Callable<LinkedList<Byte>> {
    private BluetoothLeModuleHandler service;
    private String address;
    private CountDownLatch latch;
    private LinkedList<Byte> dataList;

    private static final String TAG = "WalkConfiguration";

    public static byte[] COMMAND_CONFIGURATION = DATAUTIL.hexStringToByteArray("700FFF03");
    /**
     * Null selects COMMAND_CONFIGURATION; only the three-argument constructor sets this field.
     */
    private byte[] configs = null;

    public DeviceConfigurationCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        this.dataList = new LinkedList<>();
        this.latch = new CountDownLatch(1);
    }

    public DeviceConfigurationCallable(BluetoothLeModuleHandler service, String address, byte[] configCommand) {
        this.service = service;
        this.address = address;
        this.configs = configCommand;
        Log.w(TAG, "address : " + address);
        this.dataList = new LinkedList<>();
        this.latch = new CountDownLatch(1);
    }

    @Override
    public LinkedList<Byte> call() throws Exception {
        service.easyWrite(address, (configs == null ? COMMAND_CONFIGURATION : configs), new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) throws SyncException {
                Log.w(TAG, "received data : " + DATAUTIL.byteToHex(data));

                if(configs == null) {
                    // The reply must be at least 16 bytes long, because byte 15 is read; a shorter
                    // reply throws ArrayIndexOutOfBoundsException.
                    if(data[0] != 0x70 || data[1] != 0x0F || data[15] != 0x03)
                        throw new SyncException();
                } else {
                    if(data[0] != 0x70 || data[1] != 0x0F || data[15] != 0x03)
                        throw new SyncException();
                }

                for(int i = 0; i < data.length; i++)
                    dataList.add(data[i]);

                // A notification that passed the check has at least 16 bytes, so the first valid
                // reply releases the latch.
                if(dataList.size() > 0) {
                    latch.countDown();
                }
            }
        }, false);
        // On a timeout the method returns the list, still empty, instead of throwing.
        latch.await(30, TimeUnit.SECONDS);

        Log.w(TAG, "task end, data size : " + dataList.size());

        return dataList;
    }
}
