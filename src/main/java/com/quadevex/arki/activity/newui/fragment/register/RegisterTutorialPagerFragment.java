package com.quadevex.arki.activity.newui.fragment.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.adapter.RegisterTutorialPagerAdapter;

/**
 * Holds the five registration tutorial pages in a ViewPager. The last page's button reports
 * "register_tutorial_end" to the host activity.
 */
public class RegisterTutorialPagerFragment extends Fragment {

    private static final String TAG = "RegisterTutorialPager";
    private Context ctx;
    private ViewPager viewPager;
    private RegisterTutorialPagerAdapter tutorialPagerAdapter;

    public static RegisterTutorialPagerFragment newInstance() {
        RegisterTutorialPagerFragment fragment = new RegisterTutorialPagerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.w(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_register_viewpager, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.newui_register_viewpager);
        // The pages are nested inside this fragment, so they need the child manager.
        tutorialPagerAdapter = new RegisterTutorialPagerAdapter(ctx, getChildFragmentManager());
        viewPager.setAdapter(tutorialPagerAdapter);

        return view;
    }
}
