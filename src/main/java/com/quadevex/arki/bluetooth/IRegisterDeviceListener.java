/*
 * One no-argument callback, onRegisterDeivcePopup, left to implementers to handle.
 */
package com.quadevex.arki.bluetooth;

public interface IRegisterDeviceListener {
    void onRegisterDeivcePopup();
}
