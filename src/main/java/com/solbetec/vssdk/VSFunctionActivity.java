/*
 * Drives a BLE wearable through scanning, connecting, request sending and reply dispatch. The scan
 * callback picks the strongest device with a matching advertised name. Connect starts
 * BluetoothLeService, which posts its events to the static mHandler; the handler passes replies to
 * the Response parsers and VSCallbackMethod callbacks. The shared field Variable.mi_PacketMode
 * records which request is in flight, and most handler cases reset it to 0. Two timers guard the
 * flow: mTimer ends connect attempts that never finish service discovery, and mPacket_Timer
 * reports OTA start or verify timeouts.
 */
package com.solbetec.vssdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solbetec.vssdk.ble.BluetoothLeService;
import com.solbetec.vssdk.ble.FWUpdate;
import com.solbetec.vssdk.ble.Request;
import com.solbetec.vssdk.ble.Response;
import com.solbetec.vssdk.callback.VSCallback;
import com.solbetec.vssdk.callback.VSCallbackMethod;
import com.solbetec.vssdk.custom.CustomFile;
import com.solbetec.vssdk.custom.Variable;

import java.io.File;
import java.util.Calendar;

public class VSFunctionActivity extends Activity {

	/**
	 * Becomes true only when service discovery succeeds in case 2; mTimer polls it to stop early.
	 */
	public static boolean mb_Connected = false;					
	public static boolean mb_BLE_Notify_Enable = false;		
	static boolean mb_LinkFirst = true;						
	/**
	 * The sentinel -10000 is below any real RSSI, so the first matching device always passes the
	 * stronger-signal test.
	 */
	static int mi_rssi = -10000;							
	/**
	 * mTimer takes its length from this value once, during static initialisation; the later
	 * assignments in Connect store the same 60000.
	 */
	private static int mi_TimerTime = 60000;				
	
	/**
	 * Address of the strongest matching device from the latest scan; Scan clears it.
	 */
	private static String mStr_address = "";				

    public static Context mContext = new VSFunctionActivity();

