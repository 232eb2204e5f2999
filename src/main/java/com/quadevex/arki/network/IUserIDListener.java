/*
 * Receives the server user id, or null when the lookup fails.
 */
package com.quadevex.arki.network;

public interface IUserIDListener {
    public void onRequestComplete(String userId);
}
