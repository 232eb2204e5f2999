/*
 * Runs the password-confirmation step of a member sign-up flow: the user retypes the password, and
 * only an exact match with UNITUTIL.PASSWORD starts account creation through Parse. The email and
 * password are read from static UNITUTIL fields filled by earlier steps. Every screen change goes
 * through the hosting InsertMemberInfoActivity: the name step on success, the email step on most
 * failures, and the password step on back. UNITUTIL.NETWORK chooses between signing up a new
 * ParseUser and updating, pinning and possibly saving the current user.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.AsteriskPasswordTransformationMethod;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class InsertRePasswordFragment extends ParseLoginFragmentBase {

	private LinearLayout insertRePwBackBtn;

	private TextView insertRePwNextBtn;

	private EditText insertRePwEdit;

	/**
	 * Set in onCreate from getActivity() and cast to InsertMemberInfoActivity for navigation, so
	 * this fragment only works inside that activity.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_insert_re_password,
				container, false);

		insertRePwBackBtn = (LinearLayout) v
				.findViewById(R.id.insert_re_pw_back_btn);
		TextView insertRePwBackText = (TextView) v
				.findViewById(R.id.insert_re_pw_back_text);
		COMMONUTIL.setCustomFontToTextView(mContext,
				"fonts/OpenSans-Semibold.ttf", insertRePwBackText);

		TextView insertRePwTitle = (TextView) v
				.findViewById(R.id.insert_re_pw_title);
		COMMONUTIL.setCustomFontToTextView(mContext,
				"fonts/OpenSans-Bold.ttf", insertRePwTitle);

		insertRePwEdit = (EditText) v.findViewById(R.id.insert_re_pw_edit);
		COMMONUTIL.setCustomFontToTextView(
				mContext, "fonts/OpenSans-Light.ttf", insertRePwEdit);

		insertRePwNextBtn = (TextView) v.findViewById(R.id.insert_re_pw_next_btn);
		COMMONUTIL.setCustomFontToTextView(mContext,
				"fonts/OpenSans-Bold.ttf", insertRePwNextBtn);

		// Masks the retyped characters with the project's asterisk transformation.
		insertRePwEdit
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());

		LinearLayout re_password_background = (LinearLayout) v
				.findViewById(R.id.re_password_background);
		// Tapping the empty background dismisses the keyboard without submitting.
		re_password_background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				COMMONUTIL.hideKeyboard(getActivity(), insertRePwEdit);
			}
		});

		insertRePwBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InsertMemberInfoActivity)mContext).attachPasswordFragment();
			}
		});
		insertRePwNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored password is compared with equals, so case and whitespace must match
				// exactly; a mismatch only shows a toast and stays on this screen.
				String pw = UNITUTIL.PASSWORD;

				if (pw.equals(insertRePwEdit.getText().toString())) {
					COMMONUTIL.hideKeyboard(mContext, insertRePwEdit);
					signUpProcess();
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.password_not_match),
							Toast.LENGTH_SHORT).show();
				}
			}
		});


		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * NETWORK values other than 1 and 2 fall through both branches and do nothing.
	 */
	private void signUpProcess() {

		if (UNITUTIL.NETWORK == 1) {
			ParseUser user = new ParseUser();

			// The email is used as both the Parse username and the email, so a clash can come back
			// as either USERNAME_TAKEN or EMAIL_TAKEN.
			user.setUsername(UNITUTIL.EMAIL);
			user.setPassword(UNITUTIL.PASSWORD);
			user.setEmail(UNITUTIL.EMAIL);

			user.signUpInBackground(new SignUpCallback() {

				@Override
				public void done(ParseException e) {

					// Callback work is skipped once the base class reports the activity destroyed,
					// so nothing touches mContext after teardown.
					if (!isActivityDestroyed()) {
						if (e == null) {
							loadingFinish();
							((InsertMemberInfoActivity)mContext).attachNameFragment();
						} else {
							loadingFinish();

							if (e != null) {
								switch (e.getCode()) {
								// An invalid email only shows a toast and keeps the user here,
								// unlike the other errors, which return to the email step.
								case ParseException.INVALID_EMAIL_ADDRESS:
									Toast.makeText(
											mContext,
											getString(R.string.com_parse_ui_invalid_email_toast),
											Toast.LENGTH_SHORT).show();
									break;
								case ParseException.USERNAME_TAKEN:
									Toast.makeText(
											mContext,
											getString(R.string.com_parse_ui_username_taken_toast),
											Toast.LENGTH_SHORT).show();
									((InsertMemberInfoActivity)mContext).attachEmailFragment();
									break;
								case ParseException.EMAIL_TAKEN:
									Toast.makeText(
											mContext,
											getString(R.string.com_parse_ui_email_taken_toast),
											Toast.LENGTH_SHORT).show();
									((InsertMemberInfoActivity)mContext).attachEmailFragment();
									break;
								default:
									Toast.makeText(
											mContext,
											getString(R.string.com_parse_ui_signup_failed_unknown_toast),
											Toast.LENGTH_SHORT).show();
									((InsertMemberInfoActivity)mContext).attachEmailFragment();
								}
							}
						}
					}
				}
			});
		} else if (UNITUTIL.NETWORK == 2) {
			// Updates the existing current user in place instead of creating one, writing
			// username, email and password as plain keys with put.
			final ParseUser currentUser = ParseUser.getCurrentUser();

			currentUser.put("email", UNITUTIL.EMAIL);
			currentUser.put("username", UNITUTIL.EMAIL);
			currentUser.put("password", UNITUTIL.PASSWORD);

			COMMONUTIL.startLoading(mContext);

			// Pins the user locally under the "OFFLINE_ARKI" label first; the server save below is
			// attempted only after the pin succeeds.
			currentUser.pinInBackground("OFFLINE_ARKI", new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								COMMONUTIL.stopLoading();
								// With a connection the user is also marked isSync and saved to
								// the server. A failed save goes back to the email step, a saved
								// one on to the name step.
								if (COMMONUTIL.IsInternet(mContext)) {
									COMMONUTIL.startLoading(mContext);
									currentUser.put("isSync", true);
									currentUser.saveInBackground(new SaveCallback() {

										@Override
										public void done(ParseException e) {
											COMMONUTIL.stopLoading();
											if (e != null) {
												Toast.makeText(mContext,
														R.string.save_fail,
														Toast.LENGTH_SHORT).show();
												((InsertMemberInfoActivity)mContext).attachEmailFragment();
											} else {
												Toast.makeText(mContext,
														R.string.save,
														Toast.LENGTH_SHORT).show();
												// Repeats the flag set before the save; it changes
												// only the local object, not the saved copy.
												currentUser.put("isSync", true);
												((InsertMemberInfoActivity)mContext).attachNameFragment();
											}
											COMMONUTIL.stopLoading();
										}
									});
								} else {
									// Without a connection the user stays pinned locally only, and
									// the flow still moves on to the name step.
									loadingFinish();
									((InsertMemberInfoActivity)mContext).attachNameFragment();
								}
							} else {
								// A failed pin shows the Parse error message and keeps the user on
								// this screen, with no navigation.
								COMMONUTIL.stopLoading();
								Toast.makeText(
										mContext.getApplicationContext(),
										"Error saving: " + e.getMessage(),
										Toast.LENGTH_LONG).show();
							}
						}
					});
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

}
