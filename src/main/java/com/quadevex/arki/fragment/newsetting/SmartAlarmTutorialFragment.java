package com.quadevex.arki.fragment.newsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

/**
 * One of the three smart alarm tutorial pages (index 0 to 2): an image, a title and a text.
 */
public class SmartAlarmTutorialFragment extends Fragment {

    private static final String ARG_TUTORIAL_INDEX = "index";
    private static final int[] PAGE_IMAGES = {R.drawable.sleep_list_night_ico, R.drawable.sleeping_anim, R.drawable.sleep_list_daytime_ico};

    private int index = 0;

    public static SmartAlarmTutorialFragment newInstance(int position) {
        SmartAlarmTutorialFragment fragment = new SmartAlarmTutorialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TUTORIAL_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_TUTORIAL_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_tutorial, container, false);

        ((ImageView) view.findViewById(R.id.setting_tutorial_image)).setImageResource(PAGE_IMAGES[index]);
        TextView themeText = (TextView) view.findViewById(R.id.setting_tutorial_theme_text);
        TextView descriptionText = (TextView) view.findViewById(R.id.setting_tutorial_description_text);
        themeText.setText(getResources().getStringArray(R.array.smart_alarm_tutorial_theme)[index]);
        descriptionText.setText(getResources().getStringArray(R.array.smart_alarm_tutorial_description)[index]);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", themeText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", descriptionText);

        return view;
    }
}
