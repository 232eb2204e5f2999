/*
 * Demo screen for the phone measurement case. It hands the base activity a title and
 * PHONE_WALKING, then maps each fragment tag to the next fragment placed in
 * walking_analysis_container. The sequence goes tutorial pager, start fragment, measurement, end
 * screen, and then the activity finishes. Only MOVE_NEXT pages the existing tutorial forward
 * instead of replacing it.
 */
package com.quadevex.arki.activity.walkinganalysis;

import android.support.v4.app.Fragment;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.fragment.PhoneWalkingAnalysisFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisDemoEndFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialPagerFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialStartFragment;

import java.util.List;

/**
 * 휴대폰 측정 데모
 */

public class PhoneWalkingAnalysisActivity extends WalkingAnalysisBaseActivity {

    @Override
    public String getToolbarTitle() {
        return getString(R.string.phonewalking_demo_head_text1);
    }

    @Override
    public void onFragmentInteraction(String tag) {
        // Comparing from the constant side keeps a null tag from throwing; such a tag starts the
        // measurement in the else branch.
        if (MOVE_NEXT.equals(tag)) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment f : fragmentList) {
                // Hidden or non-pager fragments are skipped, so only the pager on screen turns its
                // page.
                if (f != null && f.isVisible() && (f instanceof WalkingAnalysisTutorialPagerFragment)) {
                    WalkingAnalysisTutorialPagerFragment pagerFragment = (WalkingAnalysisTutorialPagerFragment) f;
                    pagerFragment.moveNextPage();
                }
            }
        } else if (TUTORIAL_END.equals(tag)) {
            WalkingAnalysisTutorialStartFragment demoStartFragment = new WalkingAnalysisTutorialStartFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.walking_analysis_container, demoStartFragment).commit();
        } else if (ANALYSIS_END.equals(tag)) {
            // The second phone heading is shown, and PHONE_WALKING selects which demo the end
            // fragment reports on.
            setToolBar(R.string.phonewalking_demo_head_text2);
            WalkingAnalysisDemoEndFragment demoEndFragment = WalkingAnalysisDemoEndFragment.newInstance(PHONE_WALKING);
            getSupportFragmentManager().beginTransaction().replace(R.id.walking_analysis_container, demoEndFragment).commit();
        } else if (DEMO_END.equals(tag)) {
            finish();
        } else {
            // Every other tag, null included, launches the phone measurement fragment.
            PhoneWalkingAnalysisFragment walkingAnalysis = PhoneWalkingAnalysisFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.walking_analysis_container, walkingAnalysis).commit();
        }
    }

    @Override
    public int getWalkingIndex() {
        return PHONE_WALKING;
    }
}
