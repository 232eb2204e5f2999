/*
 * Callback pair marking when a load starts, refresh or not, and when it ends.
 */
package com.quadevex.arki.util;

public interface FindMeOnLoadingListener {
    void onLoadingStart(boolean isRefresh);

    void onLoadingFinish();
}
