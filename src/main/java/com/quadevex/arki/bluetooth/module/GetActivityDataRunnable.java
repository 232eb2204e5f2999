/*
 * Downloads stored activity data from the device in two phases, run by a small state machine that
 * call() polls every 100 ms. First the loop writes 0x60 0x03. The start callback reads a four-byte
 * little-endian byte count, works out how many packets to expect, and switches to the download
 * state. Each download request is then answered with a packet: the download callback gathers bytes
 * up to 0x03, and parseNSave decodes the packet, adds its payload to storedPacket and posts
 * progress. The callback then asks for the next packet. A notification that begins with 0x61 0x03
 * ends the download, and call() returns storedPacket.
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

public class GetActivityDataRunnable implements Callable<LinkedList<Byte>> {
    public static String TAG = "GetActivityDataRunnable";

    private BluetoothLeModuleHandler service;
    private String address;

    public static byte[] COMMAND_DOWNLOAD_START = DATAUTIL.hexStringToByteArray("6003");
    public static byte[] COMMAND_DOWNLOAD = DATAUTIL.hexStringToByteArray("6103");

    public static byte BYTE_COMMAND_DOWNLOAD_START = 0x60;
    public static byte BYTE_COMMAND_DOWNLOAD = 0x61;
    public static byte BYTE_COMMAND_END = 0x03;

    /**
     * This holds the expected number of packets, not bytes; nowByteSize counts down from it once
     * per parsed packet.
     */
    private int totalByteSize;
    private int nowByteSize;

    public enum Status {
        IDLE, SEND_START_COMMAND, SEND_DOWNLOAD_COMMAND, DONE
    }

    /**
     * IDLE means a command is waiting for its reply; the loop only sleeps until a callback sets
     * the next state. The field is volatile because callbacks write it and the loop reads it.
     */
    private volatile Status status = Status.IDLE;

    /**
     * singlePacket holds the bytes of one framed packet across notifications, and storedPacket
     * holds the decoded payload of the whole download.
     */
    private LinkedList<Byte> singlePacket = new LinkedList<>();
    private LinkedList<Byte> storedPacket = new LinkedList<>();

    public double percentage;
    public int percentageInt;
    public int prevPercentageInt=0;
    /**
     * A Handler created with no arguments uses the Looper of the constructing thread, so the
     * progress runnables run on that thread.
     */
    private Handler handler=new Handler();

    public GetActivityDataRunnable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
    }

    private int progressPercentage(int now) {
        double percentage = (double) ((totalByteSize - now)) / totalByteSize * 100;
        return (int) percentage;
    }

    public void parseNSave(LinkedList<Byte> rawPacket) {
        byte[] byteArray = new byte[rawPacket.size()];
        int index = 0;
        for (Byte b : rawPacket)
            byteArray[index++] = b;
        byte[] decodedPacket = DATAUTIL.decodeRawData(byteArray);
        Log.d(TAG, "Decoded Packet : " + decodedPacket.toString());

        // Only the bytes between the 0x61 header and the final 0x03 are stored. A packet without
        // this framing still counts toward progress.
        if (decodedPacket[0] == BYTE_COMMAND_DOWNLOAD &&
                decodedPacket[decodedPacket.length - 1] == BYTE_COMMAND_END) {
            for (int i = 1; i < decodedPacket.length - 1; i++) {
                storedPacket.add(decodedPacket[i]);
            }
        }

        if (nowByteSize > 0) {
            // For example, with 10 expected packets the first packet reports 0%, the second 10%,
            // and the tenth 90%; later packets skip this block because nowByteSize has reached 0.
            percentage = (double) ((totalByteSize - nowByteSize)) / totalByteSize * 100;
            nowByteSize--;

            // Each packet posts the runnable once; it reports only when the integer percentage
            // changes.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                public void run() {
                    // percentageInt and prevPercentageInt are read and written only inside these
                    // posted runnables, so they change on the handler's thread.
                    percentageInt=(int)percentage;

                    if(prevPercentageInt!=percentageInt) {
                        SyncPropertyManager.getInstance().updateBluetoothStatus(2, percentageInt);
                    }

                    prevPercentageInt=percentageInt;
                }
            });
            Log.w(TAG, "percentage : " + (int) percentage);
        }
    }

    private BluetoothNotifyResult mDownloadStartNotifyResult = new BluetoothNotifyResult() {
        @Override
        public void onNotify(byte[] data) {
            byte[] decodedPacket = DATAUTIL.decodeRawData(data);

            // A decoded start reply needs the 0x60 header, four count bytes and a 0x03 terminator;
            // any other reply leaves the status at IDLE.
            if (decodedPacket.length >= 6 && decodedPacket[0] == BYTE_COMMAND_DOWNLOAD_START &&
                    decodedPacket[5] == BYTE_COMMAND_END) {
                Log.w(TAG, "data : " + data.toString());
                byte value[] = {decodedPacket[1], decodedPacket[2], decodedPacket[3],
                                decodedPacket[4]};

                ByteBuffer byteBuffer = ByteBuffer.wrap(value);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                int byteCount = byteBuffer.getInt();

                // Integer division plus one gives the packet count at 18 payload bytes each; for
                // example, 100 bytes gives 100/18 + 1 = 6, and exactly 36 bytes still gives 3.
                totalByteSize = byteCount / 18 + 1;
                nowByteSize = totalByteSize;

                status = Status.SEND_DOWNLOAD_COMMAND;

                // Clearing here keeps payload from an earlier download out of this one.
                storedPacket.clear();
            }
        }
    };

    private BluetoothNotifyResult mDownloadNotifyResult = new BluetoothNotifyResult() {
        @Override
        public void onNotify(byte[] data) {
            Log.w(TAG, "onNotify");
            // Only a notification that starts with exactly 0x61 0x03 is the end marker; anything
            // else is treated as packet data.
            if (data[0] != BYTE_COMMAND_DOWNLOAD || data[1] != BYTE_COMMAND_END) {
                Log.w(TAG, "Not Done");
                boolean endFlag = false;

                for (int i = 0; i < data.length; i++) {
                    singlePacket.add(data[i]);

                    // Bytes after the first 0x03 in a notification are dropped. Without a
                    // terminator, the bytes stay in singlePacket and the status stays IDLE until
                    // the next notification arrives.
                    if (data[i] == 0x03) {
                        parseNSave(singlePacket);
                        singlePacket.clear();

                        endFlag = true;
                        break;
                    }
                }
                if (endFlag) {
                    status = Status.SEND_DOWNLOAD_COMMAND;
                }
            } else {
                Log.w(TAG, "Done");
                // Pending progress posts are removed first, so 100 is the last value reported.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    public void run() {
                        SyncPropertyManager.getInstance().updateBluetoothStatus(2, 100);
                    }
                });

                status = Status.DONE;
                return;
            }
        }
    };

    @Override
    public LinkedList<Byte> call() throws Exception {
        boolean runFlag = true;
        status = Status.SEND_START_COMMAND;

        while (runFlag) {
            try {
                // This is the polling interval; an interruption is only logged, and the loop goes
                // on.
                Thread.sleep(100);
            } catch(Exception e) {
                e.printStackTrace();
            }

            switch (status) {
                case SEND_START_COMMAND:
                    // The status is set to IDLE before writing, so a callback that sets the next
                    // state during the write is not overwritten afterward.
                    status = Status.IDLE;
                    service.easyWrite(address, COMMAND_DOWNLOAD_START, mDownloadStartNotifyResult);
                    break;
                case SEND_DOWNLOAD_COMMAND:
                    status = Status.IDLE;
                    // A 20-byte command with zeros after 0x61 0x03 is sent here, not the two-byte
                    // COMMAND_DOWNLOAD.
                    byte[] command_download = new byte[20];

                    command_download[0] = 0x61;
                    command_download[1] = 0x03;
                    service.easyWrite(address, command_download, mDownloadNotifyResult);
                    break;
                case DONE:
                    Log.w(TAG, "DONE!!");
                    runFlag = false;
                    break;
            }
        }
        return storedPacket;
    }
}
