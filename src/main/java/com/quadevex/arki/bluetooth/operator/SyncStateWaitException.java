/*
 * Checked exception declared by connect methods; its message constructor only logs the text, so
 * getMessage() returns null.
 */
package com.quadevex.arki.bluetooth.operator;

import android.util.Log;

public class SyncStateWaitException extends Exception
{
    private static final String TAG = "SyncStateWaitException";
    public SyncStateWaitException()
    {
    }

    public SyncStateWaitException(String message)
    {
        Log.w(TAG, "message : " + message);
    }
}
