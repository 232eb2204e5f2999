/*
 * Shows the final screen of the firmware update flow and hands the user back to the host activity.
 * newInstance stores whether the device was already up to date in the arguments, and onCreate
 * reads it back and binds the host as a FragmentInteractionListener. onCreateView then picks the
 * title and comment text from that flag. The single button reports a fixed event name to the host,
 * which decides where to go next.
 */
package com.quadevex.arki.activity.newui.fragment.firmware;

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

public class FirmwareUpdateCompleteFragment extends Fragment implements View.OnClickListener{

    private static final String ARG_UP_TO_DATE = "arg_up_to_date";

    private static final String TAG = "FWUpdateDisadvantage";
    private Context ctx;

    /**
     * Set from the host activity in onCreate; the cast throws if the activity doesn't implement
     * the interface, so every host must.
     */
    private FragmentInteractionListener listener;

    private boolean isUpToDate = false;


    /**
     * Passing the flag through arguments keeps it across fragment recreation, since the framework
     * restores a fragment's arguments.
     */
    public static FirmwareUpdateCompleteFragment newInstance(boolean isUpToDate) {
        FirmwareUpdateCompleteFragment fragment = new FirmwareUpdateCompleteFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_UP_TO_DATE, isUpToDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        listener = (FragmentInteractionListener)ctx;
        // Without arguments the flag stays false and the layout's update-complete texts are shown.
        if (getArguments() != null) {
            isUpToDate = getArguments().getBoolean(ARG_UP_TO_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_firmware_update_complete, container, false);
        TextView updateCompletemBackKey = (TextView)view.findViewById(R.id.update_complete_back_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", updateCompletemBackKey);

        TextView disadvantageThemeText = (TextView)view.findViewById(R.id.firmware_update_complete_theme_text);
        TextView disadvanceCommentText = (TextView)view.findViewById(R.id.firmware_update_complete_comment_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", disadvantageThemeText);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", disadvanceCommentText);
        // Only the up-to-date case replaces the texts; otherwise the strings set in the layout
        // remain.
        if(isUpToDate){
            disadvantageThemeText.setText(R.string.update_up_to_date);
            disadvanceCommentText.setText(R.string.quadevex_already_up_to_date);
        }


        TextView updateCompleteBtn = (TextView)view.findViewById(R.id.firmware_update_good_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", updateCompleteBtn);
        updateCompleteBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.firmware_update_good_btn :
                // Payload is null; the host acts on the event name alone.
                listener.onInteraction("firmware_complete_go_to_my_info", null);
                break;
        }
    }
}
