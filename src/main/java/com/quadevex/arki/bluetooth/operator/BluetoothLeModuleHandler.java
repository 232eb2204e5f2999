/*
 * Manages one Bluetooth LE GATT connection from a single shared instance. Each public operation
 * runs its work synchronously inside an RxJava Callable that calls easyInitialize to get a
 * connection, writes or reads a characteristic, and waits on writeLatch until a notification or
 * read result arrives. easyInitialize resolves the adapter and device and posts connectGatt to the
 * main looper, then waits up to 15 seconds on initializeLatch while mGattCallback discovers the
 * characteristics and enables notifications. Callers hold through the retries under retry(3), and
 * some failure paths report an error code to SyncPropertyManager and call close(). Connection
 * state, characteristics, latches and the result listener are fields shared by all callers and the
 * GATT callback.
 */
package com.quadevex.arki.bluetooth.operator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.bluetooth.BluetoothNotifyResult;
import com.quadevex.arki.bluetooth.SyncException;
import com.quadevex.arki.bluetooth.module.data.DeviceItem;
import com.quadevex.arki.bluetooth.module.interfaces.OnDeviceScanCompleteListener;
import com.quadevex.arki.bluetooth.scanner.DeviceScanFactory;
import com.quadevex.arki.util.DATAUTIL;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BluetoothLeModuleHandler extends Handler {

    private final static String TAG = "BluetoothModuleHandler";
    /**
     * Created eagerly when the class loads. The private constructor calls Handler's no-argument
     * constructor, which binds to the current thread's Looper, so the class must first be loaded
     * on a thread that has one.
     */
    private static BluetoothLeModuleHandler instance = new BluetoothLeModuleHandler();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacterisitc;
    private BluetoothGattCharacteristic firmwareCharacteristic;
    /**
     * Starts at 6, which matches none of the STATE_ constants, so the first easyInitialize never
     * treats the handler as already connected.
     */
    private int mConnectionState = 6;
    private BluetoothNotifyResult mBluetoothNotifyResult;
    private Boolean isReady=false;
    private Boolean isWritten=false;
    private Boolean firmewareCharacteristicReady=false;
    private Boolean writeCharacteristicReady=false;

    /**
     * Created with a count of four in easyInitialize. It is counted down by discovery of the
     * write, notify and firmware characteristics and by onDescriptorWrite.
     */
    private CountDownLatch initializeLatch;
    /**
     * Replaced at the start of each attempt in the write and read methods. Only
     * onCharacteristicChanged and onCharacteristicRead count it down, so an attempt succeeds only
     * when the device answers, not when a write completes.
     */
    private CountDownLatch writeLatch;
    /**
     * Replaced for each OTA chunk in easyWriteOTAStep and counted down by onCharacteristicWrite.
     */
    private CountDownLatch otaWriteLatch;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Only FINDME, REGISTER_WALK, GAIT and SYNC_DATA trigger error reporting and reconnects in
     * mGattCallback. Any other value, including STATUS_NONE, leaves a GATT error unreported.
     */
    public static final int STATUS_NONE = 9999;
    public static final int STATUS_FINDME = 1000;
    public static final int STATUS_REGISTER_WALK = 1001;
    public static final int STATUS_GAIT = 1002;
    public static final int STATUS_SYNC_DATA = 1003;
    public static final int STATUS_OTA = 1004;

    public static final int STATUS_CALL_NOTI = 2000;

    public static final int STATUS_WALK_ANALYSIS_FACADE = 2001;

    public static final String FIRMWARE_REVISION_STRING = "00002a26-0000-1000-8000-00805f9b34fb";


    public static final String CHARACTERISTIC_WRITE = "0000f0f1-1212-efde-1523-785feabcd123";
    public static final String CHARACTERISTIC_NOTIFY = "0000f0f2-1212-efde-1523-785feabcd123";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Passed as the second argument of SyncPropertyManager.updateBluetoothStatus, always together
     * with -99. GATT status 133 maps to ERROR_GATT and 129 to ERROR_GATT_INTERNAL.
     */
    public static final int ERROR_TIMEOUT=9000;
    public static final int ERROR_GATT=9133;
    public static final int ERROR_GATT_INTERNAL=9129;
    public static final int ERROR_UNKNOWN=9999;
    /**
     * Kept from the last easyInitialize call so that mGattCallback can reconnect to the same
     * device after a failed connection.
     */
    private String address;


    /**
     * Set by setStatus and put back to STATUS_NONE only by close().
     */
    private int currentStatus = STATUS_NONE;
    private Handler uiThreadPostHandler;
    int percentage =0;
    private boolean[] runFlags = new boolean[4];


    public int getConnectionState(){
        return this.mConnectionState;
    }


    //Singleton implementation
    public static BluetoothLeModuleHandler getInstance(){
        return instance;
    }
    private BluetoothLeModuleHandler() {
    }

    /**
     * Accepts a new status only while the current one is STATUS_NONE. After one successful call,
     * any further call throws until close() resets it.
     */
    public void setStatus(int status) throws SyncStateWaitException {
        if(currentStatus != STATUS_NONE)
            throw new SyncStateWaitException("state not ready to accept:: current Status: "+status);
        this.currentStatus = status;
    }



    /**
     * Returns the existing object unchanged when it is non-null and calls the supplier only when
     * it is null. A null result from the supplier becomes an Exception, so callers never store
     * null through this path.
     */
    private Object lazyInitialize(Object object, FunctionLazy<?> service) throws Exception{
        Object result = object;
        if(result == null) {
            result = service.lazy();
            if (result == null)
                throw new Exception("Object null");
        }
        return result;
    }


    /**
     * Does nothing when mConnectionState is already STATE_CONNECTED, so repeated operations reuse
     * the open connection. Otherwise it blocks the caller while it resolves the device, waits for
     * the scan when scan is true, and waits up to 15 seconds for connection setup.
     */
    private void easyInitialize(final String address, final boolean scan){
        this.address = address;
        //already connected, skip this process
        if(mConnectionState != STATE_CONNECTED) {
            Log.v("BLE_INIT", "Initialize - Start");

            // Four events are expected: three characteristic discoveries and one descriptor write.
            initializeLatch = new CountDownLatch(4);

            try {
                //Set up bluetooth managers
                mBluetoothManager = (BluetoothManager) lazyInitialize(mBluetoothManager, new FunctionLazy<BluetoothManager>() {
                    @Override
                    public BluetoothManager lazy() {
                        return (BluetoothManager) MainApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
                    }
                });

                Log.e(TAG, "Initialized BluetoothManager.");

                mBluetoothAdapter = (BluetoothAdapter) lazyInitialize(mBluetoothAdapter, new FunctionLazy<BluetoothAdapter>() {
                    @Override
                    public BluetoothAdapter lazy() {
                        return mBluetoothManager.getAdapter();
                    }
                });



                Log.e(TAG, "Initialized BluetoothAdapter.");
            }
            catch(Exception e)
            {
                // An unavailable BluetoothManager or adapter ends here as an unchecked exception.
                // Inside the Callable of a public method it fails that attempt and triggers a
                // retry.
                throw new RuntimeException("easyInitialize Bluetooth initialization failed");

            }

            // No scheduler is given, so the Callable and the consumers run synchronously on the
            // calling thread, and subscribe returns only after the device is resolved and
            // connectGatt has been posted.
            Observable.fromCallable(new Callable<BluetoothDevice[]>() {
                private final CountDownLatch latch = new CountDownLatch(1);

                @Override
                public BluetoothDevice[] call() throws Exception {
                    // A one-element array lets the scan listener, an inner class, hand the device
                    // back to the enclosing Callable.
                    final BluetoothDevice device[]  = new BluetoothDevice[1];

                    if (scan) {
                        DeviceScanFactory.getDeviceScanner(new OnDeviceScanCompleteListener() {
                            @Override
                            public void onScanComplete(DeviceItem nearestItem, List<DeviceItem> item) {
                                Log.v("BLE_INIT", "Initialize - Scan Done");
                                if (nearestItem != null && item != null && item.size() > 0) {
                                    // The device comes from the first entry of the scan list;
                                    // nearestItem is only checked for null. An empty or failed
                                    // scan falls back to the stored address.
                                    DeviceItem nearest = item.get(0);
                                    device[0] = mBluetoothAdapter.getRemoteDevice(nearest.getDeviceAddr());
                                } else {
                                    device[0] = mBluetoothAdapter.getRemoteDevice(address);
                                }
                                latch.countDown();
                            }
                        }, address).scanLeDevice(3000);
                    } else {
                        device[0] = mBluetoothAdapter.getRemoteDevice(address);
                        latch.countDown();
                    }

                    // Blocks until the scan listener or the direct lookup counts down. A scan that
                    // never reports keeps this thread waiting.
                    latch.await();

                    return device;
                }
            }).subscribe(new Consumer<BluetoothDevice[]>() {

                @Override
                public void accept(@NonNull BluetoothDevice[] bluetoothDevices) throws Exception{
                    if(bluetoothDevices[0] == null )
                        throw new RuntimeException("Device not found");

                    Log.e(TAG, "Initialized Bluetooth Device.");
                    connectGatt(bluetoothDevices[0]);
                    // Set after connectGatt only posts the connection, so the state reads
                    // CONNECTING before the GATT callback has run. If the callback reports first,
                    // its CONNECTED value is overwritten.
                    mConnectionState = STATE_CONNECTING;

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    Log.d(TAG, "Failed to initialize connection with Bluetooth device");
                }
            });

            try {
                // The result of await is not checked. The method goes on after at most 15 seconds
                // and throws only when the state is neither CONNECTING nor CONNECTED, for example
                // when getRemoteDevice rejected the address and the error consumer ran instead of
                // connectGatt.
                initializeLatch.await(15, TimeUnit.SECONDS);
                if(mConnectionState != STATE_CONNECTING && mConnectionState != STATE_CONNECTED)
                {
                    throw new RuntimeException("easyInitialize : Failed to initialize connection with Bluetooth device");
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    private void connectGatt(final BluetoothDevice device) {
        Log.w(TAG, "connectGatt: func");
        // The GATT connect is posted to the main looper. A previous handle's cache is refreshed
        // first, and that handle is then closed.
        uiThreadPostHandler = new Handler(MainApplication.getApplication().getMainLooper());
        uiThreadPostHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mBluetoothGatt != null) {
                    refreshDeviceCache(mBluetoothGatt);
                    mBluetoothGatt.close();
                }

                // autoConnect is false, so this is a direct connection attempt. The handle it
                // returns replaces mBluetoothGatt, and its events arrive in mGattCallback.
                mBluetoothGatt = device.connectGatt(MainApplication.getApplication(), false, mGattCallback);
            }
        });

    }





    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Counts consecutive disconnects with status 133 and is shared across connections because
        // there is only one callback instance. A successful connection resets it to 0.
        private int retryGattConnect = 0;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.w(TAG, "   onConnectionStateChange  ::::::::::::::::: ");
            Log.i(TAG, "New State : " + newState);
            SyncPropertyManager.getInstance().setBleChangeLastState(status);
            SyncPropertyManager.getInstance().setBleChangeNewState(newState);

            // newState is compared with this class's constants, whose values 0 and 2 equal
            // BluetoothProfile's disconnected and connected states.
            if (newState == STATE_CONNECTED) {
                Log.v("BLE_CONNECTION", "Connected");
                mConnectionState = STATE_CONNECTED;
                // A connection reported with status 133 still proceeds to service discovery, but
                // during the four sync-type statuses it also reports ERROR_GATT and sets
                // synchronize to false.
                if (status == 133) {
                    switch (currentStatus) {
                        case STATUS_FINDME:
                        case STATUS_REGISTER_WALK:
                        case STATUS_GAIT:
                        case STATUS_SYNC_DATA:
                            SyncPropertyManager.getInstance().updateBluetoothStatus(-99, ERROR_GATT);
                            SyncPropertyManager.getInstance().setSynchronize(false);
                            break;

                        default:
                            break;
                    }
                }
                Log.i(TAG, "Connected to GATT server.");

                // If the field is null, the handle passed to the callback is used instead, so
                // discoverServices always has a target.
                if(mBluetoothGatt == null)
                    mBluetoothGatt = gatt;
                Log.i(TAG, "Attempting to start service discovery:" +
                        mBluetoothGatt.discoverServices());

                retryGattConnect = 0;

            } else if (newState == STATE_DISCONNECTED) {
                mConnectionState = STATE_DISCONNECTED;

                Log.i(TAG, "Disconnected from GATT server.");
                // Only statuses 133 and 129 during a sync-type operation are handled. Any other
                // disconnect just sets the state, and easyInitialize's check or the write timeout
                // then fails the attempt.
                if (status == 133 || status == 129) {
                    switch (currentStatus) {
                        case STATUS_FINDME:
                        case STATUS_REGISTER_WALK:
                        case STATUS_GAIT:
                        case STATUS_SYNC_DATA:
                            switch (status) {
                                case 129:
                                    SyncPropertyManager.getInstance().updateBluetoothStatus(-99, ERROR_GATT_INTERNAL);
                                    SyncPropertyManager.getInstance().setSynchronize(false);
                                    break;
                                case 133:

                                    // The counter goes 1, 2 and 3, and each of those reconnects.
                                    // On the fourth consecutive 133 it resets to 0 and reports
                                    // ERROR_GATT instead of reconnecting.
                                    retryGattConnect++;
                                    if(retryGattConnect > 3) {
                                        retryGattConnect = 0;
                                        SyncPropertyManager.getInstance().updateBluetoothStatus(-99, ERROR_GATT);
                                        SyncPropertyManager.getInstance().setSynchronize(false);
                                        break;
                                    }

                                    // Reconnects to the stored address and returns right away,
                                    // skipping the final log line.
                                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                                    connectGatt(device);
                                    return;
                            }
                            break;
                        default:
                            break;
                    }
                }
                Log.w("mGattCallback", "call and close");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            Log.w(TAG, "   onServicesDiscovered  ::::::::::::::::: ");
            // With any other status nothing counts down initializeLatch, so easyInitialize waits
            // its full 15 seconds.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattCharacteristic> bluetoothCharacteristics = new ArrayList<>();
                for (BluetoothGattService gattService : gatt.getServices()) {
                    bluetoothCharacteristics.addAll(gattService.getCharacteristics());
                }

                // fromIterable and just run synchronously here, so every characteristic is matched
                // before this callback returns.
                Observable.fromIterable(bluetoothCharacteristics)
                        .subscribe(new Consumer<BluetoothGattCharacteristic>() {
                            @Override
                            public void accept(@NonNull final BluetoothGattCharacteristic bluetoothGattCharacteristic) throws Exception {
                                Observable.just(bluetoothGattCharacteristic.getUuid().toString())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(@NonNull String s) throws Exception {

                                                // UUID.toString() gives lowercase hex, which matches
                                                // the lowercase constants. Characteristics with any
                                                // other UUID are ignored.
                                                switch (s) {
                                                    case CHARACTERISTIC_WRITE:
                                                        Log.i(TAG, "write characteristic discovered");
                                                        writeCharacteristic = bluetoothGattCharacteristic;
                                                        initializeLatch.countDown();
                                                        break;
                                                    case CHARACTERISTIC_NOTIFY:
                                                        Log.i("thread-notify", "notify characteristic discovered");
                                                        initializeLatch.countDown();
                                                        notifyCharacterisitc = bluetoothGattCharacteristic;
                                                        // Notifications need both the local subscription and
                                                        // a write of the client configuration descriptor.
                                                        // The descriptor write's completion arrives in
                                                        // onDescriptorWrite, which supplies the fourth count
                                                        // of initializeLatch.
                                                        mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                                                        BluetoothGattDescriptor descriptor = notifyCharacterisitc.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                                                        if (descriptor != null) {
                                                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                                            mBluetoothGatt.writeDescriptor(descriptor);
                                                        }

                                                        break;
                                                    case FIRMWARE_REVISION_STRING:
                                                        Log.i(TAG, "firmware characteristic discovered");
                                                        Log.i("thread-notify", "characteristic notify");
                                                        firmwareCharacteristic = bluetoothGattCharacteristic;
                                                        firmewareCharacteristicReady = true;
                                                        initializeLatch.countDown();
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            }
                        });
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            // Expects every changed value to hold at least three bytes, since the log line and the
            // check below index bytes 0 to 2.
            Log.w(TAG, "   onCharacteristicChanged  ::::::::::::::::: " + characteristic.getValue()[0] + ", " + characteristic.getValue()[1] + "," + characteristic.getValue()[2]);
            Log.v("BLE_", "NOTIFY");
            // A value starting with these three bytes is passed on whatever characteristic sent
            // it. Other values are passed on only when they come from the notify characteristic.
            if(characteristic.getValue()[0] == 0x51 &&characteristic.getValue()[1] == 0x00 && characteristic.getValue()[2] == 0x03 ){

                if (mBluetoothNotifyResult != null) {
                    try {
                        Log.w(TAG, "   NKEK  ::::::::::::::::: NKEK  ::::::::::::::::: NKEK  ::::::::::::::::: NKEK ::::::::::::::::: NKEK");

                        // The latch is counted down before the listener runs, so a SyncException
                        // thrown by onNotify does not stop the waiting caller from succeeding.
                        writeLatch.countDown();
                        mBluetoothNotifyResult.onNotify(characteristic.getValue());
                    } catch (SyncException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                if(characteristic.getUuid().toString().equals(CHARACTERISTIC_NOTIFY)) {
                    if (mBluetoothNotifyResult != null) {
                        try {
                            writeLatch.countDown();
                            mBluetoothNotifyResult.onNotify(characteristic.getValue());
                        } catch (SyncException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }



        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.w(TAG, "   onCharacteristicRead  ::::::::::::::::: ");
            // Here onNotify runs before the countdown, so a SyncException skips the countdown and
            // the waiting read times out and is retried.
            isWritten = true;
            if (mBluetoothNotifyResult != null) {
                try {
                    mBluetoothNotifyResult.onNotify(characteristic.getValue());
                    writeLatch.countDown();
                } catch (SyncException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.v("BLE_", "WRITE");
            // Counts down for any descriptor and any status, which releases easyInitialize once
            // the three characteristics have also been found.
            initializeLatch.countDown();
            isReady = true;
            isWritten = true;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            isWritten = true;
            // Acknowledges any completed characteristic write, whatever its status. Outside an OTA
            // transfer the last OTA latch may still be set, and counting down a latch already at
            // zero has no effect.
            if(otaWriteLatch != null) {
                Log.w(TAG, "    otaWriteLatch.countDown()  ::::::::::::::::: ");
                otaWriteLatch.countDown();
            }

        }


    };



    /**
     * Scans before connecting unless a connection is already open.
     */
    public void easyWrite(String address, byte[] data, BluetoothNotifyResult bluetoothNotifyResult) {

        easyWrite( address,  data,  bluetoothNotifyResult,  true) ;

    }

        /**
         * Blocks the caller until one attempt gets a notification or read result within 10
         * seconds, or until four attempts (the first plus three retries) have failed.
         */
        public void easyWrite(final String address, final byte[] data, final BluetoothNotifyResult bluetoothNotifyResult, final boolean scan) {

        final CountDownLatch latch = new CountDownLatch(1);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A fresh latch per attempt keeps a late answer from the previous attempt from
                // counting against this one.
                writeLatch = new CountDownLatch(1);
                easyInitialize(address, scan);
                // The listener is set after initialization and before the write, so notifications
                // that arrive during connection setup go to the previous listener.
                mBluetoothNotifyResult = bluetoothNotifyResult;

                // writeData silently skips the write when the connection or characteristic is
                // missing, so that case surfaces only as the 10-second timeout below.
                writeData(writeCharacteristic, data);

                writeLatch.await(10, TimeUnit.SECONDS);

                if(writeLatch.getCount() != 0) {
                    throw new RuntimeException("WriteLatch Expected to gone down to 0, right now :"+ writeLatch.getCount());
                }

                return "success";
            }
        }).retry(3).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                Log.d(TAG, "easyWrite" + s);
                latch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // After the final failure, the timeout is reported and the connection is torn
                // down, which also resets currentStatus so a new operation can call setStatus.
                SyncPropertyManager.getInstance().updateBluetoothStatus(-99, ERROR_TIMEOUT);
                SyncPropertyManager.getInstance().setSynchronize(false);


                close();
                latch.countDown();
            }
        });

        try {
            // Waits for whichever consumer runs last, so the method returns only after success or
            // the final failure.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as easyWrite, but a final failure is only printed: no status is reported and the
     * connection stays open.
     */
    public void easyWriteThsEnd(final String address, final byte[] data,final BluetoothNotifyResult bluetoothNotifyResult, final boolean scan) {

        final CountDownLatch latch = new CountDownLatch(1);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                writeLatch = new CountDownLatch(1);
                Log.w(TAG, "easyWrite : ");
                easyInitialize(address, scan);

                mBluetoothNotifyResult = bluetoothNotifyResult;

                writeData(writeCharacteristic, data);

                writeLatch.await(10, TimeUnit.SECONDS);

                if(writeLatch.getCount() != 0) {
                    throw new RuntimeException("WriteLatch Expected to gone down to 0, right now :"+ writeLatch.getCount());
                }
                return "success";
            }
        }).retry(3).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                Log.d(TAG, "easyWrite" + s);
                latch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the payload in 20-byte chunks, each waiting for its write acknowledgement, then waits
     * up to 15 seconds for the device to answer with a notification. A failure anywhere restarts
     * the whole payload from the first chunk on retry.
     */
    public void easyWriteOTA(final String address, final byte[] data, final BluetoothNotifyResult bluetoothNotifyResult, final boolean scan) {
        // Counts calls to easyWriteOTA, including failed ones.
        percentage++;
        final CountDownLatch latch = new CountDownLatch(1);
        Log.w(TAG, "Initial OTA: " + DATAUTIL.byteToHex(data));
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                writeLatch = new CountDownLatch(1);
                Log.w(TAG, "easyWriteOTA : ");

                easyInitialize(address, scan);

                mBluetoothNotifyResult = bluetoothNotifyResult;
                easyWriteOTAStep(data);


                writeLatch.await(15, TimeUnit.SECONDS);
                if(writeLatch.getCount() != 0) {
                    throw new RuntimeException("WriteLatch Expected to gone down to 0, right now :"+ writeLatch.getCount());
                }
                return "success";
            }
        }).retry(3).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                Log.d(TAG, "easyWriteOTA" + s);
                latch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
                SyncPropertyManager.getInstance().updateBluetoothStatus(-99, ERROR_TIMEOUT);
                SyncPropertyManager.getInstance().setSynchronize(false);


                close();
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void easyWriteOTAStep(byte[] data) throws InterruptedException {
        // For 45 bytes, remainder is 5 and repeatTime is ceil(45 / 20) = 3, giving chunks at
        // offsets 0, 20 and 40 of 20, 20 and 5 bytes. For 40 bytes, remainder is 0 and repeatTime
        // is 2, so both chunks are full. An empty array sends nothing.
        int remainder = data.length % 20;
        int repeatTime = (int) Math.ceil((float) data.length / 20);

        for (int j = 0; j < repeatTime; j++) {

            Log.w(TAG, "j : "+j+",  repeat-1 :"+ (repeatTime-1));
            // A new latch before each write keeps the acknowledgement of one chunk from releasing
            // the wait for the next.
            otaWriteLatch = new CountDownLatch(1);

            int size = 20;
            // Only the last chunk can be short, and only when the length is not a multiple of 20.
            if (j >= repeatTime - 1 && remainder != 0) size = remainder;
            int start = j * 20;
            // The buffer is always 20 bytes, so a short last chunk is sent with zero bytes after
            // its data. In the 45-byte example, the third write carries 5 data bytes and 15 zeros.
            byte[] sliced = new byte[20];
            System.arraycopy(data, start, sliced, 0, size);
            Log.w(TAG, "OTA Write Data: " + DATAUTIL.byteToHex(sliced));

            writeData(writeCharacteristic, sliced);
            // Waits up to 5 seconds for onCharacteristicWrite. On timeout no further chunk is
            // sent and the attempt fails.
            if (!otaWriteLatch.await(5, TimeUnit.SECONDS)) {
                throw new RuntimeException("OTA chunk write not acknowledged, chunk : " + j);
            }
        }
    }


    /**
     * Always scans before connecting. The result reaches the listener through
     * onCharacteristicRead, which also releases the wait.
     */
    public void easyGetFirmwareRevisionString(final String address, final BluetoothNotifyResult bluetoothNotifyResult) throws IOException {
        final CountDownLatch latch = new CountDownLatch(1);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {


                writeLatch = new CountDownLatch(1);
                Log.w(TAG, "easyGetFirmwareRevisionString ");

                easyInitialize(address, true);

                mBluetoothNotifyResult = bluetoothNotifyResult;
                // When the firmware characteristic was not discovered, no read is issued and the
                // attempt fails after the 15-second wait.
                if(mBluetoothGatt != null && firmwareCharacteristic != null){
                    mBluetoothGatt.readCharacteristic(firmwareCharacteristic);
                }


                writeLatch.await(15, TimeUnit.SECONDS);
                if(writeLatch.getCount() != 0) {
                    throw new RuntimeException("WriteLatch Expected to gone down to 0, right now :"+ writeLatch.getCount());
                }
                return "success";
            }
        }).retry(3).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                Log.d(TAG, "easyGetFirmwareRevisionString:" + s);

                latch.countDown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
                SyncPropertyManager.getInstance().updateBluetoothStatus(-99, ERROR_TIMEOUT);
                SyncPropertyManager.getInstance().setSynchronize(false);


                close();
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns without writing and without an error when the adapter, GATT handle, characteristic
     * or data is null. Callers notice only through their latch timeouts.
     */
    public void writeData(BluetoothGattCharacteristic characteristic, byte[] writeData) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null || writeData == null) {
            // The tag names the first null in the order adapter, GATT handle, characteristic,
            // data.
            String tag = "";
            if(mBluetoothAdapter == null)
                tag = "bluetoothadapter null";
            else if(mBluetoothGatt == null)
                tag = "mBluetoothGatt null";
            else if(characteristic == null)
                tag = "characteristic null";
            else if(writeData == null)
                tag = "data null";

            Log.w(TAG, "BluetoothAdapter not initialized, tag : "+tag);
            return;
        }

        // setValue and writeCharacteristic run inside these log expressions, so removing or
        // changing these log lines would also remove the write itself.
        Log.w("nkekble", " characteristic.setValue(data) : " +characteristic.setValue(writeData));
        Log.w("nkekble", " mBluetoothGatt.writeCharacteristic(characteristic) : " +mBluetoothGatt.writeCharacteristic(characteristic));

    }

    /**
     * Ends the session and resets shared state so that the next operation reconnects from scratch
     * and setStatus accepts a new status.
     */
    public void close() {
        Log.w(TAG, "close");
        // Disconnects only when the state says connected. The handle is closed below in every case
        // where one exists.
        if (mConnectionState == STATE_CONNECTED && mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        // The cache is refreshed while the handle is still open, before close() releases it.
        refreshDeviceCache(mBluetoothGatt);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }

        // Nulling the manager and adapter makes the next easyInitialize fetch them again through
        // lazyInitialize.
        mBluetoothGatt = null;
        mBluetoothAdapter = null;
        mBluetoothManager = null;
        writeCharacteristic = null;
        notifyCharacterisitc = null;
        firmwareCharacteristic = null;
        mConnectionState = STATE_DISCONNECTED;
        currentStatus = STATUS_NONE;
    }


    /**
     * Returns null before the first initialization and after close().
     */
    public BluetoothAdapter getAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Runs only for a non-null handle whose device is not bonded. Bonded devices keep their cached
     * services.
     */
    private void refreshDeviceCache(BluetoothGatt gatt){
        if(gatt != null) {
            if (gatt.getDevice() != null && gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    BluetoothGatt localBluetoothGatt = gatt;
                    // refresh is looked up by reflection because BluetoothGatt does not expose it
                    // as public API. Any failure to find or call it is logged and ignored.
                    Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
                    if (localMethod != null) {
                        boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                        Log.i(TAG, "Refreshing result: " + bool);
                    }
                } catch (Exception localException) {
                    Log.i(TAG, "An exception occurred while refreshing device", localException);
                }
            }
        }
    }

}
