/*
 * Sends one 20-byte call and SMS notification command to the device at address and blocks the
 * calling thread until the device answers or 30 seconds pass. The reply callback requires the
 * first two bytes to be 0x30 and 0x03 and throws SyncException for anything else; only a matching
 * reply releases the latch. The latch is created once in the constructor, so each instance serves
 * a single call().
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

public class CallNotificationCallable implements Callable<Void> {
    private static final String TAG = "CallNotification";
    private CountDownLatch latch;
    private final BluetoothLeModuleHandler moduleHandler;
    private final String address;
    private int missedCall = 0;
    private int missedSMS = 0;
    private int type = 0;

    public CallNotificationCallable(BluetoothLeModuleHandler moduleHandler, String address, int missedCall, int messagedSMS, int type) {
        this.moduleHandler = moduleHandler;
        this.address = address;
        this.missedCall = missedCall;
        this.missedSMS = messagedSMS;
        this.type = type;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public Void call() throws Exception {
        moduleHandler.easyWrite(address, getCommandCallNotification(), new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) throws SyncException {
                Log.w(TAG, "received data : " + DATAUTIL.byteToHex(data));

                if(data[0] != 0x30 || data[1] != 0x03)
                    throw new SyncException();

                latch.countDown();
            }
        }, false);
        // The result of await is not checked, so a timeout also ends with a normal null return.
        latch.await(30, TimeUnit.SECONDS);
        return null;
    }

    private byte[] getCommandCallNotification() {
        byte[] command = new byte[20];

        command[0] = 0x30;
        command[1] = 0x00;
        // The count is offset by 128 and kept to one byte; for example, missedCall 3 gives 131
        // (0x83), and counts of 128 or more wrap around.
        command[2] = (byte)((128 + missedCall) & 0xFF);
        command[3] = 0x00;
        command[4] = (byte)((128 + missedSMS) & 0xFF);
        command[5] = 0x03;

        // Type 0 sets byte 3 to 0x01 and leaves byte 1 at 0x00; any other type sets byte 1 to 0x01
        // and leaves byte 3 at 0x00.
        if(type == 0) command[3] = 0x01;
        else command[1] = 0x01;

        // Bytes 6 to 19 stay zero, which pads the command to 20 bytes.
        for (int i = 6; i < command.length; i++) {
            command[i] = 0x00;
        }

        return command;

    }
}
