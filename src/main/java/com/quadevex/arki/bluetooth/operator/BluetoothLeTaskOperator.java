/*
 * Runs each Bluetooth LE job for one device by queuing module callables on a new single-thread
 * executor, so they run one after another in submission order, usually ending with a disconnect.
 * The futures are then handed to an AsyncTask, together with a listener or Handler where one is
 * given. Each public entry point stores the target address in a shared field and sets a status
 * code on BluetoothLeModuleHandler. It then calls a private helper that reads that field, so the
 * address must be set first. The OTA flow keeps its callable in a field so that disconnect() can
 * stop it.
 */
package com.quadevex.arki.bluetooth.operator;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quadevex.arki.activity.newui.interfaces.OnFindMeListener;
import com.quadevex.arki.activity.newui.interfaces.OnRegisterWalkResultListener;
import com.quadevex.arki.bluetooth.OnGaitListener;
import com.quadevex.arki.bluetooth.module.DeviceConfigurationCallable;
import com.quadevex.arki.bluetooth.module.DisconnectCallable;
import com.quadevex.arki.bluetooth.module.GetActivityDataRunnable;
import com.quadevex.arki.bluetooth.module.GetBatteryDataCallable;
import com.quadevex.arki.bluetooth.module.GetBleFirmwareStringCallable;
import com.quadevex.arki.bluetooth.module.GetDeviceLinkCallable;
import com.quadevex.arki.bluetooth.module.GetGaitCallable;
import com.quadevex.arki.bluetooth.module.GetPedoRunnable;
import com.quadevex.arki.bluetooth.module.GetRegisterAckCallable;
import com.quadevex.arki.bluetooth.module.GetSoundWalkingScoreRunnable;
import com.quadevex.arki.bluetooth.module.GetWalkNumberCallable;
import com.quadevex.arki.bluetooth.module.GetWalkingComparisonCallable;
import com.quadevex.arki.bluetooth.module.NewEraseAllCallable;
import com.quadevex.arki.bluetooth.module.NewFindMeCallable;
import com.quadevex.arki.bluetooth.module.NewGetTimeSyncCallable;
import com.quadevex.arki.bluetooth.module.OTACallable;
import com.quadevex.arki.bluetooth.module.SyncResetRunnable;
import com.quadevex.arki.bluetooth.module.WalkUIConfigurationCallable;
import com.quadevex.arki.bluetooth.module.data.WalkNumber;
import com.quadevex.arki.bluetooth.task.CheckBlePhaseAsyncTask;
import com.quadevex.arki.bluetooth.task.CheckDeviceConfigurationAsyncTask;
import com.quadevex.arki.bluetooth.task.CheckWalkUIConfigurationAsyncTask;
import com.quadevex.arki.bluetooth.task.FindMeAsyncTask;
import com.quadevex.arki.bluetooth.task.GaitAsyncTask;
import com.quadevex.arki.bluetooth.task.RegisterAsyncTask;
import com.quadevex.arki.bluetooth.task.SyncWalkPhaseOneAsyncTask;
import com.quadevex.arki.bluetooth.task.SyncWalkPhaseOtaAsyncTask;
import com.quadevex.arki.bluetooth.task.SyncWalkPhaseTwoAsyncTask;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One instance keeps the address and listeners of the last started job. Starting another job
 * overwrites them, but jobs already queued keep the address they were constructed with, because
 * each callable gets it as an argument.
 */
public class BluetoothLeTaskOperator  {
    private final static String TAG = "BluetoothManager";


    public static final int RETRY_COUNT = 3;
    public static final int THREAD_SLEEP_TIME = 100;
    public static final int HANDLER_RETRY_TIMEOUT_LIMIT = 20000;

    /**
     * Obtained once in the constructor and passed to every callable. The entry points set the
     * status through getInstance() directly rather than through this field.
     */
    private BluetoothLeModuleHandler bluetoothLeModuleHandler;
    /**
     * Read by the private helpers and by disconnect(). Each public entry point assigns it before
     * calling them, so disconnect() uses the last value stored.
     */
    private String address;
    private OnRegisterWalkResultListener registerWalkResultListener;
    private OnFindMeListener findmeListener;
    private OnGaitListener gaitListener;

