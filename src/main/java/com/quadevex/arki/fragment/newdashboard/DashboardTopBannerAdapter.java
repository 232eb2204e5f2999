/*
 * Feeds a view pager one banner fragment per Bundle in the list. Replacing the list and notifying
 * makes the pager rebuild its pages from the new data.
 */
package com.quadevex.arki.fragment.newdashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class DashboardTopBannerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Bundle> dataBundleList;

    public DashboardTopBannerAdapter(FragmentManager fm, ArrayList<Bundle> bdList) {
        super(fm);
        dataBundleList = bdList;
    }

    public void setDataBundleListAndRefresh(ArrayList<Bundle> dataBundleList) {
        this.dataBundleList = dataBundleList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return DashboardTopBannerFragment.getInstance(position, dataBundleList.get(position));
    }

    @Override
    public int getCount() {
        return dataBundleList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged discard and recreate
        // all pages, so none keep data from the old list.
        return POSITION_NONE;
    }

}
