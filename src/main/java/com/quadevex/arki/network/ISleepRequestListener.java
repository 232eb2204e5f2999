/*
 * Callback for sleep requests; QuadevexClient sends "Success", "success" or "error".
 */
package com.quadevex.arki.network;

public interface ISleepRequestListener {
    public void onRequestComplete(String message);
}
