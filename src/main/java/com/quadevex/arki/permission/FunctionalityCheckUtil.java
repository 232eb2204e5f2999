/*
 * Checks whether the device has any location provider turned on and passes the answer to a
 * callback synchronously, using the application context so no Activity is needed.
 */
package com.quadevex.arki.permission;

import android.content.Context;
import android.location.LocationManager;

import com.quadevex.arki.MainApplication;

public class FunctionalityCheckUtil {

    private static final String TAG = FunctionalityCheckUtil.class.getSimpleName();

    /** Reports to the listener whether the GPS or the network location provider is enabled. */
    public static void checkLocationServiceEnabled(IFunctionalityCheckResultListener functionalityCheckResultListener) {

        LocationManager lm = (LocationManager) MainApplication.getApplication().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider is queried in its own try, so a failure on one leaves it false without
        // skipping the other check.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {

        }
        // The listener gets false only when both lookups returned false or failed; for example,
        // GPS off and network on gives true.
        if(!gps_enabled && !network_enabled) {
            functionalityCheckResultListener.onFunctionEnableCheckResult(false);
        } else {
            functionalityCheckResultListener.onFunctionEnableCheckResult(true);
        }
    }
}
