/*
 * Streams a firmware image held in mFileBuffer to the device over BLE in 20-byte frames.
 * GetCurrentImg asks the device for its current image. The reply handler in Response then calls
 * SetNewImg, which estimates the frame total and starts DataThread. The thread sends the first
 * frame itself, and each later frame only after another thread sets Variable.mb_OTA_Write.
 * DataWrite converts the image 120 bytes at a time into a queue of framed packets, sends one
 * queued frame per call and marks success once the sent count reaches the total. All state is
 * static and shared, and DataStop resets it to abandon a transfer.
 */
package com.solbetec.vssdk.ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solbetec.vssdk.VSFunctionActivity;
import com.solbetec.vssdk.callback.VSCallbackMethod;
import com.solbetec.vssdk.custom.CalFunction;
import com.solbetec.vssdk.custom.Variable;

import java.util.ArrayList;
import java.util.Arrays;

public class FWUpdate {

    private static final short OTA_CONN_INTERVAL = 10;
    private static final short OTA_SUPERVISION_TIMEOUT = 100;

    /**
     * Frames sent so far; reset by SetConnectionParam and DataStop and used as the numerator of
     * every progress percent.
     */
    public static int mi_CurFrame = 0;
    /**
     * Estimated in SetNewImg, then corrected group by group in DataWrite once the real frame
     * counts are known.
     */
    private static int mi_TotalFrame = 0;
    /**
     * Offset in mFileBuffer of the group being converted.
     */
    private static int mi_CurByte = 0;

    private final int HAL_FLASH_WORD_SIZE = 4;
    private final int OTA_IMG_HDR_SIZE = 8;

    /**
     * Last percent sent to the callback, so the main thread is posted to only when the integer
     * percent changes.
     */
    private static int mi_PrePercent = 0;
    public static int[] m_FW_NewVersion = new int[3];
    public static int[] m_FW_CurVersion = new int[3];

    private static final int FILE_BUFFER_SIZE = 262144;
    private static final int OTA_GROUP_SIZE = 120;
    private static final int OTA_BLOCK_SIZE = 16;
    private static final int OTA_BUFFER_SIZE = 20;
    private static final int GATT_WRITE_TIMEOUT = 100;
    private static final int RESTART_COUNT_INTERVAL = 1000; //milliseconds

    /**
     * The image must be copied here and mi_NewImgSize set before SetNewImg; images larger than the
     * buffer cannot be sent.
     */
    public static byte[] mFileBuffer = new byte[FILE_BUFFER_SIZE];

    private static DataThread mThread;
    /**
     * Volatile because DataStop clears it from another thread to end the polling loop in
     * DataThread.
     */
    private static volatile boolean mb_Thread = false;

    /**
     * Frames produced from the current group, including the start byte, end byte and zero padding.
     */
    private static int mi_FrameCount;
    /**
     * Equals 1 only between GetCurrentImg and the first frame, which lets DataThread send that
     * frame without waiting for mb_OTA_Write.
     */
    private static int mi_Sequence;

    /**
     * Groups converted so far; multiplied by OTA_GROUP_SIZE it gives the next read offset in
     * mFileBuffer.
     */
    private static int mi_OTAConvertingCnt;
    private static final int PKT_INTERVAL = 20;
    public static int mi_NewImgType;
    public static int mi_CurImgType;
    public static int mi_NewImg_AppType;
    public static int mi_CurImg_AppType;
    public static int mi_NewImgSize;
    public static int mi_CurImgSize;
    public static boolean mb_OTA_Success;

    public static void SetConnectionParam(){
        mi_CurFrame = 0;
        GetCurrentImg();
    }

    /**
     * Nulling mThread is what makes the next SetNewImg clear mb_OTA_Success and recompute
     * mi_TotalFrame.
     */
    public static void GetCurrentImg(){
        mi_Sequence = 1;
        mThread = null;
        Request.Request_OTA_CurImg();
    }

    /**
     * Restarts only a thread that exists and has finished; if mThread is null, no thread is
     * started.
     */
    public static void StartThreadData(){
        mb_Thread = true;
        if(mThread != null && !mThread.isAlive()){
            mThread = new DataThread();
            mThread.start();
        }
    }

