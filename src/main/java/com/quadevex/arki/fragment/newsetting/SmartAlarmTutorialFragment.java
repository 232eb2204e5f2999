/*
 * Fills the shared tutorial page with the smart alarm images and string arrays; newInstance sets
 * which of them it shows.
 */
package com.quadevex.arki.fragment.newsetting;

import com.quadevex.arki.R;

/**
 * One of the three smart alarm tutorial pages.
 */
public class SmartAlarmTutorialFragment extends SettingTutorialFragment {

    public SmartAlarmTutorialFragment() {
        // Image n goes with item n of both arrays.
        super(new int[]{R.drawable.sleep_list_night_ico, R.drawable.sleeping_anim, R.drawable.sleep_list_daytime_ico},
                R.array.smart_alarm_tutorial_theme, R.array.smart_alarm_tutorial_description);
    }

    public static SmartAlarmTutorialFragment newInstance(int position) {
        return withIndex(new SmartAlarmTutorialFragment(), position);
    }
}
