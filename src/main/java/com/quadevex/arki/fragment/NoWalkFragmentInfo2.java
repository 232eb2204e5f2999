/*
 * Shows the second info page in a pager, built the same way as the first one but from its own
 * layout and view ids. onCreateView inflates the layout, looks up the title, two content views and
 * three detail views, passes each one with a font asset path to
 * COMMONUTIL.setCustomFontToTextView, and makes its own back button finish the host activity.
 * onPageCurrent only defers to PagerFragment.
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
public class NoWalkFragmentInfo2 extends PagerFragment {

    private LinearLayout whatisQuadevexBackBtn;
    private TextView info2TitleBackText,whatisQuadevexFrag2Content1Text,whatisQuadevexFrag2Content2Text;
    private TextView whatisziktoFrag2QuadevexContentDetail1Text,whatisziktoFrag2QuadevexContentDetail2Text,whatisziktoFrag2QuadevexContentDetail3Text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that the fragment takes part in the options menu, though no menu callback is
        // overridden here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_walk_fragment_info2, container, false);

        // The back button uses its own id, whatis_quadevex2_back_btn, which differs from the first
        // page's id.
        whatisQuadevexBackBtn = (LinearLayout) v.findViewById(R.id.whatis_quadevex2_back_btn);
        info2TitleBackText = (TextView) v.findViewById(R.id.info2_title_back_text);
        whatisQuadevexFrag2Content1Text = (TextView) v.findViewById(R.id.whatiszikto_frag2_quadevex_content1_tv);
        whatisQuadevexFrag2Content2Text = (TextView) v.findViewById(R.id.whatiszikto_frag2_quadevex_content2_tv);
        whatisziktoFrag2QuadevexContentDetail1Text = (TextView) v.findViewById(R.id.whatiszikto_frag2_quadevex_content_detail1_tv);
        whatisziktoFrag2QuadevexContentDetail2Text = (TextView) v.findViewById(R.id.whatiszikto_frag2_quadevex_content_detail2_tv);
        whatisziktoFrag2QuadevexContentDetail3Text = (TextView) v.findViewById(R.id.whatiszikto_frag2_quadevex_content_detail3_tv);

        // The title and both content views get the semibold face, and the three detail views get
        // the regular one.
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", info2TitleBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", whatisQuadevexFrag2Content1Text);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", whatisQuadevexFrag2Content2Text);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", whatisziktoFrag2QuadevexContentDetail1Text);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", whatisziktoFrag2QuadevexContentDetail2Text);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", whatisziktoFrag2QuadevexContentDetail3Text);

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
