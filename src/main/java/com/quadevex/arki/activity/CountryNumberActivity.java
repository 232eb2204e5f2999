/*
 * Lists every country from CountryMaster and returns the tapped one to the caller. The adapter is
 * built from cm.getCountries(), but the click handler looks the country up again through
 * cm.getCountryByPosition. That lookup must follow the same order as the list, or the wrong
 * country is returned. A tap sets result code 1 with the extras CountryName and CountryCode, the
 * latter holding the dial prefix.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevex.arki.R;
import com.quadevex.arki.adapter.CountryCodeListAdapter;
import com.quadevex.arki.countrycode.Country;
import com.quadevex.arki.countrycode.CountryMaster;

import java.util.ArrayList;

public class CountryNumberActivity extends Activity{
	CountryMaster cm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_country_number);

		cm = CountryMaster.getInstance(this);

		ArrayList<Country> countries = cm.getCountries();
		String countryIso = cm.getDefaultCountryIso();
		Country c = cm.getCountryByIso(countryIso);

		// This log line requires a non-empty country list and a country for the default ISO, since
		// both countries.get(0) and c.mCountryIso are dereferenced.
		Log.i("NKEK_COUNTRY_SIZE","countries.size()"+countries.size()+c.mCountryIso+","+countries.get(0).mCountryName);

		ListView countryList = (ListView) findViewById(R.id.country_list);
		CountryCodeListAdapter adapter = new CountryCodeListAdapter(this, countries);
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cm.getCountryByPosition(position);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("CountryName",cm.getCountryByPosition(position).mCountryName);
				returnIntent.putExtra("CountryCode",cm.getCountryByPosition(position).mDialPrefix);

				// Result code 1 tells the caller that a country was chosen. The caller then reads
				// CountryName and CountryCode from the returned intent.
				setResult(1, returnIntent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(0, null);
	}
}
