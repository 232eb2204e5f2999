/*
 * Sends a firmware image to a Bluetooth LE device and reports progress along the way. call() runs
 * a loop that wakes every 200 ms and acts on the volatile status field, which the two notify
 * handlers change from the callback side. The start command is written once, and a 50 .. 03 reply
 * switches to downloading. After that, each tick writes the next 120-byte slice framed as 51 ..
 * 03, until the image runs out and a short end packet is written. Setting DONE, whether by stop(),
 * a rejected write reply or the end packet, ends the loop.
 */
package com.quadevex.arki.bluetooth.module;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.task.IBluetoothOTAResult;
import com.quadevex.arki.util.DATAUTIL;

import java.util.LinkedList;
import java.util.concurrent.Callable;

public class OTACallable  implements Callable<LinkedList<Byte>> {
    public static String TAG = "OTACallable";
    public static byte[] COMMAND_OTA_START = DATAUTIL.hexStringToByteArray("5003");
    public static byte[] COMMAND_DOWNLOAD = DATAUTIL.hexStringToByteArray("5103");
    /**
     * Frame bytes: the first byte names the command (0x50 start, 0x51 data), 0x03 closes a frame,
     * and 0x00 is the second byte of a data acknowledgment.
     */
    public static byte BYTE_COMMAND_OTA_START = 0x50;
    public static byte BYTE_COMMAND_OTA = 0x51;
    public static byte BYTE_COMMAND_END = 0x03;
    public static byte BYTE_COMMAND_MIDDLE = 0x00;

    private IBluetoothOTAResult mbluetoothOTAResult;
    private BluetoothLeModuleHandler service;
    private byte[] data;
    private Handler cHandler;
    private int nowByteSize;
    private int totalByteSize;
    private String address;
    public double percentage;

    /**
     * Written by call() and by both notify handlers; it is volatile so each tick of the loop reads
     * the latest value set from the callback side.
     */
    private volatile Status status = Status.IDLE;
    public enum Status {
        IDLE, SEND_START_COMMAND, SEND_DOWNLOAD_COMMAND,
         DONE
    }


    private LinkedList<Byte> singlePacket = new LinkedList<>();
    private LinkedList<Byte> storedPacket = new LinkedList<>();

    public int prevPercentageInt = 0;
    /**
     * Index of the next image byte to send. It reaches data.length after the final slice, which
     * makes the following tick send the end packet.
     */
    private int dataIndex = 0;
    private volatile boolean stopped = false;

    private BluetoothNotifyResult mOTAStartNotifyResult = new BluetoothNotifyResult() {
        @Override
        public void onNotify(byte[] data) {
          byte[] decodedPacket = DATAUTIL.decodeRawData(data);
            Log.w(TAG, data[0] + ", " + "decodedPacket : "+ decodedPacket[0]+", "+decodedPacket[1] +", " + decodedPacket[2] + ", " + (decodedPacket.length > 3 ? decodedPacket[3] : "-") + "  : length : " + decodedPacket.length+ ", 20번째"+ (decodedPacket.length > 19 ? decodedPacket[19] : "-"));
         // Only a decoded reply starting with 0x50 and holding 0x03 at index 2 moves on to
         // downloading. Any other reply leaves status IDLE, and call() keeps polling. The log
         // above reads indexes 3 and 19 only when the decoded reply is long enough.
         if (decodedPacket[0] ==  BYTE_COMMAND_OTA_START)
        {
            if (decodedPacket[2] == BYTE_COMMAND_END)
            {
                Log.w(TAG, "data 1  212121: " +data.toString());
                status = Status.SEND_DOWNLOAD_COMMAND;
            }
        }

        }
    };

    private BluetoothNotifyResult mWriteNotifyResult = new BluetoothNotifyResult() {
        @Override
        public void onNotify(byte[] data) {

            Log.w(TAG, "ota onNotify");

            if (data[0] == BYTE_COMMAND_OTA && data[1] == BYTE_COMMAND_MIDDLE && data[2] == BYTE_COMMAND_END)
            {
                Log.w(TAG, "data[0] data[1] data[2] : " + data[0]+ " "+data[1]+" " + data[2]);
                // Setting the same status again changes nothing in call(). The download branch
                // never leaves SEND_DOWNLOAD_COMMAND by itself, so the next slice goes out on the
                // next tick anyway.
                status = Status.SEND_DOWNLOAD_COMMAND;
                Log.w(TAG, "status : " +String.valueOf(status));
            }
            else
            {
                Log.w(TAG, "ota last write");
                status = Status.DONE;
            }
        }
    };

    public OTACallable() {

    }


    public OTACallable(BluetoothLeModuleHandler service, byte[] data, String address) {
        this.service = service;
        this.address = address;
        this.data = data;
        this.cHandler = new Handler(Looper.getMainLooper());
    }

    /** Ends the transfer at the next 200 ms tick, without the end packet. */
    public void stop() {
        stopped = true;
    }

    private int progressPercentage(int now) {
        double percentage = 0;
        percentage = ((double) (totalByteSize - now) / (totalByteSize)) * 100;
        return (int)percentage;
    }


