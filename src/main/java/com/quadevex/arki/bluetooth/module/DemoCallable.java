/*
 * Repeatedly requests demo readings from the device until it is stopped. Each pass of call()
 * clears the shared byte buffer, creates a fresh latch, writes COMMAND_GET_DEMO and waits up to 20
 * seconds. The notify callback gathers bytes up to a 0x03 terminator. It then decodes the payload
 * that follows the first two bytes as comma-separated ASCII and passes angle, speed and hunch
 * magnitude to the listener. The loop stops when setRunFlag(false) is called from another thread,
 * or when a reply holds exactly two bytes before its terminator.
 */
package com.quadevex.arki.bluetooth.module;

import android.util.Log;

import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.OnSuccessListener;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.model.WalkingAnalysisData;
import com.quadevex.arki.util.DATAUTIL;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DemoCallable implements Callable<Integer> {
    public static byte[] COMMAND_GET_DEMO= DATAUTIL.hexStringToByteArray("701103");
    /**
     * This buffer is shared by the loop and the callback. It is cleared only at the start of each
     * request, so a reply that is split over several notifications builds up here.
     */
    private ArrayList<Byte> appendData;
    /**
     * The same instance is updated and handed to the listener for every reading.
     */
    private WalkingAnalysisData walkingAnalysisData;
    private OnSuccessListener onSuccessListener;
    private BluetoothLeModuleHandler moduleHandler;
    private String address;
    private CountDownLatch latch;
    /**
     * It is volatile so that a value set by setRunFlag on another thread is seen at the loop's
     * next check. That check happens only after the current wait ends, which can take up to 20
     * seconds.
     */
    private volatile boolean runFlag = true;

    public DemoCallable(OnSuccessListener onSuccessListener, BluetoothLeModuleHandler moduleHandler, String address) {
        this.appendData = new ArrayList<Byte>();
        this.onSuccessListener = onSuccessListener;
        this.moduleHandler = moduleHandler;
        this.address = address;
        this.walkingAnalysisData = new WalkingAnalysisData();
        this.latch = new CountDownLatch(1);
    }

    public void setRunFlag(boolean runFlag) {
        Log.i("NKEK88", "runFlag ! " + runFlag);
        this.runFlag = runFlag;
    }

    private BluetoothNotifyResult bluetoothNotifyResult = new BluetoothNotifyResult() {
        @Override
        public void onNotify(byte[] data) throws SyncException {
            Log.i("PARSE", data.toString());

            boolean finished = false;
            Log.i("PARSE", "1");

            // Bytes before the first 0x03 are kept, and any bytes after it in the same
            // notification are dropped.
            for(int i = 0; i < data.length; i++) {
                if(data[i] == 0x03) {
                    finished = true;
                    break;
                } else appendData.add(data[i]);
            }

            // The first two buffered bytes are skipped as a header; for example, a six-byte buffer
            // leaves four payload bytes to decode.
            if(finished && appendData.size() > 4)
            {
                Log.i("PARSE", "2");
                List<Byte> realData = appendData.subList(2, appendData.size());

                Log.i("NKEK999", "appendData: " + appendData.toString());

                byte[] appendArray = new byte[realData.size()];

                for(int i = 0; i < realData.size(); i++) {
                    appendArray[i] = realData.get(i);
                }

                byte [] decodedPacket = DATAUTIL.decodeRawData(appendArray);

                try {
                    String msg = new String(decodedPacket, "US-ASCII");
                    Log.i("NKEK999", "msg: " + msg);

                    String[] recvValue = msg.split(",");

                    // Only fields 0, 2 and 4 are read, yet at least six fields are required. A
                    // field that is not a number makes parseFloat throw out of onNotify.
                    if (recvValue.length > 5) {
                        float angle = Float.parseFloat(recvValue[0]);
                        float speed = Float.parseFloat(recvValue[2]);
                        float hunchMag = Float.parseFloat(recvValue[4]);
                        walkingAnalysisData.setAngle(angle);
                        walkingAnalysisData.setSpeed(speed);
                        walkingAnalysisData.setHunchmag(hunchMag);

                        onSuccessListener.onComplete(walkingAnalysisData);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            Log.i("NKEK10", "appendData.size() : " + appendData.size());

            if(finished && appendData.size() == 2) {
                // A reply without payload ends the demo loop.
                runFlag = false;
            }

            // The latch is released only once a terminator arrives, so partial notifications keep
            // call() waiting.
            if(finished) {
                latch.countDown();
            }
        }
    };


    @Override
    public Integer call() throws Exception {
        while(runFlag) {
            Log.i("PARSE", "3");
            appendData.clear();

            // A CountDownLatch cannot be reset, so each request gets a new one; the callback reads
            // the field and therefore releases the current latch.
            latch = new CountDownLatch(1);
            moduleHandler.easyWrite(address, COMMAND_GET_DEMO, bluetoothNotifyResult);
            // The timeout result is ignored; after a timeout the loop simply sends the request
            // again.
            latch.await(20, TimeUnit.SECONDS);
        }

        return null;
    }
}