    /**
     * The total is estimated only on a fresh transfer (mThread null); otherwise a finished thread
     * is just restarted and the counts are kept.
     */
    public static void SetNewImg(){
        mb_Thread = true;
        mi_OTAConvertingCnt = 0;
        if(mThread == null) {
            mb_OTA_Success = false;
            Log.d(Variable.TAG,"SetNewImg mi_NewImgSize = "+mi_NewImgSize);
            // Assumes 7 frames per full 120-byte group plus frames for the remainder; for 250
            // bytes: 250/120 = 2 groups give 14, 250 % 120 = 10 gives 10/20 + 1 = 1, so 15 frames.
            mi_TotalFrame = (mi_NewImgSize/OTA_GROUP_SIZE * 7) + (((mi_NewImgSize%OTA_GROUP_SIZE)/OTA_BUFFER_SIZE)+1);
            mThread = new DataThread();
            mThread.start();
        }else if(!mThread.isAlive()){
            mThread = new DataThread();
            mThread.start();
        }
    }

    /**
     * Synchronized with DataWrite, so a reset cannot interleave with a frame being built or sent;
     * it reports the stop with code 1 before clearing the counters.
     */
    public static synchronized void DataStop(){
        Variable.mb_OTA_Write = false;
        mb_Thread = false;
        if(mThread != null) {
            mThread.interrupt();
        }
        VSCallbackMethod.onStopOTAResult(1);
        mi_CurByte = 0;
        mi_Sequence = 0;
        mi_TotalFrame = 0;
        mi_CurFrame = 0;
        Variable.mi_OTAArrayCnt = 0;
        bOTAArray.clear();
        for(int i=0; i< m_FW_CurVersion.length; i++){
            m_FW_CurVersion[i] = 0;
        }
    }

    /**
     * Frames of the current group still to send; Variable.mi_OTAArrayCnt indexes the next one and
     * the list is refilled only once it is emptied.
     */
    static ArrayList<byte[]> bOTAArray = new ArrayList<byte[]>();

    /**
     * Polls without sleeping, sending one frame each time mb_OTA_Write is raised, or the tail of a
     * split packet when mb_OTA_LimitWrite is also set.
     */
    public static class DataThread extends Thread{
        @Override
        public void run() {
            super.run();
            while(mb_Thread) {
                if(!mb_OTA_Success) {
                    if(Variable.mb_OTA_Write) {
                        Variable.mb_OTA_Write = false;
                        if(Variable.mb_OTA_LimitWrite){
                            Request.Request_OTA_LimitData();
                        }else {
                            Log.d(Variable.TAG, "Data Write");
                            DataWrite();
                        }
                    }else if(mi_Sequence == 1){
                        Variable.mb_OTA_Write = false;
                        DataWrite();
                    }
                }else{
                    // On success, the loop is stopped before the end packet is sent and the final
                    // progress is reported with code 1.
                    mb_Thread = false;
                    Request.Request_OTA_End();
                    Log.d(Variable.TAG, "mb_OTA_Success callback");
                    VSCallbackMethod.onStartOTAResult(100 * mi_CurFrame / mi_TotalFrame, 1);
                    break;

                }
            }
            mThread.interrupt();
        }
    }

