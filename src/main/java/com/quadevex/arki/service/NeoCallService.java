/*
 * For each intent, handled on the IntentService worker thread, reads the notification type and
 * counts missed calls and unread SMS. It sets status 2000 on the shared BluetoothLeModuleHandler,
 * then queues a call notification followed by a disconnect. Both go to the device address stored
 * under "ZIKTOADDRESS". A single-thread executor runs them in the order submitted, and the worker
 * thread waits up to 20 seconds for the disconnect to finish.
 */
package com.quadevex.arki.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.quadevex.arki.bluetooth.module.CallNotificationCallable;
import com.quadevex.arki.bluetooth.module.DisconnectCallable;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NeoCallService extends IntentService {

    private static final String TAG = "NeoCallService";

    private int notificationType = 0;

    public NeoCallService() {
        super("NeoCallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra yields 0, which is passed on unchanged as the type.
        int type = intent.getIntExtra("QUADEVEX_CALL_NOTIFICATION", 0);

        Log.w(TAG, "notification type : " + type);

        try {
            handleIntentAndPerformNotificationAction(type);
        } catch (SyncStateWaitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
    }

    private void handleIntentAndPerformNotificationAction(int type) throws SyncStateWaitException {
        Log.w(TAG, "handle intent and perform notification");

        int missedCallCount = COMMONUTIL.getMissedCallCount(getApplicationContext());
        int unreadSMSCount = COMMONUTIL.getMissedSMSCount(getApplicationContext());

        BluetoothLeModuleHandler.getInstance().setStatus(2000);

        final String address = DATAUTIL.getStringPreference(getApplicationContext(), "ZIKTOADDRESS");

        // With one thread, the disconnect cannot start until the notification task has returned.
        ExecutorService notificationExecutor = Executors.newSingleThreadExecutor();

        notificationExecutor.submit(new CallNotificationCallable(BluetoothLeModuleHandler.getInstance(), address,
                missedCallCount, unreadSMSCount, type));

        Future<Integer> disconnectFuture = notificationExecutor.submit(new DisconnectCallable(BluetoothLeModuleHandler.getInstance(), address));

        // Shutdown lets both queued tasks run but accepts no new ones, so the thread ends after
        // the disconnect.
        notificationExecutor.shutdown();
        try {
            // The wait is capped at 20 seconds. On timeout or failure the stack trace is printed
            // and onHandleIntent returns, while the disconnect task may still be running.
            disconnectFuture.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }
}
