/*
 * Shows the screen that follows a finished registration: two texts and one button, each set in an
 * OpenSans font. The button opens MarketingActivity for a result, and this screen closes only when
 * that activity returns RESULT_OK. Back is blocked with a toast, so the button path is the only
 * way forward.
 */
package com.quadevex.arki.activity.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

public class RegisterCompleteActivity extends AppCompatActivity implements View.OnClickListener{
	private static final String TAG = "RegisterComplete";

	private Context ctx;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firmware_go_to_set_info);
		init();
	}

	private void init() {
		ctx = this;
		TextView theme = (TextView) findViewById(R.id.firmware_register_complete_theme_text);
		TextView comment = (TextView) findViewById(R.id.firmware_register_complete_comment_text);
		// Fonts are loaded by asset path through COMMONUTIL; the bold face is for the heading and
		// the button.
		COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", theme);
		COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", comment);

		TextView gotomyinfoBtn = (TextView) findViewById(R.id.firmware_go_to_set_info_btn);
		COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", gotomyinfoBtn);
		gotomyinfoBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Request code 10001 must match the check in onActivityResult, or the screen will not
		// close.
		startActivityForResult(new Intent(this, MarketingActivity.class), 10001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10001) {
			if(resultCode == Activity.RESULT_OK) {
				// Any other result, such as the user backing out of MarketingActivity, keeps this
				// screen open.
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never finishes the activity.
		Toast.makeText(ctx, ctx.getString(R.string.no_back), Toast.LENGTH_SHORT).show();
	}
}
