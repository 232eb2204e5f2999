/*
 * Inflates the terms screen and wires its accept button, so a tap asks the host to attach the
 * privacy policy fragment; the host must be TermsAndPolicyActivity, because the click casts
 * getActivity() to it.
 */
package com.quadevex.arki.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.TermsAndPolicyActivity;
import com.quadevex.arki.util.COMMONUTIL;

/**
 * First screen of the terms and policy flow: accepting the terms moves on to the privacy policy.
 */
public class TermsAndConditionsFragment extends Fragment {

    private TextView termsAcceptBtn;

    /**
     * Kept public and empty, since Android recreates fragments through a no-argument constructor
     * after a configuration change.
     */
    public TermsAndConditionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        termsAcceptBtn = (TextView) view.findViewById(R.id.terms_accept_btn);

        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", termsAcceptBtn);

        // Each tap attaches the policy fragment again, because the button stays enabled.
        termsAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TermsAndPolicyActivity) getActivity()).attachPolicyFragment();
            }
        });

        return view;
    }
}
