/*
 * Wires a VSCallbackImplementation around the given Handler into a VSCallbackMethod, so SDK
 * callbacks arrive as messages on that Handler; the objects are only kept in fields.
 */
package com.quadevex.arki.service;

import android.content.Context;
import android.os.Handler;

import com.solbetec.vssdk.callback.VSCallbackMethod;

public class OTAServiceHandler {

    private Context ctx;
    private Handler handler;
    private VSCallbackImplementation callbackImplementation;
    private VSCallbackMethod callbackMethod;

    public OTAServiceHandler(Context ctx, Handler handler) {
        this.ctx = ctx;
        this.handler = handler;

        this.callbackImplementation = new VSCallbackImplementation(handler);
        this.callbackMethod = new VSCallbackMethod(this.ctx, callbackImplementation);
    }

}
