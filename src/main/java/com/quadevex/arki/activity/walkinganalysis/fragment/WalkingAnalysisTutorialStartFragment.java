/*
 * Shows the tutorial start screen and sends "demo_start" to the host when its button is tapped.
 * The host must implement OnFragmentItemListener; the listener is set on attach and cleared on
 * detach.
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.OnFragmentItemListener;

public class WalkingAnalysisTutorialStartFragment extends Fragment {
    private OnFragmentItemListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_walking_analysis_tutorial_start, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.walking_analysis_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after detach find a null listener and are ignored.
                if (listener != null)
                    listener.onFragmentInteraction("demo_start");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement OnFragmentItemListener.
        listener = (OnFragmentItemListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
