/*
 * Builds the command packets sent to the device and hands them to Write. Most commands are a
 * single 20-byte packet: a command byte, any payload, the end byte 0x03, then Variable.DUMMY as
 * filler. Several requests set Variable.mi_RetryMode, or report the outgoing packet as hex with
 * code 0, before writing. Write starts or cancels the shared retry timer. Packets longer than 20
 * bytes are split: the first half is sent at once and the second is kept in Variable.tempByte02
 * for Request_OTA_LimitData.
 */
package com.solbetec.vssdk.ble;

import android.util.Log;

import com.solbetec.vssdk.VSFunctionActivity;
import com.solbetec.vssdk.callback.VSCallback;
import com.solbetec.vssdk.callback.VSCallbackMethod;
import com.solbetec.vssdk.custom.CalFunction;
import com.solbetec.vssdk.custom.Variable;

import java.util.ArrayList;
import java.util.Calendar;

public class Request {

    /**
     * The wake-up packet carries the bytes 0 to 19 in order, with no end byte.
     */
    public static void Request_Wakeup(){
        byte[] bWakeup = new byte[20];
        for(int i=0; i< bWakeup.length;i++){
            bWakeup[i] = (byte) i;
        }
        Variable.mi_RetryMode = 0;
        Write(bWakeup);
    }

    /**
     * Sends command 0x10 with the phone's date and time, escaping reserved bytes before adding the
     * end byte.
     */
    public static void Request_LinkData(){
        ArrayList<Byte> bLinkArray = new ArrayList<Byte>();
        Calendar c = Calendar.getInstance();

        bLinkArray.add((byte) 0x10);
        // The year is sent as an offset from 2000 and the month as 1 to 12, since Calendar months
        // start at 0.
        bLinkArray.add((byte) (c.get(Calendar.YEAR) - 2000));
        bLinkArray.add((byte) (c.get(Calendar.MONTH) + 1));
        bLinkArray.add((byte) c.get(Calendar.DAY_OF_MONTH));
        bLinkArray.add((byte) c.get(Calendar.HOUR_OF_DAY));
        bLinkArray.add((byte) c.get(Calendar.MINUTE));
        bLinkArray.add((byte) c.get(Calendar.SECOND));
        bLinkArray.add((byte) 1);
        // A 0x03 in the data becomes 0xD0 0xD3, and a lone 0xD3 becomes 0xD0 0xD0. Inserting at i
        // shifts the original value to i+1, where the preceding-0xD0 check skips it. For example,
        // second 3 becomes D0 D3. Even if every field doubled, the packet still fits in 20 bytes.
        for(int i=0; i< bLinkArray.size();i++) {
            if(bLinkArray.get(i) == 0x03){   //special char : 0x03
                bLinkArray.set(i,(byte) 0xD3);
                bLinkArray.add(i,(byte) 0xD0);
            }else if(bLinkArray.get(i) == (byte) 0xD3 && bLinkArray.get(i-1) != (byte) 0xD0){
                bLinkArray.set(i,(byte) 0xD0);
                bLinkArray.add(i,(byte) 0xD0);
            }
        }
        bLinkArray.add((byte) 0x03);

        int bLinkCount = bLinkArray.size();
        byte[] bLink = new byte[20];
        for(int i=0; i<bLinkCount; i++){
            bLink[i] = bLinkArray.get(i);
        }
        for(int i=bLinkCount; i<bLink.length; i++){
            bLink[i] = Variable.DUMMY;
        }
        Variable.mi_RetryMode = 1;
        VSCallbackMethod.onNotifyMessageResult(CalFunction.byteToHex(bLink),0);
        Write(bLink);
    }

    public static void Request_UnLink(){
        byte[] bUnLink = new byte[20];
        bUnLink[0] = 0x10;
        bUnLink[1] = 0x03; //End bit
        for(int i=2; i<bUnLink.length; i++){
            bUnLink[i] = Variable.DUMMY;
        }
        Write(bUnLink);
    }

    /**
     * Same 0x20 packet as Request_Sync, but it also switches Variable to packet mode 2 before
     * writing.
     */
    public static void Request_LogInfo(){
        byte[] bLog = new byte[20];
        Variable.mi_PacketMode = 2;
        Variable.mb_PacketReadWrite = false;
        bLog[0] = 0x20;
        bLog[1] = 0x03; //End bit
        for(int i=2; i<bLog.length; i++){
            bLog[i] = Variable.DUMMY;
        }
        Variable.mi_RetryMode = 2;
        VSCallbackMethod.onSyncResult(CalFunction.byteToHex(bLog),0);
        Write(bLog);
    }

