/*
 * Downloads a byte stream from the band and returns it as a UTF-8 string, using a status field
 * that is shared between a polling loop and two notify callbacks. call() sends a start command.
 * The start callback reads the total length and switches to downloading, and each download reply
 * adds bytes until a 0x03 closes a packet, which triggers the next request. parseNSave decodes
 * each packet, keeps its nonzero payload in storedPacket, and posts progress to
 * SyncPropertyManager through a Handler.
 */
package com.quadevex.arki.bluetooth.module;

import android.os.Handler;
import android.util.Log;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.util.DATAUTIL;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.concurrent.Callable;

public class GetWalkingComparisonCallable implements Callable<String> {

    public static String TAG = "GetWalkingPostureCompareCallable";

    /**
     * volatile because the callbacks set it while call() reads it every 100 ms.
     */
    private volatile Status status = Status.IDLE;
    private BluetoothLeModuleHandler service;
    private String address;
    public static byte[] COMMAND_DOWNLOAD_START = DATAUTIL.hexStringToByteArray("6203");

    /**
     * The decoded start reply begins with 98 (0x62), download packets begin with 99 (0x63), and 3
     * ends both.
     */
    public static byte BYTE_COMMAND_DOWNLOAD_START = (byte) 98;
    public static byte BYTE_COMMAND_DOWNLOAD = (byte) 99;
    public static byte BYTE_COMMAND_END = (byte) 3;

    /**
     * singlePacket collects raw bytes across notifications until an end byte closes a packet.
     * storedPacket collects the payload for the final string.
     */
    private LinkedList<Byte> singlePacket = new LinkedList<>();
    private LinkedList<Byte> storedPacket = new LinkedList<>();

    public double percentage;
    public int percentageInt;
    public int prevPercentageInt = 0;
    /**
     * totalByteSize is the expected packet count. nowByteSize counts down once per parsed packet
     * and drives the percentage.
     */
    private int totalByteSize;
    private int nowByteSize;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * progress runnables run on that thread.
     */
    private Handler handler = new Handler();

    public enum Status {
        IDLE, SEND_START_COMMAND, SEND_DOWNLOAD_COMMAND, DONE
    }

