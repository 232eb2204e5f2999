/*
 * Feeds a ListView from a list of SleepMainListItem. A row with a non-empty Title acts as a
 * header, and a row with an empty Title shows one sleep record. getView reuses recycled views,
 * fills times and counts through CalendarManager helpers, picks a day or night icon from the start
 * hour, and then shows or hides sections by row type. Row ids are simply positions.
 */
package com.quadevex.arki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.item.SleepMainListItem;
import com.quadevex.arki.manager.CalendarManager;

import java.util.ArrayList;

public class SleepMainListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Kept by reference, so edits made by the caller show up in getCount and getView.
     */
    ArrayList<SleepMainListItem> items;

    public SleepMainListAdapter(Context context, ArrayList<SleepMainListItem> items) {
        this.context = context;
        // The inflater is fetched once here and reused for every new row.
        layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SleepMainListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same item gets a different id if the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so any visibility or layout not set below keeps whatever value the
        // previously bound row left.
        if(convertView == null)
            convertView = layoutInflater.inflate(R.layout.sleep_main_list_item, parent,false);
        SleepMainListItem item = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.sleep_title);
        LinearLayout sleepContentLayout = (LinearLayout) convertView.findViewById(R.id.sleep_content);
        LinearLayout container1 = (LinearLayout) convertView.findViewById(R.id.container1);
        FrameLayout container2 = (FrameLayout) convertView.findViewById(R.id.container2);
        FrameLayout container3 = (FrameLayout) convertView.findViewById(R.id.container3);
        TextView startTime = (TextView) convertView.findViewById(R.id.sleepStartTime);
        TextView endTime = (TextView) convertView.findViewById(R.id.sleepEndTime);
        TextView tatalSleepHour = (TextView) convertView.findViewById(R.id.sleep_time_hour);
        TextView tatalSleepMin = (TextView) convertView.findViewById(R.id.sleep_time_min);
        TextView noDataText = (TextView) convertView.findViewById(R.id.sleep_no_data);

        LinearLayout nodataBox = (LinearLayout) convertView.findViewById(R.id.nodata_box);
        TextView restlessCount = (TextView) convertView.findViewById(R.id.restless_sleep_count);
        TextView awakeCount = (TextView) convertView.findViewById(R.id.awake_sleep_count);
        ImageView sunmoonIcon = (ImageView) convertView.findViewById(R.id.sun_moon_icon);

        TextView totalSleepText = (TextView) convertView.findViewById(R.id.total_sleep_text);
        TextView sleepTimeHourText = (TextView) convertView.findViewById(R.id.sleep_time_hour_text);
        TextView sleepTimeMinText = (TextView) convertView.findViewById(R.id.sleep_time_min_text);
        TextView restlessSleepText = (TextView) convertView.findViewById(R.id.restless_sleep_text);
        TextView restlessSleepCountText = (TextView) convertView.findViewById(R.id.restless_sleep_count_text);
        TextView awakeSleepText = (TextView) convertView.findViewById(R.id.awake_sleep_text);
        TextView awakeSleepCountText = (TextView) convertView.findViewById(R.id.awake_sleep_count_text);

        // The start hour decides the icon. Hours 6 to 17 count as daytime, so an hour of 18 or 5
        // gets the night icon.
        int sleepHour = CalendarManager.changeHour(item.sleepStartTime);

        title.setText(item.Title);

        if(sleepHour >= 6 && sleepHour < 18){
            sunmoonIcon.setImageResource(R.drawable.sleep_list_daytime_ico);
        }
        else {
            sunmoonIcon.setImageResource(R.drawable.sleep_list_night_ico);
        }

        startTime.setText(CalendarManager.changeTestDate(item.sleepStartTime));
        endTime.setText(CalendarManager.changeTestDate(item.sleepEndTime));
        // totalTime is split as minutes. For example, 125 shows hour 2, and 125 % 60 = 5 is passed
        // to zeroPlusTime for the minute field.
        tatalSleepHour.setText("" + (int)(item.totalTime / 60));
        tatalSleepMin.setText("" + CalendarManager.zeroPlusTime((int)(item.totalTime % 60)));
        restlessCount.setText("" + item.restlessCount);
        awakeCount.setText("" + item.awakeCount);

        RelativeLayout.LayoutParams layoutParams;
        // A new LayoutParams object is built on each call: full width, with height wrapping the
        // content.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty title marks a record row, which shows content with no top margin.
        if(item.Title.isEmpty()){
            sleepContentLayout.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            layoutParams.setMargins(0,0,0,0);
            sleepContentLayout.setLayoutParams(layoutParams);
            // A start time of 0 hides the title, the content and all three containers, so this row
            // shows none of them.
            if(item.sleepStartTime == 0) {
                title.setVisibility(View.GONE);
                sleepContentLayout.setVisibility(View.GONE);
                container1.setVisibility(View.GONE);
                container2.setVisibility(View.GONE);
                container3.setVisibility(View.GONE);
            }
            else {
                container1.setVisibility(View.VISIBLE);
                container2.setVisibility(View.VISIBLE);
                container3.setVisibility(View.VISIBLE);
                // A record that has data shows all containers and hides the no-data box.
                nodataBox.setVisibility(View.GONE);
            }
        }
        else {
            // A header row shows only the title; the content layout is given a top margin of 20
            // pixels and then hidden.
            title.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0,20,0,0);
            sleepContentLayout.setLayoutParams(layoutParams);
            sleepContentLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
