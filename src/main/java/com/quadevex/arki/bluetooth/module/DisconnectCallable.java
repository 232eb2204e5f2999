/*
 * Logs the request, closes the module handler and returns 0 as the completion value.
 */
package com.quadevex.arki.bluetooth.module;

import android.util.Log;

import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;

import java.util.concurrent.Callable;

public class DisconnectCallable implements Callable<Integer> {
    private BluetoothLeModuleHandler service;
    private String address;

    public DisconnectCallable(BluetoothLeModuleHandler service, String address) {
        this.service = service;
        this.address = address;
    }

    @Override
    public Integer call() throws Exception {
        Log.w("Disconnect", "call and close");
        service.close();
        return 0;
    }
}
