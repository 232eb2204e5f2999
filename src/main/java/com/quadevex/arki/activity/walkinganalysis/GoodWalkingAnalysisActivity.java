/*
 * Demo screen for the active walking case. It fixes the toolbar title and walking index, and
 * routes each tag a fragment sends into a swap of what fills walking_analysis_container. The flow
 * runs from the tutorial pager to the start fragment, the analysis fragment and the demo end
 * fragment, and then the activity closes. Only MOVE_NEXT keeps the current fragment, paging it
 * forward instead.
 */
package com.quadevex.arki.activity.walkinganalysis;

import android.support.v4.app.Fragment;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.fragment.GoodWalkingAnalysisFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisDemoEndFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialPagerFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialStartFragment;

import java.util.List;

public class GoodWalkingAnalysisActivity extends WalkingAnalysisBaseActivity {

    @Override
    public String getToolbarTitle() {
        return getString(R.string.activewalking_demo_head_text1);
    }

    @Override
    public void onFragmentInteraction(String tag) {
        // Writing the check as Constant.equals(tag) means a null tag never throws; it falls
        // through to the final else branch and starts the analysis.
        if (MOVE_NEXT.equals(tag)) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment f : fragmentList) {
                // Only a visible pager is advanced, so a pager that is attached but hidden ignores
                // the request.
                if (f != null && f.isVisible() && (f instanceof WalkingAnalysisTutorialPagerFragment)) {
                    WalkingAnalysisTutorialPagerFragment pagerFragment = (WalkingAnalysisTutorialPagerFragment) f;
                    pagerFragment.moveNextPage();
                }
            }
        } else if (TUTORIAL_END.equals(tag)) {
            WalkingAnalysisTutorialStartFragment demoStartFragment = new WalkingAnalysisTutorialStartFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.walking_analysis_container, demoStartFragment).commit();
        } else if (ANALYSIS_END.equals(tag)) {
            // The title changes to the second heading before the end fragment appears, and
            // ACTIVE_WALKING tells that fragment which demo finished.
            setToolBar(R.string.activewalking_demo_head_text2);
            WalkingAnalysisDemoEndFragment demoEndFragment = WalkingAnalysisDemoEndFragment.newInstance(ACTIVE_WALKING);
            getSupportFragmentManager().beginTransaction().replace(R.id.walking_analysis_container, demoEndFragment).commit();
        } else if (DEMO_END.equals(tag)) {
            finish();
        } else {
            // Any tag not matched above, including null, lands here and starts the active walking
            // measurement.
            GoodWalkingAnalysisFragment walkingAnalysisFragment = GoodWalkingAnalysisFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.walking_analysis_container, walkingAnalysisFragment).commit();
        }
    }

    @Override
    public int getWalkingIndex() {
        return ACTIVE_WALKING;
    }
}
