/*
 * Shows the weight step of the member sign-up flow, displaying the static UNITUTIL.WEIGHT and
 * UNITUTIL.WEIGHT_UNIT and passing edits to UNITUTIL.goWeightDialog when the number is tapped.
 * Navigation goes through the hosting InsertMemberInfoActivity: forward to the birth step, back to
 * the height step. The number's text size depends on the weight and is chosen both when the view
 * is built and on every resume.
 */
package com.quadevex.arki.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class InsertWeightFragment extends Fragment {

	private LinearLayout weightBackBtn;
	private TextView weightTitle;
	private TextView weightNumTv;
	private TextView weightUnitTv;
	private TextView weightNextBtn;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_insert_weight, container,
				false);

		weightBackBtn = (LinearLayout) v
				.findViewById(R.id.weight_back_btn);
		TextView weightBackText = (TextView) v
				.findViewById(R.id.weight_back_text);
		COMMONUTIL.setCustomFontToTextView(getActivity(),
				"fonts/OpenSans-Semibold.ttf", weightBackText);

		weightTitle = (TextView) v
				.findViewById(R.id.weight_title);
		COMMONUTIL.setCustomFontToTextView(getActivity(),
				"fonts/OpenSans-Bold.ttf", weightTitle);

		weightNumTv = (TextView) v
				.findViewById(R.id.weight_num_tv);
		weightUnitTv = (TextView) v
				.findViewById(R.id.weight_unit_tv);
		weightNextBtn = (TextView) v
				.findViewById(R.id.weight_next_btn);
		
		COMMONUTIL.setCustomFontToTextView(getActivity(),
				"fonts/OpenSans-Light.ttf", weightNumTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(),
				"fonts/OpenSans-Light.ttf", weightUnitTv);
		COMMONUTIL.setCustomFontToTextView(getActivity(),
				"fonts/OpenSans-Bold.ttf", weightNextBtn);

		// Concatenating with an empty string turns the static numeric value into text.
		weightNumTv.setText(UNITUTIL.WEIGHT + "");
		weightUnitTv.setText(UNITUTIL.WEIGHT_UNIT + "");

		// Three-digit weights get a smaller size so they fit: 85 gives size 140, while 100 or 120
		// gives 110.
		if (UNITUTIL.WEIGHT >= 100) {
			weightNumTv.setTextSize(110);
		} else {
			weightNumTv.setTextSize(140);
		}
		

		weightNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InsertMemberInfoActivity) getActivity()).attachBirthFragment();
			}
		});

		weightNumTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("NKEK_SIZE", "textView.getTextSize()" + weightNumTv.getTextSize());
				// The dialog receives both text views so it can write the chosen number and unit
				// back into them.
				UNITUTIL.goWeightDialog(getActivity(), weightNumTv, weightUnitTv, 1);
			}
		});

		weightBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((InsertMemberInfoActivity) getActivity()).attachHeightFragment();				
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Recomputes the size from the current UNITUTIL.WEIGHT, using the same 100 threshold as
		// onCreateView.
		if (UNITUTIL.WEIGHT >= 100) {
			weightNumTv.setTextSize(110);
		} else {
			weightNumTv.setTextSize(140);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
