/*
 * Shows the birth-date step of the member-info flow and keeps the date in the static
 * UNITUTIL.BIRTH. If BIRTH is non-zero when the view is created, CalendarManager splits it into
 * the year, month and day views. Tapping the number area hands those three views to
 * UNITUTIL.goDatePicker. Next parses the three views into BIRTH through CalendarManager.changeMill
 * only while BIRTH is still 0, then attaches the calculation step; back attaches the weight step.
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
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class InsertBirthdayFragment extends Fragment {

	LinearLayout birthBackBtn,birthNumBtn;
	TextView birthNextBtn,birthYearNumTv,birthMonthNumTv,birthDayNumTv;
	TextView insertbirthTitle,birthBackText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_insert_birthday, container, false);

		birthBackBtn = (LinearLayout) v.findViewById(R.id.insert_birth_back_btn);
		birthBackText = (TextView)v.findViewById(R.id.birth_back_text);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", birthBackText);

		insertbirthTitle = (TextView)v.findViewById(R.id.insert_birth_title);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", insertbirthTitle);

		birthYearNumTv = (TextView)v.findViewById(R.id.birth_year_num_tv);
		birthMonthNumTv = (TextView)v.findViewById(R.id.birth_month_num_tv);
		birthDayNumTv = (TextView)v.findViewById(R.id.birth_day_num_tv);
		birthNextBtn = (TextView)v.findViewById(R.id.birth_next_btn);
		birthNumBtn = (LinearLayout)v.findViewById(R.id.birth_num);

		TextView birthYearDash = (TextView)v.findViewById(R.id.birth_year_dash);
		TextView birthMonthDash = (TextView)v.findViewById(R.id.birth_month_dash);

		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", birthYearNumTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", birthMonthNumTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", birthDayNumTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", birthYearDash);
		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Light.ttf", birthMonthDash);

		COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Bold.ttf", birthNextBtn);


		// 0 stands for no stored date; in that case the three views keep the text given by the
		// layout.
		if(UNITUTIL.BIRTH != 0){
			birthYearNumTv.setText(CalendarManager.changeBirthYear(UNITUTIL.BIRTH) +"");
			birthMonthNumTv.setText(CalendarManager.changeBirthMonth(UNITUTIL.BIRTH));
			birthDayNumTv.setText(CalendarManager.changeBirthDay(UNITUTIL.BIRTH));
		}



		birthNextBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// BIRTH is written only while it is 0, so once it is set this handler does
						// not overwrite it from the views. The shown month is passed one lower, so
						// a 3 on screen reaches changeMill as 2, a zero-based month.
						// Integer.parseInt throws NumberFormatException if any view holds text
						// that is not a number.
						if(UNITUTIL.BIRTH == 0){
							UNITUTIL.BIRTH = CalendarManager.changeMill(Integer.parseInt(birthYearNumTv.getText().toString()),
									Integer.parseInt(birthMonthNumTv.getText().toString())-1,
									Integer.parseInt(birthDayNumTv.getText().toString()));
						}
						((InsertMemberInfoActivity)getActivity()).attachCalculateBMFragment();
					}
				}
				);
		birthNumBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker gets the views themselves instead of a callback, and Next
						// reads the date back from these same three views.
						UNITUTIL.goDatePicker(getActivity(),birthYearNumTv, birthMonthNumTv, birthDayNumTv);
					}
				}
				);

		// Back leaves without writing BIRTH, so a date shown but not confirmed with Next is not
		// stored by this fragment.
		birthBackBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((InsertMemberInfoActivity)getActivity()).attachWeightFragment();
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