    private byte[] data;
    private byte[] binaryFileArry;
    /**
     * Set in newOTAService before the job is submitted, so that disconnect() can reach the running
     * or still queued transfer.
     */
    private OTACallable otaCallable;

    public BluetoothLeTaskOperator() {
        this.bluetoothLeModuleHandler = BluetoothLeModuleHandler.getInstance();
    }

    /**
     * Queues the full sync on one thread, so the reads run strictly in this order: pedometer,
     * walking score, battery, walk numbers, the optional posture comparison, activity data, device
     * link and reset. The disconnect comes last, so the link is not dropped before the reads
     * finish. walkingScoreFuture goes to both phase tasks, which works because a Future's result
     * can be read any number of times.
     */
    public void SyncWalkService() {
        Log.w(TAG, "syncWalkService");
        // With the new-phase flag set, the status is moved to (0, 1) before any job is queued.
        if(SleepDataSharedpreference.getInstance().getNewPhaseSync()){
            SyncPropertyManager.getInstance().updateBluetoothStatus(0, 1);
        }

        ExecutorService pool = Executors.newSingleThreadExecutor();

        //1. 패키지 vs 패키지 싱크
        //1-1. pedo sync
        Future<Integer> pedoFuture = pool.submit(new GetPedoRunnable(bluetoothLeModuleHandler, address));

        //1-2. 보행 사운드 스코어
        Future<ArrayList <Integer>> walkingScoreFuture = pool.submit(new GetSoundWalkingScoreRunnable(bluetoothLeModuleHandler, address));

        //1-3. 배터리
        Future<Integer> batteryFuture = pool.submit(new GetBatteryDataCallable(bluetoothLeModuleHandler, address));

        //1-4. 진척도
        Future<WalkNumber> walkNumberFuture = pool.submit(new GetWalkNumberCallable(bluetoothLeModuleHandler, address));

        //1-5. 보행자세 비교
        Future<String> walkingPostureFuture = null;
        // The comparison is queued only when the new-phase flag is set; otherwise its future stays
        // null.
        if(SleepDataSharedpreference.getInstance().getNewPhaseSync()) {
            walkingPostureFuture = pool.submit(new GetWalkingComparisonCallable(bluetoothLeModuleHandler, address));
        }

        //2. 액티비티 싱크
        Future<LinkedList <Byte>> activityDataFuture = pool.submit(new GetActivityDataRunnable(bluetoothLeModuleHandler, address));

        //3. 펌웨어 버전 싱크
        Future<String> linkFuture = pool.submit(new GetDeviceLinkCallable(bluetoothLeModuleHandler, address));

        //4. 디바이스 리셋 싱크
        Future<Integer> resetFuture = pool.submit(new SyncResetRunnable(bluetoothLeModuleHandler, address));

        //연결 끊기
        pool.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));


        // shutdown() only refuses new submissions. Every job already queued, including the
        // disconnect, still runs to completion on the pool's thread, and then that thread ends.
        pool.shutdown();

        SleepDataSharedpreference.getInstance().setNewPhaseSync(false);

        if(SleepDataSharedpreference.getInstance().getNewPhaseSync()) {
            SyncWalkPhaseOneAsyncTask syncWalkPhaseOneAsyncTask = new SyncWalkPhaseOneAsyncTask(pedoFuture, walkingScoreFuture, batteryFuture, walkNumberFuture, walkingPostureFuture);
            syncWalkPhaseOneAsyncTask.execute();
        }else {
            SyncWalkPhaseOneAsyncTask syncWalkPhaseOneAsyncTask = new SyncWalkPhaseOneAsyncTask(pedoFuture, walkingScoreFuture, batteryFuture, walkNumberFuture);
            syncWalkPhaseOneAsyncTask.execute();
        }

        // Started right after phase one without waiting for it. Because execute() uses AsyncTask's
        // serial executor, phase two's background work begins only after phase one's has returned.
        SyncWalkPhaseTwoAsyncTask syncWalkPhaseTwoAsyncTask = new SyncWalkPhaseTwoAsyncTask(walkingScoreFuture, activityDataFuture, linkFuture, resetFuture);
        Log.i("NKEK_SYNC_ROTINE", "NKEK_PHASE2");
        syncWalkPhaseTwoAsyncTask.execute();


    }

    /**
     * Sends the image in data and then disconnects, on one thread, so the disconnect waits until
     * the transfer ends. The address argument goes straight to both callables.
     */
    public void newOTAService(byte[] data, String address) throws SyncStateWaitException {
        Log.w(TAG, "newOTAService");

        // 1004 is set only by this entry point, before anything is queued.
        BluetoothLeModuleHandler.getInstance().setStatus(1004);

        ExecutorService pool = Executors.newSingleThreadExecutor();

        //OTA
        otaCallable = new OTACallable(bluetoothLeModuleHandler, data, address);
        Future<LinkedList <Byte>> otaFuture = pool.submit(otaCallable);

        //연결 끊기
        Future<Integer> disconnectFuture = pool.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));


        pool.shutdown();

        SyncWalkPhaseOtaAsyncTask syncWalkPhaseOtaAsyncTask = new SyncWalkPhaseOtaAsyncTask(otaFuture, disconnectFuture);
        Log.i("NKEK_SYNC_ROTINE", "NKEK_PHASE2");
        syncWalkPhaseOtaAsyncTask.execute();
    }

    /**
     * Queues the time sync, the erase-all and the disconnect in that order, so the erase follows
     * the time sync and the link drops last. The register task runs on THREAD_POOL_EXECUTOR, so it
     * does not wait behind AsyncTasks started with execute(), such as the sync phases.
     */
    private void syncRegister(String address) {
        this.address = address;
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Future<Boolean> timeSyncFuture = executorService.submit(new NewGetTimeSyncCallable(bluetoothLeModuleHandler, address));

        Future<Boolean> eraseAllFuture = executorService.submit(new NewEraseAllCallable(bluetoothLeModuleHandler, address));

        Future<Integer> disconnectFuture = executorService.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));

        executorService.shutdown();

        RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask(timeSyncFuture,
                eraseAllFuture, disconnectFuture, registerWalkResultListener);

        registerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only reads the BLE firmware string, and unlike the other flows it queues no disconnect. The
     * task receives this operator along with the future.
     */
    private void checkBleAndSync(){
        //version checking.
        ExecutorService pool = Executors.newSingleThreadExecutor();

        //1. 펌웨어 버전 싱크
        Future<String> bleFuture = pool.submit(new GetBleFirmwareStringCallable(bluetoothLeModuleHandler, address));
        pool.shutdown();

        CheckBlePhaseAsyncTask checkBlePhaseAsyncTask = new CheckBlePhaseAsyncTask(this, bleFuture);
        checkBlePhaseAsyncTask.execute();
    }

    /**
     * Reads the configuration with the address-only DeviceConfigurationCallable and then
     * disconnects. Handler h goes to the task, which runs on the thread pool executor.
     */
    private void checkDeviceConfiguration(Handler h){
        ExecutorService pool = Executors.newSingleThreadExecutor();

        Future<LinkedList <Byte>> deviceConfigurationFuture = pool.submit(new DeviceConfigurationCallable(bluetoothLeModuleHandler, address));

        //연결 끊기
        Future<Integer> disconnect = pool.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));

        pool.shutdown();

        CheckDeviceConfigurationAsyncTask task = new CheckDeviceConfigurationAsyncTask(deviceConfigurationFuture, disconnect, h);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same sequence as checkDeviceConfiguration, except that configs is passed to the callable;
     * the same task type handles the result.
     */
    private void setDeviceConfiguration(byte[] configs, Handler h){
        ExecutorService pool = Executors.newSingleThreadExecutor();

        Future<LinkedList <Byte>> deviceConfigurationFuture = pool.submit(new DeviceConfigurationCallable(bluetoothLeModuleHandler, address, configs));

        //연결 끊기
        Future<Integer> disconnect = pool.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));

        pool.shutdown();

        CheckDeviceConfigurationAsyncTask task = new CheckDeviceConfigurationAsyncTask(deviceConfigurationFuture, disconnect, h);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walk UI counterpart of checkDeviceConfiguration: it reads through
     * WalkUIConfigurationCallable and hands the result to CheckWalkUIConfigurationAsyncTask.
     */
    private void checkWalkUIConfiguration(Handler h){
        ExecutorService pool = Executors.newSingleThreadExecutor();

        Future<LinkedList <Byte>> deviceConfigurationFuture = pool.submit(new WalkUIConfigurationCallable(bluetoothLeModuleHandler, address));

        //연결 끊기
        Future<Integer> disconnect = pool.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));

        pool.shutdown();

        CheckWalkUIConfigurationAsyncTask task = new CheckWalkUIConfigurationAsyncTask(deviceConfigurationFuture, disconnect, h);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes configs through WalkUIConfigurationCallable, then disconnects; a
     * CheckDeviceConfigurationAsyncTask receives both futures and h.
     */
    private void setWalkUIConfiguration(byte[] configs, Handler h){
        ExecutorService pool = Executors.newSingleThreadExecutor();

        Future<LinkedList <Byte>> deviceConfigurationFuture = pool.submit(new WalkUIConfigurationCallable(bluetoothLeModuleHandler, address, configs));

        //연결 끊기
        Future<Integer> disconnect = pool.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));

        pool.shutdown();

        CheckDeviceConfigurationAsyncTask task = new CheckDeviceConfigurationAsyncTask(deviceConfigurationFuture, disconnect, h);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Stores the address for checkBleAndSync, sets status 1003 and queues the firmware check.
     * updateBluetoothStatus(-2, 0) then runs at once on the caller's thread, not after the queued
     * work.
     */
    public void syncWalk(String address) throws SyncStateWaitException {
        this.address = address;

        //Event를 GA로 날림
        COMMONUTIL.sendEventToGA("Bluetooth Action", "Data Sync Start", "", 1L);

        // Set before checkBleAndSync queues its job, so the module sees the sync status first.
        BluetoothLeModuleHandler.getInstance().setStatus(1003);

        checkBleAndSync();

        SyncPropertyManager.getInstance().updateBluetoothStatus(-2, 0);

    }

    /**
     * Queues find-me, the BLE firmware read, the device link read and then a disconnect, so both
     * reads happen before the link drops. FindMeAsyncTask gets the three result futures and the
     * listener; the disconnect future is not kept.
     */
    public void findWalk(String address, OnFindMeListener findmeListener) throws SyncStateWaitException {
        this.address = address;
        this.findmeListener = findmeListener;
        //FindMe를 위한 state 설정
        BluetoothLeModuleHandler.getInstance().setStatus(1000);
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Future<Void> findMeFuture = executorService.submit(new NewFindMeCallable(bluetoothLeModuleHandler, address));



        Future<String> bleFuture = executorService.submit(new GetBleFirmwareStringCallable(bluetoothLeModuleHandler, address));

        Future<String> mcuFuture = executorService.submit(new GetDeviceLinkCallable(bluetoothLeModuleHandler, address));

        executorService.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));

        executorService.shutdown();

        FindMeAsyncTask findMeAsyncTask = new FindMeAsyncTask(findMeFuture,
                bleFuture, mcuFuture, findmeListener);

        findMeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the listener before syncRegister runs, because RegisterAsyncTask is built from the
     * field and not from the parameter; status 1001 is set first.
     */
    public void registerWalk(String address, OnRegisterWalkResultListener listener) throws SyncStateWaitException {
        Log.w(TAG, "registerWalk");
        this.address = address;
        this.registerWalkResultListener = listener;

        BluetoothLeModuleHandler.getInstance().setStatus(1001);
        syncRegister(address);
    }

    /**
     * Stores the address and listener that connectAndGaitModeCheck reads, sets status 1002 and
     * then starts the check.
     */
    public void registerGait(Context context, String address, OnGaitListener gaitListener) throws SyncStateWaitException {
        this.address = address;
        this.gaitListener = gaitListener;
        BluetoothLeModuleHandler.getInstance().setStatus(1002);
        connectAndGaitModeCheck();
    }

    /**
     * Uses the address stored by the last entry point. The disconnect runs on its own new
     * executor, so it is not ordered after jobs still waiting on another flow's executor.
     */
    public void disconnect(){
        // An OTA of this operator that is still sending stops too.
        if (otaCallable != null) {
            otaCallable.stop();
        }
        ExecutorService pool = Executors.newSingleThreadExecutor();
        //연결 끊기
        pool.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));
        pool.shutdown();
    }

    /**
     * Queues the register acknowledgement, the gait read and the disconnect in that order.
     * GaitAsyncTask is built from the three futures and the stored listener, and it starts with
     * execute(), so it runs on the serial executor.
     */
    private void connectAndGaitModeCheck() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Future<Boolean> registerModeFuture = executorService.submit(new GetRegisterAckCallable(bluetoothLeModuleHandler, address));

        Future<ArrayList<Integer>> gaitFuture = executorService.submit(new GetGaitCallable(bluetoothLeModuleHandler, address));

        Future<Integer> disconnectFuture = executorService.submit(new DisconnectCallable(bluetoothLeModuleHandler, address));

        executorService.shutdown();

        GaitAsyncTask gaitAsyncTask = new GaitAsyncTask.Builder()
                .setRegisterAckFuture(registerModeFuture)
                .setgaitFuture(gaitFuture)
                .setDisconnectFuture(disconnectFuture)
                .setListener(gaitListener)
                .build();

        gaitAsyncTask.execute();
    }

    /**
     * Every configuration entry point stores the address and sets status 1003, the same code as
     * syncWalk, before its helper queues jobs.
     */
    public void doDeviceConfigurationCheck(String address, Handler h) throws SyncStateWaitException {
        this.address = address;
        BluetoothLeModuleHandler.getInstance().setStatus(1003);
        checkDeviceConfiguration(h);
    }

    /**
     * configs is passed unchanged to the DeviceConfigurationCallable.
     */
    public void doDeviceConfigurationSet(String address, byte[] configs, Handler h) throws SyncStateWaitException {
        this.address = address;
        BluetoothLeModuleHandler.getInstance().setStatus(1003);
        setDeviceConfiguration(configs, h);
    }

    /**
     * Delegates to findWalk with no extra steps, so it sets the same fields and status 1000.
     */
    public void simpleFindMe(String address, OnFindMeListener listener) throws SyncStateWaitException{
         findWalk(address, listener);
    }

    public void doWalkUIConfigurationCheck(String address, Handler h) throws SyncStateWaitException {
        this.address = address;
        BluetoothLeModuleHandler.getInstance().setStatus(1003);
        checkWalkUIConfiguration(h);
    }

    public void doWalkUIConfigurationSet(String address, byte[] configs, Handler h) throws SyncStateWaitException {
        this.address = address;
        BluetoothLeModuleHandler.getInstance().setStatus(1003);
        setWalkUIConfiguration(configs, h);
    }

    public BluetoothLeModuleHandler getBluetoothLeModuleHandler(){
        return this.bluetoothLeModuleHandler;
    }


    /**
     * Downloads on a new thread and returns at once. On success the bytes are only kept in
     * binaryFileArry, which the download thread writes.
     */
    public void downloadBinaryFileAndStartOTA(final String link) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] binFile = DATAUTIL.downloadBinaryFileFromUrl(link);
                if (binFile != null) {
                    binaryFileArry = binFile;
                    Log.w("TORU", "bin file download success!!");
                } else {
                    Log.w("TORU", "bin file download failed!!");
                    Message msg = new Message();
                    msg.obj = "다운로드에 실패했습니다.";
                    msg.what = 10002;
                }
            }
        }).start();
    }


}
