/*
 * Shows one of three marketing pages, chosen by an index passed at creation. Each page has a start
 * button that tells the hosting activity to go on to registration. newInstance stores the index in
 * the arguments, onCreate reads it and casts the host to FragmentInteractionListener, and
 * onCreateView inflates and styles the chosen page.
 */
package com.quadevex.arki.activity.newui.fragment.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;

public class RegisterMarketingFragment extends Fragment {
    private static final String ARG_TUTORIAL_INDEX = "index";
    private Context ctx;
    private FragmentInteractionListener listener;
    /**
     * Values 0 to 2 select a page. Any other value shows the first page, because id is set to that
     * layout before the switch.
     */
    private int index = 0;

    public static RegisterMarketingFragment newInstance(int index) {
        RegisterMarketingFragment fragment = new RegisterMarketingFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_TUTORIAL_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        listener = (FragmentInteractionListener) ctx;

        if (getArguments() != null) {
            index = getArguments().getInt(ARG_TUTORIAL_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Example: index 5 matches no case, so id keeps this first-page layout.
        int id = R.layout.fragment_register_marketing;
        switch (index){
            case 0 :
                id = R.layout.fragment_register_marketing;
                break;
            case 1 :
                id = R.layout.fragment_register_marketing2;
                break;
            case 2 :
                id = R.layout.fragment_register_marketing3;
                break;
        }
        view = inflater.inflate(id, container, false);
        TextView themeText = (TextView) view.findViewById(R.id.newui_marketing_theme_text);
        TextView commentText = (TextView) view.findViewById(R.id.newui_marketing_comment_text);
        // The click listener goes on the button's container, so a tap anywhere inside it counts,
        // not only a tap on its text.
        ViewGroup doneBtn = (ViewGroup) view.findViewById(R.id.newui_register_start_btn);
        TextView doneText = (TextView) view.findViewById(R.id.newui_register_start_text);
        doneBtn.setOnClickListener(doneListener);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", themeText);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", commentText);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", doneText);

        return view;
    }

    private View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every page sends the same event, so the host cannot tell from it which page was
            // showing.
            listener.onInteraction("go_on_register", null);
        }
    };
}
