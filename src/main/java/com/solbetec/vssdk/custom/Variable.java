/*
 * Holds process-wide shared state for the SDK as public static fields: cached Bluetooth handles,
 * handler message codes, internal action codes, device command bytes, retry modes, packet and sync
 * counters, user profile values and characteristic UUID strings. Other classes read and write
 * these fields directly; for example, VSCallbackMethod fills mBTManager and mBTAdapter, and
 * CalFunction uses DUMMY for padding and TIMESTAMP for date fields. Two small holder types live
 * here: TIMESTAMP for a calendar date-time, and SYNC_DATA for paired lists whose lifecycle is
 * Allocate, then Clear as needed, then Destory.
 */
package com.solbetec.vssdk.custom;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;

import com.solbetec.vssdk.ble.BluetoothLeService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Variable {

    static public BluetoothLeService mLeService;
    static public String mBluetoothDeviceAddress;
    /**
     * Set only while null, by the VSCallbackMethod constructor, which also derives mBTAdapter from
     * it.
     */
    static public BluetoothManager mBTManager;
    static public BluetoothAdapter mBTAdapter;
    static public BluetoothGatt mBluetoothGatt;

    /**
     * Handler message codes form a separate number space from the internal action codes further
     * down, which reuse some of the same values such as 0x01.
     */
    final static public int MESSAGE_BT_CONNECT_STATUS = 0x01;
    final static public int MESSAGE_UPDATE = 0x02;
    final static public int MESSAGE_RSSI = 0x03;

    public static boolean mb_DeviceConnect = false;

    /* OTA parameter */
    final static public int MESSAGE_IDENTIFY_OTA = 0x04;
    final static public int MESSAGE_BLOCK_OTA = 0x05;

    public static boolean mb_UnlinkTry = false;

    public static boolean mb_Write_File = true;

    public static float mf_Height;
    public static int mi_Weight;
    public static int mi_Gender;
    public static String mStr_Timezone;

    /* Current app type */
    public static int H2O_APPTYPE = 3;

    /* Current image type */
    public static int FW_IMGTYPE = 2;

    public static String mStr_FileName;
    public static File mFile_Debug;
    public static String mDebugData;

    public static byte ACK = 0;
    public static byte NACK = 1;
    public static byte CANCEL = 2;

    public static String mStr_DeviceAddress;

    /**
     * Filler byte written by CalFunction.convertRecieveData into the unused tail of a received
     * frame and in place of removed escape bytes.
     */
    public static byte DUMMY = 0;

    static public String TAG = "VS_SDK";

    /*********************************************************************
     * Defitions for VS connetion
     ***************************************************************/
    private static HashMap<String, String> attributes = new HashMap<String, String>();

    /* Characteristic setting UUID */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * The UUID above is the standard Client Characteristic Configuration descriptor (0x2902),
     * which a client writes to turn notifications on or off.
     */
    public static String VS_CHARACTERISTIC_DATA = "0000f0f2-1212-efde-1523-785feabcd123";

    public static String VS_OTA_SERVICE_IDENTIFY = "f000ffc1-0451-4000-b000-000000000000";
    public static String VS_OTA_SERVICE_BLOCK = "f000ffc2-0451-4000-b000-000000000000";

    public static String VS_OTA_SERVICE_UUID = "f000ffc0-0451-4000-b000-000000000000";

    /* Handler message value definition */
    final static public int MESSAGE_DATA_LINKDATA = 0x07;
    final static public int MESSAGE_SYNC_INFO = 0x08;
    final static public int MESSAGE_SYNC_DATA = 0x09;
    final static public int MESSAGE_SETCONFIG = 0x0B;
    final static public int MESSAGE_GETCONFIG = 0x0C;
    final static public int MESSAGE_DATA_WAKEUP = 0x06;


    final static public int MESSAGE_DATA_PHONEALERT = 0x0D;

    final static public int MESSAGE_OTA_CURRENTIMG = 0x0E;
    final static public int MESSAGE_OTA_NEWIMG = 0x0F;
    final static public int MESSAGE_OTA_DATA = 0x10;
    final static public int MESSAGE_OTA_VERIFY = 0x11;


    /* Internal message value definition */
    final static public int LINK = 0x01;
    final static public int SYNC = 0x02;
    final static public int PHONEALERT = 0x03;
    final static public int RECONNECT = 0x04;
    final static public int STATUS = 0x05;
    final static public int OTA = 0x0A;
    final static public int OTA_VERIFY = 0x0B;
    final static public int SETCONFIG = 0x07;
    final static public int GETCONFIG = 0x06;
    final static public int SEND_DATA = 0x0C;
    final static public int UNLINK = 0x0D;

    /* OTA Index */
    public static int mi_OTAArrayCnt = 0;


    /* State Definition */
    final static public int STATE_SEND = 0x00;
    final static public int STATE_RECEIVE = 0x01;

    /* Interface type */
    final static public int STANDARD = 0x00;


    /* Packet parameter */
    public static int mi_PacketMode;
    public static int mi_RetryMode;
    public static int mi_RetryCnt;

    public static boolean mb_PacketReadWrite = false;

    /* Link type */
    final static public int RETRY_WAKEUP = 0x00;
    final static public int RETRY_LINKDATA = 0x01;

    /* Sync type */
    final static public int RETRY_LOGINFO = 0x02;
    final static public int RETRY_LOGDATA = 0x03;
    final static public int RETRY_LOGEND = 0x04;

    /* Alert type */
    final static public int RETRY_PHONEALERT = 0x05;
    final static public int RETRY_DEVICEALERT = 0x06;
    final static public int RETRY_STATUS = 0x07;
    final static public int RETRY_GETCONFIG = 0x08;
    final static public int RETRY_SETCONFIG = 0x09;

    final static public int RETRY_GETBEDTIME = 0x0A;
    final static public int RETRY_SETBEDTIME = 0x0B;

    /* Command codes */
    public static final byte CMD_ETX = 0x03;
    public static final byte CMD_WAKEUP = 0x00;
    public static final byte CMD_SYNC_INFO = 0x20;
    public static final byte CMD_SYNC_DATA = 0x21;
    public static final byte CMD_DEVICESTATUS = 0x60;
    public static final byte CMD_LOST = 0x50;
    public static final byte CMD_GETCONFIG = 0x41;
    public static final byte CMD_SETCONFIG = 0x40;
    public static final byte CMD_PHONEALERT = 0x30;

    /**
     * Same value as CMD_LOST, so a 0x50 byte matches both constants.
     */
    public static final byte CMD_OTA_CURRENTIMG = 0x50;
    public static final byte CMD_OTA_NEWIMG = 0x51;

    public static final byte CMD_LINKDATA = 0x10;

    /* Link parameter */
    public static int mi_Sequence;

    /* Log packet parameter */
    public static int mi_CurrestTS_PacketCnt;

    /* Log information */
    public static int mi_TotalTSCnt;
    public static int mi_CurrentTS_ACTCnt;

    public static int mi_CurretnTS_SyncPacketCnt;
    public static boolean mb_PacketRead = false;

    /* OTA parameter */
    public static byte[] tempByte01;
    public static byte[] tempByte02;
    public static boolean mb_OTA_Write = false;

    public static boolean mb_OTA_LimitWrite = false;

    /**
     * Year is the full year, and Month and Day are 1-based, as CalFunction reads and writes them.
     */
    public static class TIMESTAMP {
        public int Year;
        public int Month;
        public int Day;

        public int Hour;
        public int Minute;
        public int Second;
    }

    /**
     * The lists start null: Allocate must run before Clear, and calling Clear after Destory throws
     * NullPointerException.
     */
    public static class SYNC_DATA {
        public void Destory() {
            Total = null;
            Step = null;
        }

        public void Allocate() {
            Total = new ArrayList<Short>();
            Step = new ArrayList<Integer>();
        }

        public void Clear() {
            Total.clear();
            Step.clear();
        }

        public ArrayList<Short> Total;
        public ArrayList<Integer> Step;
    }

    public static ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

    /**
     * Returns defaultName whenever attributes has no entry for the uuid.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
