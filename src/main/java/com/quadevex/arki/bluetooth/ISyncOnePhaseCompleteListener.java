/*
 * Callback handing one SyncOnePhaseItem of integer values to the implementer.
 */
package com.quadevex.arki.bluetooth;

public interface ISyncOnePhaseCompleteListener {
    void onSyncOnePhaseComplete(SyncOnePhaseItem onePhaseItem);
}
