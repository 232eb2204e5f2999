/*
 * Shows instructions for recovering from a failed registration and passes a retry request to the
 * hosting activity. A string tag given at creation picks the layout, and it matches the tags the
 * failure screen sends. onCreate reads the tag and, for the connection-failure tag, also launches
 * ResetQuadevexActivity. onCreateView inflates the matching layout and styles its texts, and
 * tapping retry sends "retry" to the host.
 */
package com.quadevex.arki.activity.newui.fragment.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.ResetQuadevexActivity;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;

public class RegisterHowToFixFragment extends Fragment {
    private static final String TAG = "RegisterHowtoFix";
    private Context ctx;
    private FragmentInteractionListener listener;
    private static final String ARG_REGISTER_FAIL_HOW_TO_FIX = "register_how_to_fix";
    /**
     * Stays empty when no arguments were set, and an empty tag falls to the default layout in
     * onCreateView.
     */
    private String index = "";

    public static RegisterHowToFixFragment newInstance(String fixIndex) {
        RegisterHowToFixFragment fragment = new RegisterHowToFixFragment();
        Bundle bd = new Bundle();

        bd.putString(ARG_REGISTER_FAIL_HOW_TO_FIX, fixIndex);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        listener = (FragmentInteractionListener) ctx;

        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getString(ARG_REGISTER_FAIL_HOW_TO_FIX);
        }
        // Starts ResetQuadevexActivity with request code 10003 once, when this fragment is first
        // created for this tag.
        if (savedInstanceState == null && "register_troubleshooting_connection_failed".equals(index)) {
            // Because of the savedInstanceState check, a fragment restored after a configuration
            // change does not launch the reset activity a second time.
            startActivityForResult(new Intent(getActivity(), ResetQuadevexActivity.class), 10003);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        int resourceid = 0;
        Log.w(TAG, "index : "+index);
        // Example: "register_troubleshooting_case3" shares the not-near-phone layout with case2,
        // and any unknown tag also lands on that layout through the default branch.
        switch (index){
            case "register_troubleshooting_bt":
                resourceid = R.layout.fragment_register_how_to_fix_bt_off;
                break;
            case "register_troubleshooting_case2":
            case "register_troubleshooting_case3":
                resourceid = R.layout.fragment_register_how_to_fix_not_near_phone;
                break;
            case "register_troubleshooting_connection_failed":
                resourceid = R.layout.fragment_register_how_to_fix_reset_walk;
                break;
            default:
                resourceid = R.layout.fragment_register_how_to_fix_not_near_phone;
                break;
        }
        // Each of the three layouts must contain every view id looked up below, because the
        // findViewById results are used without null checks.
        view = inflater.inflate(resourceid, container, false);

        TextView howtofixbackTxt = (TextView) view.findViewById(R.id.reg_connet_back_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", howtofixbackTxt);
        TextView howToFixTitleTxt = (TextView) view.findViewById(R.id.register_how_to_fix_theme_text);
        TextView howToFixCommentTxt = (TextView) view.findViewById(R.id.register_how_to_fix_comment_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", howToFixTitleTxt);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", howToFixCommentTxt);
        TextView retryTxt = (TextView) view.findViewById(R.id.register_retry_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", retryTxt);
        retryTxt.setOnClickListener(retryListener);

        return view;
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.w(TAG, "retry!!");
            // "retry" carries no detail about which failure occurred; the host gets only the
            // event.
            listener.onInteraction("retry", null);
        }
    };
}