    /**
     * Works in two steps: converting a new group when the queue is empty and frames remain, then
     * sending one queued frame or flagging success once all are sent.
     */
    public static synchronized void DataWrite(){
        int data_len = 0;
        if(Variable.mi_OTAArrayCnt == 0 && mi_TotalFrame != mi_CurFrame) {
            mi_CurByte = mi_OTAConvertingCnt * OTA_GROUP_SIZE;
            // The last group is shorter; with 250 bytes the third group starts at 240 and takes 10
            // bytes.
            if(mi_NewImgSize-mi_CurByte < OTA_GROUP_SIZE){
                data_len = mi_NewImgSize - mi_CurByte;
                mi_CurByte = mi_NewImgSize - data_len;
            }else{
                data_len = OTA_GROUP_SIZE;
            }

            byte[] data = new byte[data_len];
            Log.d(Variable.TAG,"DataWrite mi_CurByte = "+mi_CurByte+" mi_NewImgSize = "+mi_NewImgSize);
            System.arraycopy(mFileBuffer, mi_CurByte, data, 0, data.length);
            Log.d(Variable.TAG, "DataWrite data = "+CalFunction.byteToHex(data));
            if(Variable.mb_Write_File) {
                VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "DataWrite mi_CurByte = "+mi_CurByte);
                VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "DataWrite data = "+CalFunction.byteToHex(data));
            }
            // The conversion can change the length, so the frame count is computed from
            // convertData rather than from data.
            byte[] convertData = CalFunction.convertSendData(data);
            Log.d(Variable.TAG,"convertData.length = "+convertData.length);
            if(Variable.mb_Write_File) {
                VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "convertData.length = " + convertData.length);
            }
            // Ceiling of (length + 2) / 20, where the 2 covers the start and end bytes; 130
            // converted bytes give 132, so 7 frames.
            if(((convertData.length + 2) % OTA_BUFFER_SIZE) == 0){
                mi_FrameCount = (convertData.length + 2) / OTA_BUFFER_SIZE;
            }else{
                mi_FrameCount = ((convertData.length + 2) / OTA_BUFFER_SIZE)+1 ;
            }
            // For a full group, the 7 frames assumed in the estimate are swapped for the real
            // count; for the last group, the total grows by one only if too few frames remain.
            if(mi_NewImgSize - mi_CurByte >= OTA_GROUP_SIZE) {
                mi_TotalFrame = mi_TotalFrame + (mi_FrameCount - 7);
            }else{
                if((mi_TotalFrame - mi_CurFrame) < mi_FrameCount){
                    mi_TotalFrame++;
                }
            }

            byte[] bOTA = new byte[mi_FrameCount * OTA_BUFFER_SIZE];
            Log.d(Variable.TAG,"bOTA.length = "+bOTA.length);
            if(Variable.mb_Write_File) {
                VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "bOTA.length = " + bOTA.length);
            }
            // Packet layout: 0x51 at index 0, converted data from index 1, then 0x03 right after
            // the data.
            for (int i = 0; i < convertData.length + 2; i++) {  // i = convertData + 2(start end bit)
                if (i == 0) {
                    bOTA[0] = 0x51;     //start bit
                } else if (i == (convertData.length + 1)) {
                    bOTA[i] = 0x03;     //end bit
                } else {
                    bOTA[i] = convertData[i - 1];     //data
                }
            }
            // Zero-fills up to the next multiple of 20 so the packet splits into whole frames.
            for (int i = (convertData.length + 2); i < bOTA.length; i++) {
                bOTA[i] = 0x00;
            }
            for (int i = 0; i < mi_FrameCount; i++) {
                bOTAArray.add(Arrays.copyOfRange(bOTA, i * OTA_BUFFER_SIZE, (i * OTA_BUFFER_SIZE) + OTA_BUFFER_SIZE));
            }
            mi_OTAConvertingCnt++;
        }
        Log.d(Variable.TAG,"mi_CurFrame = "+mi_CurFrame+" mi_TotalFrame = "+mi_TotalFrame);
        if(Variable.mb_Write_File) {
            VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "mi_CurFrame = "+mi_CurFrame+" mi_TotalFrame = "+mi_TotalFrame);
        }
        // Nothing is sent once mi_CurFrame has reached mi_TotalFrame, and that same call sets
        // mb_OTA_Success.
        if(mi_CurFrame < mi_TotalFrame) {
            mi_CurFrame++;
            mi_Sequence++;
            Request.Request_OTA_Data(bOTAArray.get(Variable.mi_OTAArrayCnt));
            // After the last frame of a group, the index resets and the list is cleared, so the
            // next call converts the next group.
            if(Variable.mi_OTAArrayCnt == mi_FrameCount-1) {
                Variable.mi_OTAArrayCnt = 0;
                bOTAArray.clear();
            }else{
                Variable.mi_OTAArrayCnt++;
            }
            // Progress is posted to the main looper so the callback runs on the UI thread, with
            // code 2 meaning in progress.
            if(mi_PrePercent != (100*mi_CurFrame/mi_TotalFrame)) {
                final int percent = 100 * mi_CurFrame / mi_TotalFrame;
                Handler h = new Handler(Looper.getMainLooper()); //GetMainLooper
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VSCallbackMethod.onStartOTAResult(percent, 2);
                    }
                }, 0);
            }
            mi_PrePercent = (100 * mi_CurFrame / mi_TotalFrame);
        }else if(mi_CurFrame==mi_TotalFrame) {
            mb_OTA_Success = true;
            Log.d(Variable.TAG, "mb_OTA_Success");
            if(Variable.mb_Write_File) {
                VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "mb_OTA_Success");
            }
        }
    }
}
