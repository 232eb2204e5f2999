/*
 * Runs a password reset screen. The send button checks the typed email with isEmailValid and, if
 * it passes, asks Parse to send a reset email in the background. On success the callback hides the
 * keyboard, shows a confirmation toast, sets emailSent and finishes the activity. Parse errors for
 * an unknown email, an invalid email or a missing object get one toast, and any other error gets a
 * generic toast. The enter key only hides the keyboard, and the back button closes the screen.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends Activity {

	private EditText emailField;
	TextView forgotPwSendBtn;
    /**
     * Set only after Parse reports success, and from then on the send button does nothing. A
     * failed request leaves it false, so the user can try again.
     */
    private boolean emailSent = false;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView (R.layout.activity_forgot_password);
		
		TextView forgetPwTitleBackText = (TextView) findViewById(R.id.forget_pw_title_back_text);
		TextView forgotPwContent1Text = (TextView)findViewById(R.id.forgot_password_content1_tv);
		
        LinearLayout forgetPwQuadevexBackBtn = (LinearLayout)findViewById(R.id.forget_pw_quadevex_back_btn);
        
		emailField = (EditText)findViewById (R.id.forgot_my_mail_add);
		emailField.setImeActionLabel("DONE", KeyEvent.KEYCODE_ENTER);
		emailField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isDone = false;
				// Only the key-down of ENTER is consumed. The key-up and every other key return
				// false, so the EditText still handles them as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
			            keyCode == KeyEvent.KEYCODE_ENTER) {
					// The keyboard is hidden for whichever view has focus when enter is pressed,
					// not necessarily emailField.
					View view = ForgotPasswordActivity.this.getCurrentFocus();
					UNITUTIL.hideKeyboard(view, mContext);
			        isDone = true;
			    }
				return isDone;
			}
		});
        
		forgotPwSendBtn = (TextView)findViewById (R.id.forgot_pw_send_btn);

        
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", forgotPwSendBtn);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", emailField);        
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", forgotPwContent1Text);        
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", forgetPwTitleBackText);        
        
		forgotPwSendBtn.setOnClickListener (new View.OnClickListener () {
			public void onClick (View v) {
				// Send a request to the Parse server to send a password reset email.
                if (!emailSent) {

                    final String email = emailField.getText ().toString ();
                    // The address is checked locally first, so a string that fails isEmailValid
                    // never reaches Parse.
                    if (!isEmailValid (email)) {

                        // If the email address the user entered is not valid, show a toast error
                        Toast.makeText (ForgotPasswordActivity.this, getString(R.string.com_parse_ui_no_email_toast),
                                Toast.LENGTH_SHORT).show();

                    } else {

	                    // Tell Parse to send a reset email
	                    ParseUser.requestPasswordResetInBackground (email,
	                        new RequestPasswordResetCallback () {
	                            public void done (ParseException e) {
	                                // A null exception means Parse accepted the reset request.
	                                if (e == null) {
	                                    // An email was successfully sent with reset instructions.
                                        COMMONUTIL.hideKeyboard(ForgotPasswordActivity.this, emailField);
                                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_password_send_message), Toast.LENGTH_SHORT).show();
                                        
                                        // emailSent is set before finish, which blocks any further
                                        // send if a click arrives before the activity closes.
                                        emailSent = true;
                                        finish();
	                                } else {
	                                    // Check if the ParseException is for a missing or invalid email address. If
	                                    // so, inform the user.
	                                    if (e.getCode () == ParseException.EMAIL_NOT_FOUND || e.getCode() == ParseException.INVALID_EMAIL_ADDRESS || e.getCode() == ParseException.OBJECT_NOT_FOUND) {
	                                        Toast.makeText (ForgotPasswordActivity.this,
	                                            getString(R.string.com_parse_ui_invalid_email_toast),
	                                            Toast.LENGTH_SHORT).show ();
	
	                                    } else {
	                                        // A generic error occurred. Simply inform the user.
	                                        Toast.makeText (ForgotPasswordActivity.this,
	                                            getString(R.string.com_parse_ui_login_help_submit_failed_unknown),
	                                            Toast.LENGTH_SHORT).show ();
	                                    }
	                                }
	                            }
	                        });
                    }
                }
			}
		});
		
		forgetPwQuadevexBackBtn.setOnClickListener (new View.OnClickListener () {
			public void onClick (View v) {
				finish();
			}
		});
	}
	
	public static boolean isEmailValid(String email) {
	    boolean isValid = false;
		
	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	    CharSequence inputStr = email;
		
	    // CASE_INSENSITIVE lets [A-Z] also accept lowercase top-level parts such as com. The
	    // pattern is compiled again on every call.
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    if (matcher.matches()) {
	        isValid = true;
	    }
	    return isValid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.setResult(1);
		this.finish();
	}
}
