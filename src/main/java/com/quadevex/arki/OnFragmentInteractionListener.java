package com.quadevex.arki;

/**
 * Receives the position of the selected navigation drawer item.
 */
public interface OnFragmentInteractionListener {
    public void onNavigationDrawerItemSelected(int position);
}
