/*
 * Lets the member choose how to sign up, by email or through Facebook, and for Facebook runs the
 * login and copies profile data into the Parse user and the shared UNITUTIL statics. The email
 * button sets UNITUTIL.NETWORK to 1 and moves straight to the email step. The Facebook button sets
 * NETWORK to 2, shows the loading overlay and calls facebook(). The login result comes back
 * through onActivityResult, which this fragment forwards to ParseFacebookUtils, and facebookFlag
 * decides in onCreateView and onResume whether the overlay is shown. Each login path that yields a
 * user ends in loginSuccess(), which moves to the email step.
 */
package com.quadevex.arki.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.ParseLoginConfig;
import com.quadevex.arki.util.FindMeOnLoadingListener;
import com.quadevex.arki.util.UNITUTIL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertNetworkFragment extends ParseLoginFragmentBase {
    /**
     * Parse user column that receives the Facebook display name.
     */
    private static final String USER_OBJECT_NAME_FIELD = "name";
    private LinearLayout insertNetworkBackbtn;
    private LinearLayout networkEmailBtn;
    private TextView insertNetworkTitle;
    private LinearLayout networkFacebookBtn;
    private TextView iconEmailText;
    private TextView iconFacebookText;
    private LinearLayout dialogLoading;
    /**
     * 0 means no Facebook login is under way, and 1 means one was started or has succeeded. It is
     * set by the Facebook button, onActivityResult, the login callback and loginSuccess, and read
     * to show or hide dialogLoading.
     */
    private int facebookFlag;
    /**
     * Current Parse user, captured by loginSuccess once login finishes.
     */
    private ParseUser parseUser;
    /**
     * Login settings read from the fragment arguments in onCreateView.
     */
    private ParseLoginConfig config;
    /**
     * Receives loading-start events through loadingStart; nothing is sent while it is null.
     */
    protected FindMeOnLoadingListener onLoadingListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Rebuilt from the arguments Bundle on every view creation.
        config = ParseLoginConfig.fromBundle(getArguments(), getActivity());
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_insert_network, container, false);

        insertNetworkBackbtn = (LinearLayout) v.findViewById(R.id.insert_network_back_btn);
        TextView networkBackText = (TextView) v.findViewById(R.id.network_back_text);
        insertNetworkTitle = (TextView) v.findViewById(R.id.insert_network_title);
        networkEmailBtn = (LinearLayout) v.findViewById(R.id.network_email_btn);
        networkFacebookBtn = (LinearLayout) v.findViewById(R.id.network_facebook_btn);
        iconEmailText = (TextView) v.findViewById(R.id.icon_email_text);
        iconFacebookText = (TextView) v.findViewById(R.id.icon_facebook_text);
        dialogLoading = (LinearLayout) v.findViewById(R.id.dialog_loading);

        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", networkBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertNetworkTitle);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", iconEmailText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", iconFacebookText);

        // Restores the overlay state when the view is rebuilt, for example when facebookFlag is
        // already 1 after a Facebook login started.
        if (facebookFlag == 0) {
            dialogLoading.setVisibility(View.GONE);
        } else {
            dialogLoading.setVisibility(View.VISIBLE);
        }


        // Back returns to the BM calculation step in the host activity.
        insertNetworkBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InsertMemberInfoActivity) getActivity()).attachCalculateBMFragment();
            }
        });
        networkEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NETWORK 1 marks an email sign-up; the Facebook button uses 2.
                UNITUTIL.NETWORK = 1;
                ((InsertMemberInfoActivity) getActivity()).attachEmailFragment();
            }
        });
        networkFacebookBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set before login starts, so the overlay stays visible if the view is
                // rebuilt or resumed while the Facebook screen is in front.
                facebookFlag = 1;
                UNITUTIL.NETWORK = 2;
                dialogLoading.setVisibility(View.VISIBLE);
                facebook();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as in onCreateView. An activity result arrives before onResume, so this
        // applies whatever value onActivityResult just gave facebookFlag.
        if (facebookFlag == 0) {
            dialogLoading.setVisibility(View.GONE);
        } else {
            dialogLoading.setVisibility(View.VISIBLE);
        }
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
        super.onActivityResult(requestCode, resultCode, data);
        // ParseFacebookUtils needs the result of the Facebook login activity to finish the login
        // and invoke the LogInCallback registered in facebook().
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        Log.i("ParseFacebookUtils2", "requestCode : " + requestCode + "resultCode : " + resultCode);
        // RESULT_OK keeps the overlay on and RESULT_CANCELED clears it. Any other result code
        // leaves facebookFlag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            facebookFlag = 1;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            facebookFlag = 0;
        }
    }

    @Override
    protected void loadingStart(boolean showSpinner) {
        // Notifies the listener only when one has been assigned.
        if (onLoadingListener != null)
            onLoadingListener.onLoadingStart(showSpinner);
    }

    /**
     * Common end of every Facebook path that yields a user: it sets the flag, captures the current
     * Parse user and moves the host activity to the email step.
     */
    private void loginSuccess() {
        facebookFlag = 1;
        parseUser = ParseUser.getCurrentUser();
        ((InsertMemberInfoActivity) this.getActivity()).attachEmailFragment();
    }

    private void facebook() {
        // Read permissions requested at login; email and user_birthday match the email and
        // birthday fields read later from the Graph response.
        List<String> permissions = new ArrayList<String>();
        permissions.add("user_about_me");
        permissions.add("email");
        permissions.add("user_photos");
        permissions.add("user_birthday");
        ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions,
                new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException err) {
                        // A null user resets the flag and shows a toast, and no step change
                        // follows.
                        if (user == null) {
                            facebookFlag = 0;
                            Toast.makeText(getActivity(), "User Already logged up!", Toast.LENGTH_LONG).show();
                        } else if (user.isNew()) {
                            GraphRequest request = GraphRequest
                                    .newMeRequest(
                                            AccessToken.getCurrentAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(
                                                        JSONObject fbUser,
                                                        GraphResponse response) {
                                                    ParseUser parseUser = ParseUser.getCurrentUser();
                                                    // The profile is copied only when the Graph
                                                    // response, the current Parse user and a non-empty
                                                    // name are all present; otherwise the flow goes
                                                    // straight to loginSuccess.
                                                    if (fbUser != null && parseUser != null && fbUser.optString("name").length() > 0) {
                                                        UNITUTIL.NAME = fbUser.optString("name");
                                                        parseUser.put(USER_OBJECT_NAME_FIELD, fbUser.optString("name"));
                                                        try {
                                                            if (fbUser.optString("id") != null) {
                                                                String userId = fbUser.optString("id");
                                                                Bitmap bitmap;

                                                                // The bitmap from COMMONUTIL.getUserBitmap is
                                                                // compressed to PNG at quality 100, and the same
                                                                // bytes are written to a cache file and uploaded to
                                                                // Parse.
                                                                bitmap = COMMONUTIL.getUserBitmap(userId);

                                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                                byte[] image = stream.toByteArray();

                                                                // The cache file is named Crop_ plus the Parse
                                                                // objectId, so each user has one such file, which a
                                                                // repeat run overwrites.
                                                                File newFile = new File(getActivity().getCacheDir(), "Crop_" + parseUser.getObjectId());
                                                                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                                                                try {
                                                                    fileOutputStream.write(stream.toByteArray());
                                                                } catch (Exception e) {
                                                                    Log.w("TORU", "crop exception!!!");
                                                                    e.printStackTrace();
                                                                } finally {    //finally block will be executed always
                                                                    fileOutputStream.close();
                                                                }
                                                                // These save() calls block until Parse finishes. The
                                                                // Upload row links a pointer to the user with the
                                                                // uploaded file.
                                                                ParseFile file = new ParseFile(parseUser.getObjectId() + ".jpg", image);
                                                                file.save();
                                                                // Create an Upload object and save it
                                                                ParseObject imgupload = new ParseObject("Upload");
                                                                imgupload.put("userId", parseUser);
                                                                imgupload.put("imageFile", file);
                                                                imgupload.save();
                                                            }
                                                        } catch (Exception e) {
                                                            // Any exception from the photo steps is caught here,
                                                            // so the birthday, email and gender steps below
                                                            // still run.
                                                            e.printStackTrace();
                                                        }
                                                        String birthString = null;
                                                        String email = null;
                                                        String genderString = null;
                                                        // Each field is read only when its key is present, so
                                                        // a missing key leaves only that field null.
                                                        try {
                                                            if (fbUser.has("birthday")) birthString = fbUser.getString("birthday");
                                                            if (fbUser.has("email")) email = fbUser.getString("email");
                                                            if (fbUser.has("gender")) genderString = fbUser.getString("gender");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Birthday is parsed only when it splits into
                                                        // exactly three slash-separated parts, month first;
                                                        // any other shape is skipped. The month is reduced
                                                        // by one because GregorianCalendar months start at
                                                        // 0, so a first part of 12 becomes 11.
                                                        if (birthString != null && birthString.split("/").length == 3) {
                                                            String[] birthArray = birthString.split("/");
                                                            GregorianCalendar calendar = new GregorianCalendar();
                                                            int month = Integer.parseInt(birthArray[0]) - 1;
                                                            int day = Integer.parseInt(birthArray[1]);
                                                            int year = Integer.parseInt(birthArray[2]);
                                                            // set() changes only year, month and day, so the
                                                            // stored millis also carry the current time of day
                                                            // taken from new GregorianCalendar().
                                                            calendar.set(year, month, day);
                                                            long nowMill = calendar.getTimeInMillis();
                                                            parseUser.put("birth", nowMill);
                                                            UNITUTIL.BIRTH = nowMill;
                                                        }
                                                        if (email != null) {
                                                            UNITUTIL.EMAIL = email;
                                                            parseUser.put("email", email);
                                                        }
                                                        if (genderString != null) {
                                                            // Exactly "female" maps to 2, and any other present
                                                            // value maps to 1. An absent gender leaves both the
                                                            // Parse user and UNITUTIL.GENDER untouched.
                                                            if (genderString.equals("female")) {
                                                                parseUser.put("gender", 2);
                                                                UNITUTIL.GENDER = 2;
                                                            } else {
                                                                parseUser.put("gender", 1);
                                                                UNITUTIL.GENDER = 1;
                                                            }
                                                        }
                                                        // Both outcomes of the background save call
                                                        // loginSuccess, so the flow moves on whether or not
                                                        // the save reports an error.
                                                        parseUser.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e != null) {
                                                                    loginSuccess();
                                                                } else {
                                                                    loginSuccess();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        loginSuccess();
                                                    }
                                                }
                                            });
                            // Fire off the request to get the facebook profile info:
                            request.executeAsync();
                        } else {
                            // An existing Parse user skips the profile copy. NETWORK is reset to
                            // 1, the value the email button uses, before moving on.
                            Toast.makeText(getActivity(), "User Already logged up through Facebook!", Toast.LENGTH_LONG).show();
                            UNITUTIL.NETWORK = 1;
                            loginSuccess();
                        }
                    }
                });
    }
}
