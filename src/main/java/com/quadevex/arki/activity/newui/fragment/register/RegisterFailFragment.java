/*
 * Shows a registration failure screen and lets the user ask the hosting activity for
 * troubleshooting help. An integer error code passed at creation decides the screen's picture and
 * texts. newInstance stores the code in the fragment arguments, and onCreate reads it back and
 * casts the host activity to FragmentInteractionListener. onCreateView chooses the image, texts
 * and interaction tag from the code. Tapping the troubleshooting text sends that tag to the host,
 * so onCreateView must have run before a tap can carry a non-empty tag.
 */
package com.quadevex.arki.activity.newui.fragment.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.util.COMMONUTIL;

public class RegisterFailFragment extends Fragment {
    private static final String ARG_REGISTER_ERROR_STATUS = "register_error";
    /**
     * Defaults to 1001, the Bluetooth case, when no arguments were set. Any code outside 1001–1004
     * keeps the layout's own image and texts and leaves interactionTag empty.
     */
    private int index = 1001;
    private static final String TAG = "RegisterSearching";
    private Context ctx;
    private FragmentInteractionListener listener;
    /**
     * Set in onCreateView from the error code and read by pairingListener. Codes 1003 and 1004 set
     * the same tag, so both lead the host to the same follow-up screen.
     */
    private String interactionTag = "";

    /**
     * Keeping the code in the arguments, not only in a field, lets it survive when the system
     * recreates the fragment.
     */
    public static RegisterFailFragment newInstance(int error) {
        RegisterFailFragment fragment = new RegisterFailFragment();
        Bundle bd = new Bundle();

        bd.putInt(ARG_REGISTER_ERROR_STATUS, error);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentInteractionListener.
        listener = (FragmentInteractionListener) ctx;

        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt(ARG_REGISTER_ERROR_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_failed_case, container, false);
        TextView failedbackTxt = (TextView) view.findViewById(R.id.how_to_fix_back_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", failedbackTxt);
        TextView failedTitleTxt = (TextView) view.findViewById(R.id.register_failed_theme_text);
        TextView failedCommentTxt = (TextView) view.findViewById(R.id.register_failed_comment_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", failedTitleTxt);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", failedCommentTxt);
        TextView tryServiceTxt = (TextView) view.findViewById(R.id.register_troubleshooting_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", tryServiceTxt);
        tryServiceTxt.setOnClickListener(pairingListener);

        ImageView failedImg = (ImageView) view.findViewById(R.id.register_failed_case_image);
        // Example: index 1002 shows register_failed2_ico with the too-far-away title and comment,
        // and sets the tag "register_troubleshooting_case2".
        switch (index){
            // Case 1001 only swaps the image and keeps the title and comment texts that the layout
            // already holds.
            case 1001:
                failedImg.setImageResource(R.drawable.register_failed1_bluetooth_ico);
                interactionTag = "register_troubleshooting_bt";
                break;
            case 1002:
                failedImg.setImageResource(R.drawable.register_failed2_ico);
                failedTitleTxt.setText(R.string.too_far_away);
                failedCommentTxt.setText(R.string.make_sure_near_smartphone);
                interactionTag = "register_troubleshooting_case2";
                break;
            case 1003:
                failedImg.setImageResource(R.drawable.register_failed3_ico);
                failedTitleTxt.setText(R.string.cant_recognize_device);
                failedCommentTxt.setText(R.string.app_cannot_add_device);
                interactionTag = "register_troubleshooting_connection_failed";
                break;
            case 1004:
                failedImg.setImageResource(R.drawable.register_failed4_ico);
                failedTitleTxt.setText(R.string.connection_failed);
                failedCommentTxt.setText(R.string.app_cannot_connect_device);
                interactionTag = "register_troubleshooting_connection_failed";
                break;
        }

        return view;
    }

    private View.OnClickListener pairingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The second argument is null, so the host learns which failure was shown only from
            // the tag.
            listener.onInteraction(interactionTag, null);
        }
    };
}
