/*
 * Runs a step-by-step member-info entry flow inside one container view. The intent's "isFirst"
 * extra picks the first step: the email step when true, the gender step otherwise. Each public
 * attach method swaps the container's content for a new fragment of one step, so the order of
 * steps is set by whoever calls them. Only the network step receives arguments, built from
 * manifest meta-data merged with the launch extras. Pressing back does not move between steps. It
 * asks for confirmation and, on yes, closes the whole flow without an animation.
 */
package com.quadevex.arki.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.quadevex.arki.R;
import com.quadevex.arki.fragment.CalculateBMFragment;
import com.quadevex.arki.fragment.InsertBirthdayFragment;
import com.quadevex.arki.fragment.InsertEmailFragment;
import com.quadevex.arki.fragment.InsertGenderFragment;
import com.quadevex.arki.fragment.InsertHeightFragment;
import com.quadevex.arki.fragment.InsertNameFragment;
import com.quadevex.arki.fragment.InsertNetworkFragment;
import com.quadevex.arki.fragment.InsertPasswordFragment;
import com.quadevex.arki.fragment.InsertPhoneNumberFragment;
import com.quadevex.arki.fragment.InsertRePasswordFragment;
import com.quadevex.arki.fragment.InsertWeightFragment;

public class InsertMemberInfoActivity extends FragmentActivity {
	
	/**
	 * Public, so code outside this class can read or set it. It starts as an empty string, not
	 * null.
	 */
	public String memberPawssword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insert_member_info);
		
		// On recreation the fragment manager restores the step that was showing. Replacing it here
		// would throw the user back to the first step.
		if (savedInstanceState != null)
			return;
		// A missing extra counts as false, so the flow then starts at the gender step.
		boolean isFirst = getIntent().getBooleanExtra("isFirst", false);
		if(isFirst)
			attachEmailFragment();
		else{
			InsertGenderFragment insertGenderFragment = new InsertGenderFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			// commitAllowingStateLoss lets the commit run even after the activity's state is
			// saved, at the cost that this change may be lost if that saved state is later
			// restored.
			fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertGenderFragment).commitAllowingStateLoss();
		}
	}
	
	public void attachGenderFragment(){
		InsertGenderFragment insertGenderFragment = new InsertGenderFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// replace keeps exactly one step in the container, and no transaction is added to the back
		// stack. Back therefore never returns to a prior step and always reaches onBackPressed.
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertGenderFragment).commitAllowingStateLoss();
	}
	
	public void attachHeightFragment(){
		InsertHeightFragment insertHeightFragment = new InsertHeightFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertHeightFragment).commitAllowingStateLoss();
	}
	
	public void attachWeightFragment(){
		InsertWeightFragment insertWeightFragment = new InsertWeightFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertWeightFragment).commitAllowingStateLoss();
	}
	
	public void attachCalculateBMFragment(){
		CalculateBMFragment calculateBMFragment = new CalculateBMFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, calculateBMFragment).commitAllowingStateLoss();
	}
	

	public void attachNetworkFragment(){
		InsertNetworkFragment insertNetworkFragment = new InsertNetworkFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Arguments must be set before the transaction commits so the fragment has them when it is
		// created.
		insertNetworkFragment.setArguments(getMergedOptions());
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertNetworkFragment).commitAllowingStateLoss();
	}
	
	public void attachEmailFragment(){
		InsertEmailFragment insertEmailFragment = new InsertEmailFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertEmailFragment).commitAllowingStateLoss();
	}
	
	public void attachPasswordFragment(){
		InsertPasswordFragment insertPasswordFragment = new InsertPasswordFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertPasswordFragment).commitAllowingStateLoss();
	}
	
	public void attachPhoneNumberFragment(){
		InsertPhoneNumberFragment insertPhoneNumberFragment = new InsertPhoneNumberFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertPhoneNumberFragment).commitAllowingStateLoss();
	}
	
	public void attachRePasswordFragment(){
		InsertRePasswordFragment insertRePasswordFragment = new InsertRePasswordFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertRePasswordFragment).commitAllowingStateLoss();
	}
	
	public void attachNameFragment(){
		InsertNameFragment insertNameFragment = new InsertNameFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertNameFragment).commitAllowingStateLoss();
	}
	
	public void attachBirthFragment(){
		InsertBirthdayFragment insertBirthdayFragment = new InsertBirthdayFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.insert_member_container, insertBirthdayFragment).commitAllowingStateLoss();
	}
	
	/**
	 * Merges manifest and sent options as a new Bundle
	 * @return a Bundle with the merged options
	 */
	private Bundle getMergedOptions() {
	    // ai stays null if the lookup throws, and the method then falls back to the intent extras
	    // alone. It returns an empty Bundle if there are neither meta-data nor extras.
	    ActivityInfo ai = null;
	    try {
	        ai = getPackageManager().getActivityInfo(
	                getComponentName(), PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    Bundle options = new Bundle();
	    if (ai != null && ai.metaData != null)
	        options.putAll(ai.metaData);
	    if (getIntent().getExtras() != null) {
	        // Extras are added after meta-data, so the intent wins on a shared key. For example,
	        // meta-data key=1 and extra key=2 give key=2.
	        options.putAll(getIntent().getExtras());
	    }
	    return options;
	}

	@Override
	public void onBackPressed() {
		// Overrides default back handling entirely, so back always prompts instead of closing the
		// activity.
		showCancelDialog();
	}
	
	public void showCancelDialog(){
		try{
			// runOnUiThread lets this be called from any thread. When already on the UI thread,
			// the dialog is built immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(InsertMemberInfoActivity.this).setMessage(getString(R.string.really_cancel_info))
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									finish();
									// Called right after finish, so the activity closes with no
									// transition animation.
									overridePendingTransition(0, 0);
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).setCancelable(false).show();
				}
			});
		}catch(Exception  e){}
	}
	
}
