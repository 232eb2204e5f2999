package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.adapter.WalkingAnalysisAdapter;

/**
 * Pager of the three tutorial pages of one walking index. A page's "next" button reaches the host,
 * which calls moveNextPage.
 */
public class WalkingAnalysisTutorialPagerFragment extends Fragment {

    private static final String WALKING_INDEX = "walking_index";
    /**
     * Each walking index has three tutorial page layouts.
     */
    private static final int PAGE_COUNT = 3;

    private int walkingIndex;
    private ViewPager viewPager;

    public static WalkingAnalysisTutorialPagerFragment newInstance(int walkingIndex) {

        WalkingAnalysisTutorialPagerFragment fragment = new WalkingAnalysisTutorialPagerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(WALKING_INDEX, walkingIndex);
        fragment.setArguments(bundle);

        return fragment;
    }

    public WalkingAnalysisTutorialPagerFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            walkingIndex = getArguments().getInt(WALKING_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_viewpager, container, false);

        viewPager = view.findViewById(R.id.newui_register_viewpager);
        // The pages are nested in this fragment, so they need the child manager.
        viewPager.setAdapter(new WalkingAnalysisAdapter(getChildFragmentManager(), walkingIndex, PAGE_COUNT));

        return view;
    }

    /**
     * Shows the next page; on the last page it stays put.
     */
    public void moveNextPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
}
