/*
 * Lets the user pick a gender for the member-info flow and stores 1 or 2 in the static
 * UNITUTIL.GENDER. The two private helpers restyle both options at once, icon and text colour, so
 * that one option looks selected. onCreateView applies one helper from the stored value. Each
 * option's click applies its helper and writes the matching code, and Next attaches the height
 * step.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class InsertGenderFragment extends Fragment {

	LinearLayout genderMenBtn,genderWomenBtn;
	TextView genderNextBtn,insertGenderBackBtn,genderMenTv,genderWomenTv;
	ImageView genderMenIv,genderWomenIv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_insert_gender, container, false);

		genderMenBtn = (LinearLayout) v.findViewById(R.id.gender_men_btn);
		genderWomenBtn = (LinearLayout) v.findViewById(R.id.gender_women_btn);
		genderNextBtn = (TextView)v.findViewById(R.id.gender_next_btn);
		insertGenderBackBtn = (TextView)v.findViewById(R.id.insert_gender_back_btn);
		TextView chooseTv = (TextView)v.findViewById(R.id.gender_choose_title);
		genderMenTv = (TextView) v.findViewById(R.id.gender_men_tv);
		genderWomenTv = (TextView) v.findViewById(R.id.gender_women_tv);
		genderMenIv = (ImageView) v.findViewById(R.id.gender_men_iv);
		genderWomenIv = (ImageView) v.findViewById(R.id.gender_women_iv);


		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", chooseTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", genderMenTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", genderWomenTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", genderNextBtn);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", insertGenderBackBtn);


		genderNextBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((InsertMemberInfoActivity)getActivity()).attachHeightFragment();
					}
				}
				);

		// Any stored value other than 1, 0 or 2 alike, shows female as selected; GENDER itself
		// keeps that value until an option is tapped.
		if(UNITUTIL.GENDER == 1){
			changeMale();
		}else{
			changeFemale();
		}


		genderMenBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 1 is the code the check above treats as male, and 2 is written for the
						// other option.
						changeMale();
						UNITUTIL.GENDER = 1;
					}
				});
		genderWomenBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeFemale();
						UNITUTIL.GENDER = 2;
					}
				});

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Blue (56, 133, 206) marks the selected text and grey (78, 78, 78) the other, and the icons
	 * swap between the selected and plain drawables. Both views of both options are set, so one
	 * call fully replaces the previous selection.
	 */
	private void changeMale(){
		genderMenIv.setImageResource(R.drawable.register_info1_man_ico_selected);
		genderMenTv.setTextColor(Color.rgb(56, 133, 206));
		genderWomenTv.setTextColor(Color.rgb(78, 78, 78));
		genderWomenIv.setImageResource(R.drawable.register_info1_woman_ico);
	}
	
	/**
	 * Mirror of changeMale, with the same colours and drawables on the opposite option.
	 */
	private void changeFemale(){
		genderMenIv.setImageResource(R.drawable.register_info1_man_ico);
		genderMenTv.setTextColor(Color.rgb(78, 78, 78));
		genderWomenTv.setTextColor(Color.rgb(56, 133, 206));
		genderWomenIv.setImageResource(R.drawable.register_info1_woman_ico_selected);
		
	}
}
