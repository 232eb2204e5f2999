/*
 * Shared host for the four walking demos. onCreate sets the layout and builds the toolbar from the
 * subclass title, and on a fresh start fills walking_analysis_container with a tutorial pager for
 * the subclass's walking index. Subclasses supply the title and index and override
 * onFragmentInteraction to drive the later steps. The toolbar back button cancels the task of a
 * visible analysis fragment and closes the activity.
 */
package com.quadevex.arki.activity.walkinganalysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisBaseFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialPagerFragment;

import java.util.List;

/**
 * 측정 기반 Activity: 휴대폰, 구부정한, 활발한, 느린 걸음
 */
public abstract class WalkingAnalysisBaseActivity extends AppCompatActivity implements OnFragmentItemListener {
    /**
     * Walking indexes run from 0 to 3; subclasses return one from getWalkingIndex, and it is
     * passed on to the pager and end fragments.
     */
    public static final int PHONE_WALKING = 0; // 휴대폰
    public static final int HUNCH_WALKING = 1; // 구부정한 걸음
    public static final int ACTIVE_WALKING = 2; // 활발한 걸음
    public static final int SLOW_WALKING = 3; // 느린 걸음

    /**
     * These are the tags fragments send through onFragmentInteraction, and subclasses match
     * against these exact strings.
     */
    public static final String MOVE_NEXT = "move_next"; // 튜토리얼 다음 페이지로 이동
    public static final String TUTORIAL_END = "tutorial_end"; // 튜토리얼 끝
    public static final String ANALYSIS_END = "analysis_end"; // 분석 끝
    public static final String DEMO_END = "demo_end"; // 모든 데모 끝
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walking_analysis);
        initToolbar(getToolbarTitle());
        // After recreation the fragment manager restores the previous fragment, so adding a new
        // pager here would stack a second one.
        if (savedInstanceState == null) {
            initTutorialViewPager(getWalkingIndex());
        }
    }

    /**
     * This is a no-op default that every shown subclass overrides.
     */
    @Override
    public void onFragmentInteraction(String tag) {
    }

    /**
     * 기본 툴바 초기화
     * @param title 툴바 제목. call setToolBar()
     */
    private void initToolbar(String title) {
        setToolBar(title);
        findViewById(R.id.terms_back_btn_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                for (Fragment f : fragmentList) {
                    // A visible WalkingAnalysisBaseFragment gets cancelTask before finishing,
                    // while any other visible fragment, such as the tutorial pager, leads straight
                    // to finish().
                    if (f != null && f.isVisible()) {
                        if (f instanceof WalkingAnalysisBaseFragment) {
                            WalkingAnalysisBaseFragment baseFragment = (WalkingAnalysisBaseFragment) f;
                            baseFragment.cancelTask();
                        }

                        finish();
                    }
                }
            }
        });
    }

    /**
     * 몇번째 워킹인덱스인지 프래그먼트 초기화 위해
     */
    private void initTutorialViewPager(int walkingIndex) {
        WalkingAnalysisTutorialPagerFragment fragment = WalkingAnalysisTutorialPagerFragment.newInstance(walkingIndex);
        getSupportFragmentManager().beginTransaction().replace(R.id.walking_analysis_container, fragment).commit();
    }

    /**
     * Toolbar title 변경
     */
    protected void setToolBar(String title) {
        TextView toolbarTextView = (TextView) findViewById(R.id.terms_back_text);
        // setFreezesText makes the view keep its text in saved instance state; set once at init,
        // it also covers later setToolBar(int) changes to the same view.
        toolbarTextView.setFreezesText(true);
        toolbarTextView.setText(title);
    }

    protected void setToolBar(int id) {
        TextView toolbarTextView = (TextView) findViewById(R.id.terms_back_text);
        toolbarTextView.setText(id);
    }

    /**
     * 데모 별 Toolbar 타이틀 텍스트
     */
    public abstract String getToolbarTitle();

    /**
     * 0 ~ 3 까지 워킹인덱스
     */
    public abstract int getWalkingIndex();

}
