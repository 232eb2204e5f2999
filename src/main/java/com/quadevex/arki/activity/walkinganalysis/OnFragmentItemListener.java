package com.quadevex.arki.activity.walkinganalysis;

/**
 * Fragments report a step to the host activity as a tag string, using the constants in
 * WalkingAnalysisBaseActivity.
 */
public interface OnFragmentItemListener {
    void onFragmentInteraction(String tag);
}
