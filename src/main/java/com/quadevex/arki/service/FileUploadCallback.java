/*
 * Holds an upload-success listener; each doWork call forwards to its onUploadComplete, so a null
 * listener fails there.
 */
package com.quadevex.arki.service;

import com.quadevex.arki.bluetooth.IUploadSuccessListener;

public class FileUploadCallback {

    private IUploadSuccessListener callbackListener;

    public FileUploadCallback(IUploadSuccessListener callback) {
        callbackListener = callback;
    }

    public void doWork() {
        callbackListener.onUploadComplete();
    }

}
