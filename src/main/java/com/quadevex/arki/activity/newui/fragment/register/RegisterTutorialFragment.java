/*
 * Shows one of five tutorial pages, picked by an index passed at creation. Only on the last page
 * can the bottom button end the tutorial through the hosting activity. newInstance stores the
 * position in the arguments, onCreate reads it and casts the host to FragmentInteractionListener,
 * and onCreateView inflates the page, styles its texts and starts the highlight animation.
 */
package com.quadevex.arki.activity.newui.fragment.register;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;

public class RegisterTutorialFragment extends Fragment {

    private static final String ARG_TUTORIAL_INDEX = "index";
    private static final String TAG = "RegisterTutorial1";
    /**
     * Values 0 to 4 select tutorial pages 1 to 5. Any other value keeps the tutorial1 layout, and
     * since only index 4 wires the button, that button then sends nothing.
     */
    private int index = 0;
    private Context ctx;
    private FragmentInteractionListener listener;

    public static RegisterTutorialFragment newInstance(int position) {
        RegisterTutorialFragment fragment = new RegisterTutorialFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_TUTORIAL_INDEX, position);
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
        // Set to the first page before the switch, so an unmatched index still inflates a valid
        // layout. Example: index 2 picks fragment_register_tutorial3.
        int id = R.layout.fragment_register_tutorial1;
        switch (index){
            case 0 :
                id = R.layout.fragment_register_tutorial1;
                break;
            case 1 :
                id = R.layout.fragment_register_tutorial2;
                break;
            case 2 :
                id = R.layout.fragment_register_tutorial3;
                break;
            case 3 :
                id = R.layout.fragment_register_tutorial4;
                break;
            case 4 :
                id = R.layout.fragment_register_tutorial5;
                break;
        }
        view = inflater.inflate(id, container, false);
        TextView titleTxt = (TextView) view.findViewById(R.id.firmwareupdate_back_text);
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Semibold.ttf", titleTxt);

        final TextView bottomBtn = (TextView)view.findViewById(R.id.tutorial_registerstart_btn);

        // only the last tutorial page ends the tutorial
        if(index == 4){
            // The click handler reads the listener field at tap time, so it uses the host captured
            // in onCreate.
            bottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInteraction("register_tutorial_end", null);
                }
            });
        } else {
            bottomBtn.setClickable(false);
            bottomBtn.setOnClickListener(null);
        }

        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Bold.ttf", (TextView) view.findViewById(R.id.register_tutorial_theme_text));
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Regular.ttf", (TextView) view.findViewById(R.id.register_tutorial_step_text));
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Bold.ttf", bottomBtn);
        ImageView highlightImg = (ImageView) view.findViewById(R.id.registertutorial_highlight_image);

        // The animation starts on every onCreateView call, so it restarts whenever this page's
        // view is rebuilt.
        Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.alpha_anim);
        highlightImg.startAnimation(anim);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
