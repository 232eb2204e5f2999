/*
 * Runs one Bluetooth LE GATT connection whose handle and characteristic table live in static
 * fields of Variable, shared with VSFunctionActivity's timers and flags. Connect posts
 * connectGatt. The connection callback then asks for service discovery. Once discovery succeeds,
 * displayGattServices indexes the characteristics per service, enables notifications on the data
 * characteristic, and makes WriteData usable, since WriteData needs a fourth service group.
 * Incoming notifications are split into command packets and multi-notification responses are
 * reassembled. Each result goes to the shared Handler as a Message whose what code identifies the
 * event. The OTA handshake is coordinated between the write callback and the 0x51 notification
 * through a pair of flags.
 */
package com.solbetec.vssdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.solbetec.vssdk.VSFunctionActivity;
import com.solbetec.vssdk.callback.VSCallbackMethod;
import com.solbetec.vssdk.custom.CalFunction;
import com.solbetec.vssdk.custom.Variable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The only constructor takes arguments, so instances come from direct construction; onBind returns
 * null, so the service offers no binding.
 */
public class BluetoothLeService extends Service{
	
	// Class and Variable Define
	public BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Both are static, so each construction overwrites them. mContext holds the most recently
	 * built service for getInstance, and mHandler receives every connection and data message.
	 */
	private static Context mContext;					
	private static Handler mHandler;
	
	/**
	 * Map keys for the per-service and per-characteristic name/UUID entries that
	 * displayGattServices builds.
	 */
	private String LIST_NAME = "NAME";
	private String LIST_UUID = "UUID";
	
	/**
	 * Index of the 0x03 terminator in the current raw notification, or -1 while the packet is
	 * still open. It goes back to -1 after a finished packet is dispatched or a bad length is
	 * dropped.
	 */
	private int mDataFinish = -1;
	/**
	 * Escaped byte pairs counted in the current notification, reset at the start of each one;
	 * lengths subtract it so the rebuilt buffer holds only decoded bytes.
	 */
	private int mConvertDummyCnt = 0;
	
	/**
	 * Error status saved by failed service discovery, so the disconnect callback that follows
	 * reports it instead of its own status; it is cleared once reported.
	 */
	private int mi_GATTErrorFromUpdate;
	
	/**
	 * totalData is the buffer rebuilt from all chunks so far of a 0x10 or 0x21 response; saveData
	 * keeps that partial buffer between notifications until a terminator arrives.
	 */
	private byte[] totalData = null;
	private byte[] saveData;
	private byte mDataCommand;
	/**
	 * OTA handshake flags: whichever of the write callback or the 0x51 response arrives first sets
	 * its flag, and the later one then sets Variable.mb_OTA_Write.
	 */
	private boolean mCheckWriteRes;
	private boolean mCheckFirstOTARes;
	
	/**
	 * True once a packet's command byte is taken. It stays true across notifications until a
	 * terminated packet is dispatched, so continuation chunks are scanned from index 0 for escapes
	 * and the terminator.
	 */
	private boolean mCheckDataCMD;
	
	public BluetoothLeService(Context context, Handler handler, BluetoothAdapter btadapter) {
		this.mBluetoothAdapter = btadapter;
		// mContext is set to this service rather than the passed context, so getInstance returns
		// whichever instance was built last.
		this.mContext = this;
		this.mHandler = handler;
	}

