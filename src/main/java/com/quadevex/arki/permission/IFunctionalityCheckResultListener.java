/*
 * Callback receiving whether a device function, such as location, is enabled.
 */
package com.quadevex.arki.permission;

public interface IFunctionalityCheckResultListener {
    public void onFunctionEnableCheckResult(boolean isEnable);
}
