/*
 * Feeds the flick tutorial ViewPager a fixed set of three pages. Each page is built on demand by
 * passing its zero-based position to FlickMotionTutorialFragment.newInstance.
 */
package com.quadevex.arki.fragment.newsetting;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

/**
 * Adapter class for Flick Motion Tutorial Activity
 */

public class FlickMotionTutorialPagerAdapter extends FragmentStatePagerAdapter{

    private final static String TAG = "FlickMotionAdapter";
    private Context ctx;

    public FlickMotionTutorialPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        ctx = context;
        Log.w(TAG, "PagerAdapter");
    }

    @Override
    public Fragment getItem(int position) {
        return FlickMotionTutorialFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Positions 0, 1 and 2 are the only ones getItem is asked for.
        return 3;
    }

}
