/*
 * Callback delivering one WalkingAnalysisData through onComplete.
 */
package com.quadevex.arki.bluetooth;

import com.quadevex.arki.model.WalkingAnalysisData;

public interface OnSuccessListener {
    void onComplete(WalkingAnalysisData result);
}