    @Override
    public LinkedList<Byte> call() throws Exception {
        boolean runFlag = true;
        boolean ended = false;
        int count =0;

        // Set before the first tick, so the loop's first pass writes the start command.
        status = Status.SEND_START_COMMAND;



        while (runFlag == true) {
            try {
                // Each pass handles one step, which paces writes at one per 200 ms; an interrupt
                // is printed and the loop goes on.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked at the top of the pass, so the DONE case below runs in this same pass while
            // ended stays false.
            if (stopped) {
                status = Status.DONE;
            }

            Log.w(TAG, "while status: "+status+" / count / "+count);

            switch (status) {
                case IDLE:
                    break;

                case SEND_START_COMMAND:
                    // Set to IDLE before the write so the start command goes out only once; the
                    // loop then idles until mOTAStartNotifyResult moves status on.
                    status = Status.IDLE;
                    service.easyWrite(address, COMMAND_OTA_START, mOTAStartNotifyResult);
                    break;


                case SEND_DOWNLOAD_COMMAND:
                    // This counts download ticks of 120 bytes each, and feeds the progress value
                    // reported below.
                    percentage+=1;
                    Log.w(TAG, "SEND_DOWNLOAD_COMMAND------: " + data.length);

                    // packet layout: [0x51][120 bytes of firmware][0x03]
                    byte[] command_download = new byte[122];

                    // The comparison is strict, so a slice that would end exactly at the last byte
                    // goes to the final-slice branch instead. With 240 bytes, bytes 0-119 go out
                    // here, and bytes 120-239 go out as the final slice with 0x03 after them.
                    if (dataIndex + 120 < data.length) {

                        command_download[0] = BYTE_COMMAND_OTA;

                        for (int i = 1; i <= 120; i++)
                        {
                            command_download[i] = data[dataIndex];
                            dataIndex += 1;
                        }


                        command_download[121] = BYTE_COMMAND_END;

                        Log.w(TAG, "SEND_DOWNLOAD_COMMAND---120---: " + percentage * 120 * 100/data.length);
                        // Reported progress is ticks x 120 x 100 / length. With a 1200-byte image
                        // the first slice reports 10.0 and the ninth reports 90.0.
                        SyncPropertyManager.getInstance().updateOTAStatus(2, percentage * 120 * 100/data.length);

                        // status is not changed here, so the next tick sends the next slice unless
                        // a reply has set DONE in between.
                        service.easyWriteOTA(address, DATAUTIL.encodeRawLastData(command_download, command_download.length, true), mWriteNotifyResult, true);
                    } else
                    {
                        // Reached on the tick after the final slice. An empty image also lands
                        // here at once, since its first download tick has dataIndex 0 equal to
                        // length 0.
                        if (dataIndex == data.length)
                        {
                            command_download[0] = BYTE_COMMAND_OTA;
                            command_download[1] = BYTE_COMMAND_END;

                            Log.w(TAG, "SEND_DOWNLOAD_COMMAND-- 끝---: " + command_download[0] + ", " + command_download[1]);
                            // The end packet is the 122-byte array with only bytes 0 and 1 set,
                            // passed through encodeLsatData rather than encodeRawLastData.
                            service.easyWriteThsEnd(address, DATAUTIL.encodeLsatData(command_download), mWriteNotifyResult, true);
                            // Status 3 goes out from SyncWalkPhaseOtaAsyncTask once the link is closed.
                            ended = true;
                            status = Status.DONE;
                        }
                        else if (dataIndex + 120 >= data.length)
                        {
                            // last chunk: remaining bytes plus header and end marker
                            int len = data.length - dataIndex + 2;
                            // With 250 bytes, dataIndex is 240 here: len is 12, bytes 240-249 fill
                            // indexes 1-10, and 0x03 goes into index 11.
                            command_download = new byte[len];

                            command_download[0] =  BYTE_COMMAND_OTA;

                            for (int i = 0; i < len; i++)
                            {
                                if (dataIndex<data.length) {
                                    command_download[i + 1] = data[dataIndex];
                                    dataIndex+=1;

                                } else if (dataIndex == data.length) {
                                    command_download[i+1] = BYTE_COMMAND_END;
                                    dataIndex +=1;
                                    count= i+1;
                                    break;
                                }
                            }

                            // Forces the next tick into the end-packet branch.
                            dataIndex = data.length;
                            Log.w(TAG, "SEND_DOWNLOAD_COMMAND---마지막데이터120---: " + data);
                            // The final slice always reports 100.0, whatever the tick count would
                            // give.
                            SyncPropertyManager.getInstance().updateOTAStatus(2, 100.0);

                            service.easyWriteOTA(address, DATAUTIL.encodeRawLastData(command_download, command_download.length, true), mWriteNotifyResult, true);
                        }
                }
                    break;

                case DONE:
                    Log.w(TAG, "DONE!!");
                    // DONE comes from the end-packet branch, from stop(), or from a write reply
                    // other than 51 00 03: the band refused a packet.
                    runFlag = false;
                    break;
            }


        }

        Log.i(TAG, "while loop done");
        // null when the image did not go through
        return ended ? storedPacket : null;
    }

}
