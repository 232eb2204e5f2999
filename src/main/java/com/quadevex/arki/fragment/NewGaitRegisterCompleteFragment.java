package com.quadevex.arki.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;

/**
 * Shown over NewGaitActivity once both hands are measured. Its button asks the host to save the
 * scores with "NEW_GAIT_REGISTER_COMPLETE"; the host then finishes.
 */
public class NewGaitRegisterCompleteFragment extends Fragment implements View.OnClickListener {

    private Context ctx;
    private FragmentInteractionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // The host activity must implement FragmentInteractionListener.
        listener = (FragmentInteractionListener) ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_gait_register_complete, container, false);

        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", (TextView) view.findViewById(R.id.gait_register_complete_theme_text));
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", (TextView) view.findViewById(R.id.gait_register_complete_comment_text));
        TextView completeBtn = (TextView) view.findViewById(R.id.gait_register_complete_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", completeBtn);
        completeBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gait_register_complete_btn:
                // One save only: the host finishes when the save is done.
                v.setEnabled(false);
                listener.onInteraction("NEW_GAIT_REGISTER_COMPLETE", null);
                break;
        }
    }
}
