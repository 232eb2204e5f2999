/*
 * Shows an intro layout in a full-screen window with no title bar and, on resume, clears the terms
 * flag that the login screen sets. onCreateView asks the host activity for the no-title feature
 * and the fullscreen flag before returning the layout, whose video container is kept in
 * frameLayout. onResume resets DATAUTIL.loginTermsLoginTag and starts videoHolder when it is set.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AndroidRuntimeException;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.DATAUTIL;

public class NewMoveIntroFragment extends Fragment{

    private FrameLayout frameLayout;
    private Context mContext;
    private VideoView videoHolder = null;
    private int uiOptions = 5892;
    private boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_move_intro,container,false);

        try {
            getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE); //TO HIDE TITLE HEADER.
        } catch (AndroidRuntimeException e) {
            // Window features can only be requested before the host activity adds content.
        }
        // setFlags is applied on every view creation, even when the title request above was
        // refused.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//TO HIDE STATUS BAR

        frameLayout = (FrameLayout) v.findViewById(R.id.video_container_intro);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(DATAUTIL.loginTermsLoginTag){
            // The reset means the flag set when the terms page was opened from login holds only
            // until this fragment next resumes.
            DATAUTIL.loginTermsLoginTag = false;
        }

        // The video view is never assigned in this fragment; only start it when present.
        if (videoHolder != null) {
            videoHolder.start();
        }
    }


}
