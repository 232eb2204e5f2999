/*
 * Shows a searching screen with an animated logo background and asks the hosting activity to start
 * device pairing whenever the fragment resumes. onCreate casts the host to
 * FragmentInteractionListener. onCreateView inflates the layout and keeps the logo view in
 * logoBgImg. onResume starts the animation and sends "register_device_pairing". setAnimation is
 * public, so code outside the fragment can start or stop the animation.
 */
package com.quadevex.arki.activity.newui.fragment.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class RegisterSearchingFragment extends Fragment {
    private static final String TAG = "RegisterSearching";
    private Context ctx;
    private FragmentInteractionListener listener;
    /**
     * Assigned in onCreateView. setAnimation dereferences it, so setAnimation must only be called
     * after the view has been created.
     */
    private ImageView logoBgImg;

    public static RegisterSearchingFragment newInstance() {
        RegisterSearchingFragment fragment = new RegisterSearchingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        listener = (FragmentInteractionListener) ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_searching, container, false);
        TextView titleTxt = (TextView) view.findViewById(R.id.firmwareupdate_back_text);
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Semibold.ttf", titleTxt);
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Bold.ttf", (TextView) view.findViewById(R.id.register_searching_theme_text));
        COMMONUTIL.setCustomFontToTextView( ctx, "fonts/OpenSans-Regular.ttf", (TextView) view.findViewById(R.id.register_searching_comment_text));
        TextView pairingTxt = (TextView) view.findViewById(R.id.register_pairing_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", pairingTxt);
        logoBgImg = (ImageView) view.findViewById(R.id.register_searching_ble_logo_bg);

        return view;
    }


    private View.OnClickListener pairingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onInteraction("register_device_pairing", null);
            setAnimation(true);
        }
    };

    @Override
    public void onResume() {
        // onResume runs on every return to the foreground, so the pairing request is sent again
        // each time, not only when the screen is first shown.
        super.onResume();
        Log.w(TAG, "onResume");
        setAnimation(true);
        listener.onInteraction("register_device_pairing", null);
    }

    /**
     * With true, loads ble_searching_anim, makes the logo background visible and starts the
     * animation. With false, it uses GONE, which also frees the view's layout space, and then
     * clears the animation.
     */
    public void setAnimation(final boolean start) {
        if(start){
            Animation anim = AnimationUtils.loadAnimation(ctx,
                    R.anim.ble_searching_anim);
            logoBgImg.setVisibility(View.VISIBLE);
            logoBgImg.setAnimation(anim);
            logoBgImg.startAnimation(anim);
        } else {
            logoBgImg.setVisibility(View.GONE);
            logoBgImg.clearAnimation();
        }
    }
}
