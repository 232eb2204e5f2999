/*
 * Collects the e-mail address for the member-info flow and stores it in the static UNITUTIL.EMAIL.
 * onCreateView wires the edit field, two ways to dismiss the keyboard (a tap on the background and
 * the Enter key) and the two navigation buttons. Next checks the trimmed text with isEmailValid
 * and moves to the password step only on a match. Back attaches the network step without saving
 * anything. isEmailValid is a static check with no state.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsertEmailFragment extends Fragment {

	EditText insertEmailEdit;
	LinearLayout emailBackBtn;
	TextView emailNextBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_insert_email, container, false);

		insertEmailEdit = (EditText)v.findViewById(R.id.insert_email_edit);
		emailBackBtn = (LinearLayout) v.findViewById(R.id.email_back_btn);
		emailNextBtn = (TextView)v.findViewById(R.id.email_next_btn);
		
		// A tap anywhere on the background hides the keyboard through COMMONUTIL; the Enter key
		// below uses UNITUTIL.hideKeyboard with the focused view instead.
		LinearLayout email_background = (LinearLayout) v.findViewById(R.id.email_background); 
		email_background.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						COMMONUTIL.hideKeyboard(getActivity(), insertEmailEdit);
					}
				});

		TextView emailBackText = (TextView) v.findViewById(R.id.email_back_text);

		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", emailBackText);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", emailNextBtn);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", insertEmailEdit);
		insertEmailEdit.setImeActionLabel("DONE", KeyEvent.KEYCODE_ENTER);

		// Only the key-down of Enter is consumed. Returning true there stops the EditText from
		// handling that key itself, while Enter key-up and every other key return false and are
		// handled as usual.
		insertEmailEdit.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		                (keyCode == KeyEvent.KEYCODE_ENTER)) {

		        	View view = getActivity().getCurrentFocus();
		        	UNITUTIL.hideKeyboard(view, getActivity());

		            return true;
		        }
		        return false;
		    }
		});
		// The second setInputType call replaces the first, so only 131105 is in effect.
		insertEmailEdit.setInputType(524288);
		insertEmailEdit.setInputType(131105);	//text, e-mail address, multi-line
		insertEmailEdit.setImeActionLabel("DONE", KeyEvent.KEYCODE_ENTER);
		emailBackBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((InsertMemberInfoActivity)getActivity()).attachNetworkFragment();
					}
				}
				);

		emailNextBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed both for the check and for storing, so spaces around
						// the address neither fail validation nor reach EMAIL. Without a match
						// nothing is stored, a long toast is shown and the flow stays on this
						// step.
						if(isEmailValid(insertEmailEdit.getText().toString().trim())){
							UNITUTIL.EMAIL = insertEmailEdit.getText().toString().trim();
							((InsertMemberInfoActivity)getActivity()).attachPasswordFragment();
							
						}else{
							Toast.makeText(getActivity(), "Please enter your e-mail address correctly", Toast.LENGTH_LONG).show();
						}
					}
				}
				);

		return v;
	}
	private void hideKeyboard() {   
		View view = getActivity().getCurrentFocus();
		if (view != null) {   
			InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
		}   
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

	/**
	 * Needs a whole-string match, with case ignored, so the final label may be upper or lower
	 * case. The local part may hold word characters, dots and hyphens. After the @ come one or
	 * more groups of word characters or hyphens, each ending in a dot, and then a final label of
	 * at least two letters. An address whose domain has no dot, or whose last label has one letter
	 * or a digit, therefore fails. The pattern is compiled again on every call, and a null
	 * argument throws from Pattern.matcher.
	 */
	public static boolean isEmailValid(String email) {

		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}

		return isValid;
	}
}
