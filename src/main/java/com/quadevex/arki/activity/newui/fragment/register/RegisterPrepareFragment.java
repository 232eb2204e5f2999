/*
 * Shows the screen before registration with an OK button, a skip button and a back control. The
 * two buttons share the fragment itself as their click listener, which branches on the view id and
 * sends a tutorial tag to the hosting activity. The back control does not go through the host
 * callback. Instead it starts QuestionWalkActivity and finishes the current activity.
 */
package com.quadevex.arki.activity.newui.fragment.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.QuestionWalkActivity;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;

public class RegisterPrepareFragment extends Fragment implements View.OnClickListener {

    private Context ctx;
    private static final String TAG = "RegisterPrepare";
    private FragmentInteractionListener listener;


    /**
     * Takes no arguments, so there is nothing to restore when the system recreates the fragment.
     */
    public static RegisterPrepareFragment newInstance() {
        RegisterPrepareFragment fragment = new RegisterPrepareFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentInteractionListener.
        listener = (FragmentInteractionListener) ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_prepare, container, false);
        TextView titleTxt = (TextView) view.findViewById(R.id.firmwareupdate_back_text);
        TextView okBtn = (TextView) view.findViewById(R.id.register_prepare_ok_btn);
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Semibold.ttf", titleTxt);
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Bold.ttf", (TextView) view.findViewById(R.id.prepare_theme_text));
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Regular.ttf", (TextView) view.findViewById(R.id.prepare_comment_text));
        TextView skipBtn = (TextView) view.findViewById(R.id.register_prepare_skip_btn);
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Bold.ttf", okBtn);
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Bold.ttf", skipBtn);
        // Both buttons route to onClick below, which tells them apart by view id.
        okBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

        LinearLayout layoutBackBtn = (LinearLayout)view.findViewById(R.id.register_pre_back_btn);
        layoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, QuestionWalkActivity.class));
                // Finishing the host removes it from the back stack, so pressing back in
                // QuestionWalkActivity does not return to this screen.
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored; only the OK and skip buttons produce an
        // interaction.
        switch (v.getId()){
            case R.id.register_prepare_ok_btn :
                listener.onInteraction("register_tutorial_ok", null);
                break;
            case R.id.register_prepare_skip_btn :
                listener.onInteraction("register_tutorial_skip", null);
                break;
        }
    }
}
