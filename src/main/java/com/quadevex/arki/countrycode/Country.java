/*
 * Mutable holder for a country's name, ISO code, dial prefix and phone number.
 */
package com.quadevex.arki.countrycode;

public class Country {

	public String mCountryName = "";

	public String mCountryIso = "";

	public String mDialPrefix = "";

	public String mPhoneNumber = "";
}
