/*
 * Builds a time-sync command from the phone's current clock, writes it to the band at the given
 * address, and waits on a single-count latch for a reply. getTimeSyncCommand supplies the bytes,
 * and the notify callback releases the latch. call() returns whether that happened within 30
 * seconds.
 */
package com.quadevex.arki.bluetooth.module;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.util.DATAUTIL;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NewGetTimeSyncCallable implements Callable<Boolean> {

    private static final String TAG = "GetTimeSync";
    /**
     * Starts as true and is replaced in call() by whether the latch opened in time.
     */
    private boolean result;
    private BluetoothLeModuleHandler service;
    private String address;
    private CountDownLatch latch;

    public NewGetTimeSyncCallable(BluetoothLeModuleHandler service, String address) {
        this.result = true;
        this.service = service;
        this.address = address;
        latch = new CountDownLatch(1);
    }

    private byte[] getTimeSyncCommand() {
        GregorianCalendar calendar = new GregorianCalendar();
        // Each field gets 100 added before it is appended in decimal, so it always has three
        // digits. For example, minute 5 becomes 105 and second 59 becomes 159. Calendar.MONTH is
        // zero-based, so the first month becomes 101.
        int year = calendar.get(Calendar.YEAR) - 2000 + 100;
        int month = calendar.get(Calendar.MONTH) + 1 + 100;
        int day = calendar.get(Calendar.DAY_OF_MONTH) + 100;
        int hour = calendar.get(Calendar.HOUR_OF_DAY) + 100;
        int min = calendar.get(Calendar.MINUTE) + 100;
        int second = calendar.get(Calendar.SECOND) + 100;

        // The string is "70", "02", six three-digit fields and "03", 24 characters in all, which
        // is then parsed as hex.
        StringBuilder commandBuider = new StringBuilder();
        commandBuider.append("70")
                .append("02")
                .append(year)
                .append(month)
                .append(day)
                .append(hour)
                .append(min)
                .append(second)
                .append("03");

        return DATAUTIL.hexStringToByteArray(commandBuider.toString());
    }

    @Override
    public Boolean call() throws Exception {
        service.easyWrite(address, getTimeSyncCommand(), new BluetoothNotifyResult() {

            @Override
            public void onNotify(byte[] data) throws SyncException {
                // Only replies longer than 10 bytes are checked. Such a reply must start with 70
                // 02 03, or it throws and the latch stays closed.
                if(data.length > 10) {
                    if (data[0] != 0x70 || data[1] != 0x02 || data[2] != 0x03) {
                        throw new SyncException();
                    }
                }
                // A short reply also releases the latch, so it counts as success.
                latch.countDown();
            }
        });

        // The result is false when no accepted reply arrives before the timeout.
        result = latch.await(30, TimeUnit.SECONDS);
        return result;
    }

}
