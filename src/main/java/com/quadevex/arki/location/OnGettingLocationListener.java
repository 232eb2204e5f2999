package com.quadevex.arki.location;

import android.location.Location;

/**
 * Callback for QuadevexLocationService. onResult runs once for each completed single-update request.
 */
public interface OnGettingLocationListener {
    void onResult(Location location);
}
