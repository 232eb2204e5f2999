/*
 * Shows a ViewPager whose pages come from SmartAlarmTutorialPagerAdapter. onCreate takes the host
 * activity as both context and listener. onCreateView inflates the pager layout and gives the
 * pager a new adapter built on the child fragment manager.
 */
package com.quadevex.arki.fragment.newsetting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;

/**
 * A fragment class for Smart Alarm Tutorial Activity
 */

public class SmartAlarmTutorialPagerFragment extends Fragment {

    private final static String TAG = "SmartAlarmTutorial";
    private Context ctx;
    private ViewPager viewPager;
    /**
     * Replaced on each onCreateView, so it always belongs to the current view.
     */
    private SmartAlarmTutorialPagerAdapter tutorialPagerAdapter;
    private FragmentInteractionListener listener;

    /**
     * Takes no arguments, so the fragment needs nothing in its bundle.
     */
    public static SmartAlarmTutorialPagerFragment newInstance() {
        SmartAlarmTutorialPagerFragment fragment = new SmartAlarmTutorialPagerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept for the adapter, which is built later in onCreateView.
        ctx = getActivity();
        // Throws ClassCastException if the host activity does not implement
        // FragmentInteractionListener.
        listener = (FragmentInteractionListener) ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.w(TAG, "onCreateView");
        // Uses the register flow's pager layout; the pager id must exist in it, or setAdapter
        // below throws NullPointerException.
        View view = inflater.inflate(R.layout.fragment_register_viewpager, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.newui_register_viewpager);
        // The pages are nested inside this fragment, so they need the child manager.
        tutorialPagerAdapter = new SmartAlarmTutorialPagerAdapter(ctx, getChildFragmentManager());
        viewPager.setAdapter(tutorialPagerAdapter);

        return view;
    }
}
