/*
 * Callback reporting whether Bluetooth is on, as one boolean.
 */
package com.quadevex.arki.bluetooth;

public interface IBluetoothOnOffListener {
    void onBluetoothOnOffStatus(boolean isBluetoothOn);
}
