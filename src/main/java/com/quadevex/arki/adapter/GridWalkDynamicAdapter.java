/*
 * Grid adapter for walking-analysis tiles, each bound from a Sync1Data item. build first puts
 * every view back into one base state, because tiles are recycled through a holder kept in the
 * view tag. It then switches on the data type. Types 0–3 set a walking-type label and its colour.
 * Type 4 swaps the label for an icon, and type 5 shows an icon and three stars lit according to
 * the score.
 */
package com.quadevex.arki.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.item.Sync1Data;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class GridWalkDynamicAdapter extends BaseDynamicGridAdapter {
    Context mContext;

    public GridWalkDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        mContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CheeseViewHolder holder;
        if (view == null) {
            // A null view means a new tile is inflated and its holder stored in the tag. Otherwise
            // the holder from the earlier bind is reused.
            view = LayoutInflater.from(getContext()).inflate(R.layout.data_walk_item_layout, null);
            holder = new CheeseViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CheeseViewHolder) view.getTag();
        }
        holder.build((Sync1Data) getItem(position));
        return view;
    }

    private class CheeseViewHolder {
        private TextView walkingTypeText;
        private TextView titleText;
        private ImageView image;
        private TextView itemWalkingTimes;
        private LinearLayout scoreStartsSet;
        private ImageView scoreStarts1;
        private ImageView scoreStarts2;
        private ImageView scoreStarts3;

        /**
         * Only the type label and the times label get custom fonts here. titleText keeps the font
         * from the layout.
         */
        private CheeseViewHolder(View view) {
            walkingTypeText = (TextView) view.findViewById(R.id.walking_type);
            titleText = (TextView) view.findViewById(R.id.item_data);
            image = (ImageView) view.findViewById(R.id.walk_item_img);
            itemWalkingTimes = (TextView) view.findViewById(R.id.item_times);
            scoreStartsSet = (LinearLayout) view.findViewById(R.id.score_starts);

            scoreStarts1 = (ImageView) view.findViewById(R.id.score_starts1);
            scoreStarts2 = (ImageView) view.findViewById(R.id.score_starts2);
            scoreStarts3 = (ImageView) view.findViewById(R.id.score_starts3);

            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", walkingTypeText);
            COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", itemWalkingTimes);

        }


        void build(Sync1Data sync1data) {


            // This reset runs before the switch. A recycled tile may have come from type 4 or 5,
            // with the icon or stars showing and the value or type label hidden.
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(sync1data.getSyncData());

            scoreStartsSet.setVisibility(View.GONE);
            itemWalkingTimes.setVisibility(View.VISIBLE);
            itemWalkingTimes.setText(R.string.walking_times);

            walkingTypeText.setVisibility(View.VISIBLE);
            // Hunch walking is the default label, and case 0 sets it again.
            walkingTypeText.setText(R.string.hunch_walking);

            image.setVisibility(View.GONE);

            // Text colour is not part of the reset. Each of types 0–3 sets it, and types 4 and 5
            // hide the label. Any other type value matches no case and keeps the reset state.
            switch (sync1data.getDataType()) {
                case 0:   //hunch walking

                    walkingTypeText.setText(R.string.hunch_walking);
                    // When sync is needed, types 0–3 all use the same label colour. Otherwise each
                    // type uses its own colour.
                    if (sync1data.getSyncNeeded()) {

                        walkingTypeText.setTextColor(Color.rgb(209, 209, 209));

                    } else {
                        walkingTypeText.setTextColor(Color.rgb(255, 138, 30));
                    }
                    break;

                case 1:   //phone walking
                    walkingTypeText.setText(R.string.phone_walking);
                    if (sync1data.getSyncNeeded()) {

                        walkingTypeText.setTextColor(Color.rgb(209, 209, 209));

                    } else {
                        walkingTypeText.setTextColor(Color.rgb(157, 94, 222));
                    }
                    break;

                case 2:   //slow walking
                    walkingTypeText.setText(R.string.slow_walking);
                    if (sync1data.getSyncNeeded()) {

                        walkingTypeText.setTextColor(Color.rgb(209, 209, 209));

                    } else {

                        walkingTypeText.setTextColor(Color.rgb(222, 94, 140));
                    }
                    break;

                case 3:   //drag walking
                    walkingTypeText.setText(R.string.drag_walking);
                    if (sync1data.getSyncNeeded()) {
                        walkingTypeText.setTextColor(Color.rgb(209, 209, 209));

                    } else {
                        walkingTypeText.setTextColor(Color.rgb(198, 209, 2));

                    }
                    break;

                case 4:   //walking score
                    // The walking score tile keeps its value text visible, and the icon takes the
                    // place of the type label.
                    walkingTypeText.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    itemWalkingTimes.setText(R.string.dash_great);
                    if (sync1data.getSyncNeeded()) {
                        image.setImageResource(R.drawable.not_paired_walking_score_ico);
                    } else {
                        image.setImageResource(R.drawable.dashboard_walking_score_ico);
                    }

                    break;

                case 5:   //body balance
                    walkingTypeText.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    itemWalkingTimes.setText(R.string.dash_wow);
                    // For body balance the stars replace the value text, which is hidden.
                    titleText.setVisibility(View.GONE);
                    scoreStartsSet.setVisibility(View.VISIBLE);
                    if (sync1data.getSyncNeeded()) {

                        image.setImageResource(R.drawable.not_paired_body_balance_ico);
                        // When sync is needed, all three stars use the not-paired "on" image
                        // whatever the data holds.
                        scoreStarts1.setImageResource(R.drawable.not_paired_star_ico_on);
                        scoreStarts2.setImageResource(R.drawable.not_paired_star_ico_on);
                        scoreStarts3.setImageResource(R.drawable.not_paired_star_ico_on);
                    } else {
                        image.setImageResource(R.drawable.dashboard_body_balance_ico);

                        // number of stars to light up
                        int score = Integer.parseInt(sync1data.getSyncData());

                        // A score n from 0 to 3 lights the first n stars. For example, 2 turns on
                        // stars 1 and 2 and turns off star 3. Other values match no case, so the
                        // stars keep the images from the tile's last bind.
                        switch (score) {
                            case 0: {
                                scoreStarts1.setImageResource(R.drawable.dashboard_star_ico_off);
                                scoreStarts2.setImageResource(R.drawable.dashboard_star_ico_off);
                                scoreStarts3.setImageResource(R.drawable.dashboard_star_ico_off);
                                break;
                            }
                            case 1: {
                                scoreStarts1.setImageResource(R.drawable.dashboard_star_ico_on);
                                scoreStarts2.setImageResource(R.drawable.dashboard_star_ico_off);
                                scoreStarts3.setImageResource(R.drawable.dashboard_star_ico_off);
                                break;
                            }

                            case 2: {
                                scoreStarts1.setImageResource(R.drawable.dashboard_star_ico_on);
                                scoreStarts2.setImageResource(R.drawable.dashboard_star_ico_on);
                                scoreStarts3.setImageResource(R.drawable.dashboard_star_ico_off);
                                break;
                            }

                            case 3: {
                                scoreStarts1.setImageResource(R.drawable.dashboard_star_ico_on);
                                scoreStarts2.setImageResource(R.drawable.dashboard_star_ico_on);
                                scoreStarts3.setImageResource(R.drawable.dashboard_star_ico_on);
                                break;
                            }
                        }
                    }

                    break;

            }

        }
    }
}
