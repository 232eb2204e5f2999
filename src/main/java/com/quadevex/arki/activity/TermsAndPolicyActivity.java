/*
 * Hosts one fragment container whose content is swapped between a terms fragment and a privacy
 * fragment. onCreate adds the terms fragment only on a fresh start, because after recreation the
 * fragment manager restores the earlier fragment itself. The two public attach methods let other
 * code switch the content, and each replace drops whatever the container held.
 */
package com.quadevex.arki.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.quadevex.arki.R;
import com.quadevex.arki.fragment.PrivacyPolicyFragment;
import com.quadevex.arki.fragment.TermsAndConditionsFragment;

public class TermsAndPolicyActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_policy);
		if (savedInstanceState != null) return;
		TermsAndConditionsFragment termsFragment =
				new TermsAndConditionsFragment();

		FragmentManager fm = getSupportFragmentManager();
		// commitAllowingStateLoss lets the commit run even after state has been saved, but such a
		// change can be lost on restore.
		fm.beginTransaction()
		.replace(R.id.terms_and_conditions_container,
				termsFragment).commitAllowingStateLoss();		
	}	
	public void attachTermsFragment(){
		TermsAndConditionsFragment termsFragment =
				new TermsAndConditionsFragment();

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.terms_and_conditions_container,
				termsFragment).commitAllowingStateLoss();
	}
	public void attachPolicyFragment(){
		PrivacyPolicyFragment policyFragment =
				new PrivacyPolicyFragment();

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
		.replace(R.id.terms_and_conditions_container,
				policyFragment).commitAllowingStateLoss();
	}
}
