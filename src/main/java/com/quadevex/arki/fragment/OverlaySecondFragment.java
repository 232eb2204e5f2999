/*
 * Builds one tutorial overlay page. The title and subtitle come from the arguments set by
 * newInstance and get a bold and a regular font. The page index chooses one of six slide images,
 * and any index outside 0 to 5 falls back to the first slide.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

public class OverlaySecondFragment extends Fragment {
	// Store instance variables
	private int page;
	private String title;
	private String subTitle;

	/**
	 * Set in onCreate and used to load the fonts when the view is built.
	 */
	private Context mContext;

	// newInstance constructor for creating fragment with arguments
	public static OverlaySecondFragment newInstance(int page, String title, String subTitle) {
		// The keys written here must match those read in onCreate.
		OverlaySecondFragment fragmentFirst = new OverlaySecondFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someSubtitle", subTitle);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	// Store instance variables based on arguments passed
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		subTitle = getArguments().getString("someSubtitle");
		title = getArguments().getString("someTitle");
		// A missing index defaults to 0, which shows the first slide.
		page = getArguments().getInt("someInt", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the view for the fragment based on layout XML
		View view = inflater.inflate(R.layout.fragment_overlay_second, container, false);
		TextView tvLabel = (TextView) view.findViewById(R.id.tvTitle);
		tvLabel.setText(title);
		TextView tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);
		tvSubtitle.setText(subTitle);

		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/NanumBarunGothicBold.ttf", tvLabel);

		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/NanumBarunGothic.ttf", tvSubtitle);


		ImageView imageView = (ImageView) view.findViewById(R.id.overlay_image);

		// For example, page 1 shows tutorial_slide2_2_img, page 2 shows tutorial_slide2_img, and
		// page 7 falls through to tutorial_slide1_img.
		switch (page) {
			case 0:
				imageView.setImageResource(R.drawable.tutorial_slide1_img);
				break;
			case 1:
				imageView.setImageResource(R.drawable.tutorial_slide2_2_img);
				break;
			case 2:
				imageView.setImageResource(R.drawable.tutorial_slide2_img);
				break;
			case 3:
				imageView.setImageResource(R.drawable.tutorial_slide3_img);
				break;
			case 4:
				imageView.setImageResource(R.drawable.tutorial_slide4_img);
				break;
			case 5:
				imageView.setImageResource(R.drawable.tutorial_slide5_img);
				break;

			default:
				imageView.setImageResource(R.drawable.tutorial_slide1_img);
				break;
		}


		return view;
	}
}
