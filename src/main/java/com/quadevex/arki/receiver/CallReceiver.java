/*
 * Handles Bluetooth state, SMS and phone broadcasts to decide when NeoCallService should alert for
 * a message or an incoming call. Each broadcast refreshes the shared DATAUTIL.bluetoothOnOFF flag
 * from the adapter and forwards Bluetooth on/off changes to the listener held by
 * SyncPropertyManager. A received SMS starts the service with TYPE_SMS_NOTIFICATION. Every
 * broadcast also re-registers a call-state listener, which starts the service with
 * TYPE_CALL_NOTIFICATION when the phone rings. Alerts go out only when the flag is true and the
 * matching preference is enabled.
 */
package com.quadevex.arki.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quadevex.arki.bluetooth.IBluetoothOnOffListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.service.NeoCallService;
import com.quadevex.arki.util.DATAUTIL;

public class CallReceiver extends BroadcastReceiver {
	private static final String TAG = "IncomingCall";
	public static final String QUADEVEX_CALL_NOTIFICATION = "QUADEVEX_CALL_NOTIFICATION";
	public static final int TYPE_SMS_NOTIFICATION = 0;
	public static final int TYPE_CALL_NOTIFICATION = 1;
	
	/**
	 * Static so the ringing latch survives across receiver instances; it blocks repeat alerts
	 * until the call state leaves RINGING.
	 */
	private static boolean isFirst = true;
	/**
	 * Static so the next broadcast can unregister the previous listener before registering a new
	 * one, keeping a single registration from this class.
	 */
	private static PhoneStateListener sPhoneListener;
	private BluetoothAdapter mBluetoothAdapter;
	private IBluetoothOnOffListener bluetoothOnOffListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(TAG , "noti : " + intent.getStringExtra("notification_event"));
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		
		bluetoothOnOffListener =  SyncPropertyManager.getInstance().getBluetoothOnOffListener();
		
		String action = intent.getAction();
		
		/*블루투스 지원여부 확인*/
		if (mBluetoothAdapter != null) {
    		// With no adapter the flag keeps whatever value it had before.
    		DATAUTIL.bluetoothOnOFF = true;
    	    if (mBluetoothAdapter.isEnabled()==false) {
    	    	DATAUTIL.bluetoothOnOFF = false;
    	    }
    	}
		
		
		Log.w(TAG , "current action : " + action);
		
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// EXTRA_STATE is compared only with STATE_ON and STATE_OFF; intermediate states, such
			// as turning on, leave the flag as set from the adapter above.
			if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
				Log.e("DAY", "BLUETOOTH IN ON@@@@@@@@@@@@@@@@@@@@");
	        	DATAUTIL.bluetoothOnOFF = true;
    	    	if(bluetoothOnOffListener != null) {
    	    		bluetoothOnOffListener.onBluetoothOnOffStatus(true);
    	    		Log.i("NKEK_OnOFF", "bluetoothOnOffListener not null");
    	    	}
    	    	Log.i("NKEK_OnOFF", "DATAUTIL.bluetoothOnOFF_CallReceiver1:" + DATAUTIL.bluetoothOnOFF);
	        }
			
	        if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
	        	Log.e("DAY", "BLUETOOTH IN OFF@@@@@@@@@@@@@@@@@@@@");
	        	DATAUTIL.bluetoothOnOFF = false;
    	    	if(bluetoothOnOffListener != null) {
    	    		bluetoothOnOffListener.onBluetoothOnOffStatus(false);
    	    		Log.i("NKEK_OnOFF", "bluetoothOnOffListener not null");
    	    	}
    	    	Log.i("NKEK_OnOFF", "DATAUTIL.bluetoothOnOFF_CallReceiver2:" + DATAUTIL.bluetoothOnOFF);
	        } 
		}
		
		if(action.equals("android.provider.Telephony.SMS_RECEIVED")){
			// Both alert preferences default to true when they have never been saved.
			boolean IsSMSAlert = DATAUTIL.getBooleanPreference(context, "SMSALERT", true);
			if(IsSMSAlert){
				Log.w(TAG , "sms alert enable");
				// An SMS alert needs Bluetooth on at the time of this broadcast.
				if(DATAUTIL.bluetoothOnOFF){
					Intent smsAlarmIntent = new Intent(context, NeoCallService.class);
    				smsAlarmIntent.putExtra(QUADEVEX_CALL_NOTIFICATION, TYPE_SMS_NOTIFICATION);
    				context.startService(smsAlarmIntent);
				}
			}else{
				Log.w(TAG , "sms alert disable");
			}
		}
		
		try{
			TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (sPhoneListener != null) {
				tmgr.listen(sPhoneListener, PhoneStateListener.LISTEN_NONE);
			}
			// The application context is used because the listener stays registered after this
			// receiver call ends.
			sPhoneListener = new MyPhoneStateListener(context.getApplicationContext());
			tmgr.listen(sPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}catch(Exception e){
			Log.e("Phone Receive Error"," "+ e);
		}
	}
	
	/*---------- Listener class to get the phone state ----------*/
	  private class MyPhoneStateListener extends PhoneStateListener {
		
		Context ctx;
		
		public MyPhoneStateListener(Context context) {
			ctx=context;
		}
	    
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber){
	      boolean IsPhoneAlert = DATAUTIL.getBooleanPreference(ctx, "PHONEALERT", true);
	      Log.d("MyPhoneListener",state+"   incoming no:"+incomingNumber);
	    	
	      if(state == TelephonyManager.CALL_STATE_RINGING && IsPhoneAlert){
	    	  Log.w(TAG, "call alert enable");
	    	  // Only the first RINGING report while Bluetooth is on starts the service. Any other
	    	  // state resets isFirst so the next call can alert again, and with PHONEALERT off,
	    	  // ringing also takes the else branch.
	    	  if(isFirst && DATAUTIL.bluetoothOnOFF){
	    		  isFirst = false;
	    		  Intent smsAlarmIntent = new Intent(ctx, NeoCallService.class);
	    		  smsAlarmIntent.putExtra(QUADEVEX_CALL_NOTIFICATION, TYPE_CALL_NOTIFICATION);
	    		  ctx.startService(smsAlarmIntent);
	    	  }
	      }else{
	    	  isFirst = true;
	    	  Log.w(TAG, "call alert disable");
	      }
	    }
	  }
}
