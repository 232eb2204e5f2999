/*
 * Checked exception whose message constructor logs the text as a warning but passes none to
 * Exception.
 */
package com.quadevex.arki.bluetooth;

import android.util.Log;

public class SyncException extends Exception {
    private static final String TAG = "SyncException";

    public SyncException() {}

    public SyncException(String message) {
        super();
        Log.w(TAG, "message : " + message);
    }
}
