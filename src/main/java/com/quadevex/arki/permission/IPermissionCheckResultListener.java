/*
 * Callback interface carrying a single yes/no answer about permission state.
 */
package com.quadevex.arki.permission;

public interface IPermissionCheckResultListener {
    public void onPermissionEnableCheckResult(boolean isEnable);
}
