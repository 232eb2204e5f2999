/*
 * Shows a notice about a pending firmware update and lets the user start it or skip it. onCreate
 * binds the host activity as the listener, and onCreateView applies fonts and wires both buttons
 * to this fragment's onClick. onClick turns the tapped button into one of two event names sent to
 * the host. The fragment holds no state beyond the context and listener.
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

public class FirmwareUpdateDisadvantageFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "FWUpdateDisadvantage";
    private Context ctx;

    /**
     * Taken from the host activity by cast in onCreate, so the host must implement
     * FragmentInteractionListener or creation fails with ClassCastException.
     */
    private FragmentInteractionListener listener;

    /**
     * The arguments bundle is empty; this fragment takes no parameters.
     */
    public static FirmwareUpdateDisadvantageFragment newInstance() {
        FirmwareUpdateDisadvantageFragment fragment = new FirmwareUpdateDisadvantageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        listener = (FragmentInteractionListener)ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_firmware_update_disadvantage, container, false);
        TextView updateDisadvantageBackKey = (TextView)view.findViewById(R.id.update_disadvantage_back_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", updateDisadvantageBackKey);

        TextView disadvantageThemeText = (TextView)view.findViewById(R.id.firmware_disadvantage_theme_text);
        TextView disadvanceCommentText = (TextView)view.findViewById(R.id.firmware_disadvantage_comment_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", disadvantageThemeText);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", disadvanceCommentText);

        TextView disadvantageStartBtn = (TextView)view.findViewById(R.id.firmware_update_disadvantage_start_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", disadvantageStartBtn);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        disadvantageStartBtn.setOnClickListener(this);

        TextView disadvantageSkipBtn = (TextView)view.findViewById(R.id.firmware_update_disadvantage_skip_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", disadvantageSkipBtn);
        disadvantageSkipBtn.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.firmware_update_disadvantage_start_btn :
                // The host reacts to the event name alone; no data is sent with it.
                listener.onInteraction("firmware_update_go", null);
                break;
            case R.id.firmware_update_disadvantage_skip_btn :
                // Skipping reports a separate event name, so the host can tell leaving the flow
                // apart from starting the update.
                listener.onInteraction("firmware_update_exit", null);
                break;

        }
    }
}
