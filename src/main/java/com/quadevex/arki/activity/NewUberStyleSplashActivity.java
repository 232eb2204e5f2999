/*
 * Builds the launch and login screen. It makes the status bar translucent on KitKat and later,
 * fades the app name out over four seconds, shifts the form view up out of sight, shows
 * LoginMainFragment, and requests location and storage permissions. One second after creation, a
 * posted Runnable stores the measured sizes of five layout views in the SleepDataSharedpreference
 * singleton. If any permission is refused, the refused names are gathered and shown in a rationale
 * dialog.
 */
package com.quadevex.arki.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadevex.arki.R;
import com.quadevex.arki.fragment.LoginMainFragment;
import com.quadevex.arki.permission.PermissionUtil;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.view.FormView;

import java.util.ArrayList;

public class NewUberStyleSplashActivity extends FragmentActivity {
	private static final String TAG = NewUberStyleSplashActivity.class.getSimpleName();
	/**
	 * Ties the request made in onCreate to its case in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSION = 239;

	private Button buttonLeft, buttonRight;
	private ViewGroup contianer;
	private InputType inputType = InputType.NONE;
	private FormView formView;
	private TextView appName;
	private LinearLayout loginBoxHeight;
	private RelativeLayout dpWidth;
	private LinearLayout dpHeight,dpHeightGraph,dpDynamicHeightGraph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.layout_new_uber_style_splash);

		loginBoxHeight = (LinearLayout)findViewById(R.id.new_login_box_height);
		dpWidth = (RelativeLayout)findViewById(R.id.new_dp_width);
		dpHeight = (LinearLayout)findViewById(R.id.new_dp_height);
		dpHeightGraph = (LinearLayout)findViewById(R.id.new_dp_height_graph);
		dpDynamicHeightGraph = (LinearLayout)findViewById(R.id.new_dp_dynamic_height_graph);

		Handler mHandler = new Handler();
		// The one-second delay gives the first layout pass time to finish. Before views are
		// measured, getWidth and getHeight return 0.
		mHandler.postDelayed(new splashHandler(), 1000);

		// findView must run before playAnim, because the animator targets appName, which findView
		// assigns.
		findView();
		playAnim();
		LoginMainFragment loginMainFragment = new LoginMainFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.new_fragment_container, loginMainFragment).commitAllowingStateLoss();

		PermissionUtil.checkAndRequestPermission(this, REQUEST_CODE_ASK_MULTIPLE_PERMISSION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private VideoView mVideoView;
	private void findView() {

		// Assigned during onCreate, so onDestroy can call stopPlayback on it without a null check.
		mVideoView 		= (VideoView) findViewById(R.id.videoView);
		buttonLeft 		= (Button) findViewById(R.id.buttonLeft);
		buttonRight 	= (Button) findViewById(R.id.buttonRight);
		contianer 		= (ViewGroup) findViewById(R.id.dp_width);
		formView 		= (FormView) findViewById(R.id.formView);
		appName 		= (TextView) findViewById(R.id.appName);
		// post waits until formView is laid out so getTop and getHeight are real. For example, top
		// 300 and height 500 give a translation of -800, which puts its bottom edge at the
		// parent's top.
		formView.post(new Runnable() {
			@Override
			public void run() {
				int off = formView.getTop() + formView.getHeight();
				formView.setTranslationY(-off);
			}
		});
	}

	private void playAnim(){
		ObjectAnimator anim = ObjectAnimator.ofFloat(appName, "alpha", 1.0f, 0.0f);
		anim.setDuration(4000);
		anim.start();
		// The listener is attached after start, which is still in time because the animation runs
		// 4000 ms and ends later on the same thread.
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// INVISIBLE rather than GONE keeps the view's space in the layout, so nothing
				// shifts when it disappears.
				appName.setVisibility(View.INVISIBLE);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode){
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSION: {
				if(PermissionUtil.verifyPermissions(grantResults)) {
					Log.w(TAG, "onRequestPermissionsResult: got permission!!");
				}else{
					// index walks grantResults and permissions together, since the two arrays line
					// up position by position.
					int index = 0;

					ArrayList<String> permissionList = new ArrayList<>();
					for (int result : grantResults) {
						Log.w(TAG, "onRequestPermissionsResult: result : " + result);
						if (result == PackageManager.PERMISSION_DENIED) {
							Log.w(TAG, "denied index : " + index);
							permissionList.add(permissions[index]);
						}

						index++;
					}
					// Only the denied permission names are passed in, so the rationale message
					// covers just those.
					PermissionUtil.showRationalDialog(NewUberStyleSplashActivity.this,  PermissionUtil.getRationalMessage(permissionList.toArray(new String[permissionList.size()])));
				}

				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "onResume: ??");
	}

	enum InputType {
		NONE, LOGIN, SIGN_UP
	}


	class splashHandler implements Runnable {
		@Override
		public void run() {
			SleepDataSharedpreference.getInstance().getAutoChecked();
			// getWidth and getHeight give sizes in pixels, so the stored values are pixel
			// measurements.
			SleepDataSharedpreference.getInstance().setDpEditHeight(loginBoxHeight.getHeight());
			SleepDataSharedpreference.getInstance().setDpWidth(dpWidth.getWidth());
			SleepDataSharedpreference.getInstance().setDpHeight(dpHeight.getHeight());
			SleepDataSharedpreference.getInstance().setDpHeightGraph(dpHeightGraph.getHeight());
			SleepDataSharedpreference.getInstance().setDpDynamicHeightGraph(dpDynamicHeightGraph.getHeight());
		}
	}
}
