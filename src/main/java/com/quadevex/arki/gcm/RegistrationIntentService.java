package com.quadevex.arki.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.quadevex.arki.R;
import com.quadevex.arki.util.Constants;

import java.io.IOException;

/**
 * Gets this phone's push token for the app's sender id on a worker thread and hands it to
 * MainActivity through the local broadcasts it listens for.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";
    /** GoogleCloudMessaging.INSTANCE_ID_SCOPE */
    private static final String INSTANCE_ID_SCOPE = "GCM";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(new Intent(Constants.REGISTRATION_GENERATING));
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_defaultSenderId), INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "token : " + token);
            broadcastManager.sendBroadcast(new Intent(Constants.REGISTRATION_COMPLETE).putExtra("token", token));
        } catch (IOException e) {
            Log.w(TAG, "token request failed", e);
        }
    }
}
