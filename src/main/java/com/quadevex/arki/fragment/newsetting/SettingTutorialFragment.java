/*
 * Builds one tutorial page from an index kept in the fragment's arguments. A subclass passes its
 * images and array ids to the constructor, and withIndex stores the index. onCreate reads the
 * index back, and onCreateView picks the image, title and text at that index.
 */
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
 * One page of a setting's three tutorial pages (index 0 to 2): an image, a title and a text, from
 * the page images and the two string arrays the setting's page class gives.
 */
public abstract class SettingTutorialFragment extends Fragment {

    private static final String ARG_TUTORIAL_INDEX = "index";

    private final int[] pageImages;
    private final int themeArray;
    private final int descriptionArray;
    /**
     * Stays 0 when no arguments were set, so a page made without withIndex shows the first entry.
     */
    private int index = 0;

    protected SettingTutorialFragment(int[] pageImages, int themeArray, int descriptionArray) {
        this.pageImages = pageImages;
        this.themeArray = themeArray;
        this.descriptionArray = descriptionArray;
    }

    /**
     * Returns the same fragment so a subclass's newInstance can call it in one expression;
     * setArguments keeps the index when the fragment is recreated.
     */
    protected static <T extends SettingTutorialFragment> T withIndex(T fragment, int position) {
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

        ((ImageView) view.findViewById(R.id.setting_tutorial_image)).setImageResource(pageImages[index]);
        TextView themeText = (TextView) view.findViewById(R.id.setting_tutorial_theme_text);
        TextView descriptionText = (TextView) view.findViewById(R.id.setting_tutorial_description_text);
        // An index past the end of the image array or either string array throws
        // ArrayIndexOutOfBoundsException; with index 2, the third image, title and text are shown.
        themeText.setText(getResources().getStringArray(themeArray)[index]);
        descriptionText.setText(getResources().getStringArray(descriptionArray)[index]);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", themeText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", descriptionText);

        return view;
    }
}