    /**
     * Message codes come from BluetoothLeService; arg1, arg2 and obj carry each event's status
     * values or reply bytes.
     */
    public static Handler mHandler = new Handler()
    {
    	@Override
		public void handleMessage(Message msg)
		{
    		switch( msg.what )
    		{
    		case 1:	// connection state changed
			{
				// In this handler, status 0 means the link dropped and status 1 means GATT
				// connected but services not yet discovered.
				int status = msg.arg1;					
				int GATTStatus = msg.arg2;			
				
				// The watchdog is cancelled on every state change and restarted only for status 1,
				// so service discovery gets a fresh full window.
				mTimer.cancel();						
				if( status == 0 )
				{
					Variable.mb_DeviceConnect = false;
					mi_rssi = -10000;
					
					// packet mode 11: verify OTA, 1: link
					if( Variable.mi_PacketMode != 11 && Variable.mi_PacketMode != 1 )
						VSCallbackMethod.onConnectionStateChange( 0, GATTStatus);						

					// A drop while linking (mode 1) reports a failed link instead of a plain
					// disconnection.
					if( Variable.mi_PacketMode == 1 )
						VSCallbackMethod.onLinkResult( 0 );

					// The mode is cleared so a later drop is not read as a failed link or verify.
					Variable.mi_PacketMode = 0;
					mPacket_Timer.cancel();
				}
				else if( status == 1 )
				{
					mb_BLE_Notify_Enable = true;
					mTimer.start();				
					mPacket_Timer.cancel();
				}
			}
			break;
    		case 2:		// services discovered
			{
				// The connection counts as usable only if the expected GATT services were found;
				// otherwise the running watchdog later forces a disconnect.
				boolean result = Variable.mLeService.displayGattServices( Variable.mLeService.getSupportedGattServices() );
				if( result ) {
					Variable.mb_DeviceConnect = true;
					mb_Connected = true;
					mTimer.cancel();					
					// During OTA verification (mode 11), connection changes are not reported to
					// the app.
					if( Variable.mi_PacketMode != 11 )
						VSCallbackMethod.onConnectionStateChange( 1, BluetoothGatt.GATT_SUCCESS );
					
					if( Variable.mi_PacketMode == 1 || Variable.mi_PacketMode == 11 )
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run() {
								// mb_LinkFirst makes this cancel happen once per Link or VerifyOTA
								// call, 800 ms after discovery.
								if( mb_LinkFirst )
								{
									mPacket_Timer.cancel();	
									mb_LinkFirst = false;
								}
							}
						}, 800 );
				}
			}
			break;
    		case 7:		// link data
			{
				int dataLength = msg.arg1;
				// arg1 gives the valid byte count, which is passed along with the buffer.
				byte[] Link_data = (byte[])msg.obj;
				Response.Response_LinkData( Link_data, dataLength );
				Variable.mi_PacketMode = 0;
			}
			break;
    		case 8:		// log info
			{
				byte[] log_info = (byte[])msg.obj;
				Response.Response_LogInfo( log_info );
				Variable.mi_PacketMode = 0;
			}
			break;
    		case 9:		// log data
			{
				byte[] log_data = (byte[])msg.obj;
				Response.Response_LogData( log_data );
				Variable.mi_PacketMode = 0;
			}
			break;
    		case 11:	// device configuration set
			{
				// The mode is cleared before the callback runs, so a request started inside
				// onSetDeviceConfig keeps its own mode.
				Variable.mi_PacketMode = 0;					
				VSCallbackMethod.onSetDeviceConfig( 1 );	
			}
			break;
    		case 12:	// device configuration read
			{
				byte[] config_data = (byte[])msg.obj;
				Variable.mi_PacketMode = 0;					
				Response.Response_GetDeviceConfig( config_data );
			}
			break;
    		case 13:	// phone alert
			{
				Variable.mi_PacketMode = 0;					
				byte[] PhoneAlert_data = (byte[])msg.obj;

				// While an unlink is pending, the alert reply is not parsed; instead the device is
				// disconnected 800 ms later. The flag is cleared in both branches, so only one
				// reply is affected.
				if( !Variable.mb_UnlinkTry )
					Response.Response_PhoneAlert( PhoneAlert_data );
				else
				{
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run() {
							Disconnect();							
						}
					}, 800 );
				}
				Variable.mb_UnlinkTry = false;
			}
			break;
    		case 14:	// OTA new image
			{
				// Unlike the other reply cases, this one leaves mi_PacketMode unchanged.
				Response.Response_OTA_NewImg();
			}
			break;
			default:
			break;
    			
    		}

			super.handleMessage(msg);
		}
    };

 
    /**
     * Connect watchdog: it checks mb_Connected every 200 ms and stops once discovery succeeds.
     */
    public static CountDownTimer mTimer = new CountDownTimer( mi_TimerTime, 200)
    {
        public void onTick(long millisUntilFinished) {
        	
			if( mb_Connected )
				mTimer.cancel();
        }

        public void onFinish() {
			if( mb_Connected )
				mTimer.cancel();
			else
			{
				// If the timer expires without a connection, the link is torn down first; 1.5 s
				// later the GATT is closed and a fake disconnect is posted.
				Disconnect();
				
				mHandler.postDelayed(new Runnable()
    			{
    				@Override
    				public void run() {
    					if ( Variable.mBluetoothGatt != null ) {
    						Variable.mLeService.refreshDeviceCache( Variable.mBluetoothGatt );
    						Variable.mBluetoothGatt.close();
    						Variable.mBluetoothGatt = null;
    						
    						// This is what=1 with status 0 and GATT status 0, so case 1 runs its
    						// usual disconnect handling and callbacks.
    						Message msg = mHandler.obtainMessage( 1, 0, 0);
    	        			mHandler.sendMessage( msg );
    					}
    				}
    			}, 1500);
			}
         }
    };

    /**
     * Polls every 100 ms for 3 s; any sign of packet activity cancels it before it expires.
     */
    public static CountDownTimer mPacket_Timer = new CountDownTimer( 3000, 100)
    {
        public void onTick(long millisUntilFinished) {
        	
			if( Variable.mb_PacketReadWrite )
				mPacket_Timer.cancel();
        }

        public void onFinish() {
			// Only OTA start (10) and verify (11) report a timeout; other modes expire silently.
			if( !Variable.mb_PacketReadWrite )
			{
				switch( Variable.mi_PacketMode )
				{
				case 10:	// start OTA
					// A result of (0, 0) is how the timeout is reported to the app.
					VSCallbackMethod.onStartOTAResult( 0, 0 );
					break;					
				case 11:	// verify OTA
					VSCallbackMethod.onVerifyOTA( null );		
					break;
				}
			}
         }
    };
	
    public static CountDownTimer mRetry_Timer = new CountDownTimer( 2000, 1000)
	{
		public void onTick(long millisUntilFinished) {
		}
	
		public void onFinish() {
		}
	};    

    /**
     * Matched with equals, so the advertised name must match exactly, case included.
     */
    private String mStr_VSDevice = "Quadevex-walk";				

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    	super.onCreate( savedInstanceState );
    	setContentView( R.layout.activity_main );
    }

    /**
     * BLE Scan
     **/
    public void Scan( int scantime )
    {
    	// Resetting the best RSSI lets a new scan report devices weaker than the previous scan's
    	// best.
    	mi_rssi = -10000;
    	mStr_address = "";
    	ScanLeDevice( true, scantime );
    }
    public void ScanLeDevice( final boolean enable, final int scantime )
    {
        if (enable)
        {
        	// With no adapter, the scan does not start and no end-of-scan callback fires.
        	if ( Variable.mBTAdapter != null )
        	{
        		mHandler.postDelayed(new Runnable()
        		{
        			@Override
					public void run() {
        				Variable.mBTAdapter.stopLeScan( mLeScanCallback );	
        				// The end of the scan is signalled with a null address, RSSI -1000 and
        				// false.
        				VSCallbackMethod.onVSDeviceDiscovery( null, -1000, false );
        			}
        		}, scantime );
            
        		Variable.mBTAdapter.startLeScan( mLeScanCallback );
        	}
        }
        else
        	Variable.mBTAdapter.stopLeScan( mLeScanCallback );
        		
    }
    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {
		@Override
		public void onLeScan( final BluetoothDevice device, final int rssi, byte[] scanRecord )
		{
			runOnUiThread( new Runnable()
			{
				@Override
				public void run() {
					
					// Runs on the UI thread. A match is reported only if it is stronger than the
					// best so far: -70 then -65 are reported, then -80 is ignored, and a repeat at
					// equal RSSI is ignored.
					if( rssi > mi_rssi && device.getName() != null )
        			{
						if( device.getName().equals( mStr_VSDevice ) )
						{
							mStr_address = device.getAddress();
							mi_rssi = rssi;
							VSCallbackMethod.onVSDeviceDiscovery( mStr_address, rssi, true );
						}
        			}
				}
			});
			
		}
    };
    
    
    public boolean IsConnected( String device_address )
	{
    	boolean connect = false;
    	
    	// An empty address returns false at once. The connecting (1) and disconnecting (3) states
    	// also give false.
    	if( !"".equals( device_address ) )
		{
			BluetoothDevice device = Variable.mBTAdapter.getRemoteDevice( device_address );
			Log.i( Variable.TAG,  "IsConnected Variable.mBTManager = " + Variable.mBTManager );
			if( Variable.mBTManager != null )
    		{
    			int connectionState = Variable.mBTManager.getConnectionState( device, BluetoothGatt.GATT );
    			Log.i( Variable.TAG,  "IsConnected connectionState = " + connectionState );
    			//STATE_CONNECTED:int 2 STATE_DISCONNECTED:int 0 STATE_CONNECTING:int 1 STATE_DISCONNECTING:int 3 
    			if( connectionState == BluetoothGatt.STATE_DISCONNECTED )
    				connect = false;
    			else if( connectionState == BluetoothGatt.STATE_CONNECTED )
    				connect = true;
    		}
		}
    	
    	Log.i( Variable.TAG,  "IsConnected connect = " + connect );
    	return connect;
	}
    
	public void Connect( String device_address, boolean IsConnectCheck )
	{
		Log.i( Variable.TAG,  "Try Connect" );
		
		if( Variable.mb_Write_File )
		{
			File file_dir = CustomFile.makeDirectory( CustomFile.FILE_SAVE_PATH );
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH counts from zero, hence the +1; 5 March gives "3.5_VSDebug.csv".
			Variable.mStr_FileName = ( c.get( Calendar.MONTH ) + 1 ) + "." +
												c.get( Calendar.DAY_OF_MONTH )+ "_VSDebug.csv";
			Variable.mFile_Debug = CustomFile.makeFile( file_dir, CustomFile.FILE_SAVE_PATH + Variable.mStr_FileName );
		}
		
		/* Check if BT Manager is connected */
		if( IsConnectCheck )
		{
			// With the check on, an address that is already connected gets no new attempt, no
			// watchdog and no callback.
			if( !IsConnected( device_address ) )
			{
				mb_BLE_Notify_Enable = true;
				mb_Connected = false;
				mi_TimerTime = 60000;

				Log.i( Variable.TAG,  "Try mLeService Connect" );
				if( Variable.mLeService != null )
				{
					Variable.mLeService.Connect( device_address, IsConnectCheck );
				}
				else
				{
					// The service is created on first use with the shared context and mHandler,
					// which then receives its events.
					Variable.mLeService = new BluetoothLeService( mContext, mHandler, Variable.mBTAdapter);
					Variable.mLeService.Connect( device_address, IsConnectCheck );
				}
				// The watchdog starts after the connect request; case 1 or case 2 cancels it.
				mTimer.start();
			}
		}
		else
		{
			mb_BLE_Notify_Enable = true;
			mb_Connected = false;
			mi_TimerTime = 60000;
			
			Log.i( Variable.TAG,  "Try mLeService Connect" );
			if( Variable.mLeService != null )
			{
				Variable.mLeService.Connect( device_address, IsConnectCheck );
			}
			else
			{
				Variable.mLeService = new BluetoothLeService( mContext, mHandler, Variable.mBTAdapter);
				Variable.mLeService.Connect( device_address, IsConnectCheck );
			}
			mTimer.start();
		}
	}
	
    /**
     * BLE Disconnect
     */
    public static void Disconnect()
    {
    	if( Variable.mLeService != null )
    	{
    		Variable.mLeService.Disconnect();
    	}
    	else
    	{
    		// The service is created here if needed, so Disconnect can be called before any
    		// Connect.
    		Variable.mLeService = new BluetoothLeService( mContext, mHandler, Variable.mBTAdapter);
    		Variable.mLeService.Disconnect();
    	}
    }

    public int Read_rssi()
    {
    	int rssi = 0;

    	return rssi;
    }
    
    /**
     * Link
     */
    public void Link( String device_address )
    {
    	Variable.mi_RetryCnt = 0;
    	// Mode 1 makes a disconnection report onLinkResult(0) and holds back the plain
    	// connection-state callback.
    	Variable.mi_PacketMode = 1;	
		mb_LinkFirst = true;
    	
		Request.Request_LinkData();
    }

    public boolean Unlink()
    {
    	boolean unlink = true;
    	
    	Disconnect();
    	
    	return unlink;
    }
    
    									  
    public void sendData(byte[] data)
    {
    	Request.Request_LinkData();
    }
    
    public void StartDataSync()
    {
    	Request.Request_LogInfo();
    }
    
    public void StopDataSync()
    {
    	
    }
    
    public void SetDeviceConfiguration( VSCallback.VSConfig configuration )
    {
		// Modes 7 and 6 mark config set and get; the handler's cases 11 and 12 reset them.
		Variable.mi_PacketMode = 7;
		Request.Request_SetConfig( configuration );
    }
    
    public void GetDeviceConfiguration()
    {
		Variable.mi_PacketMode = 6;
		Request.Request_GetConfig();
    }
    
    public void StartOTA( byte[] ota_data )
    {
    	Variable.mi_RetryCnt = 0;    	
		Variable.mb_OTA_LimitWrite = false;
		Variable.mb_PacketReadWrite = false;
		
    	// Header layout: bytes 5–7 version, 8–11 big-endian image size (00 01 00 00 gives 65536),
    	// 12–13 image type, 14–15 app type. A non-empty array needs at least 16 bytes. An empty
    	// one skips parsing, but SetConnectionParam still runs.
    	if( ota_data.length != 0 )
    	{
			for( int i = 0; i < 3; i++)
				FWUpdate.m_FW_NewVersion[i] = ota_data[5 + i];
			FWUpdate.mi_NewImgSize = (( ota_data[8] & 0xff ) <<  24 ) | (( ota_data[9] & 0xff ) << 16 ) | 
									 (( ota_data[10] & 0xff ) << 8  ) | (  ota_data[11] & 0xff );
			VSCallbackMethod.onOTAFileSizeResult( FWUpdate.mi_NewImgSize );
			FWUpdate.mi_NewImgType= (( ota_data[12] & 0xff)<< 8) | (ota_data[13] & 0xff);
			FWUpdate.mi_NewImg_AppType = (( ota_data[14] & 0xff)<< 8) | (ota_data[15] & 0xff);
			FWUpdate.mFileBuffer = ota_data;
    	}
		FWUpdate.SetConnectionParam();
	}
    
    public void StopOTA()
    {
    	FWUpdate.DataStop();
	}
    
	public void VerifyOTA( String  device_address )
	{
    	Variable.mi_RetryCnt = 0;    	
    	// Mode 11 hides the connection callbacks and lets mPacket_Timer report onVerifyOTA(null)
    	// on timeout.
    	Variable.mi_PacketMode = 11;				
		mb_LinkFirst = true;
		Variable.mb_PacketReadWrite = false;
		
		Connect( device_address, true );

	}
	
    public void PhoneAlert( VSCallback.VSPhoneAlert alert )
    {
    	Variable.mi_RetryCnt = 0;    	
    	Variable.mi_PacketMode = 3;				
		Variable.mb_PacketReadWrite = false;
		// The timer starts before the request. Mode 3 has no timeout branch, so if it expires
		// nothing is reported.
		mPacket_Timer.start();

    	Log.d( Variable.TAG, "PhoneAlert 시도" );
		Request.Request_PhoneAlert( alert );
    }
    
    
//  ////////////////////////////////////////////////////////////
//  ### DEBUG ###
//  ////////////////////////////////////////////////////////////
	public static void Debug_WriteFile( File file, String str )
	{
		Calendar c = Calendar.getInstance();
		// Fields are not zero-padded; 9:05:03 is written as "9 : 5 : 3 ".
		String time = c.get( Calendar.HOUR_OF_DAY ) + " : " + c.get( Calendar.MINUTE ) + " : " + c.get( Calendar.SECOND ) + " ";
		CustomFile.WriteFile( file, time + str + "\n" );
	}
}
