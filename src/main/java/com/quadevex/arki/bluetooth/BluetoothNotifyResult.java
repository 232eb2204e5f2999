/*
 * Callback that receives raw notification bytes and may throw SyncException.
 */
package com.quadevex.arki.bluetooth;

public interface BluetoothNotifyResult {
    void onNotify(byte[] bytes) throws SyncException;
}
