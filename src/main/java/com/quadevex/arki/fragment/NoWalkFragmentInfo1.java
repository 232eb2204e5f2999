/*
 * Shows the first info page in a pager. onCreateView inflates its layout, looks up the title and
 * text views, passes each one with a font asset path to COMMONUTIL.setCustomFontToTextView, and
 * makes the back button finish the host activity. onPageCurrent only defers to PagerFragment.
 */
package com.quadevex.arki.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

/**
 * Keeps references to its views only for the font setup and the back button in onCreateView.
 */
public class NoWalkFragmentInfo1 extends PagerFragment {

    private LinearLayout whatisQuadevexBackBtn;
    private TextView info1TitleBackText,whatisQuadevexContentDetail1Text,whatisziktoQuadevexContent2Text;
    private TextView whatisQuadevexContentDetail2Text,whatisQuadevexContentDetail3Text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that the fragment takes part in the options menu; no menu callback is
        // overridden here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_walk_fragment_info1, container, false);

        whatisQuadevexBackBtn = (LinearLayout) v.findViewById(R.id.whatis_quadevex_back_btn);
        info1TitleBackText = (TextView) v.findViewById(R.id.info1_title_back_text);
        whatisziktoQuadevexContent2Text = (TextView) v.findViewById(R.id.whatiszikto_quadevex_content2_tv);
                whatisQuadevexContentDetail1Text = (TextView) v.findViewById(R.id.whatiszikto_quadevex_content_detail1_tv);
        whatisQuadevexContentDetail2Text = (TextView) v.findViewById(R.id.whatiszikto_quadevex_content_detail2_tv);
        whatisQuadevexContentDetail3Text = (TextView) v.findViewById(R.id.whatiszikto_quadevex_content_detail3_tv);

        // The title and the content2 view get the semibold face, and the three detail views get
        // the regular one.
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", whatisziktoQuadevexContent2Text);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", info1TitleBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", whatisQuadevexContentDetail1Text);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", whatisQuadevexContentDetail2Text);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", whatisQuadevexContentDetail3Text);

        whatisQuadevexBackBtn.setOnClickListener(new View.OnClickListener() {//보다가 닫기
            @Override
            public void onClick(View view) {
                // Closes the whole host activity, not just this page, so every page of the pager
                // goes away with it.
                getActivity().finish();
            }
        });

        return v;
    }

    @Override
    public void onPageCurrent() {
        // Adds nothing to PagerFragment; it exists only as an override point for when this page
        // becomes the current one.
        super.onPageCurrent();
    }
}
