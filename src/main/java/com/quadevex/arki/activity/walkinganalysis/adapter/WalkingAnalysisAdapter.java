/*
 * Supplies a view pager with count pages, each a tutorial fragment built from the fixed walkIndex
 * and the page position. Because the base adapter may destroy pages that are off screen and
 * rebuild them later, getItem creates a new fragment on every call.
 */
package com.quadevex.arki.activity.walkinganalysis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialFragment;

public class WalkingAnalysisAdapter extends FragmentStatePagerAdapter{

    private int count;
    private int walkIndex;

    public WalkingAnalysisAdapter(FragmentManager fm, int walkIndex, int count) {
        super(fm);
        this.walkIndex = walkIndex;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position changes between pages, so page 2 of walk index 1 is newInstance(1, 2).
        return WalkingAnalysisTutorialFragment.newInstance(walkIndex, position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
