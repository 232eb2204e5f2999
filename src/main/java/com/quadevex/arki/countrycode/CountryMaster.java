package com.quadevex.arki.countrycode;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries a phone number can belong to, read once from assets/countries.txt. Each line of
 * that file is "ISO-code dial-prefix name" (e.g. "KR 82 South Korea"), sorted by name; the list
 * keeps that order.
 */
public class CountryMaster {
	private static final String TAG = "CountryMaster";
	private static final String COUNTRIES_FILE = "countries.txt";

	private static CountryMaster instance;

	private final Context mContext;

	private final ArrayList<Country> mCountries = new ArrayList<Country>();

	private CountryMaster(Context context) {
		mContext = context.getApplicationContext();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(COUNTRIES_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(" ", 3);
				if (parts.length < 3) {
					continue;
				}
				Country c = new Country();
				c.mCountryIso = parts[0];
				c.mDialPrefix = parts[1];
				c.mCountryName = parts[2];
				mCountries.add(c);
			}
			reader.close();
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + COUNTRIES_FILE, e);
		}
	}

	public static synchronized CountryMaster getInstance(Context context) {
		if (instance == null) {
			instance = new CountryMaster(context);
		}
		return instance;
	}

	public ArrayList<Country> getCountries() {
		return mCountries;
	}

	public Country getCountryByPosition(int position) {
		return mCountries.get(position);
	}

	/**
	 * Returns null when the code is not in the list.
	 */
	public Country getCountryByIso(String iso) {
		for (Country c : mCountries) {
			if (c.mCountryIso.equalsIgnoreCase(iso)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The SIM's country, else the locale's, else the first of the list; always one the list
	 * holds.
	 */
	public String getDefaultCountryIso() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String[] candidates = {tm != null ? tm.getSimCountryIso() : null, Locale.getDefault().getCountry()};
		for (String iso : candidates) {
			if (iso != null && getCountryByIso(iso) != null) {
				return iso.toUpperCase(Locale.US);
			}
		}
		return mCountries.isEmpty() ? "" : mCountries.get(0).mCountryIso;
	}
}
