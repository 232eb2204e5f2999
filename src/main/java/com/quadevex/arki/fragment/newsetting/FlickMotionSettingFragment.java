/*
 * A toggle screen for flick motion. Each tap on the toggle button flips its selected state,
 * switches the button label and title to the matching on or off strings, and reports the new state
 * to the host activity as onInteraction("flick", state). The host is captured in onCreate and must
 * be created before any tap reaches setUIToggleStatus.
 */
package com.quadevex.arki.fragment.newsetting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;

/**
 * A fragment class for Flick Motion Setting Activity
 */

public class FlickMotionSettingFragment extends Fragment {

    private final static String TAG = "FlickMotionHelpFragment";
    private Context ctx;
    /**
     * The host activity, cast in onCreate, so the activity must implement
     * FragmentInteractionListener or onCreate throws ClassCastException.
     */
    private FragmentInteractionListener interactionListener;
    private TextView toggleText, toggleTitleText;

    public static FlickMotionSettingFragment newInstance() {
        FlickMotionSettingFragment fragment = new FlickMotionSettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        interactionListener = (FragmentInteractionListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flick_motion_setting, container, false);
        final View toggleBtn = view.findViewById(R.id.flick_motion_toggle_btn);
        toggleText = (TextView) toggleBtn.findViewById(R.id.flick_toggle_text);
        toggleTitleText = (TextView) view.findViewById(R.id.flick_toggle_title_text);
        // The toggle always starts unselected on every view creation and no earlier value is read
        // back. setUIToggleStatus is not called here, so the texts keep their layout defaults and
        // the listener hears nothing until the first tap.
        toggleBtn.setSelected(false);
        toggleText.setSelected(false);

        toggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before it is read, so the first tap passes true: the "on"
                // strings are shown and onInteraction("flick", true) is sent.
                v.setSelected(!v.isSelected());
                setUIToggleStatus(v.isSelected());
            }
        });

        return view;
    }

    private void setUIToggleStatus(boolean isSelected) {
        if(isSelected) {
            toggleText.setText(R.string.big_on);
            toggleTitleText.setText(R.string.turn_on_flick);
        } else {
            toggleText.setText(R.string.big_off);
            toggleTitleText.setText(R.string.turn_off_flick);
        }
        // Runs on every tap, and each tap changes the state, so every call reports a real change.
        interactionListener.onInteraction("flick", isSelected);
    }
}
