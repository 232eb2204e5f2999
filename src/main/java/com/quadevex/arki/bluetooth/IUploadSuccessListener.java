/*
 * One no-argument callback, onUploadComplete, which carries no result data.
 */
package com.quadevex.arki.bluetooth;

public interface IUploadSuccessListener {
    void onUploadComplete();
}
