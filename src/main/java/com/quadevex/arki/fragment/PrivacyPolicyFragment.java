/*
 * Shows the privacy policy screen and, on accept, copies the profile values held in UNITUTIL's
 * static fields onto the current Parse user. The user is pinned to the local "OFFLINE_ARKI"
 * datastore with isSync false. Only after that pin succeeds, and only if COMMONUTIL reports
 * connectivity, is it also saved to the server with isSync true. Once the pin succeeds the flow
 * opens DoyouWantGaitActivity and finishes the host activity, whether the server save ran,
 * succeeded or failed. The back button asks TermsAndPolicyActivity to show the terms fragment
 * instead.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.DoyouWantGaitActivity;
import com.quadevex.arki.activity.TermsAndPolicyActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class PrivacyPolicyFragment extends Fragment {

    private TextView policyBackText, policyContent, policyNextBtn;
    private LinearLayout policyBackBtn;

    public PrivacyPolicyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        policyBackBtn = (LinearLayout) view.findViewById(R.id.new_policy_back_btn);
        policyNextBtn = (TextView) view.findViewById(R.id.new_policy_accept_btn);
        policyBackText = (TextView) view.findViewById(R.id.new_policy_back_text);

        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", policyBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", policyNextBtn);

        policyNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The cast requires the host to be TermsAndPolicyActivity; any other host throws
        // ClassCastException on tap.
        policyBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TermsAndPolicyActivity)getActivity()).attachTermsFragment();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Stores the profile locally first, then syncs it to the server when online.
    private void save() {
        // Requires a logged-in Parse user; with none, getCurrentUser returns null and the put
        // calls below throw.
        final ParseUser currentUser = ParseUser.getCurrentUser();
        currentUser.put("name", UNITUTIL.NAME);
        currentUser.put("gender", UNITUTIL.GENDER);
        currentUser.put("birth", UNITUTIL.BIRTH);
        currentUser.put("height", UNITUTIL.HEIGHT);
        currentUser.put("countryCode", UNITUTIL.COUNTRY_CODE);
        currentUser.put("phoneNumber", UNITUTIL.PHONE_NUMBER);
        currentUser.put("weight", UNITUTIL.WEIGHT);
        currentUser.put("isFeet", UNITUTIL.ISFEET);
        currentUser.put("isPound", UNITUTIL.ISPOUND);
        currentUser.put("quadevexDay", UNITUTIL.ZIKTODAY);
        // The pinned copy starts as not synced, so a record saved offline can be told apart from
        // one already on the server.
        currentUser.put("isSync", false);

        // This indicator covers only the local pin and is stopped in both branches of the
        // callback.
        COMMONUTIL.startLoading(getActivity());
        // Pinning under a label groups this object in the local datastore under that name.
        currentUser.pinInBackground("OFFLINE_ARKI", new SaveCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    COMMONUTIL.stopLoading();
                    // The server step is attempted only after the local pin has succeeded.
                    if(COMMONUTIL.IsInternet(getActivity())) {
                        COMMONUTIL.startLoading(getActivity());
                        // Set before the save so the record sent to the server already carries
                        // isSync true.
                        currentUser.put("isSync", true);
                        currentUser.saveInBackground(new SaveCallback() {
                            public void done(ParseException e) {
                                COMMONUTIL.stopLoading();
                                // On failure only a toast is shown; navigation below still runs
                                // because the profile is already stored locally.
                                if (e != null)
                                    Toast.makeText(getActivity(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                                else {
                                    Toast.makeText(getActivity(), R.string.save, Toast.LENGTH_SHORT).show();
                                    currentUser.put("isSync", true);
                                }
                                COMMONUTIL.stopLoading();

                                boolean bIntent = getActivity().getIntent().getBooleanExtra("isFirst", false);
                                        startActivity(new Intent(getActivity(), DoyouWantGaitActivity.class));
                                        // Called right after startActivity so the custom animation
                                        // replaces the default transition.
                                        getActivity().overridePendingTransition(R.animator.page_finish, R.animator.stable);
                                        getActivity().finish();
                            }
                        });
                    } else {
                        // Offline path: the profile stays pinned with isSync false, and the flow
                        // moves on exactly as after a server save.
                        boolean bIntent = getActivity().getIntent().getBooleanExtra("isFirst", false);
                                startActivity(new Intent(getActivity(), DoyouWantGaitActivity.class));
                                getActivity().overridePendingTransition(R.animator.page_finish, R.animator.stable);
                                getActivity().finish();
                    }
                } else {
                    // A failed pin leaves the user on this screen, so tapping accept again retries
                    // the whole save.
                    COMMONUTIL.stopLoading();
                    Toast.makeText(getActivity().getApplicationContext(), "Error saving: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
