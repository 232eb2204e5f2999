/*
 * Callback passing an integer Bluetooth status and an integer fragment type.
 */
package com.quadevex.arki.bluetooth;

public interface IBluetoothStatusListener {
    public void onBluetoothStatus(int bluetoothStatus, int fragmentType);
}
