/*
 * Collects the sign-up password as one step of InsertMemberInfoActivity's flow. The field shows
 * asterisks through AsteriskPasswordTransformationMethod. Next accepts only entries whose trimmed
 * length is at least six and stores them in the shared UNITUTIL.PASSWORD before moving to the
 * re-password step. Back returns to the email step, and tapping the background hides the keyboard.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.AsteriskPasswordTransformationMethod;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class InsertPasswordFragment extends Fragment {
    TextView insertPwTitle;
    EditText insertPwEdit;
    TextView insertPwNextBtn;
    LinearLayout insertPwBackBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_insert_password, container, false);

        insertPwBackBtn = (LinearLayout) v.findViewById(R.id.insert_pw_back_btn);
        TextView insertPwBackText = (TextView) v.findViewById(R.id.insert_pw_back_text);
        insertPwTitle = (TextView) v.findViewById(R.id.insert_pw_title);
        insertPwEdit = (EditText) v.findViewById(R.id.insert_pw_edit);
        insertPwNextBtn = (TextView) v.findViewById(R.id.insert_pw_next_btn);
        LinearLayout password_background = (LinearLayout) v.findViewById(R.id.password_background);
        // Tapping the layout background closes the keyboard for the password field.
        password_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COMMONUTIL.hideKeyboard(getActivity(), insertPwEdit);
            }
        });

        // Cleared on every view creation, so coming back to this step discards a previously
        // accepted password until Next accepts a new one.
        UNITUTIL.PASSWORD = "";

        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", insertPwBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertPwTitle);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", insertPwEdit);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertPwNextBtn);


        // Changes only how the text is displayed; the text read by the Next listener is unchanged.
        insertPwEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        insertPwBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InsertMemberInfoActivity) getActivity()).attachEmailFragment();
            }
        });
        insertPwNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked after trimming, but the stored value is not trimmed. "  abcde
                // " trims to five characters and is rejected, while "abcdef " passes and is saved
                // with its trailing space.
                if (insertPwEdit.getText().toString().trim().length() < 6) {
                    Toast.makeText(getActivity(), "Please enter a password of six characters or more", Toast.LENGTH_SHORT).show();
                } else {
                    UNITUTIL.PASSWORD = insertPwEdit.getText().toString();
                    ((InsertMemberInfoActivity)getActivity()).attachRePasswordFragment();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
