/*
 * Two callbacks, proceed and cancel, each passing an integer result.
 */
package com.quadevex.arki.bluetooth;

public interface OnRegisterResultListener {
    void onProceed(int result);
    void onCancel(int result);
}
