/*
 * Callback reporting, as a single boolean, whether a walk registration succeeded.
 */
package com.quadevex.arki.activity.newui.interfaces;

public interface OnRegisterWalkResultListener {
    void onRegisterResult(boolean isSuccess);
}
