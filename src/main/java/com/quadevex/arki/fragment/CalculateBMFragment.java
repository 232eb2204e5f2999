/*
 * Shows the step of the member-info flow that displays the value from
 * UNITUTIL.getBasalMetabolism() and lets the user go on or go back. onCreateView inflates the
 * layout, applies fonts and writes that value into the number view. It then wires two buttons that
 * call back into the host InsertMemberInfoActivity: the confirm button attaches the network step
 * and the back button attaches the birth step. The fragment keeps no state of its own.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class CalculateBMFragment extends Fragment {

	LinearLayout calculateBmBackBtn;
	TextView bmUnderstoodBtn,bmNumTv,bmUnitTv;
	TextView calculateBmTitle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_calculate_bm, container, false);

		calculateBmBackBtn = (LinearLayout) v.findViewById(R.id.calculate_bm_back_btn);
		TextView calculate_bm_back_text = (TextView)v.findViewById(R.id.calculate_bm_back_text);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", calculate_bm_back_text);

		calculateBmTitle = (TextView)v.findViewById(R.id.calculate_bm_title);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", calculateBmTitle);

		bmNumTv = (TextView)v.findViewById(R.id.bm_num_tv);
		bmUnitTv = (TextView)v.findViewById(R.id.bm_unit_tv);
		bmUnderstoodBtn = (TextView)v.findViewById(R.id.bm_understood_btn);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", bmNumTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", bmUnitTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", bmUnderstoodBtn);

		// Read only when the view is created, so later changes to UNITUTIL do not show here until
		// onCreateView runs again.
		bmNumTv.setText(UNITUTIL.getBasalMetabolism()+"");
		// Both listeners cast the host to InsertMemberInfoActivity, so a click throws
		// ClassCastException under any other host.
		bmUnderstoodBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((InsertMemberInfoActivity)getActivity()).attachNetworkFragment();
					}
				}
				);
		calculateBmBackBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((InsertMemberInfoActivity)getActivity()).attachBirthFragment();
					}
				}
				);


		return v;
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

	/**
	 * The empty body without a super call means any result delivered to this fragment is dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
