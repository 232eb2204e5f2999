/*
 * Shows the height step of the member-info flow from the static UNITUTIL.HEIGHT. The number is
 * written from HEIGHT when the view is created. Tapping it opens UNITUTIL.goHeightDialog with the
 * number and unit views. Next attaches the weight step and back attaches the gender step, both
 * through the host InsertMemberInfoActivity.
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

public class InsertHeightFragment extends Fragment {

	LinearLayout heightBackBtn;
	TextView heightNextBtn,heightNumTv,heightUnitTv;
	TextView heightBackText,insertHeightTitle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_insert_height, container, false);

		heightBackBtn = (LinearLayout) v.findViewById(R.id.insert_height_back_btn);
		heightBackText = (TextView)v.findViewById(R.id.height_back_text);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", heightBackText);

		insertHeightTitle = (TextView)v.findViewById(R.id.insert_height_title);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertHeightTitle);

		heightNumTv = (TextView)v.findViewById(R.id.height_num_tv);
		heightUnitTv = (TextView)v.findViewById(R.id.height_unit_tv);
		heightNextBtn = (TextView)v.findViewById(R.id.height_next_btn);

		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", heightNumTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", heightUnitTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", heightNextBtn);

		// Only the number is filled here; the unit view keeps the layout's text, and the value is
		// read once per view creation.
		heightNumTv.setText(UNITUTIL.HEIGHT+"");

		heightNextBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((InsertMemberInfoActivity)getActivity()).attachWeightFragment();
					}
				}
				);
		// Only the number view opens the dialog. The dialog gets both views so it can show its
		// result in them, and because Next writes nothing, this fragment itself never changes
		// HEIGHT.
		heightNumTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UNITUTIL.goHeightDialog(getActivity(),heightNumTv, heightUnitTv);
					}
				}
				);
		
		// Back returns to the gender step without saving anything.
		heightBackBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((InsertMemberInfoActivity)getActivity()).attachGenderFragment();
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
	 * The empty body without a super call drops any result delivered here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
