/*
 * Shows a notice screen whose image depends on the device language. Tapping the OK button opens
 * MainActivity if the launching intent set "DeviceActivity" to true, and RegisterCompleteActivity
 * otherwise. Either way the screen then reports result code 99 and closes, while the back control
 * just closes it.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

public class IfyouWantGaitLaterActivity extends Activity {
	private Context mContext;
	private TextView understoodBtn;
	/**
	 * Defaults to false, so a launch without the "DeviceActivity" extra takes the
	 * RegisterCompleteActivity branch.
	 */
	private boolean whereFromCallMe = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_ifyou_want_gait_later);
		
		ImageView image_wanitlater = (ImageView)findViewById(R.id.image_wanitlater);
		understoodBtn = (TextView)findViewById(R.id.want_it_later_ok_btn);
		
		// Korean-language devices get the Korean variant of the image, and every other language
		// gets the default drawable.
		if(COMMONUTIL.isLanguageKorea()){
			image_wanitlater.setImageResource(R.drawable.register_gait_yes_or_no_skipped_device_korean);
		}else{
			image_wanitlater.setImageResource(R.drawable.register_gait_yes_or_no_skipped_device);
		}
		
		whereFromCallMe = getIntent().getBooleanExtra("DeviceActivity", false);
		
		/**
		 * Sets custom fonts to the text views.
		 */
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Bold.ttf",	understoodBtn);
		COMMONUTIL.setCustomFontToTextView(mContext,"fonts/OpenSans-Bold.ttf",	((TextView) findViewById(R.id.doyouwant_gait_theme_text)));
		COMMONUTIL.setCustomFontToTextView(mContext,"fonts/OpenSans-Semibold.ttf", ((TextView) findViewById(R.id.back_btn_gait)));
		COMMONUTIL.setCustomFontToTextView(mContext,	"fonts/OpenSans-Regular.ttf", ((TextView) findViewById(R.id.doyouwant_gait_comment_text)));
		
		understoodBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches set result 99 before finishing, so the caller sees the same code
				// either way. Only the next screen and the toast differ.
				if(whereFromCallMe){
					Toast.makeText(mContext, "Register Complete", Toast.LENGTH_SHORT).show();
					
					Intent intent = new Intent(IfyouWantGaitLaterActivity.this, MainActivity.class);
					startActivityForResult(intent, 9);
					
					setResult(99);
					finish();
					
				}else{
					Intent intent = new Intent(IfyouWantGaitLaterActivity.this, RegisterCompleteActivity.class);
					startActivity(intent);
					setResult(99);
					finish();
				}
				
			}
		});
		
		LinearLayout backBtn = (LinearLayout)findViewById(R.id.ifyou_want_later_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing here without setResult leaves Android's default RESULT_CANCELED for
				// the caller instead of 99.
				finish();
			}
		});
	}
}