    /**
     * Sent repeatedly by Response to fetch log data; it leaves mi_RetryMode unchanged.
     */
    public static void Request_SyncData(){
        byte[] bSyncData = new byte[20];
        bSyncData[0] = 0x21;
        bSyncData[1] = 0x03; //End bit
        for(int i=2; i<bSyncData.length; i++){
            bSyncData[i] = Variable.DUMMY;
        }
        Write(bSyncData);
    }

    public static void Request_Sync(){
        byte[] bLog = new byte[20];
        bLog[0] = 0x20;
        bLog[1] = 0x03; //End bit
        for(int i=2; i<bLog.length; i++){
            bLog[i] = Variable.DUMMY;
        }
        Variable.mi_RetryMode = 2;
        VSCallbackMethod.onSyncResult(CalFunction.byteToHex(bLog),0);
        Write(bLog);
    }

    /**
     * The command byte and the low byte of each of the four alert fields pass through
     * CalFunction.convertSendData. The result plus the end byte must fit in 20 bytes, so at most
     * 19 converted bytes.
     */
    public static void Request_PhoneAlert(VSCallback.VSPhoneAlert alert){
        byte[] bAlert_temp = new byte[5];
        byte[] bAlert = new byte[20];

        bAlert_temp[0] = 0x30;
        bAlert_temp[1] = (byte) (alert.CALL & 0xFF);
        bAlert_temp[2] = (byte) (alert.MISSEDCALL & 0xFF);
        bAlert_temp[3] = (byte) (alert.MESSAGE & 0xFF);
        bAlert_temp[4] = (byte) (alert.MESSAGECOUNT & 0xFF);

        byte[] convertedData = CalFunction.convertSendData(bAlert_temp);
        for(int a=0; a< convertedData.length; a++){
            bAlert[a] = convertedData[a];
        }
        bAlert[convertedData.length] = 0x03; //End bit
        for(int i=(convertedData.length+1); i< bAlert.length; i++){  //packet data + end bit
            bAlert[i] = Variable.DUMMY;
        }
        Variable.mi_RetryMode = 5;
        VSCallbackMethod.onPhoneAlertResult(CalFunction.byteToHex(bAlert),0);
        Write(bAlert);
    }

    /**
     * Only the low byte of LED_MODE is sent.
     */
    public static void Request_SetConfig(VSCallback.VSConfig config){
        byte[] bconfig = new byte[20];
        bconfig[0] = 0x40;
        bconfig[1] = (byte)(config.LED_MODE & 0xFF);
        bconfig[2] = 0x03; //End bit
        for(int i=3; i< bconfig.length; i++){
            bconfig[i] = Variable.DUMMY;
        }
        Write(bconfig);
    }

    public static void Request_GetConfig(){
        byte[] bconfig = new byte[20];
        bconfig[0] = 0x41;
        bconfig[1] = 0x03; //End bit
        for(int i=2; i< bconfig.length; i++){
            bconfig[i] = Variable.DUMMY;
        }
        Write(bconfig);
    }

    /**
     * Asks for the device's current image; the reply is parsed by Response.Response_OTA_CurImg.
     */
    public static void Request_OTA_CurImg(){
        byte[] bota = new byte[20];
        Log.i(Variable.TAG,"OTA_new");
        bota[0] = 0x50;
        bota[1] = 0x03; //End bit
        for(int i=2; i< bota.length; i++){
            bota[i] = Variable.DUMMY;
        }
        Write(bota);
    }

    /**
     * Frames from FWUpdate are already framed and padded to 20 bytes, so they are written
     * unchanged.
     */
    public static void Request_OTA_Data(byte[] data){
        Write(data);
    }

    /**
     * Sends the second half of a split packet and clears the flag, so DataThread returns to normal
     * frames.
     */
    public static void Request_OTA_LimitData(){
        Variable.mb_OTA_LimitWrite = false;
        Write(Variable.tempByte02);
    }

    /**
     * Sent by DataThread once every frame is written; it is the OTA start byte 0x51 followed
     * directly by the end byte.
     */
    public static void Request_OTA_End(){

        byte[] botaend = new byte[20];
        botaend[0] = 0x51;
        botaend[1] = 0x03; //End bit
        for(int i=2; i< botaend.length; i++){
            botaend[i] = Variable.DUMMY;
        }
        Write(botaend);
    }

