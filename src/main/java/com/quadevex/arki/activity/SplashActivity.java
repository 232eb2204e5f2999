/*
 * Shows a full-screen splash layout, then after 100 ms opens the next screen chosen from stored
 * preference flags and finishes itself. When the auto flag is set it always opens
 * WelcomeScreenloggedinActivity, and otherwise NewUberStyleSplashActivity.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.quadevex.arki.R;
import com.quadevex.arki.util.SleepDataSharedpreference;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(
				R.layout.activity_splash);
		Handler mHandler = new Handler();
		// The handler is created on the main thread, so run executes there after the delay.
		mHandler.postDelayed(new splashHandler(), 100);
	}

	class splashHandler implements Runnable {
		/**
		 * Both join branches start the same activity, so only the auto flag decides the route.
		 */
		public void run() {
			// 1) 인증 상태 체크
			boolean autoIsChecked = SleepDataSharedpreference.getInstance()
					.getAutoChecked();

			// 2) 자동 모드이면 환경설정에서 가입 상태를 확인한다.
			if (autoIsChecked) {
				// 3) 가입 여부와 관계없이 welcomescreenloggedin activity 실행
				if (SleepDataSharedpreference.getInstance().getJoinChecked())
					startActivity(new Intent(SplashActivity.this,
							WelcomeScreenloggedinActivity.class));
				else
					startActivity(new Intent(SplashActivity.this,
							WelcomeScreenloggedinActivity.class));
			} else
				startActivity(new Intent(SplashActivity.this,
						NewUberStyleSplashActivity.class));

			// Finishing removes the splash from the back stack, so pressing back on the next
			// screen does not return here.
			finish();
		}
	}
}
