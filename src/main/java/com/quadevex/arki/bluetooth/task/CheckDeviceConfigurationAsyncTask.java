/*
 * Waits for a configuration byte list read from the device and then a disconnect, then reports to
 * a Handler with code 10001 and the list, or code 20001 when no list was obtained.
 */
package com.quadevex.arki.bluetooth.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CheckDeviceConfigurationAsyncTask extends AsyncTask<Void, Void, LinkedList<Byte>> {

    private static final String TAG = "CheckDeviceConfig";

    private Future<LinkedList<Byte>> deviceConfigurationFuture;
    private Future<Integer> disconnectFuture;
    private Handler handler;

    public CheckDeviceConfigurationAsyncTask(Future<LinkedList<Byte>> deviceFuture, Future<Integer> disconnectFuture, Handler handler) {
        this.deviceConfigurationFuture = deviceFuture;
        this.disconnectFuture = disconnectFuture;
        this.handler = handler;
    }

    @Override
    protected LinkedList<Byte> doInBackground(Void... params) {
        LinkedList<Byte> list = null;
        try {
            // Bounded to 15 s. If this times out or fails, the disconnect wait below is skipped.
            // The disconnect wait itself has no bound.
            list = deviceConfigurationFuture.get(15L, TimeUnit.SECONDS);
            disconnectFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally discards any exception, unchecked ones included, so the task
            // always completes with the list or null. A list read before a failed disconnect is
            // still returned.
            return list;
        }
    }

    @Override
    protected void onPostExecute(LinkedList<Byte> result) {
        super.onPostExecute(result);
        if (result != null) {
            // Logs each byte as a signed value from -128 to 127.
            for (byte b : result)
                Log.w(TAG, "byte : " + b);

            Message msg = new Message();
            msg.what = 10001;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            Log.w(TAG, "no byte");
            handler.sendEmptyMessage(20001);
        }
    }
}
