/*
 * Supplies a pager with five pages, each a RegisterTutorialFragment built from its page position.
 */
package com.quadevex.arki.activity.newui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadevex.arki.activity.newui.fragment.register.RegisterTutorialFragment;

public class RegisterTutorialPagerAdapter extends FragmentPagerAdapter{

	private static final String TAG = "RegisterTutorial";
	private Context ctx;

	public RegisterTutorialPagerAdapter(Context context, FragmentManager fm)
	{
		super(fm);
		this.ctx = context;
	}

	@Override
	public Fragment getItem(int position)
	{
		// The position, 0 to 4 given getCount, is passed to the fragment factory unchanged.
		return RegisterTutorialFragment.newInstance(position);
	}

	@Override
	public int getCount()
	{
		// Fixed page count; the pager requests getItem only for positions below this value.
		return 5;
	}

}
