/*
 * Shows one page of a walking-type tutorial. The walking index picks three page layouts and a pair
 * of string arrays, and the tutorial index picks the page within them. onCreate fills the map and
 * arrays from the arguments. onViewCreated inflates the page, builds the dot indicators, sets the
 * texts, and labels and tags the button. On the last page the button sends "tutorial_end" to the
 * host, and on earlier pages "move_next".
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.OnFragmentItemListener;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.HashMap;

public class WalkingAnalysisTutorialFragment extends Fragment {

    private static final String WALKING_INDEX = "walking_index";
    private static final String TUTORIAL_INDEX = "tutorial_index";

    /**
     * Maps walking index 0 to 3 to three page layout ids, in page order; tutorialIndex indexes
     * into the array.
     */
    private HashMap<Integer, Integer[]> tutorialImageMap = new HashMap<>();

    private int walkingIndex;
    private int tutorialIndex;

    private String[] themeTextArr;
    private String[] descriptionTextArr;

    private OnFragmentItemListener listener;

    /**
     * Both indices travel in the arguments so they are read back in onCreate after any recreation
     * by the framework.
     */
    public static WalkingAnalysisTutorialFragment newInstance(int walkingIndex, int tutorialIndex) {

        WalkingAnalysisTutorialFragment fragment = new WalkingAnalysisTutorialFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(WALKING_INDEX, walkingIndex);
        bundle.putInt(TUTORIAL_INDEX, tutorialIndex);
        fragment.setArguments(bundle);

        return fragment;
    }

    public WalkingAnalysisTutorialFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map and text arrays are filled only when arguments exist, so the fragment must be
        // created through newInstance.
        if (getArguments() != null) {
            walkingIndex = getArguments().getInt(WALKING_INDEX);
            tutorialIndex = getArguments().getInt(TUTORIAL_INDEX);

            tutorialImageMap.put(0, new Integer[]{R.layout.phonewalking_analysis_tutorial_1, R.layout.phonewalking_analysis_tutorial_2, R.layout.phonewalking_analysis_tutorial_3});
            tutorialImageMap.put(3, new Integer[]{R.layout.slowwalking_analysis_tutorial_1, R.layout.slowwalking_analysis_tutorial_2, R.layout.slowwalking_analysis_tutorial_3});
            tutorialImageMap.put(1, new Integer[]{R.layout.hunchwalking_analysis_tutorial_1, R.layout.hunchwalking_analysis_tutorial_2, R.layout.hunchwalking_analysis_tutorial_3});
            tutorialImageMap.put(2, new Integer[]{R.layout.goodwalking_analysis_tutorial_1, R.layout.goodwalking_analysis_tutorial_2, R.layout.goodwalking_analysis_tutorial_3});

            // Key 2 uses the goodwalking layouts above, while its texts come from the
            // active_walking arrays.
            switch (walkingIndex) {
                case 0:
                    themeTextArr = getResources().getStringArray(R.array.phone_walking_comment);
                    descriptionTextArr = getResources().getStringArray(R.array.phone_walking_description);
                    break;
                case 1:
                    themeTextArr = getResources().getStringArray(R.array.hunch_walking_comment);
                    descriptionTextArr = getResources().getStringArray(R.array.hunch_walking_description);
                    break;
                case 2:
                    themeTextArr = getResources().getStringArray(R.array.active_walking_comment);
                    descriptionTextArr = getResources().getStringArray(R.array.active_walking_description);
                    break;
                case 3:
                    themeTextArr = getResources().getStringArray(R.array.slow_walking_comment);
                    descriptionTextArr = getResources().getStringArray(R.array.slow_walking_description);
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_walking_analysis_tutorial, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        view.findViewById(R.id.walking_analysis_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The tag was set in initView from the page position, and it decides which
                    // message the host receives.
                    if (view.getTag().equals("move_next"))
                        listener.onFragmentInteraction("move_next");
                    else
                        listener.onFragmentInteraction("tutorial_end");
                }
            }
        });
    }

    private void initView(View rootView) {
        initCircle(rootView);

        ViewGroup containerLayout = rootView.findViewById(R.id.walking_analysis_image_container);
        // Clears the container so it holds only the current page's layout.
        containerLayout.removeAllViews();

        Integer[] imageArr = tutorialImageMap.get(walkingIndex);

        Log.w("Tutorial", "initView: " + tutorialIndex);
        // Inflated with no parent, so layout params on the page root are not applied before
        // addView.
        View view = LayoutInflater.from(rootView.getContext()).inflate(imageArr[tutorialIndex], null);

        containerLayout.addView(view);

        TextView buttonText = rootView.findViewById(R.id.walking_analysis_start_btn);

        // With three layouts, index 2 is the last page: the button reads "understood" and is
        // tagged "tutorial_end"; indices 0 and 1 get "next" and "move_next".
        if (tutorialIndex == imageArr.length - 1) {
            buttonText.setText(R.string.info_understood);
            buttonText.setTag("tutorial_end");
        } else {
            buttonText.setText(R.string.tuto_next);
            buttonText.setTag("move_next");
        }

        initText(rootView);
    }

    private void initText(View rootView) {
        final TextView themeText = rootView.findViewById(R.id.walking_analysis_description_theme_text);
        final TextView descriptionText = rootView.findViewById(R.id.walking_analysis_description_text);

        // Both arrays are indexed by the same page position, so each needs more than tutorialIndex
        // entries.
        themeText.setText(themeTextArr[tutorialIndex]);
        descriptionText.setText(descriptionTextArr[tutorialIndex]);
    }

    /**
     * Builds one dot per entry in themeTextArr, so the dot count follows the theme-text array
     * rather than the layout count.
     */
    private void initCircle(View rootView) {

        final ViewGroup indicatorLayout = rootView.findViewById(R.id.walking_analysis_indicator);

        for (int i = 0; i < themeTextArr.length; i++) {
            ImageView indicatorImage = new ImageView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives a 10 dp right margin between dots, converted to pixels through
            // COMMONUTIL.getPixelFromDP.
            params.setMargins(0,0, COMMONUTIL.getPixelFromDP(getActivity(), 10),0);
            indicatorImage.setLayoutParams(params);
            indicatorImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_unselected));
            indicatorLayout.addView(indicatorImage);
        }

        // A second pass over every child of the indicator marks only position tutorialIndex as
        // selected; with three dots and index 1, the middle dot is selected.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View view = indicatorLayout.getChildAt(i);

            if (view instanceof ImageView) {
                if (i == tutorialIndex) {
                    ((ImageView)view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_selected));
                } else {
                    ((ImageView)view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_unselected));
                }
            }
        }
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
        // Cleared so button taps after detach reach no host.
        listener = null;
    }
}
