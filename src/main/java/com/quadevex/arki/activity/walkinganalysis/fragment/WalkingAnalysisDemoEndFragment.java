/*
 * Shows the end-of-demo screen for one walking type. The walking index from the arguments picks a
 * title string, a description string and an image. Tapping the start button sends "retry" to the
 * host activity. The host must implement OnFragmentItemListener, and the listener is held only
 * between attach and detach.
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.OnFragmentItemListener;

public class WalkingAnalysisDemoEndFragment extends Fragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String WALKING_INDEX = "walking_index";

    private ImageView demoAfterImage;
    private TextView demoAfterThemeText;
    private TextView demoAfterDescText;

    /**
     * Holds -1 until onCreate reads the index from the arguments.
     */
    private int walkingIndex = -1;
    private OnFragmentItemListener listener;

    /**
     * Stores the index in the fragment arguments rather than a field, so it is available again
     * when the framework recreates the fragment with the no-argument constructor.
     */
    public static WalkingAnalysisDemoEndFragment newInstance(int walkingIndex) {

        WalkingAnalysisDemoEndFragment fragment = new WalkingAnalysisDemoEndFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(WALKING_INDEX, walkingIndex);
        fragment.setArguments(bundle);

        return fragment;
    }

    public WalkingAnalysisDemoEndFragment() {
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
        return inflater.inflate(R.layout.fragment_walking_analysis_end, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.walking_analysis_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is null after detach, so a tap arriving then is ignored.
                if (listener != null)
                    listener.onFragmentInteraction("retry");
            }
        });

        demoAfterThemeText = view.findViewById(R.id.walking_analysis_description_theme_text);
        demoAfterDescText = view.findViewById(R.id.walking_analysis_description_text);
        demoAfterImage = view.findViewById(R.id.walking_analysis_image);

        int demoThemeTextId = -1;
        int demoDescTextId = -1;
        int demoImageId = -1;

        // Index 0 selects the phonewalking resources, 1 hunchwalking, 2 activewalking and 3
        // slowwalking.
        switch (walkingIndex) {
            case 0:
                demoThemeTextId = R.string.phonewalking_after_demo_text1;
                demoDescTextId = R.string.phonewalking_after_demo_text2;
                demoImageId = R.drawable.phone_after_demo_img;
                break;
            case 1:
                demoThemeTextId = R.string.hunchwalking_after_demo_text1;
                demoDescTextId = R.string.hunchwalking_after_demo_text2;
                demoImageId = R.drawable.hunch_after_demo_img;
                break;
            case 2:
                demoThemeTextId = R.string.activewalking_after_demo_text1;
                demoDescTextId = R.string.activewalking_after_demo_text2;
                demoImageId = R.drawable.after_demo_img_gd;
                break;
            case 3:
                demoThemeTextId = R.string.slowwalking_after_demo_text1;
                demoDescTextId = R.string.slowwalking_after_demo_text2;
                demoImageId = R.drawable.slow_after_demo_img;
                break;
        }

        demoAfterThemeText.setText(demoThemeTextId);
        demoAfterDescText.setText(demoDescTextId);
        demoAfterImage.setImageResource(demoImageId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentItemListener, or this cast throws
        // ClassCastException.
        listener = (OnFragmentItemListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback reaches a host the fragment has left.
        listener = null;
    }
}
