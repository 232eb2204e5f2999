/*
 * Callback carrying one boolean that says whether find-me should turn on.
 */
package com.quadevex.arki.activity.newui.interfaces;

public interface OnFindMeListener {
    void onFindMe(boolean toOn);
}
