/*
 * Decodes replies from the device and reports them through VSCallbackMethod with code 1, matching
 * the packets built by Request. Some handlers drive the next step. The log-info reply asks for
 * sync data on ACK, and log-data replies keep asking until a lone 0x21 arrives. The current-image
 * reply fills FWUpdate's version and image fields before starting the transfer. Handlers index the
 * reply array directly, so each needs a packet long enough for the bytes it reads.
 */
package com.solbetec.vssdk.ble;

import com.solbetec.vssdk.callback.VSCallback;
import com.solbetec.vssdk.callback.VSCallbackMethod;
import com.solbetec.vssdk.custom.CalFunction;
import com.solbetec.vssdk.custom.Variable;

public class Response {

    public static int mi_Precnt = 0;
    public static int mi_Curcnt = 0;
    public static boolean mb_SyncFirst = true;

    /**
     * Returns bytes 2 to 4 as the version, so the reply must hold at least 5 bytes.
     */
    public static byte[] Response_Wakeup(byte[] data){
        byte[] version = new byte[3];
        version[0] = data[2];
        version[1] = data[3];
        version[2] = data[4];
        VSCallbackMethod.onNotifyMessageResult(CalFunction.byteToHex(data),1);
        return version;
    }

    public static String Response_LinkData(byte[] data, int size){
        String address="";

        VSCallbackMethod.onNotifyMessageResult(CalFunction.byteToHex(data),size,1);
        VSCallbackMethod.onLinkResult(1);
        return address;
    }

    public static void Response_LogInfo(byte[] data){
        VSCallbackMethod.onSyncResult(CalFunction.byteToHex(data),1);
        if(data[1] == Variable.ACK){
            Request.Request_SyncData();
        }
    }

    /**
     * A single-byte 0x21 reply ends the sync; any other reply is reported and the next data is
     * requested.
     */
    public static void Response_LogData(byte[] data){
        if(data.length==1 && data[0] == 0x21){
            VSCallbackMethod.onSyncResult(CalFunction.byteToHex(data),1);
        }else {
            VSCallbackMethod.onSyncResult(CalFunction.byteToHex(data), 1);
            Request.Request_SyncData();
        }
    }

    private static Variable.TIMESTAMP mPacket_Firstime;
    private static Variable.SYNC_DATA mSync;
    public static double md_SleepKCal = 0;
    private static double md_ActivityKCal = 0;

    public static void Response_PhoneAlert(byte[] PhoneAlert_data){
        VSCallbackMethod.onPhoneAlertResult(CalFunction.byteToHex(PhoneAlert_data),1);
    }

    public static void Response_GetDeviceConfig(byte[] Config_data){
        VSCallback.VSConfig vsConfig = new VSCallback.VSConfig();
        vsConfig.LED_MODE = Config_data[1];
        VSCallbackMethod.onGetDeviceConfig(vsConfig);
    }

    /**
     * Reads bytes 3 to 11 as unsigned values, adding 256 to negative ones. The first three become
     * the current version, and the rest form three 16-bit big-endian numbers: bytes 0x01 and 0x20
     * give size 288. The reply must hold at least 12 bytes.
     */
    public static void Response_OTA_CurImg(byte[] data){
        int temp[] = new int[9];

        for (int count = 0; count < temp.length; count++) {
            if (data[count + 3] < 0) {
                temp[count] = data[count + 3] + 256;
            } else {
                temp[count] = data[count + 3];
            }
        }

        for(int count=0;count <3; count++){
            FWUpdate.m_FW_CurVersion[count] = temp[count];
        }
        FWUpdate.mi_CurImgSize = ((temp[3] & 0xFF) << 8) | (temp[4] & 0xFF);
        FWUpdate.mi_CurImgType = ((temp[5] & 0xFF) << 8) | (temp[6] & 0xFF);
        FWUpdate.mi_CurImg_AppType = ((temp[7] & 0xFF) << 8) | (temp[8] & 0xFF);
        // Moves on to the new-image step.
        FWUpdate.SetNewImg();
    }

    public static void Response_OTA_NewImg(){
        FWUpdate.SetNewImg();
    }

    /**
     * Parses the same 9 bytes as the current-image reply but reports only the version as text, so
     * bytes 1, 2, 3 give "1.2.3".
     */
    public static void Response_OTA_Verify(byte[] data){

        int temp[] = new int[9];

        for (int count1 = 0; count1 < temp.length; count1++) {
            if (data[count1 + 3] < 0) {
                temp[count1] = data[count1 + 3] + 256;
            } else {
                temp[count1] = data[count1 + 3];
            }
        }
        String version = new StringBuilder(String.valueOf(temp[0])).append(".").append(temp[1]).append(".").append(temp[2]).toString();
        VSCallbackMethod.onVerifyOTA(version);

    }

}
