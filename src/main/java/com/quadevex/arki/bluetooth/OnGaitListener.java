/*
 * Callback that receives gait results as a list of Integer values.
 */
package com.quadevex.arki.bluetooth;

import java.util.ArrayList;

public interface OnGaitListener {
    void onGaitResult(ArrayList<Integer> gaitResult);
}
