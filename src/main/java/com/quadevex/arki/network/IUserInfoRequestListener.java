/*
 * Callback for the join-date check; QuadevexClient passes "success" or "fail".
 */
package com.quadevex.arki.network;

public interface IUserInfoRequestListener {
    public void onRequestComplete(String message);
}
