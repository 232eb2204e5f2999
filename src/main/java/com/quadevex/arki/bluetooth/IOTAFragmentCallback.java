/*
 * Four OTA callbacks (proceed, cancel, disconnect, finished); only cancel may throw IOException.
 */
package com.quadevex.arki.bluetooth;

import java.io.IOException;

public interface IOTAFragmentCallback {
    void onProceedOTA();
    void onCancelOTA() throws IOException;
    void onDisconnectOTA();
    void onFinishedOTA();
}
