/*
 * Callback that hands over a list of SleepData when a request completes.
 */
package com.quadevex.arki.network;

import com.quadevex.arki.model.SleepData;

import java.util.ArrayList;

public interface ISleepListListener {
    void onRequestComplete(ArrayList<SleepData> sleepList);
}