    /**
     * Builds a fixed 36-byte test payload starting with 0x52. With the start and end bytes that
     * makes 38 bytes, more than 20, so the packet becomes 40 bytes. Index 0 holds 0x51, the data
     * sits at 1 to 36, 0x03 is at 37 and the rest is 0.
     */
    public static void Request_OTA_TempData02(){
        int test = 36;
        byte[] data = new byte[test];
        data[0] = 0x52;
        int data_len = 0;
        if(data.length+2 > 20) {
            data_len = 20*2;
            Variable.mb_OTA_LimitWrite = true;
        }else{
            data_len = 20;
            Variable.mb_OTA_LimitWrite = false;
        }
            byte[] bota = new byte[data_len];
            bota[0] = 0x51;
            for(int i=0; i<data.length; i++){
                bota[i+1] = data[i];
            }


            for(int i=data.length; i<bota.length-1; i++ ){
            bota[i+1] = 0x00;
            }
            bota[data.length+1] = 0x03; //End bit

        // The first 20 bytes go out now; the rest waits in tempByte02 until DataThread sees
        // mb_OTA_LimitWrite on the next write signal.
        if(data_len != 20) {

            Variable.tempByte01 = new byte[20];
            Variable.tempByte02 = new byte[20];
            for(int p=0; p<20; p++){
                Variable.tempByte01[p] = bota[p];
                Variable.tempByte02[p] = bota[p+20];
            }
            Write(Variable.tempByte01);
        }else{
            Write(bota);
        }
    }

    /**
     * Builds a test packet of 18 bytes of 0x05. With the start and end bytes that makes exactly
     * 20, so it is not split and mb_OTA_LimitWrite is cleared.
     */
    public static void Request_OTA_TempData(){
        int test = 18;
        byte[] data = new byte[test];
        for(int i=0; i<data.length;i++){
            data[i] = 0x05;
        }

        int data_len = 0;
        if(data.length+2 > 20) {
            data_len = 20*2;
            Variable.mb_OTA_LimitWrite = true;
        }else{
            data_len = 20;
            Variable.mb_OTA_LimitWrite = false;
        }
        byte[] bota = new byte[data_len];
        bota[0] = 0x51;
        for(int i=0; i<data.length; i++){
            bota[i+1] = data[i];
        }
        // If the last payload byte is 0xD0 and the one before it is not, a second 0xD0 goes before
        // the end byte; with the 0x05 fill, the plain branch puts 0x03 at index 19.
        if(bota[data.length] == (byte)0xD0){
            if(bota[data.length-1] != (byte)0xD0){
                bota[data.length+1] = (byte)0xD0;
                bota[data.length+2] = 0x03;
            }else{
                bota[data.length+1] = 0x03;
            }
        }else{
            bota[data.length+1] = 0x03; //End bit
        }

        if(data_len == 20) {
            byte[] bota01 = new byte[20];
            for(int p=0; p<20; p++){
                bota01[p] = bota[p];
            }
            Write(bota01);
        }else{
            Variable.tempByte01 = new byte[20];
            Variable.tempByte02 = new byte[20];
            for(int p=0; p<20; p++){
                Variable.tempByte01[p] = bota[p];
            }
            for(int p=0; p<(data_len-20); p++){
                Variable.tempByte02[p] = bota[p+20];
            }
            Write(Variable.tempByte01);
        }
    }

    public static void Request_OTA_Verify(){
    }

    /**
     * Returns false without writing or touching the retry timer when no device is connected; it
     * creates the BLE service on first use.
     */
    public static boolean Write(byte[] data){
        boolean writefunction = false;
        if(Variable.mb_DeviceConnect) {
            if (Variable.mLeService != null) {
                writefunction = Variable.mLeService.WriteData(data);
            } else {
                Variable.mLeService = new BluetoothLeService(VSFunctionActivity.mContext, VSFunctionActivity.mHandler, Variable.mBTAdapter);
                writefunction = Variable.mLeService.WriteData(data);
            }
            // While fewer than two retries have run, each write marks the reply as unread and
            // starts the retry timer; after that the timer is cancelled.
            if (Variable.mi_RetryCnt < 2) {
                Variable.mb_PacketRead = false;
                VSFunctionActivity.mRetry_Timer.start();
            } else {
                VSFunctionActivity.mRetry_Timer.cancel();
            }
        }
        return writefunction;
    }

}
