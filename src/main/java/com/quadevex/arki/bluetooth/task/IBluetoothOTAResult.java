/*
 * Callback that receives an integer status together with a double progress value.
 */
package com.quadevex.arki.bluetooth.task;

public interface IBluetoothOTAResult {
    public void onResult(int status, double progress);
}
