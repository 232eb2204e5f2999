/*
 * Collects the phone number and country code as a step of the InsertMemberInfoActivity flow. The
 * country label opens CountryNumberActivity for a result, and onActivityResult stores the chosen
 * code in countryCode and shows it on the label. Next requires at least seven characters and
 * writes the number and country code into the shared UNITUTIL statics, using a default code when
 * none was picked. It then starts ReviewAllMemberInfoActivity and finishes the host activity. Back
 * returns to the name step.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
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
import com.quadevex.arki.activity.CountryNumberActivity;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.activity.ReviewAllMemberInfoActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class InsertPhoneNumberFragment extends Fragment {

    private TextView insertPhoneNumTitle;
    private LinearLayout insertPhoneNumBackBtn;
    private TextView insertPhoneNumBackText;
    private EditText insertPhoneNumEdit;
    private TextView insertPhoneNumNextBtn;
    private TextView countryNum;

    /**
     * Host activity, captured in onCreate.
     */
    private Context mContext;

    /**
     * Null until a country is picked; the Next listener fills in a default while it is still null.
     */
    private String countryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_insert_phone_number, container, false);

        insertPhoneNumBackBtn = (LinearLayout) v.findViewById(R.id.insert_phone_num_back_btn);
        insertPhoneNumBackText = (TextView) v.findViewById(R.id.insert_phone_num_back_text);
        insertPhoneNumTitle = (TextView) v.findViewById(R.id.insert_phone_num__title);
        countryNum = (TextView) v.findViewById(R.id.country_num);
        insertPhoneNumEdit = (EditText) v.findViewById(R.id.insert_phone_num_edit);
        insertPhoneNumNextBtn = (TextView) v.findViewById(R.id.insert_phone_num_next_btn);
        LinearLayout insert_phone_container = (LinearLayout) v.findViewById(R.id.insert_phone_container);
        insert_phone_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COMMONUTIL.hideKeyboard(getActivity(), insertPhoneNumEdit);
            }
        });

        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", insertPhoneNumBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertPhoneNumTitle);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", countryNum);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", insertPhoneNumEdit);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertPhoneNumNextBtn);


        countryNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult checks for request code 0 to recognise this result.
                startActivityForResult(new Intent(getActivity(), CountryNumberActivity.class), 0);
            }
        });

        insertPhoneNumBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InsertMemberInfoActivity) getActivity()).attachNameFragment();
            }
        });

        insertPhoneNumNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts raw characters, spaces included: a seven-character entry passes, and a
                // six-character one shows the toast.
                if (insertPhoneNumEdit.getText().length() >= 7) {
                    UNITUTIL.PHONE_NUMBER = insertPhoneNumEdit.getText().toString();
                    // Without a picked country, the code defaults to +82 when
                    // COMMONUTIL.isLanguageKorea() is true and to +1 otherwise. The default stays
                    // in countryCode for later taps.
                    if (countryCode == null) {
                        if (COMMONUTIL.isLanguageKorea()) {
                            countryCode = "+82";
                        } else {
                            countryCode = "+1";
                        }
                    }
                    UNITUTIL.COUNTRY_CODE = countryCode;
                    // Finishing the host activity after starting the review screen removes this
                    // flow from the back stack.
                    startActivity(new Intent(getActivity(), ReviewAllMemberInfoActivity.class));
                    getActivity().finish();
                } else if (insertPhoneNumEdit.getText().length() < 7) {
                    Toast.makeText(getActivity(), "too short", Toast.LENGTH_SHORT).show();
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

        // Only result code 1 (Activity.RESULT_FIRST_USER) is handled; a cancel or any other code
        // keeps the previous selection. The CountryCode extra gets a plus prefix, so an extra of N
        // becomes +N, and the label shows that code followed by the CountryName extra.
        if (requestCode == 0) {
            switch (resultCode) {
                case 1:
                    countryCode = "+" + data.getStringExtra("CountryCode");
                    countryNum.setText("+" + data.getStringExtra("CountryCode") + " " + data.getStringExtra("CountryName"));
                    break;

            }

        }
    }


}
