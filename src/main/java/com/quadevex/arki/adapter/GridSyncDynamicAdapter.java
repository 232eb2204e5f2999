/*
 * Grid adapter for the dynamic grid library that shows one dashboard tile per Sync1Data item: an
 * icon, a value and a unit. Each tile view keeps its holder in its tag, so recycled views skip the
 * lookups. build switches on data type 0–3 (distance, sleep, calorie, step), and each type has a
 * different icon when sync is needed. A sleep item with null data shows an animation instead of
 * the value.
 */
package com.quadevex.arki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.item.Sync1Data;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class GridSyncDynamicAdapter extends BaseDynamicGridAdapter {	
    private SyncPropertyManager syncPropertyManager = SyncPropertyManager.getInstance();

	private Context mContext;

	public GridSyncDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        mContext =  context;
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CheeseViewHolder holder;
		// A null view means a new tile is inflated and its holder stored as the tag. Otherwise the
		// holder is read back from the tag.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.data_item_layout, null);
			holder = new CheeseViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CheeseViewHolder) view.getTag();
		}
		// Items must be Sync1Data, because the cast throws a ClassCastException otherwise.
		holder.build((Sync1Data) getItem(position));
		return view;
	}

	private class CheeseViewHolder {
		private TextView titleText;
		private TextView unitText;
		private ImageView image;
		private ImageView loadingImg;

		private CheeseViewHolder(View view) {
			titleText = (TextView) view.findViewById(R.id.item_data);
			unitText = (TextView) view.findViewById(R.id.item_unit);
			image = (ImageView) view.findViewById(R.id.item_img);
			loadingImg = (ImageView) view.findViewById(R.id.loading_img);
            // Fonts are applied once per tile view at creation, not on each bind.
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", titleText);
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", unitText);
		}

		void build(Sync1Data sync1data) {


			// There is no default case, so a data type outside 0–3 leaves the tile showing
			// whatever it held from its last bind.
			switch (sync1data.getDataType()){
				case 0:   //distance
				  if (sync1data.getSyncNeeded()) {

					  image.setImageResource(R.drawable.not_paired_distance_ico);

				  } else {
					  image.setImageResource(R.drawable.dashboard_distance_ico);
				  }
				  // Recycled tiles may come from a sleep tile in its loading state, with the value
				  // and unit hidden. showValue restores them before the text is set.
				  showValue();
				  titleText.setText(sync1data.getSyncData());

				  String titleStr = mContext.getString(R.string.km);
				  
				  // The flag is read from the current Parse user on every bind. When isFeet is
				  // true the unit becomes the mile string, and otherwise it stays km.
				  boolean isFeet = ParseUser.getCurrentUser().getBoolean("isFeet");
					if (isFeet) {
						titleStr = mContext.getString(R.string.mile);
					}
					unitText.setText(titleStr);
				  break;

				case 1:   //sleep
					if (sync1data.getSyncNeeded()) {

						image.setImageResource(R.drawable.not_paired_sleep_ico);

					} else {

						image.setImageResource(R.drawable.dashboard_sleep_ico);

					}

					// Null data means the sleep value is not ready yet. The value and unit are
					// hidden, and the sleeping animation drawable takes their place.
					if(sync1data.getSyncData()==null){
						titleText.setVisibility(View.GONE);
						loadingImg.setVisibility(View.VISIBLE);
						loadingImg.setImageResource(R.drawable.sleeping_anim);
						 unitText.setVisibility(View.GONE);

						 }
					else {
						showValue();
						titleText.setText(sync1data.getSyncData());
						loadingImg.setVisibility(View.GONE);

						StringBuilder sleeptimer = new StringBuilder();
						sleeptimer.append(mContext.getString(R.string.total_sleep_hour));
						// The unit line puts the hour label, a run of spaces and the minute label
						// together. The run is three spaces, or five when the locale is Korean.
						if (!COMMONUTIL.isLocaleKorean()) {

							sleeptimer.append(" ").append(" ").append(" ").append(mContext.getString(R.string.total_sleep_min));
						} else {
							sleeptimer.append(" ").append(" ").append(" ").append(" ").append(" ").append(mContext.getString(R.string.total_sleep_min));
						}
						String titleSleep = sleeptimer.toString();
						 unitText.setText(titleSleep);
					}


					break;

			case 2:   //calorie
				if (sync1data.getSyncNeeded()) {

					image.setImageResource(R.drawable.not_paired_calorie_ico);

				} else {

					image.setImageResource(R.drawable.dashboard_calorie_ico);

				}
				showValue();
				titleText.setText(sync1data.getSyncData());
				// The calorie unit is a fixed "Cal" and not a string resource.
				unitText.setText("Cal");
				break;

				case 3:   //step
					if (sync1data.getSyncNeeded()) {

						image.setImageResource(R.drawable.not_paired_step_ico);

					} else {
						image.setImageResource(R.drawable.dashboard_step_ico);

					}
					showValue();
					titleText.setText(sync1data.getSyncData());
						unitText.setText(R.string.steps);

				break;
				}
		}

		private void showValue() {
			titleText.setVisibility(View.VISIBLE);
			unitText.setVisibility(View.VISIBLE);
			loadingImg.setVisibility(View.GONE);
		}
	}
	
}
