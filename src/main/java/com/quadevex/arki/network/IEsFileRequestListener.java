/*
 * Callback for a file upload's outcome; QuadevexClient passes "success" or "error".
 */
package com.quadevex.arki.network;

public interface IEsFileRequestListener {
    public void onRequestComplete(String message);
}
