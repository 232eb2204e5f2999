/*
 * Collects the member's name as one step of a sign-up flow hosted by InsertMemberInfoActivity.
 * onCreateView inflates the layout, applies fonts and wires three behaviours: tapping the
 * background hides the keyboard, pressing Enter hides it too, and Next checks the text. Accepted
 * text goes into the shared static UNITUTIL.NAME before the host activity is asked to swap in the
 * phone number step. The casts mean this fragment must be attached to an InsertMemberInfoActivity.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class InsertNameFragment extends Fragment {

    LinearLayout insertNameBackBtn;
    EditText insertNameEdit;
    TextView insertNameNextBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_insert_name, container, false);

        insertNameBackBtn = (LinearLayout) v.findViewById(R.id.insert_name_back_btn);
        TextView insertNameBackText = (TextView) v.findViewById(R.id.insert_name_back_text);
        TextView insertNameTitle = (TextView) v.findViewById(R.id.insert_name_title);
        insertNameEdit = (EditText) v.findViewById(R.id.insert_name_edit);
        LinearLayout name_background = (LinearLayout) v.findViewById(R.id.name_background);
        // Tapping anywhere on the background layout closes the soft keyboard for the name field.
        name_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COMMONUTIL.hideKeyboard(getActivity(), insertNameEdit);
            }
        });
        insertNameNextBtn = (TextView) v.findViewById(R.id.insert_name_next_btn);

        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", insertNameBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertNameTitle);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", insertNameEdit);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertNameNextBtn);

        // Labels the keyboard's action key DONE, passing KEYCODE_ENTER as the action id.
        insertNameEdit.setImeActionLabel("DONE", KeyEvent.KEYCODE_ENTER);
        insertNameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed by returning true, which hides the
                // keyboard and keeps Enter out of the field. Every other key, and the key-up of
                // Enter, returns false, so normal typing goes on.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                // The keyboard is hidden through the activity's currently focused
                                // view rather than through the field itself.
                                View view = getActivity().getCurrentFocus();
                                UNITUTIL.hideKeyboard(view, getActivity());
                                return true;
                        }
                }
                return false;
            }
        });
        insertNameNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on trimmed text, but the stored value is not trimmed. "   " trims
                // to length 0 and shows the toast, while " ab " passes and is saved with its
                // spaces.
                if (insertNameEdit.getText().toString().trim().length() > 0) {
                    UNITUTIL.NAME = insertNameEdit.getText().toString();
                    ((InsertMemberInfoActivity) getActivity()).attachPhoneNumberFragment();
                } else {
                    Toast.makeText(getActivity(), "insert your name", Toast.LENGTH_SHORT).show();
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
