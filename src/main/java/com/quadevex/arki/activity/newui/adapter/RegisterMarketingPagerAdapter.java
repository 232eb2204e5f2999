/*
 * Supplies a pager with three pages, each a RegisterMarketingFragment built from its page
 * position.
 */
package com.quadevex.arki.activity.newui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadevex.arki.activity.newui.fragment.register.RegisterMarketingFragment;

public class RegisterMarketingPagerAdapter extends FragmentPagerAdapter{
	private Context ctx;

	public RegisterMarketingPagerAdapter(Context context, FragmentManager fm)
	{
		super(fm);
		this.ctx = context;
	}

	@Override
	public Fragment getItem(int position)
	{
		// The position, 0 to 2 given getCount, is passed to the fragment factory unchanged.
		return RegisterMarketingFragment.newInstance(position);
	}

	@Override
	public int getCount()
	{
		// Fixed page count; the pager asks getItem only for positions below this.
		return 3;
	}

}
