/*
 * Supplies a ViewPager with a fixed three tutorial pages, each a SmartAlarmTutorialFragment built
 * for its page index.
 */
package com.quadevex.arki.fragment.newsetting;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

/**
 * 튜토리얼 FRAGMENT를 넘겨주는 PagerAdapter class
 */

public class SmartAlarmTutorialPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "FlickMotionAdapter";
    private Context ctx;

    public SmartAlarmTutorialPagerAdapter(Context c, FragmentManager fm){
        super(fm);
        this.ctx = c;
        Log.w(TAG, "PagerAdapter");
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made per call; the state-keeping base adapter may recreate pages after
        // destroying them.
        return SmartAlarmTutorialFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Positions 0 to 2 are the only ones getItem receives.
        return 3;
    }
}