	private void Init(){
		
		// The system manager is stored only if the field is still null; a null result is just
		// logged.
		final BluetoothManager bm = (BluetoothManager) this.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE); 
		if (mBluetoothManager == null) { 
			mBluetoothManager = bm;
	        if (mBluetoothManager == null) {    	 
	            Log.e(Variable.TAG, "Unable to initialize BluetoothManager.");
	        }
	    }
	}
	
	public static BluetoothLeService getInstance(){
		// Before any instance is built the static is null, so this returns null.
		return (BluetoothLeService) BluetoothLeService.mContext;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	// GATT Internal Callback Method
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// The callback's gatt replaces the shared handle on every state change.
			Variable.mBluetoothGatt = gatt;
			
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Discovery is requested before the status is checked, even when the status is one
				// of the listed error values.
				Variable.mBluetoothGatt.discoverServices();
				
				// On these status values the connect timer is stopped and the handle is refreshed,
				// closed and dropped. Message 1 then reports arg1 0 (not connected) with the
				// status in arg2.
				if (status == 133 || status == 129 || status == 22) {
					Log.i(Variable.TAG, "STATE_CONNECTED GATT ERROR = " + status);
					VSFunctionActivity.mTimer.cancel();
					
					refreshDeviceCache(Variable.mBluetoothGatt);
					Variable.mBluetoothGatt.close();
					Variable.mBluetoothGatt = null;
					
					Message msg = mHandler.obtainMessage(1, 0, status); 
					mHandler.sendMessage(msg);
				} else if (status == BluetoothGatt.GATT_SUCCESS ) {
					Log.i(Variable.TAG, "Connected from GATT Server");
					
					// arg1 1 marks a successful connection; arg2 is 0.
					Message msg = mHandler.obtainMessage(1, 1, 0); 
					mHandler.sendMessage(msg);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (status == 133 || status == 129 || status == 22) {
					Log.i(Variable.TAG, "STATE_DISCONNECTED GATT ERROR = " + status);
				}
				Log.i(Variable.TAG, "Disconnected from GATT Server");
				
				// Refreshing, closing and nulling the shared handle stops Connect from reusing it,
				// so the next connection goes through connectGatt.
				if (Variable.mBluetoothGatt != null) {
					refreshDeviceCache(Variable.mBluetoothGatt);
					Variable.mBluetoothGatt.close();
					Variable.mBluetoothGatt = null;
				}
				
				Message msg;
				// A status saved by a failed discovery takes precedence. For example, discovery
				// failing with 133 calls Disconnect, and this disconnect then reports 133 rather
				// than its own status.
				if (mi_GATTErrorFromUpdate == 133 || mi_GATTErrorFromUpdate == 129 || mi_GATTErrorFromUpdate == 22) {
					msg = mHandler.obtainMessage(1, 0, mi_GATTErrorFromUpdate);
					mi_GATTErrorFromUpdate = 0;
				} else {
					msg = mHandler.obtainMessage(1, 0, status);
				}
				mHandler.sendMessage(msg);
			}
			super.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) { 
			// Any discovery result counts as connected and stops the connect timer, whether or not
			// it succeeded.
			VSFunctionActivity.mb_Connected = true;
			VSFunctionActivity.mTimer.cancel();
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Message msg = mHandler.obtainMessage(2);
				mHandler.sendMessage(msg);
				
				Log.i(Variable.TAG, "GATT_Success");
			} else if (status == 133 || status == 129 || status == 22) {
				Log.i(Variable.TAG, "onServicesDiscovered GATT ERROR = " + status);
				mi_GATTErrorFromUpdate = status;
				
				// The saved status is reported by the disconnect callback this triggers.
				VSFunctionActivity.Disconnect();
			}
			super.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			
			if (Variable.mi_PacketMode == 2) {
				Log.d(Variable.TAG, "read1 : " + status);			
			}
			
			super.onCharacteristicRead(gatt, characteristic, status);
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) { 
			Log.d(Variable.TAG, "onCharacteristicWrite Variable.mi_OTAArrayCnt = " + Variable.mi_OTAArrayCnt);
			
			if (Variable.mb_Write_File){
				VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "onCharacteristicWrite Variable.mi_OTAArrayCnt = " + Variable.mi_OTAArrayCnt);
			}
			
			// During OTA (mode 10) after the first chunk, each write completion directly grants or
			// withholds the next write according to its status.
			if (Variable.mi_PacketMode == 10 && Variable.mi_OTAArrayCnt != 0) {				
				Log.d(Variable.TAG, "onCharacteristicWrite mb_OTA_Write = true");
				
				if (Variable.mb_Write_File){
					VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "onCharacteristicWrite mb_OTA_Write = true");
				}
				
				if (status == BluetoothGatt.GATT_SUCCESS) {
					Variable.mb_OTA_Write = true;
				} else {
					Variable.mb_OTA_Write = false;
				}
			} else if (Variable.mi_PacketMode == 10 && Variable.mi_OTAArrayCnt == 0) {
				// For the first chunk the 0x51 response already arrived, so this completion
				// finishes the handshake. A failed status leaves mb_OTA_Write unchanged.
				if (mCheckFirstOTARes) {
					mCheckFirstOTARes = false;
					
					if (status == BluetoothGatt.GATT_SUCCESS) {
						Log.d(Variable.TAG, "After FirstOTARes , onCharacteristicWrite mb_OTA_Write = true");
						
						if (Variable.mb_Write_File) {
							VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "After FirstOTARes , onCharacteristicWrite mb_OTA_Write = true");
						}
						
						Variable.mb_OTA_Write = true;
					}
				} else {
					// The completion came first, so the pending 0x51 response will grant the next
					// write.
					mCheckWriteRes = true;
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] data;
			
			Log.d(Variable.TAG, "characteristic = " + CalFunction.byteToHex(characteristic.getValue()));
			mConvertDummyCnt = 0;
			
			// 0x03 ends a packet; 0xD0 0xD3 and 0xD0 0xD0 are escaped byte pairs
			for (int i = 0; i < characteristic.getValue().length; i++) {
				// The command byte is always value[0], taken at the first non-0x03 byte while no
				// packet is open; that byte is not checked for escapes.
				if (characteristic.getValue()[i] != 0x03 && mCheckDataCMD == false) {
					mDataCommand = characteristic.getValue()[0];
					mCheckDataCMD = true;
				} else {
					// A pair counts when the previous byte is 0xD0 and the current is 0xD3 or
					// 0xD0. Scanning stops at the first 0x03, whose raw index becomes mDataFinish.
					if ((i != 0 && characteristic.getValue()[i-1] == (byte) 0xD0 && characteristic.getValue()[i] == (byte) 0xD3) 
							|| (i != 0 && characteristic.getValue()[i-1] == (byte) 0xD0 && characteristic.getValue()[i] == (byte) 0xD0)) {
						mConvertDummyCnt++;
					} else if (characteristic.getValue()[i] == 0x03) {				
						mDataFinish = i;
						break;
					}
					
					continue;
				}
			}
			
			Log.d(Variable.TAG, "dataCommand = " + mDataCommand);
			
			data = CalFunction.convertRecieveData(characteristic.getValue());
			
			Message msg = null;
			
			// Any notification counts as a response, so the retry and packet timers are stopped
			// before the data is examined.
			Variable.mb_PacketRead = true;
			VSFunctionActivity.mRetry_Timer.cancel();
			
			Variable.mb_PacketReadWrite = true;
			VSFunctionActivity.mPacket_Timer.cancel();
			
			Log.d(Variable.TAG, "- RecieveData : " + CalFunction.byteToHex(data));
			if (Variable.mb_Write_File) {
				VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "- RecieveData : " + CalFunction.byteToHex(data));
			}
			
			// Commands whose response can span several notifications
			if (mDataCommand == 0x10 || mDataCommand == 0x21) {
				int totalLength;
				// Worked example: saveData holds 18 bytes, data has 12, the terminator is at 9,
				// and there is 1 escape pair. totalLength = 18 + 12 - 1 - (12 - 9) = 26. On a
				// first chunk the result is just mDataFinish - escapes, or data.length - escapes
				// when no terminator was found.
				int savedLength = (saveData == null) ? 0 : saveData.length;
				if (totalData == null) {
					if (mDataFinish == -1) {
						totalLength = data.length-mConvertDummyCnt;
					} else {
						totalLength = data.length-mConvertDummyCnt-(data.length - mDataFinish);
					}
				} else {
					if (mDataFinish == -1) {
						totalLength = savedLength + data.length-mConvertDummyCnt;
					} else {
						totalLength = savedLength + data.length-mConvertDummyCnt-(data.length - mDataFinish);
					}
				}
				
				// Bytes carried over from earlier chunks. In the example, 26 - (9 - 1) = 18, equal
				// to saveData's length; on a first chunk it works out to 0.
				int headLength = totalLength - ((mDataFinish == -1 ? data.length : mDataFinish) - mConvertDummyCnt);
				int headLimit = (saveData != null) ? saveData.length : (mDataFinish == -1 ? 0 : data.length);
				// A negative total, a head longer than the saved bytes, or a tail longer than data
				// means the counts do not fit the buffers. The whole packet state is then cleared
				// and the notification is dropped without a message.
				if (totalLength < 0 || headLength > headLimit || totalLength - Math.max(headLength, 0) > data.length) {
					Log.w(Variable.TAG, "Invalid packet length : " + totalLength);
					mDataCommand = 0x00;
					mDataFinish = -1;
					mCheckDataCMD = false;
					mConvertDummyCnt = 0;
					totalData = null;
					saveData = null;
					return;
				}
				
				totalData = new byte[totalLength];
				
				Log.d(Variable.TAG, "mConvertDummyCnt = " + mConvertDummyCnt);
				int cnt = 0;
				// The first headLength bytes are copied from the earlier chunks, and the rest are
				// taken in order from data's start.
				for (int i = 0; i < totalData.length; i++) {
					if (mDataFinish == -1) {
						if (i < headLength) {	
							// Unterminated chunk: the head comes from saveData and data's
							// decoded bytes, without the padding, are appended.
							totalData[i] = saveData[i];
						} else {
							totalData[i] = data[cnt];
							cnt++;
						}
					} else {
						if (i < headLength) {
							if (saveData == null) {
								totalData[i] = data[i];			
							} else {
								totalData[i] = saveData[i];
							}
						} else {
							totalData[i] = data[cnt];
							cnt++;
						}
					}
				}
				
				Log.d(Variable.TAG, "- totalData : " + CalFunction.byteToHex(totalData));
				
				if (mDataFinish == -1) {
					// Packet not finished yet, wait for the next notification
					saveData =  totalData;
					return;
				} else {
					mConvertDummyCnt = 0;
				}
			}
			
			// Only notifications from the data characteristic are dispatched. For any other one
			// the packet state is left as is.
			if (characteristic.getUuid().toString().equals(Variable.VS_CHARACTERISTIC_DATA)) {
				// Command bytes map to Handler codes: 0x00→6, 0x10→7, 0x20→8, 0x21→9, 0x30→13,
				// 0x40→11, 0x41→12, 0x50→14, 0x51→15. Other command bytes send nothing.
				switch(mDataCommand) {
					case 0x00:
						msg = mHandler.obtainMessage(6, data);
						break;
						
					case 0x10:
						// arg1 carries the rebuilt length; 0x10 and 0x21 pass totalData, while
						// other commands pass the decoded notification.
						msg = mHandler.obtainMessage(7, totalData.length, 0, totalData);
						break;
						
					case 0x20:
						msg = mHandler.obtainMessage(8, data);
						break;
					
					case 0x21:
						msg = mHandler.obtainMessage(9, totalData);
						break;
						
					case 0x30:
						msg = mHandler.obtainMessage(13, data);
						break;
						
					case 0x40:
						msg = mHandler.obtainMessage(11, data);
						break;
						
					case 0x41:
						msg = mHandler.obtainMessage(12, data);
						break;
											
					case 0x50:
						// 0x50 switches to OTA packet mode 10 and allows the first write
						// immediately.
						Variable.mi_PacketMode = 10;
						Variable.mb_OTA_Write = true;
						
						msg = mHandler.obtainMessage(14, data);
						break;
						 
					case 0x51:
						// A 0x51 reply whose second byte is 0x00 on the first chunk completes the
						// handshake if the write callback came first. Otherwise it sets
						// mCheckFirstOTARes for the callback to finish.
						if (data.length > 1 && data[1] == 0x00 && Variable.mi_OTAArrayCnt == 0 && mCheckWriteRes){
							mCheckWriteRes = false; 
							
							Log.d(Variable.TAG, "CMD_OTA_NEWIMG mb_OTA_Write1 = true");
							
							if (Variable.mb_Write_File) {
								VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "CMD_OTA_NEWIMG mb_OTA_Write1 = true");
							}
							
							Variable.mb_OTA_Write = true;
						} else if (data.length > 1 && data[1] == 0x00 && Variable.mi_OTAArrayCnt == 0 && !mCheckWriteRes) {
							Log.d(Variable.TAG, "CMD_OTA_NEWIMG mCheckFirstOTARes = true");
							
							if (Variable.mb_Write_File) {
								VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "CMD_OTA_NEWIMG mCheckFirstOTARes = true");
							}
								
							mCheckFirstOTARes = true; 
						}
						
						msg = mHandler.obtainMessage(15, data);
						break;
					
					default:
						break;
				}
				
				// State is cleared only after a terminator. Without one, mDataCommand and
				// mCheckDataCMD carry over, so the next notification is treated as part of the
				// same command.
				if (mDataFinish > -1) {
					mDataCommand = 0x00;
					mDataFinish = -1;
					mCheckDataCMD = false;
					totalData = null;
					saveData = null;
				}
				
				Log.d(Variable.TAG, "Send dataCommand = " + mDataCommand);
				if (msg != null) {
					mHandler.sendMessage(msg);
				}
			}
		}
	};
	
	// Connect BLE Device
	public boolean Connect(String device_address, boolean IsConnectCheck) {
		// Returns false on a missing adapter or address, or a failed reconnect of the existing
		// handle. Otherwise it returns true, including when IsConnectCheck skips connecting; the
		// real outcome arrives in onConnectionStateChange.
		boolean result = true;
		
		if (mBluetoothAdapter == null || device_address == null) {
			Log.w(Variable.TAG, "BluetoothAdapter not initialized or unspecified address");
			return false;
		}
		
		// Same address with a live handle: the existing GATT object is asked to reconnect instead
		// of a new one being made.
		if (Variable.mBluetoothDeviceAddress != null && device_address.equals(Variable.mBluetoothDeviceAddress) && Variable.mBluetoothGatt != null) {
			Log.d(Variable.TAG, "Trying to use an existing mBluetoothGatt for connection");
			if (!Variable.mBluetoothGatt.connect()) {
				return false;
			}
		} else {
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(device_address);
		
			if (device == null) {
				Log.w(Variable.TAG, "Device not found. Unable to connect");
				return false;
			}
			
			// A handle for another device is dropped before a new connection is made.
			if (Variable.mBluetoothGatt != null) {
				Variable.mBluetoothGatt.disconnect();
				Variable.mBluetoothGatt.close();
				Variable.mBluetoothGatt = null;
			}
		
			// With IsConnectCheck, connectGatt runs only if the manager reports this device
			// disconnected; otherwise nothing is started and the stored address stays unchanged.
			if (IsConnectCheck == true) {
				int connectionState = Variable.mBTManager.getConnectionState(device, BluetoothGatt.GATT);
				
				if (connectionState == BluetoothGatt.STATE_DISCONNECTED) {
					// connectGatt runs later on mConnHandler's thread with autoConnect false,
					// after the address has already been stored.
					mConnHandler.post(new Runnable() {
						public void run() {
							device.connectGatt(mContext, false, mGattCallback);
						}
					});
					
					Variable.mBluetoothDeviceAddress = device_address;
				}
			} else {
				mConnHandler.post(new Runnable() {
					public void run() {
						device.connectGatt(mContext, false, mGattCallback);
					}
				});
				
				Variable.mBluetoothDeviceAddress = device_address;
			}
			
			Log.d(Variable.TAG, "Trying to create a new connection");
		}
		
		return result;
	}
	/**
	 * Handler() binds to the Looper of the thread constructing the service, so posted connects run
	 * on that thread.
	 */
	private Handler mConnHandler = new Handler();
	
	// Disconnect BLE Device
	public synchronized void Disconnect() {
		// With no handle to close, the disconnected state is reported through VSCallbackMethod at
		// once, since no GATT callback will follow.
		if (mBluetoothAdapter == null || Variable.mBluetoothGatt == null) {
			Log.w(Variable.TAG, "BluetoothAdapter nor initialized");
			VSCallbackMethod.onConnectionStateChange(0, 0);
			return;
		}
		
		if (Variable.mBluetoothDeviceAddress != null && !Variable.mBluetoothDeviceAddress.isEmpty()) {
			BluetoothDevice mDevice;
			mDevice = (BluetoothDevice) Variable.mBTAdapter.getRemoteDevice(Variable.mBluetoothDeviceAddress);
			int connectionState = Variable.mBTManager.getConnectionState(mDevice, BluetoothGatt.GATT);			
				
			// Disconnect is requested only when the manager reports the device connected. Closing
			// the handle and sending message 1 happen later in onConnectionStateChange.
			if (connectionState == BluetoothGatt.STATE_CONNECTED) {
				if (Variable.mBluetoothGatt != null) {
					// The posted task keeps the handle captured here, even if the shared field
					// changes before it runs.
					final BluetoothGatt gatt = Variable.mBluetoothGatt;
					mHandler.post(new Runnable() {
						public void run() {
							gatt.disconnect();
						}
					});
				}
			}
		}
	}
	
	// Write API method
    public boolean WriteData(byte[] data) {
    	boolean success = false;
    	
  		// Fewer than four service groups means discovery has not been indexed by
  		// displayGattServices yet.
  		if (Variable.mGattCharacteristics == null || Variable.mGattCharacteristics.size() < 4 || Variable.mBluetoothGatt == null) {
			return success;
		}
    	
		// Outgoing data goes to the first characteristic of the fourth service.
		BluetoothGattCharacteristic characteristic = Variable.mGattCharacteristics.get(3).get(0);
    	
    	characteristic.getWriteType();
    	characteristic.setValue(data);
    	
    	// true only means the write was queued. Completion is reported in onCharacteristicWrite,
    	// which drives the OTA flags.
    	success = Variable.mBluetoothGatt.writeCharacteristic(characteristic);
    	
    	String str = CalFunction.byteToHex(characteristic.getValue());
		
    	Log.d(Variable.TAG, "data : " + str + "\nsuccess : " + success + " \nWriteType : " + characteristic.getWriteType());
		
    	if (Variable.mb_Write_File) {
			VSFunctionActivity.Debug_WriteFile(Variable.mFile_Debug, "data : " + str + "\nsuccess : " + success + " \nWriteType : " + characteristic.getWriteType());
		}
		
		return success;
	}
    
    public static boolean SendData(BluetoothGattCharacteristic characteristic) {
    	// Requires Variable.mBluetoothGatt to be set; the caller prepares the characteristic's
    	// value.
    	return Variable.mBluetoothGatt.writeCharacteristic(characteristic); 
    }
    
    
    // Thread Sleep Method 
    public static boolean waitIdle(int i) {
    	// Sleeps in 10 ms steps, one step fewer than i/10. For example, i = 100 gives 9 sleeps,
    	// about 90 ms, and i below 20 gives none. An interrupt is printed and the loop keeps
    	// going.
    	int waitLoop = i/10;
				
		while (--waitLoop > 0) {
		    try{
		    	Thread.sleep(10);
		    }catch (InterruptedException e) {
		    	e.printStackTrace();
		    }
		}

		return waitLoop>0;
	}
    
    // Notification Enable Method
    public boolean enableNotification(UUID uuid, BluetoothGattCharacteristic characteristic, boolean enabled) {
    	boolean result = false;
		BluetoothGattDescriptor descri;
		
		if (mBluetoothAdapter == null || Variable.mBluetoothGatt == null) {
			Log.w(Variable.TAG, "BluetoothAdapter not initialized");
			return result;
		}
		
		Log.w(Variable.TAG, "BluetoothAdapter initialized");
		
		// Enabling locally routes notifications to onCharacteristicChanged. Writing the client
		// configuration descriptor is what tells the device to send them.
		Variable.mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		
		descri = characteristic.getDescriptor(UUID.fromString(Variable.CLIENT_CHARACTERISTIC_CONFIG));
		descri.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		
		if(descri.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) == false) {
			Log.d("DESCRIPTOR", "error");
		}	
		
		// The returned value only says whether the descriptor write was queued.
		result = Variable.mBluetoothGatt.writeDescriptor(descri);
		
		return result; 	  
    }
    
    public List<BluetoothGattService> getSupportedGattServices() {
		if (Variable.mBluetoothGatt == null) return null;

		return Variable.mBluetoothGatt.getServices();
	}
    
    // BLE Device UUID Finding For BLE Device Setting 
    public boolean displayGattServices(List<BluetoothGattService> gattServices) {
		
    	// uuid is reused for each service's and each characteristic's UUID string.
    	String uuid = null;
        String unknownServiceString = "Unknown service";
        String unknownCharaString = "Unknown characteristic";
       
        if (gattServices == null) {
        	return false;
        }

      	ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
	    ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();
	    
	    // The table is rebuilt as one list per service in discovery order, so index 3 means the
	    // fourth service that WriteData and firstNofityEnable rely on.
	    Variable.mGattCharacteristics = new ArrayList<>();

	    for (BluetoothGattService gattService : gattServices) {
            // HashMap for each service
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();
            currentServiceData.put(LIST_NAME, Variable.lookup(uuid,unknownServiceString));
            currentServiceData.put(LIST_UUID, uuid);
            gattServiceData.add(currentServiceData);
		    
		    ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<HashMap<String, String>>();
		    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
		    ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
		    
		    // Loops through available Characteristics
		    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
		        charas.add(gattCharacteristic);
		       	HashMap<String, String> currentCharaData = new HashMap<String, String>();
		       	uuid = gattCharacteristic.getUuid().toString();
		        currentCharaData.put(LIST_NAME, Variable.lookup(uuid, unknownCharaString));
		        currentCharaData.put(LIST_UUID, uuid);
		        gattCharacteristicGroupData.add(currentCharaData);
		    }
		    
		    Variable.mGattCharacteristics.add(charas);
		    gattCharacteristicData.add(gattCharacteristicGroupData);
	    }
		
	    boolean result = false;
	    
		// Notifications are enabled only while VSFunctionActivity.mb_BLE_Notify_Enable is set;
		// otherwise this returns false.
		if (gattServices.get(0) != null && VSFunctionActivity.mb_BLE_Notify_Enable == true) {
			result = firstNofityEnable();
		}
		
		return result;
	}
    
    // Notification Enable Method for the data characteristic (2nd Characteristic of the 4th Gatt Service)
    private boolean firstNofityEnable() {
		boolean result = false;
    	BluetoothGattCharacteristic characteristic = null;
    	
    	// Continues only with exactly four services and requires the fourth service's second
    	// characteristic to carry the data UUID; otherwise it returns false.
    	if (Variable.mGattCharacteristics.size() == 4) {
			if (Variable.mGattCharacteristics.get(3).size() != 0) {
				if (Variable.mGattCharacteristics.get(3).get(1).getUuid().toString().equals(Variable.VS_CHARACTERISTIC_DATA)) {
					characteristic = Variable.mGattCharacteristics.get(3).get(1);
				}
			} else {
				Log.w(Variable.TAG, "No notify");
			}
		} else {
			return result;
		}
		
		if (characteristic != null) {				
			final int charaProp = characteristic.getProperties();
			
			if ((charaProp | BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0) {
				result = enableNotification(characteristic.getUuid(), characteristic, true);
				// The flag is cleared once enabling has been attempted, whatever
				// enableNotification returns.
				VSFunctionActivity.mb_BLE_Notify_Enable = false;
			}
		}
		
		return result;
	}
    
    // BLE Device Connect Cache Cancel Method
    public boolean refreshDeviceCache(BluetoothGatt gatt) {

    	BluetoothGatt btGatt = gatt;
    	
        try {
            BluetoothGatt localBluetoothGatt = btGatt;
            // refresh is looked up by reflection on the runtime BluetoothGatt class; any failure,
            // including a missing method, is caught, logged and returns false.
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(btGatt)).booleanValue();
          	  	Log.i(Variable.TAG, "refresh value = " + bool);
          	  	return bool;
            }
        } catch (Exception localException) {
            Log.e(Variable.TAG, "An exception occured while refreshing device");
        }
        
        return false;
    }
}
