/*
 * Waits up to 15 s for a byte list from the device, then without limit for a disconnect. It then
 * posts 10001 with the list, or 20001 when the list is null.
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

public class CheckWalkUIConfigurationAsyncTask extends AsyncTask<Void, Void, LinkedList<Byte>> {
    private static final String TAG = "CheckWalkUIConfig";

    private Future<LinkedList<Byte>> walkUIConfigurationFuture;
    private Future<Integer> disconnectFuture;
    private Handler handler;

    public CheckWalkUIConfigurationAsyncTask(Future<LinkedList<Byte>> walkUIFuture, Future<Integer> disconnectFuture, Handler handler) {
        this.walkUIConfigurationFuture = walkUIFuture;
        this.disconnectFuture = disconnectFuture;
        this.handler = handler;
    }

    @Override
    protected LinkedList<Byte> doInBackground(Void... params) {
        LinkedList<Byte> list = null;
        try {
            // A timeout or failure here skips the disconnect wait and leaves list null. If only
            // the disconnect fails, the list already read is still returned.
            list = walkUIConfigurationFuture.get(15L, TimeUnit.SECONDS);
            disconnectFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        // There is no finally block here, so checked exceptions are caught but an unchecked one
        // from either get leaves doInBackground instead of becoming a null result.
        return list;
    }

    @Override
    protected void onPostExecute(LinkedList<Byte> list) {
        super.onPostExecute(list);
        if (list != null) {
            for (byte b : list)
                Log.w(TAG, "byte : " + b);

            Message msg = new Message();
            msg.what = 10001;
            msg.obj = list;
            handler.sendMessage(msg);
        } else {
            Log.w(TAG, "no byte");
            handler.sendEmptyMessage(20001);
        }
    }
}
