/*
 * Callback letting a component pass a message string and any payload object.
 */
package com.quadevex.arki.activity.newui.interfaces;

public interface FragmentInteractionListener {
    void onInteraction(String message, Object data);
}
