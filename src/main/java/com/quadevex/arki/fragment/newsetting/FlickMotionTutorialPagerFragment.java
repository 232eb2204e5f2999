/*
 * Hosts the flick tutorial. It inflates a layout holding a ViewPager and attaches a fresh
 * FlickMotionTutorialPagerAdapter each time the view is created. The context and listener are
 * taken from the host activity in onCreate, which runs before onCreateView, so the adapter always
 * receives a non-null context.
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
 * A fragment class for Flick Motion Tutorial Activity
 */

public class FlickMotionTutorialPagerFragment extends Fragment {

    private final static String TAG = "FlickMotionTutorial";
    private Context ctx;
    private ViewPager viewPager;
    private FlickMotionTutorialPagerAdapter tutorialPagerAdapter;
    private FragmentInteractionListener listener;

    public static FlickMotionTutorialPagerFragment newInstance() {
        FlickMotionTutorialPagerFragment fragment = new FlickMotionTutorialPagerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // The cast needs the host activity to implement FragmentInteractionListener, or onCreate
        // throws ClassCastException.
        listener = (FragmentInteractionListener) ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.w(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_register_viewpager, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.newui_register_viewpager);
        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // torn down with it rather than kept by the activity's manager.
        tutorialPagerAdapter = new FlickMotionTutorialPagerAdapter(ctx, getChildFragmentManager());
        viewPager.setAdapter(tutorialPagerAdapter);

        return view;
    }
}
