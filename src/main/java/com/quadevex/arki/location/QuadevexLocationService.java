/*
 * Fetches one device location through the Google Play services fused location provider and hands
 * it to an OnGettingLocationListener. The constructor builds the GoogleApiClient and starts
 * connecting at once. Once connected, onConnected checks runtime permissions on API 23 and above,
 * and callLocationRequest then asks for a single update. onLocationChanged removes the request,
 * passes the location to the listener and disconnects. A suspended connection reconnects by
 * itself, while a failed connection is only logged, and the listener is then never called.
 */
package com.quadevex.arki.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class QuadevexLocationService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{
    private static final String TAG = QuadevexLocationService.class.getSimpleName();
    private Context context;
    private OnGettingLocationListener locationReturnListener;
    private GoogleApiClient client;
    private LocationRequest locationRequest;
    private Location location;

    public QuadevexLocationService(Context context, OnGettingLocationListener listener){
        this.context = context;
        this.locationReturnListener = listener;

        this.client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // The listener is stored before connecting because a successful connection leads straight
        // on to a request whose result goes to it.
        this.client.connect();
    }

    private boolean checkPermission(){
        boolean checkOk = false;
        int p1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int p2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Both coarse and fine location must be granted, and either one alone makes this return
        // false.
        if (p1 == PackageManager.PERMISSION_GRANTED && p2 == PackageManager.PERMISSION_GRANTED) {
            checkOk = true;
        }

        return checkOk;
    }

    public void connect(){
        if(client!=null){
            client.connect();
        }
    }

    public void disconnect(){
        if(client!=null){
            client.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Below API 23, permissions are granted at install time, so no runtime check is made
        // there.
        if(Build.VERSION.SDK_INT>=23){
            if(checkPermission()){

                this.callLocationRequest();
            }else{
                // Without permission the client stays connected but no request is made, so the
                // listener never gets a result.
                Log.w(TAG, "onConnected: no permission!");
            }
        }else{
            this.callLocationRequest();
        }
    }

    private void callLocationRequest() throws SecurityException{
        this.location = LocationServices.FusedLocationApi.getLastLocation(client);
        this.locationRequest = new LocationRequest();
        this.locationRequest.setInterval(1000);
        // One update only, so onLocationChanged runs a single time for this request.
        this.locationRequest.setNumUpdates(1);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(this.client, this.locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting runs onConnected again, which sends a new location request.
        if(client!=null){
            client.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        connectionResult.getErrorCode();
        Log.w(TAG, "onConnectionFailed: error code : "+connectionResult.getErrorCode()+"error message : "+connectionResult.getErrorMessage());
    }

    @Override
    public void onLocationChanged(Location location) {
        // The request is removed while the client is still connected, before the listener runs and
        // before disconnect tears the client down.
        LocationServices.FusedLocationApi.removeLocationUpdates(this.client, this);
        this.locationReturnListener.onResult(location);
        this.disconnect();
    }
}
