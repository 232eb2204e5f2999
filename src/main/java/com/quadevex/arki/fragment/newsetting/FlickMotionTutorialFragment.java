/*
 * Fills the shared tutorial page with the flick motion images and string arrays; newInstance sets
 * which of the three pages it shows.
 */
package com.quadevex.arki.fragment.newsetting;

import com.quadevex.arki.R;

/**
 * One of the three flick motion tutorial pages.
 */
public class FlickMotionTutorialFragment extends SettingTutorialFragment {

    public FlickMotionTutorialFragment() {
        // The image order must match the item order of both arrays, since one index picks from all
        // three.
        super(new int[]{R.drawable.upper_arm, R.drawable.bottom_arm, R.drawable.upper_arm_zone_good},
                R.array.flick_motion_tutorial_theme, R.array.flick_motion_tutorial_description);
    }

    public static FlickMotionTutorialFragment newInstance(int position) {
        return withIndex(new FlickMotionTutorialFragment(), position);
    }
}
