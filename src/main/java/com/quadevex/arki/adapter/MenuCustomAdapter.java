/*
 * Navigation drawer adapter that shows an icon and a title for each MenuCustomItem and keeps the
 * row views in a ViewHolder stored in the tag. Every bind sets the text colour. A checked item
 * gets one highlight colour. Otherwise an accent colour goes to fixed row positions that depend on
 * whether the language or country is Korean, and all other rows are black.
 */
package com.quadevex.arki.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.item.MenuCustomItem;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.ArrayList;

public class MenuCustomAdapter extends ArrayAdapter<MenuCustomItem> {

    private final Context context;
    private final ArrayList<MenuCustomItem> itemsArrayList;
    private boolean membershipNotyet = false;

    public MenuCustomAdapter(Context context, ArrayList<MenuCustomItem> itemsArrayList) {
        super(context, R.layout.fragment_navigation_item, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;

    }

    /**
     * getItem and getCount read the same list that was handed to the superclass.
     */
    @Override
    public MenuCustomItem getItem(int position) {
        return itemsArrayList.get(position);
    }

    @Override
    public int getCount() {
        return itemsArrayList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder drawerItemViewHolder;
        if(convertView == null) {
            drawerItemViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_navigation_item, parent, false);
            drawerItemViewHolder.labelImg = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
            drawerItemViewHolder.labelText = (TextView) convertView.findViewById(R.id.drawer_item_label);

            convertView.setTag(drawerItemViewHolder);
        } else {
            drawerItemViewHolder = (ViewHolder) convertView.getTag();
        }

        drawerItemViewHolder.labelImg.setImageResource(itemsArrayList.get(position).getImageID());
        drawerItemViewHolder.labelText.setText(itemsArrayList.get(position).getTitle());
        // The font is applied again on every bind, including recycled rows.
        COMMONUTIL.setCustomFontToTextView(context, "fonts/OpenSans-Regular.ttf", drawerItemViewHolder.labelText);
        // The checked test comes first, so a checked item at an accent position still gets the
        // checked colour. Each branch sets a colour, so a recycled row never keeps the previous
        // row's colour.
        if (itemsArrayList.get(position).getCheck()) {

            Log.w("MenuCustomAdapter", "position : " + position + "," + itemsArrayList.get(position).getCheck());

            int color = Color.parseColor("#4583d0");
            drawerItemViewHolder.labelText.setTextColor(color);
        }
        else if(COMMONUTIL.isLanguageKorea() || COMMONUTIL.isCountryKorea(MainApplication.getApplication())) {


            // Under Korean language or country, the fixed indices 1 and 9 get the accent colour.
            // The rule depends on item order, so inserting an item shifts which rows are
            // highlighted.
            if (position == 9 || position == 1) {
                int color = Color.parseColor("#5298d1");
                drawerItemViewHolder.labelText.setTextColor(color);
            }else{
                drawerItemViewHolder.labelText.setTextColor(Color.BLACK);
            }

        }else{

            // Otherwise only index 8 gets the accent colour. For example, an unchecked item at
            // position 8 is shown in the accent colour, and one at position 9 is black.
            if (position == 8) {
                int color = Color.parseColor("#5298d1");
                drawerItemViewHolder.labelText.setTextColor(color);
            }else {
                drawerItemViewHolder.labelText.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView labelImg;
        TextView labelText;
    }
}
