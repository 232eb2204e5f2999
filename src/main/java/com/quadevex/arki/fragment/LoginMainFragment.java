/*
 * Signs a user in either with email and password through ParseUser or with Facebook through
 * ParseFacebookUtils, then opens MainActivity and finishes the host activity. onCreateView finds
 * the views, sizes a navigation-bar spacer, sets fonts and wires the buttons. The email and
 * Facebook buttons lead to loginWithEmail() and loginWithFacebook(), and both paths end in
 * loginSuccess(); the Facebook path can also end in loginNew(). The static
 * DATAUTIL.loginFAcebookTag is shared state: it is set to 1 when a login starts or succeeds and to
 * 0 on failure, cancel or a terms click, and onCreateView and onResume show the loading overlay
 * whenever it is not 0. onActivityResult must forward the Facebook result so that the login
 * callback can run.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.ForgotPasswordActivity;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.QuestionWalkActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.util.UNITUTIL;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ParseLoginFragmentBase, which supplies showToast, debugLog, isActivityDestroyed and
 * loadingFinish used below.
 */
public class LoginMainFragment extends ParseLoginFragmentBase {

    private LinearLayout loginBox;
    private LinearLayout loginFacebookBtn;
    private LinearLayout loginForgotPwBtn;
    /**
     * dialogLoading is the loading overlay; its visibility follows DATAUTIL.loginFAcebookTag on
     * create and resume and is switched directly by each login step.
     */
    private LinearLayout layoutMarginTopLogo, dialogLoading;

    /**
     * These two edits get the keyboard hidden and are cleared after login, while the credentials
     * themselves are read from loginEmailField and loginPasswordField.
     */
    private EditText loginUsernameEdit, loginPwEdit;

    private TextView loginTermsConditions, forgotPwtext, letMeLoginBtn,
            loginFacebookTv, registerBtn, loginMargin, marginNavi;

    private TextView signupLayout;
    private TextView loginWithEmailButton;
    private TextView loginWithFacebookButton;
    private TextView loginEmailField;
    private TextView loginPasswordField;

    private Context mContext;
    private InputMethodManager imgr;

    private ImageView editMode;
    private int heightDiff;
    /**
     * Pixel height of the system navigation bar, read once in onCreate; 0 when the platform
     * dimension is not found.
     */
    private int naviBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getActivity() is non-null here because onCreate runs after the fragment is attached, and
        // getNavigationHeight() relies on it.
        naviBarHeight = getNavigationHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.w("LoginMain", "onCreateView");
        View v = inflater.inflate(R.layout.login_fragment_layout, container, false);
        loginUsernameEdit = (EditText) v.findViewById(R.id.login_username_edit);
        loginPwEdit = (EditText) v.findViewById(R.id.login_pw_edit);

        loginBox = (LinearLayout) v.findViewById(R.id.login_box);
        layoutMarginTopLogo = (LinearLayout) v.findViewById(R.id.layout_margin_top_logo);
        layoutMarginTopLogo.setVisibility(View.VISIBLE);
        loginTermsConditions = (TextView) v.findViewById(R.id.login_terms_conditions);
        forgotPwtext = (TextView) v.findViewById(R.id.forgot_pw_text);
        letMeLoginBtn = (TextView) v.findViewById(R.id.let_me_login_btn);
        loginFacebookBtn = (LinearLayout) v.findViewById(R.id.let_me_login_f_btn);
        loginFacebookTv = (TextView) v.findViewById(R.id.let_me_login_f_tv); //facebook
        loginForgotPwBtn = (LinearLayout) v.findViewById(R.id.login_forgot_pw_btn);
        // The signup link is the view with id register_btn; tapping it opens QuestionWalkActivity.
        signupLayout = (TextView) v.findViewById(R.id.register_btn);
        loginMargin = (TextView) v.findViewById(R.id.login_margin);
        editMode = (ImageView) v.findViewById(R.id.edit_mode);
        marginNavi = (TextView) v.findViewById(R.id.margin_navi);
        dialogLoading = (LinearLayout) v.findViewById(R.id.dialog_loading_login);

        loginWithEmailButton = (TextView) v.findViewById(R.id.sign_with_email);
        loginWithFacebookButton = (TextView) v.findViewById(R.id.sign_with_facebook);
        loginEmailField = (TextView) v.findViewById(R.id.edit_username);
        loginPasswordField = (TextView) v.findViewById(R.id.edit_password);

