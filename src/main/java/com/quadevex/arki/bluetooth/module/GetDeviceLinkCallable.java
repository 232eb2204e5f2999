/*
 * Sends a link command that carries the phone's current date and time, waits up to 30 seconds and
 * returns reply bytes 1 to 3 formatted as a dotted version string. Null is returned on a timeout.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GetDeviceLinkCallable implements Callable<String> {
    private BluetoothLeModuleHandler service;
    private String address;
    private CountDownLatch latch;
    private String version;

    public GetDeviceLinkCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public String call() throws Exception {
        service.easyWrite(address, getCommandLink(), new BluetoothNotifyResult() {
            @Override
            public void onNotify(byte[] data) {
                // Each byte is read as unsigned; for example, a reply of xx 01 02 0A gives
                // "1.2.10".
                int first = (data[1] & 0xFF);
                int second = (data[2] & 0xFF);
                int thrid = (data[3] & 0xFF);

                version = first + "." + second + "." + thrid;
                latch.countDown();
            }
        });

        latch.await(30, TimeUnit.SECONDS);

        return version;
    }

    private byte[] getCommandLink() {
        byte[] command = new byte[20];
        ArrayList<Byte> linkArray = new ArrayList<>();

        Calendar now = Calendar.getInstance();

        linkArray.add((byte) 0x10);
        // The year is stored as an offset from 2000 to fit in one byte. Calendar.MONTH counts from
        // zero, so 1 is added.
        linkArray.add((byte) (now.get(Calendar.YEAR) - 2000));
        linkArray.add((byte) (now.get(Calendar.MONTH) + 1));
        linkArray.add((byte) now.get(Calendar.DATE));
        linkArray.add((byte) now.get(Calendar.HOUR_OF_DAY));
        linkArray.add((byte) now.get(Calendar.MINUTE));
        linkArray.add((byte) now.get(Calendar.SECOND));
        linkArray.add((byte) 0x01);

        // Escape 0x03 and 0xD3 so the terminator only appears at the end
        for (int i = 0; i < linkArray.size(); i++) {
            // Inserting at i pushes the current byte to i+1. A 0x03 becomes 0xD0 0xD3 and an
            // original 0xD3 becomes 0xD0 0xD0, and the next pass reaches the shifted byte.
            if (linkArray.get(i) == 0x03) {
                linkArray.set(i, (byte) 0xd3);
                linkArray.add(i, (byte) 0xd0);
            } else if (linkArray.get(i) == (byte) 0xd3) {
                // A 0xD3 right after 0xD0 was produced by escaping a 0x03, so it is left
                // unchanged.
                if (linkArray.get(i - 1) != (byte) 0xd0) {
                    linkArray.set(i, (byte) 0xd0);
                    linkArray.add(i, (byte) 0xd0);
                }
            }
        }

        linkArray.add((byte) 0x03);

        int linkCount = linkArray.size();

        // Eight fields plus the terminator, and at most six escapes (one per date or time field),
        // give no more than 15 bytes; the rest of the 20-byte command stays zero.
        for (int i = 0; i < linkCount; i++)
            command[i] = linkArray.get(i);

        return command;
    }
}