    /**
     * Copies the list into an array for decodeRawData. Only packets that start with 0x63 and end
     * with 0x03 add payload, and zero bytes are dropped.
     */
    public void parseNSave(LinkedList<Byte> rawPacket) {

        byte[] result = new byte[rawPacket.size()];
        int idx = 0;
        for (byte b : rawPacket) {
            result[idx] = b;
            idx++;
        }
        byte[] decodedPacket = DATAUTIL.decodeRawData(result);
        Log.d(TAG, "Decoded Packet : " + decodedPacket.toString() + ", size: " + decodedPacket.length);

        // Bytes between the header and the end marker are payload. For example, decoded 63 41 00
        // 42 03 stores 41 42.
        if (decodedPacket[0] == BYTE_COMMAND_DOWNLOAD && decodedPacket[decodedPacket.length - 1] == BYTE_COMMAND_END) {
            for (int i = 1; i < decodedPacket.length -1; i++) {
                if (decodedPacket[i] != (byte) 0) {
                    storedPacket.add(decodedPacket[i]);
                }
            }
        }

        if (nowByteSize > 0) {
            // Example: with totalByteSize 5, successive packets give 0, 20, 40, 60 and 80 percent.
            // The progress is computed before the decrement.
            percentage = (double) (totalByteSize - nowByteSize) / (double) totalByteSize * 100;
            nowByteSize--;
            // Each call posts a runnable once that reports only when the integer percentage
            // changes.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    percentageInt = (int) percentage;
                    if (prevPercentageInt != percentageInt) {
                        SyncPropertyManager.getInstance().updateBluetoothStatus(2, percentageInt);
                    }
                    prevPercentageInt = percentageInt;
                }
            });
            Log.w(TAG, "percentage : " + (int) percentage);
        }
    }

    private BluetoothNotifyResult mDownloadStartNotifyResult = new BluetoothNotifyResult() {

        @Override
        public void onNotify(byte[] data) {
            byte[] rawData = DATAUTIL.decodeRawData(data);

            // The start reply must decode to at least six bytes: 0x62, a four-byte little-endian
            // length, then 0x03.
            if (rawData.length >= 6 && rawData[0] == BYTE_COMMAND_DOWNLOAD_START && rawData[5] == BYTE_COMMAND_END) {
                Log.w(TAG, "data : " + data.toString());
                byte[] sizeArray = new byte[4];
                sizeArray[0] = rawData[1];
                sizeArray[1] = rawData[2];
                sizeArray[2] = rawData[3];
                sizeArray[3] = rawData[4];
                ByteBuffer bb = ByteBuffer.wrap(sizeArray);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                int intNum = bb.getInt();
                // Converts the byte length to a packet count at 18 payload bytes per packet. For
                // example, 100 gives 100 / 18 + 1 = 6.
                totalByteSize = intNum / 18 + 1;
                nowByteSize = totalByteSize;
                status = Status.SEND_DOWNLOAD_COMMAND;
                // Clears the store so each download begins with an empty store.
                storedPacket.clear();
            } else {
                // A malformed start reply ends the run, and call() then returns the empty string.
                status = Status.DONE;
            }
        }
    };

    private BluetoothNotifyResult mDownloadNotifyResult = new BluetoothNotifyResult() {

        @Override
        public void onNotify(byte[] data) {
            Log.w(TAG, "onNotify");
            // Checks the raw bytes, not decoded ones. A 63 03 reply marks the end, reports 100
            // percent and stops the loop.
            if (data[0] == BYTE_COMMAND_DOWNLOAD && data[1] == BYTE_COMMAND_END) {
                Log.w(TAG, "Done");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SyncPropertyManager.getInstance().updateBluetoothStatus(2, 100);
                    }
                });
                status = Status.DONE;
            } else {
                Log.w(TAG, "Not Done");
                boolean endFlag = false;
                // Copies bytes up to and including the first 0x03. A packet that spans several
                // notifications builds up in singlePacket until its end byte arrives.
                for (int i = 0; i < data.length; i++) {
                    singlePacket.add(data[i]);
                    if (data[i] == BYTE_COMMAND_END) {
                        parseNSave(singlePacket);
                        singlePacket.clear();
                        endFlag = true;
                        break;
                    }
                }
                // The next packet is requested only after a complete packet has been parsed.
                // Otherwise the status stays IDLE and waits for more bytes.
                if (endFlag) {
                    status = Status.SEND_DOWNLOAD_COMMAND;
                }
            }
            return;
        }
    };

    public GetWalkingComparisonCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
    }

    @Override
    public String call() throws Exception {
        // Each state is acted on once and then set to IDLE. The notify callbacks move it on. The
        // loop exits on DONE, which 30 seconds in IDLE without a reply also gives.
        boolean runFlag = true;
        int idlePolls = 0;
        status = Status.SEND_START_COMMAND;

        while (runFlag) {

            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (status) {
                case SEND_START_COMMAND:
                    idlePolls = 0;
                    status = Status.IDLE;
                    service.easyWrite(address, COMMAND_DOWNLOAD_START, mDownloadStartNotifyResult);
                    break;
                case SEND_DOWNLOAD_COMMAND:
                    idlePolls = 0;
                    status = Status.IDLE;
                    // A 20-byte request: 0x63, 0x03, then 18 zero bytes.
                    byte[] command_download = new byte[20];
                    command_download[0] = BYTE_COMMAND_DOWNLOAD;
                    command_download[1] = BYTE_COMMAND_END;
                    service.easyWrite(address, command_download, mDownloadNotifyResult);
                    break;
                case DONE:
                    Log.w(TAG, "DONE!!");
                    runFlag = false;
                    break;
                default:
                    // The band is gone or never answered: ends as a bad start reply does.
                    if (++idlePolls == 300) {
                        status = Status.DONE;
                    }
                    break;
            }

        }

        // An empty store, such as after a bad start reply or a timeout, gives the empty string.
        String resultStr = "";
        if (storedPacket.size() == 0) {
            return resultStr;
        }

        byte[] result = new byte[storedPacket.size()];
        int idx = 0;
        for (byte b : storedPacket) {
            result[idx] = b;
            idx++;
        }
        // Decodes the stored payload as UTF-8. The zero bytes were already removed in parseNSave.
        resultStr = new String(result, "UTF-8");
        Log.w(TAG, "result : " + resultStr);
        return resultStr;
    }
}