        // Devices without hardware menu/back keys get a spacer as tall as the navigation bar.
        boolean hasMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (hasMenuKey || hasBackKey) {
            marginNavi.setVisibility(View.GONE);
        } else {
            marginNavi.setVisibility(View.VISIBLE);
            // setHeight takes pixels, matching the pixel size from getNavigationHeight(); with a
            // result of 0 the spacer is visible but has no height.
            marginNavi.setHeight(naviBarHeight);
        }

        //CUSTOM FONT
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", loginUsernameEdit);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", loginPwEdit);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", loginTermsConditions);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", signupLayout);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", letMeLoginBtn);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", loginFacebookTv);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", forgotPwtext);

        // The overlay state survives view recreation through the static tag: a 1 left by an
        // unfinished Facebook login shows the overlay again when the view is rebuilt.
        if (DATAUTIL.loginFAcebookTag == 0) {
            dialogLoading.setVisibility(View.GONE);
        } else {
            dialogLoading.setVisibility(View.VISIBLE);
        }

        signupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), QuestionWalkActivity.class));
            }
        });

        loginForgotPwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
            }
        });

        loginTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the tag keeps the overlay hidden on return from the browser;
                // loginTermsLoginTag is the flag NewMoveIntroFragment resets in onResume.
                DATAUTIL.loginFAcebookTag = 0;
                DATAUTIL.loginTermsLoginTag = true;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-terms.example/1/w/terms-of-policy/"));
                startActivity(i);
            }
        });

        loginWithEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithEmail();
            }
        });

        loginWithFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithFacebook();
            }
        });

        return v;
    }

    /**
     * Sets the tag before the overlay is shown, so that onResume keeps showing the overlay while
     * the Facebook screen covers this fragment and after it returns.
     */
    private void loginWithFacebook() {
        DATAUTIL.loginFAcebookTag = 1;
        COMMONUTIL.hideKeyboard(getActivity(), loginUsernameEdit);
        COMMONUTIL.hideKeyboard(getActivity(), loginPwEdit);
        dialogLoading.setVisibility(View.VISIBLE);
        facebookLogin();
    }

    private void loginWithEmail() {
        String username = loginEmailField.getText().toString().replaceAll(" ", "");
        String password = loginPasswordField.getText().toString().replaceAll(" ", "");

        // Validate the log in data
        if (username.length() == 0) {
            showToast(R.string.com_parse_ui_no_email_toast);
        } else if (password.length() == 0) {
            showToast(R.string.com_parse_ui_no_password_toast);
        } else {
            // The overlay is shown only after both fields pass the checks, so an empty field never
            // leaves it up.
            dialogLoading.setVisibility(View.VISIBLE);
            COMMONUTIL.hideKeyboard(getActivity(), loginUsernameEdit);
            COMMONUTIL.hideKeyboard(getActivity(), loginPwEdit);

            // The callback runs later, possibly after the user has left the screen; it receives
            // either a user or an exception.
            ParseUser.logInInBackground(username, password, new LogInCallback() {

                @Override
                public void done(ParseUser user, ParseException e) {
                    // Stops before touching views or toasts once the host activity is gone.
                    if (isActivityDestroyed()) {
                        return;
                    }

                    if (user != null) {
                        loginSuccess();
                    } else {
                        dialogLoading.setVisibility(View.GONE);
                        // With neither a user nor an exception, only the overlay is hidden.
                        // OBJECT_NOT_FOUND is the one code treated as wrong credentials; every
                        // other code gets the generic toast.
                        if (e != null) {
                            debugLog(getString(R.string.com_parse_ui_login_warning_parse_login_failed) + e.toString());
                            // An invalid username or password error
                            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                                showToast(R.string.com_parse_ui_parse_login_invalid_credentials_toast);
                            } else {
                                // Some other error occurred
                                showToast(R.string.com_parse_ui_parse_login_failed_unknown_toast);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Common end of the email and Facebook paths. It sets the tag to 1 so the overlay stays
     * visible during the switch to MainActivity.
     */
    private void loginSuccess() {
        DATAUTIL.loginFAcebookTag = 1;
        dialogLoading.setVisibility(View.VISIBLE);
        // Without a context the activity switch is skipped, but the login box is still hidden and
        // the fields are still cleared below.
        if (mContext != null) {
            COMMONUTIL.hideKeyboard(mContext, loginUsernameEdit);
            COMMONUTIL.hideKeyboard(mContext, loginPwEdit);
            startActivity(new Intent(mContext, MainActivity.class));
            // Finishing the host activity removes the login screen from the back stack, so Back
            // from MainActivity does not return here.
            getActivity().finish();
            SleepDataSharedpreference.getInstance().setAutoChecked(true);
        }

        // Leaves the logo margin shown and the credential box hidden, and empties both edits so
        // that a rebuilt view shows no old password.
        layoutMarginTopLogo.setVisibility(View.VISIBLE);
        loginBox.setVisibility(View.GONE);

        loginUsernameEdit.setText("");
        loginPwEdit.setText("");
    }

    /**
     * Starts the Facebook login with four read permissions. A failure clears the tag, hides the
     * overlay and shows a toast. A new user is deleted and refused through loginNew(). An
     * existing user gets the Facebook profile copied before loginSuccess().
     */
    private void facebookLogin() {
        // The following code handles Facebook login.
        List<String> permissions = new ArrayList<>();
        // The four scopes are passed as they are to ParseFacebookUtils.
        permissions.add("user_about_me");
        permissions.add("email");
        permissions.add("user_photos");
        permissions.add("user_birthday");

        loadingFinish();
        // Passing this fragment lets the Facebook screen deliver its result to onActivityResult
        // here, which forwards it to ParseFacebookUtils; only then does the callback below run.
        ParseFacebookUtils.logInWithReadPermissionsInBackground
                (this, permissions,
                        new LogInCallback() {

                            @Override
                            public void done(ParseUser user, ParseException err) {
                                if (user == null) {
                                    loadingFinish();
                                    // When both the user and the error are null, only
                                    // loadingFinish() runs, and the tag and the overlay keep their
                                    // current state.
                                    if (err != null) {
                                        // Signup/login failed.
                                        DATAUTIL.loginFAcebookTag = 0;
                                        dialogLoading.setVisibility(View.GONE);
                                        showToast(R.string.com_parse_ui_facebook_login_failed_toast);
                                        debugLog(getString(R.string.com_parse_ui_login_warning_facebook_login_failed)
                                                + err.toString());
                                    }
                                } else if (user.isNew()) {
                                    // New Facebook users are not accepted here: remove the account again.
                                    try {
                                        // delete() blocks until the server answers. A failure is
                                        // only printed and loginNew() still runs, so the user is
                                        // refused either way.
                                        user.delete();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    loginNew();
                                } else {
                                    // Existing user: fetch the Facebook profile and copy it into the Parse user.
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            AccessToken.getCurrentAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(
                                                        JSONObject user,
                                                        GraphResponse response) {
                                                    // The JSON parameter shadows the outer ParseUser
                                                    // named user, so the Parse account is fetched again
                                                    // as the current user.
                                                    final ParseUser parseUser = ParseUser.getCurrentUser();
                                                    // When the profile, the current user or a non-empty
                                                    // name is missing, nothing is saved and no screen
                                                    // change happens; the overlay then stays as it is.
                                                    if (user != null && parseUser != null && user.optString("name").length() > 0) {
                                                        // Update the Parse user

                                                        UNITUTIL.NAME = user.optString("name");
                                                        // The name is copied both into UNITUTIL and into the
                                                        // Parse user; the user is only sent to the server by
                                                        // saveInBackground further down.
                                                        parseUser.put("name", user.optString("name"));

                                                        try {
                                                            if (user.optString("id") != null) {
                                                                // An Upload object pointing at the user is stored
                                                                // with the blocking save(); any exception is printed
                                                                // and the profile copy goes on.
                                                                ParseObject imgupload = new ParseObject("Upload");
                                                                imgupload.put("userId", parseUser);
                                                                imgupload.save();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        // Each value stays null when its key is absent, and
                                                        // null values are skipped below, so the user keeps
                                                        // the old value for that field.
                                                        String birthString = null, email = null, genderString = null;
                                                        // Each field is read only when its key is present, so
                                                        // a missing key leaves only that field null.
                                                        try {
                                                            if (user.has("birthday")) birthString = user.getString("birthday"); //MM/DD/YYYY
                                                            if (user.has("email")) email = user.getString("email");
                                                            if (user.has("gender")) genderString = user.getString("gender");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Only a value with exactly three slash-separated
                                                        // parts is used: "07/15" or "1990" is skipped, and
                                                        // birth keeps its old value.
                                                        if (birthString != null && birthString.split("/").length == 3) {
                                                            String[] birthArray = birthString.split("/");
                                                            GregorianCalendar calendar = new GregorianCalendar();
                                                            // Months are shifted down by one because Calendar
                                                            // months start at zero: "07/15/1990" gives year
                                                            // 1990, month 6, day 15. The time of day stays at
                                                            // the moment of login, since the calendar starts
                                                            // from now. Parts that are not numbers throw here,
                                                            // outside any catch.
                                                            int birthMonth = Integer.parseInt(birthArray[0]) - 1;
                                                            int birthDay = Integer.parseInt(birthArray[1]);
                                                            int birthYear = Integer.parseInt(birthArray[2]);
                                                            calendar.set(birthYear, birthMonth, birthDay);
                                                            // Despite the name, this holds the birth date as
                                                            // epoch milliseconds, stored both in the Parse user
                                                            // and in UNITUTIL.BIRTH.
                                                            long nowMill = calendar.getTimeInMillis();
                                                            parseUser.put("birth", nowMill);
                                                            UNITUTIL.BIRTH = nowMill;
                                                        }
                                                        if (email != null) {
                                                            UNITUTIL.EMAIL = email;
                                                            parseUser.put("email", email);
                                                        }
                                                        if (genderString != null) {
                                                            // Only the exact string "female" maps to 2; any
                                                            // other value, including "male" or a capitalised
                                                            // "Female", maps to 1.
                                                            if (genderString.equals("female")) {
                                                                parseUser.put("gender", 2);
                                                                UNITUTIL.GENDER = 2;
                                                            } else {
                                                                parseUser.put("gender", 1);
                                                                UNITUTIL.GENDER = 1;
                                                            }
                                                        }
                                                        // The Parse user is saved once with all copied
                                                        // fields. Success leads to loginSuccess(); failure
                                                        // leads to the same refusal path as a new user.
                                                        parseUser.saveInBackground(new SaveCallback() {
                                                            public void done(ParseException e) {
                                                                if (e != null) {
                                                                    // The raw exception text is shown, then the account
                                                                    // is deleted with a blocking call, and loginNew()
                                                                    // hides the overlay and clears the tag.
                                                                    Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
                                                                    try {
                                                                        parseUser.delete();
                                                                    } catch (ParseException e1) {
                                                                        e1.printStackTrace();
                                                                    }
                                                                    loginNew();
                                                                } else {
                                                                    loginSuccess();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                    // Sends the Graph request; the callback above runs when the
                                    // response arrives.
                                    request.executeAsync();
                                }
                            }
                        });
        loadingFinish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Matches onCreateView: on return to this fragment the overlay reflects the latest tag,
        // for example hidden after a failed or cancelled Facebook login set it to 0.
        if (DATAUTIL.loginFAcebookTag == 0) {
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
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what makes the login callback in facebookLogin() fire.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        dialogLoading.setVisibility(View.VISIBLE);

        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. OK sets the tag to 1 and cancel
        // sets it to 0; any other code leaves the tag unchanged, while the overlay has already
        // been shown above.
        if (resultCode == -1) {
            DATAUTIL.loginFAcebookTag = 1;
        } else if (resultCode == 0) {
            DATAUTIL.loginFAcebookTag = 0;
        }
        Log.i("ParseFacebookUtils", "requestCode : " + requestCode + "resultCode : " + resultCode);
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name. getIdentifier returns 0
     * when no such resource exists, and this method then returns 0.
     */
    private int getNavigationHeight() {
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Refusal path for Facebook accounts: it hides the overlay, clears the tag so later resumes
     * keep the overlay hidden, and shows the no-join toast.
     */
    private void loginNew() {
        dialogLoading.setVisibility(View.GONE);
        DATAUTIL.loginFAcebookTag = 0;
        Toast.makeText(getActivity(), getString(R.string.com_parse_ui_no_join_facebook_toast), Toast.LENGTH_LONG).show();
    }
}
