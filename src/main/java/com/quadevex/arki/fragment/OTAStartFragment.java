/*
 * Shows the confirmation screen that comes before a firmware update: an animated battery icon, a
 * requirement notice whose first character is red, and proceed and cancel buttons. Both buttons
 * forward to the host activity through IOTAFragmentCallback, calling onProceedOTA or onCancelOTA,
 * so the host decides what happens next.
 */
package com.quadevex.arki.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.IOTAFragmentCallback;

import java.io.IOException;

public class OTAStartFragment extends Fragment implements View.OnClickListener {
	
	private ImageView batteryImage;
	
	private TextView otaRequirementText;
	private TextView firmwareVersionText;
	private TextView firmwareDescriptionText;
	
	private TextView proceedBtn;
	private TextView cancelBtn;
	
	private String firmwareVersion;
	
	private IOTAFragmentCallback callback;

	/**
	 * Stores the version under firmware_version, where onCreate reads it back; use this method
	 * rather than the constructor so the arguments exist.
	 */
	public static OTAStartFragment newInstance(String firmwareVersion) {
		Log.w("TORU", "OTAStartFragment newInstance()");
		OTAStartFragment myFragment = new OTAStartFragment();

		Bundle args = new Bundle();
		args.putString("firmware_version", firmwareVersion);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After super.onAttach, getActivity() returns the attaching activity, which must implement
		// IOTAFragmentCallback or the cast throws.
		callback = (IOTAFragmentCallback) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("TORU", "OTAStartFragment onCreate()");
		firmwareVersion = getArguments().getString("firmware_version");
	
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_ota_start, container ,false);
		batteryImage = (ImageView)view.findViewById(R.id.battery_icon);
		
		// The battery_icon background must be an AnimationDrawable or this cast throws; the
		// animation starts as soon as the view is built.
		AnimationDrawable animation = (AnimationDrawable) batteryImage.getBackground();
		animation.start();
		
		otaRequirementText = (TextView)view.findViewById(R.id.warning_for_ota_text);
		SpannableStringBuilder sp = new SpannableStringBuilder(otaRequirementText.getText());
		
		// Colors only the first character red, so the notice text must be non-empty.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		otaRequirementText.setText(sp);
		
		proceedBtn = (TextView)view.findViewById(R.id.ota_proceed_btn);
		cancelBtn = (TextView) view.findViewById(R.id.ota_cancel_btn);
		
		proceedBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		callback = null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ota_cancel_btn :
			try {
				callback.onCancelOTA();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ota_proceed_btn :
			callback.onProceedOTA();
			break;
		}
	}

}
