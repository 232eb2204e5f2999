/*
 * Feeds a country picker list, and each row shows a country's name and its dial prefix after a
 * "+", both in the same custom font.
 */
package com.quadevex.arki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.countrycode.Country;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.ArrayList;

public class CountryCodeListAdapter extends BaseAdapter {
	ArrayList<Country> arr = new ArrayList<Country>();
	Context mContext;
	LayoutInflater inflater = null;

	/**
	 * The list comes in as a raw ArrayList, and getItem casts its entries to Country, so every
	 * entry must be a Country.
	 */
	public CountryCodeListAdapter(Context con, ArrayList arr) {
		this.arr = arr;
		this.mContext = con;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Country getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is ignored.
		convertView = inflater.inflate(R.layout.country_code_list_item_layout, parent, false);
		TextView text = (TextView) convertView.findViewById(R.id.country_name);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", text);
		text.setText(getItem(position).mCountryName);
		TextView text_digit = (TextView) convertView.findViewById(R.id.country_code);
		// For example, a dial prefix of 44 shows as "+44".
		text_digit.setText("+" + getItem(position).mDialPrefix);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", text_digit);
		return convertView;
	}
}
