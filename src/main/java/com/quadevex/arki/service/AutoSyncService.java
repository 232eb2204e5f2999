/*
 * Runs one forced sync with the paired wearable over Bluetooth, then stops itself. Each start
 * command restarts a ten-hour CountDownTimer, checks the Bluetooth adapter, registers four
 * listeners with the SyncPropertyManager singleton and calls forceSync. The service stops when the
 * adapter is present but disabled, when the upload completes, when a status callback reports -99
 * (logged as an error) or 3, or when the timer finishes. onDestroy cancels the timer. The static
 * DATAUTIL.bluetoothOnOFF flag records whether Bluetooth was found enabled.
 */
package com.quadevex.arki.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.quadevex.arki.bluetooth.IBluetoothStatusListener;
import com.quadevex.arki.bluetooth.IRegisterDeviceListener;
import com.quadevex.arki.bluetooth.ISyncOnePhaseCompleteListener;
import com.quadevex.arki.bluetooth.IUploadSuccessListener;
import com.quadevex.arki.bluetooth.SyncOnePhaseItem;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.util.DATAUTIL;

import java.io.IOException;

/**
 * 단말에 데이터 sync 를 한다.
 */
public class AutoSyncService extends Service {
    private BluetoothAdapter mBluetoothAdapter;

    private Context mContext;

    /**
     * Timeout for the whole run; it is replaced on every start command and cleared in onDestroy.
     */
    private CountDownTimer mTimeoutTimer;

    public AutoSyncService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Ends the service after ten hours at the latest
        if (mTimeoutTimer != null) {
            // Cancelling the previous countdown keeps an older timer from stopping a later sync
            // early.
            mTimeoutTimer.cancel();
        }
        // 60*60*10*1000 = 36,000,000 ms, which is ten hours. The one-second tick interval does
        // nothing because onTick is empty.
        mTimeoutTimer = new CountDownTimer(60*60*10*1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            // When the timer runs out, a timeout entry is written to today's sync log before the
            // service stops itself.
            public void onFinish() {
                try {
                    DATAUTIL.writeSyncLogFile(CalendarManager.getToday(),"time : "+CalendarManager.getTodayHour()+"/ error code : Service TimeOut End\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                stopSelf();
            }
        }.start();

        BluetoothManager bluetoothManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // A null adapter means no Bluetooth hardware. No sync starts and nothing here stops the
        // service, so only the timer ends it.
        if(mBluetoothAdapter != null) {
            DATAUTIL.bluetoothOnOFF = true;
            // With Bluetooth switched off, the flag is cleared and the service stops without
            // syncing.
            if(!mBluetoothAdapter.isEnabled()) {
                DATAUTIL.bluetoothOnOFF = false;
                stopSelf();
            } else {
                ISyncOnePhaseCompleteListener onePhaseCompleteListener = new ISyncOnePhaseCompleteListener() {
                    @Override
                    public void onSyncOnePhaseComplete(SyncOnePhaseItem displayItem) {

                    }
                };

                IUploadSuccessListener uploadSuccessListener = new IUploadSuccessListener() {
                    @Override
                    public void onUploadComplete() {
                        // Stores the completion time in milliseconds under "ZIKTOSYNC", the same
                        // preference SyncAsynctask reads as the previous sync time.
                        DATAUTIL.setLongPreference(mContext, "ZIKTOSYNC", System.currentTimeMillis());

                        AutoSyncService.this.stopSelf();
                    }
                };

                IBluetoothStatusListener blestatusListener = new IBluetoothStatusListener() {
                    @Override
                    public void onBluetoothStatus(int stat, int percent) {
                        Log.i("NKEK_AUTO_SYNC", "status : " + stat + "percentage : " + percent + " , DATAUTIL.bluetoothOnOFF : " + DATAUTIL.bluetoothOnOFF);

                        // -99 is handled as a failure, and percent is written to the sync log as
                        // the error code. Status 3 stops the service without logging.
                        if(stat == -99) {
                            try {
                                DATAUTIL.writeSyncLogFile(CalendarManager.getToday(),"time : "+CalendarManager.getTodayHour()+"/ error code : " + percent +" \n");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            AutoSyncService.this.stopSelf();
                        }
                        else if (stat == 3) {
                            AutoSyncService.this.stopSelf();
                        }
                    }
                };

                IRegisterDeviceListener registerDeviceListener = new IRegisterDeviceListener() {
                    @Override
                    public void onRegisterDeivcePopup() {
                    }
                };

                Log.i("NKEK_AUTO_SYNC", "registerCallbacks Service");
                // Registered before forceSync starts the sync, so the callbacks that the sync
                // triggers reach these listeners.
                SyncPropertyManager.getInstance().registerCallbacks(onePhaseCompleteListener, blestatusListener, uploadSuccessListener, registerDeviceListener);

                forceSync();
            }

            Log.i("NKEK_AUTO_SYNC", "mBluetoothAdapter" + DATAUTIL.bluetoothOnOFF);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service works only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
        Log.i("NKEK_AUTO_SYNC", "자동 싱크 종료!!!  , " + DATAUTIL.bluetoothOnOFF);
    }

    /**
     * Sets the force and auto-sync flags on the singleton before asking it to update. If
     * updateNeeded throws SyncStateWaitException, only the stack trace is printed, and the service
     * keeps running until a listener or the timer stops it.
     */
    private void forceSync() {
        SyncPropertyManager.getInstance().setForceSync(true);
        SyncPropertyManager.getInstance().setAllowAutoSync(true);

        try{
            SyncPropertyManager.getInstance().updateNeeded();
        } catch (SyncStateWaitException s) {
            s.printStackTrace();
        }
    }
}
