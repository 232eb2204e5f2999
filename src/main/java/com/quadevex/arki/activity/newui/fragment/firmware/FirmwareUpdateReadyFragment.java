/*
 * Shows the screen announcing that firmware updates are ready and lets the user start or skip
 * them. newInstance stores the update count in the argument bundle. onCreate reads the count back
 * and binds the host activity as the listener. onCreateView then picks the headline from that
 * count and wires both buttons to onClick. Each tap is reported to the host as an interaction key
 * with no payload, so the host decides what happens next.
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

/**
 * Implements the click listener itself, so one onClick serves both buttons and tells them apart by
 * view id.
 */
public class FirmwareUpdateReadyFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FWUpdateReady";
    private static final String ARG_TOTAL_UPDATE = "total_update";

    private FragmentInteractionListener listener;
    private Context ctx;
    private int totalUpdate;
    private String[] updateVersions;
    private String updatePart;

    public FirmwareUpdateReadyFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FirmwareUpdateReadyFragment.
     */
    public static FirmwareUpdateReadyFragment newInstance(int totalUpdate) {
        // The count travels through setArguments rather than a constructor argument, because the
        // framework rebuilds fragments with the empty constructor and restores only the argument
        // bundle.
        FirmwareUpdateReadyFragment fragment = new FirmwareUpdateReadyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TOTAL_UPDATE, totalUpdate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        // The host activity must implement FragmentInteractionListener; any other host fails here
        // with a ClassCastException.
        listener = (FragmentInteractionListener) ctx;
        if (getArguments() != null) {
            // Without arguments totalUpdate keeps its default of 0.
            totalUpdate = getArguments().getInt(ARG_TOTAL_UPDATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_firmware_update_ready, container, false);

        TextView back = (TextView) view.findViewById(R.id.update_ready_back_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", back);

        TextView theme = (TextView) view.findViewById(R.id.firmware_update_total_theme_text);
        TextView comment = (TextView) view.findViewById(R.id.firmware_update_comment_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", theme);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", comment);

        // A count of 1 or 2 replaces the headline; any other count, such as 0 when no arguments
        // were given, keeps whatever text the layout defines.
        switch (totalUpdate) {
            case 1:
                theme.setText(R.string.update_is_ready);
                break;

            case 2:
                theme.setText(R.string.two_updates_are_ready);
                break;

            default:
                break;
        }

        TextView updateStartBtn = (TextView) view.findViewById(R.id.firmware_update_start_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", updateStartBtn);
        updateStartBtn.setOnClickListener(this);

        TextView updateSkipBtn = (TextView) view.findViewById(R.id.firmware_update_skip_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", updateSkipBtn);
        updateSkipBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Start and skip map to firmware_update_go and firmware_update_skip; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.firmware_update_start_btn:
                listener.onInteraction("firmware_update_go", null);
                break;

            case R.id.firmware_update_skip_btn:
                listener.onInteraction("firmware_update_skip", null);
                break;

            default:
                break;
        }
    }

}
