/*
 * Runs one demo gait measurement over Bluetooth LE for the device address stored in preferences.
 * The constructor queues start, demo and disconnect callables on a single-thread executor, so they
 * run strictly in that order. A background AsyncTask waits for the demo's Integer result and logs
 * it. Results reach the caller through the OnSuccessListener handed to DemoCallable, and stop()
 * clears the demo's run flag.
 */
package com.quadevex.arki.activity.walkinganalysis;

import android.os.AsyncTask;
import android.util.Log;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.bluetooth.OnSuccessListener;
import com.quadevex.arki.bluetooth.module.DemoCallable;
import com.quadevex.arki.bluetooth.module.DisconnectCallable;
import com.quadevex.arki.bluetooth.module.StartGaitCallable;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.util.DATAUTIL;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 데모 측정 퍼사드
 */

public class WalkingAnalysisFacade {

    private OnSuccessListener successListener;
    /**
     * Kept so that stop() can reach the demo task created during construction.
     */
    private DemoCallable demoCallable;

    public WalkingAnalysisFacade(OnSuccessListener successListener) throws SyncStateWaitException {
        this.successListener = successListener;
        init();
    }

    private void init() throws SyncStateWaitException {
        // The address is read once here, and the same value goes to all three callables.
        String address = DATAUTIL.getStringPreference(MainApplication.getApplication(), "ZIKTOADDRESS");
        BluetoothLeModuleHandler.getInstance().setStatus(2001);

        // 측정 시작, 데모 측정, 연결 해제를 순서대로 실행
        ExecutorService pedoService = Executors.newSingleThreadExecutor();
        // With one worker thread, the demo cannot begin before start finishes, and disconnect
        // cannot begin before the demo returns.
        pedoService.submit(new StartGaitCallable(BluetoothLeModuleHandler.getInstance(), address));
        demoCallable = new DemoCallable(successListener, BluetoothLeModuleHandler.getInstance(), address);
        Future<Integer> pedoFuture = pedoService.submit(demoCallable);
        pedoService.submit(new DisconnectCallable(BluetoothLeModuleHandler.getInstance(), address));
        // shutdown rejects new submissions but still runs the three tasks already queued.
        pedoService.shutdown();

        AsyncTask<Future<Integer>, Void, Integer> pedoTask = new AsyncTask<Future<Integer>, Void, Integer>() {
            /**
             * 데모 측정 결과를 기다려 로그로 남김
             * @param params 데모 측정 Future
             */
            @Override
            protected Integer doInBackground(Future<Integer>... params) {
                try {
                    // get() blocks this background thread until the demo task ends; an exception
                    // thrown inside DemoCallable arrives here as ExecutionException and is only
                    // printed.
                    Log.i("USER01", "AsyncTask pedo :"+ String.valueOf(params[0].get()));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                return null;
            }
        };
        pedoTask.execute(pedoFuture);

        /**
         * 최초 자동 측정 시작
         */
        demoCallable.setRunFlag(true);
    }

    /**
     * 외부에서 중단 명령내림
     */
    public void stop() {
        if (demoCallable != null) {
            demoCallable.setRunFlag(false);
        }
    }
}
