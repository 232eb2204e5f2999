/*
 * Shows a full-screen dialog after a sync error, shaped by the int extra error_code. It applies
 * OpenSans fonts to the text in both message containers and to both buttons. For codes 9000, 9129
 * and 9133 it shows the retry message block, the Bluetooth icon, the cancel label and the retry
 * button. Retry returns DIALOG_RETRY with extra result 0. Cancel first turns off forced and
 * automatic sync on the shared SyncPropertyManager, then returns DIALOG_CANCEL with result -1.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.util.COMMONUTIL;

public class DashboardDialogActivity extends Activity {
    /**
     * DIALOG_RETRY and DIALOG_CANCEL are passed as the activity result code. The extra named
     * result carries 0 or -1 alongside them.
     */
    public static final int DIALOG_RETRY = 1;
    public static final int DIALOG_CANCEL = 2;

    SyncPropertyManager syncPropertyManager;
    LinearLayout text133RetryContex;
    LinearLayout text9002RetryContex;
    TextView errorCodeText;
    TextView cancelBtn;
    TextView retryBtn;
    ImageView dialogIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_dashboard_dialog);
        
		// The cancel button writes its sync flags through this singleton, so any other code
		// reading the manager sees those changes.
		syncPropertyManager = SyncPropertyManager.getInstance();
		
		// error code 133
		text133RetryContex = (LinearLayout) findViewById(R.id.text_133_retry_contex);
		for(int i=0; i < text133RetryContex.getChildCount(); i++) {
			View view = text133RetryContex.getChildAt(i);
			
			if(view instanceof TextView) {
				COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", (TextView) view);
			}
		}
		
		// error code 9002
		text9002RetryContex = (LinearLayout) findViewById(R.id.text_9002_retry_contex);
		// This container can nest groups one level deep. Direct TextViews get the font, and each
		// child of a nested ViewGroup is cast to TextView, so a nested group may hold only
		// TextViews.
		for(int i=0; i < text9002RetryContex.getChildCount(); i++) {
			View view = text9002RetryContex.getChildAt(i);
			
			if(view instanceof TextView) {
				COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", (TextView) view);
			}else if(view instanceof ViewGroup) {
				for(int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
					COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", (TextView) ((ViewGroup) view).getChildAt(j));	
				}
			}
		}
		
		
		retryBtn = (TextView) findViewById(R.id.retrybtn);
		COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", retryBtn);
		
		cancelBtn = (TextView) findViewById(R.id.cancelbtn);
		COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", cancelBtn);
		
		retryBtn.setBackgroundResource(R.drawable.sync_fail_popup_btn_selector);
		// If the extra is missing, the code defaults to 0, which matches no case in the switch
		// below.
		int error_code = getIntent().getIntExtra("error_code", 0);
		
		dialogIcon = (ImageView) findViewById(R.id.dialog_icon);	
		
	
		// Only the listed codes change visibility, icon and labels. Any other code, including the
		// default 0, leaves these views exactly as the layout declares them.
		switch(error_code) {
		// errors that offer a retry
		case 9000:
		case 9129:
		case 9133:
			text133RetryContex.setVisibility(View.VISIBLE);
			text9002RetryContex.setVisibility(View.GONE);
			dialogIcon.setImageResource(R.drawable.sync_failed_popup_bluetooth_ico);
			cancelBtn.setText(getString(R.string.sync_fail_cancel));
			retryBtn.setVisibility(View.VISIBLE);
			break;
		
		}
		
		retryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", 0);
				setResult(DIALOG_RETRY, intent);
				finish();
			}
		});
		cancelBtn.setBackgroundResource(R.drawable.sync_fail_popup_btn_selector);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both sync flags are cleared before setResult and finish, so they are already off
				// when the caller handles DIALOG_CANCEL.
				syncPropertyManager.setForceSync(false);
				syncPropertyManager.setAllowAutoSync(false);
				
				Intent intent = new Intent();
				intent.putExtra("result", -1);
				setResult(DIALOG_CANCEL, intent);
				finish();
			}
		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dashboard_dialog, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here without taking any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
