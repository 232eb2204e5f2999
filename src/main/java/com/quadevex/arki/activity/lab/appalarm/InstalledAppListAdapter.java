/*
 * Feeds the app rows to the ListView and filters them by label. It keeps the full list and a
 * filtered list, which starts as the same list, and every count, item lookup and click works on
 * the filtered one. A checkbox change updates the row's AppAlarmData and calls the activity's
 * listener with the package name. AppNameFilter matches a case-insensitive substring of each app's
 * label and swaps in the result.
 */
package com.quadevex.arki.activity.lab.appalarm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppListAdapter extends BaseAdapter implements Filterable {
    private PackageManager packageManager;
    private Context ctx;
    /**
     * The first is the full list given by the activity; the second is what the view shows and is
     * replaced on each filter result.
     */
    private List<AppAlarmData> appAlarmDataList, filteredAppList;
    private AppNameFilter filter;
    private ApplicationAlarmActivity.OnSetupListener setupListener;

    public InstalledAppListAdapter(Context c, List<AppAlarmData> appAlarmDataList, ApplicationAlarmActivity.OnSetupListener listener) {
        this.ctx = c;
        this.packageManager = ctx.getPackageManager();
        this.appAlarmDataList = appAlarmDataList;
        this.filteredAppList = appAlarmDataList;
        this.setupListener = listener;
        // Creates the filter now, so later getFilter() calls return the same one.
        getFilter();
    }

    @Override
    public int getCount() {
        return filteredAppList.size();
    }

    @Override
    public AppAlarmData getItem(int position) {
        return filteredAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the filtered position, so one app can have a different id after filtering.
        return (long)position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppAlarmData data = getItem(position);
        AppAlarmListViewHolder holder = null;

        if(convertView == null) {
            holder = new AppAlarmListViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_installed_app_list, null, false);
            holder.appIconImage = (ImageView)convertView.findViewById(R.id.app_icon_image);
            holder.appNameText = (TextView)convertView.findViewById(R.id.app_name_text);
            holder.appPackageNameText = (TextView)convertView.findViewById(R.id.app_package_text);
            holder.appAlarmCheckout = (CheckBox)convertView.findViewById(R.id.app_alarm_checkout);
            convertView.setTag(holder);
        } else {
            holder = (AppAlarmListViewHolder)convertView.getTag();
        }

        holder.appIconImage.setImageDrawable(data.getAppInfo().loadIcon(packageManager));
        holder.appNameText.setText(data.getAppInfo().loadLabel(packageManager));
        holder.appPackageNameText.setText(data.getAppInfo().packageName);
        // The position is stored on the checkbox so the listener reads the row's current position,
        // not the one it had when a recycled view was first bound.
        holder.appAlarmCheckout.setTag(position);
        // Tag and listener are replaced before setChecked, so a change fired by setChecked reports
        // this row's own stored value; e.g. a recycled checked box bound to an unchecked item
        // calls onSetup(pkg, false).
        holder.appAlarmCheckout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // pos indexes the filtered list, matching getItem.
                int pos = (Integer)buttonView.getTag();

                getItem(pos).setAlarmSet(buttonView.isChecked());
                setupListener.onSetup(getItem(pos).getAppInfo().packageName, isChecked);
            }
        });
        holder.appAlarmCheckout.setChecked(data.isAlarmSet());

        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", holder.appNameText);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", holder.appPackageNameText);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if(filter == null)
            filter = new AppNameFilter();

        return filter;
    }

    private class AppNameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if(constraint != null && constraint.length() > 0) {
                ArrayList<AppAlarmData> tempList = new ArrayList<AppAlarmData>();

                for(AppAlarmData info : appAlarmDataList) {
                    // Labels are loaded from PackageManager for every app on each filter pass.
                    String str = info.getAppInfo().loadLabel(packageManager).toString();

                    // Both sides are lowercased, so "cal" matches the label "Calendar".
                    if(str.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(info);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                // A null or empty query returns the full list itself, not a copy.
                filterResults.count = appAlarmDataList.size();
                filterResults.values = appAlarmDataList;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With the activity's list, both branches store an ArrayList, so this cast holds.
            filteredAppList = (ArrayList<AppAlarmData>)results.values;
            notifyDataSetChanged();
        }
    }
}
